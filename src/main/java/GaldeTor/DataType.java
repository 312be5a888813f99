package GaldeTor;

import java.math.BigDecimal;
import java.sql.Types;

/** The xs:type of a script column, its JDBC type, and the conversion of raw text to its value. */
public enum DataType {
    STRING("string", Types.VARCHAR), DATETIME("datetime", Types.TIMESTAMP), DATE("date", Types.DATE), TIME("time", Types.TIME),
    BOOLEAN("boolean", Types.BOOLEAN), INT("int", Types.INTEGER), LONG("long", Types.BIGINT), DOUBLE("double", Types.DOUBLE),
    DECIMAL("decimal", Types.DECIMAL), BINARY("binary", Types.VARBINARY);

    private final String name;
    private final int sqlType;

    DataType(String name, int sqlType) { this.name = name; this.sqlType = sqlType; }

    public String getName() { return name; }
    public int getSqlType() { return sqlType; }

    /** The type of an xs:type name; unknown or empty names are strings. */
    public static DataType fromName(String xsType) {
        String n = xsType == null ? "" : xsType.toLowerCase().replace("xs:", "");
        if (n.equals("integer")) return INT;
        if (n.equals("bool")) return BOOLEAN;
        if (n.equals("timestamp")) return DATETIME;
        for (DataType t : values()) if (t.name.equals(n)) return t;
        return STRING;
    }

    /** Converts a value read from the service (mostly text) to this type; unparsable text stays text. */
    public Object convert(Object value) {
        if (value == null || !(value instanceof String)) return value;
        String s = ((String) value).trim();
        try {
            switch (this) {
                case DATETIME: return DateParser.parse(s, false, false).toTimestamp();
                case DATE: return java.sql.Date.valueOf(s.substring(0, 10));
                case TIME: return java.sql.Time.valueOf(s);
                case BOOLEAN: return Boolean.valueOf(s);
                case INT: return Integer.valueOf(s);
                case LONG: return Long.valueOf(s);
                case DOUBLE: return Double.valueOf(s);
                case DECIMAL: return new BigDecimal(s);
                default: return value;
            }
        } catch (Exception e) {
            return value;
        }
    }

    /** The type of a Java value, for computed columns. */
    static DataType of(Object value) {
        if (value instanceof Integer || value instanceof Short) return INT;
        if (value instanceof Long) return LONG;
        if (value instanceof Double || value instanceof Float) return DOUBLE;
        if (value instanceof BigDecimal) return DECIMAL;
        if (value instanceof Boolean) return BOOLEAN;
        if (value instanceof java.sql.Timestamp) return DATETIME;
        if (value instanceof byte[]) return BINARY;
        return STRING;
    }
}
