/*
 * Converts byte arrays to a hexadecimal string prefixed with "0x" and passes null through as null;
 * any other value type raises a ConnectorException.
 */
package GaldeTor;

class BytesToStringCast
    implements ValueCast
{
    @Override
    public Object cast(Object value, ColumnInfo column)
        throws Exception
    {
        if (value == null)
        {
            return null;
        }
        if (value instanceof byte[])
        {
            try
            {
                StringBuilder hex = new StringBuilder();
                hex.append("0x");
                hex.append(ByteEncoders.HEX.encode(value));
                return hex.toString();
            } catch (Exception e)
            {
                // An encoder failure is rethrown as a ConnectorException that carries only the
                // original message.
                throw new ConnectorException("NumberValueCast", e.getMessage());
            }
        } else
        {
            throw new ConnectorException("NumberValueCast", "Could not cast the value to string with \"" + value.getClass().getName() + "\".");
        }
    }
}
