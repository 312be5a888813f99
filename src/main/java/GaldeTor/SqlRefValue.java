/*
 * Read-only java.sql.Ref that wraps a fixed object and its base type name given at construction;
 * the plain getObject returns the object, while the map overload and setObject throw.
 */
package GaldeTor;

import java.sql.Ref;
import java.sql.SQLException;
import java.util.Map;

class SqlRefValue
    implements Ref
{
    public SqlRefValue(String basetypename, Object obj)
    {
        value = obj;
        baseTypeName = basetypename;
    }

    @Override
    public String getBaseTypeName()
        throws SQLException
    {
        return baseTypeName;
    }

    @Override
    public Object getObject(Map<String, Class<?>> map)
        throws SQLException
    {
        // Type maps are not supported, so this throws a not-supported SQLException with a
        // translated message rather than returning the value.
        throw SQLExceptions.notSupported(Messages.translate("getObject(String colName, Map<String>, Class<?> map) is not supported."));
    }

    @Override
    public Object getObject()
        throws SQLException
    {
        return value;
    }

    @Override
    public void setObject(Object obj)
        throws SQLException
    {
        // The wrapped value cannot be replaced after construction; this throws an unchecked
        // exception, not SQLException.
        throw new UnsupportedOperationException("Not supported yet.");
    }
    private Object value;
    private String baseTypeName;
}
