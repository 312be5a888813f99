/*
 * Maps XML schema type names to JDBC type codes and turns service values, which are mostly text,
 * into the Java objects those types use. fromName looks a name up, convert parses a value for one
 * type, and of picks the type of a value that is already a Java object.
 */
package GaldeTor;

import java.math.BigDecimal;
import java.sql.*;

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
		// The "xs:" prefix is removed and the case ignored, so "xs:DateTime" finds DATETIME; a
		// null name becomes "", which matches no entry and so ends as STRING.
		String n = xsType == null ? "" : xsType.toLowerCase().replace("xs:", "");
		for (DataType t : values()) if (t.name.equals(n)) return t;
		return STRING;
	}

	/** Service values (mostly text) to this type; unparsable text stays text. */
	public Object convert(Object value) {
		// Values that are already objects, such as numbers or timestamps from another source, are
		// returned untouched.
		if (!(value instanceof String v)) return value;
		String s = v.trim();
		try {
			return switch (this) {
				case DATETIME -> DateParser.parse(s, false, false).toTimestamp();
				// Only the first ten characters (yyyy-MM-dd) are kept, so date-time text gives its
				// date; shorter text throws, and the catch returns the original text.
				case DATE -> Date.valueOf(s.substring(0, 10));
				case TIME -> Time.valueOf(s);
				// Boolean.valueOf never throws: text other than "true" in any case gives false.
				case BOOLEAN -> Boolean.valueOf(s);
				case INT -> Integer.valueOf(s);
				case LONG -> Long.valueOf(s);
				case DOUBLE -> Double.valueOf(s);
				case DECIMAL -> new BigDecimal(s);
				// STRING and BINARY keep the text as it came.
				default -> value;
			};
		} catch (Exception e) {
			return value;
		}
	}

	static DataType of(Object v) {
		// Short counts as INT and Float as DOUBLE; any other class, java.sql.Date and Time
		// included, falls through to STRING.
		return v instanceof Integer || v instanceof Short ? INT : v instanceof Long ? LONG : v instanceof Double || v instanceof Float ? DOUBLE
				: v instanceof BigDecimal ? DECIMAL : v instanceof Boolean ? BOOLEAN : v instanceof Timestamp ? DATETIME : v instanceof byte[] ? BINARY : STRING;
	}
}
