/*
 * Answers JDBC column metadata from a fixed ColumnInfo array, checking each index with
 * SQLExceptions.checkIndex before answering. Type answers follow from each column's DataType
 * through its SQL type code. Table, catalog and schema names fall back to the result's table name
 * or the data source defaults, and every column reads as read-only with scale 0.
 */
package GaldeTor;

import java.sql.*;

public class BaseResultSetMetaData implements ResultSetMetaData {
	private final ColumnInfo[] columns;
	private final ResultSetMetaInfo info;

	public BaseResultSetMetaData(AbstractConnection connection, ColumnInfo[] columns, ResultSetMetaInfo info) throws SQLException {
		this.columns = columns;
		this.info = info;
	}

	static String className(int sqlType) {
		return switch (sqlType) {
			case Types.TIMESTAMP -> "java.sql.Timestamp"; case Types.DATE -> "java.sql.Date"; case Types.TIME -> "java.sql.Time";
			case Types.BOOLEAN, Types.BIT -> "java.lang.Boolean"; case Types.INTEGER, Types.SMALLINT, Types.TINYINT -> "java.lang.Integer";
			case Types.BIGINT -> "java.lang.Long"; case Types.DOUBLE, Types.FLOAT, Types.REAL -> "java.lang.Double";
			case Types.DECIMAL, Types.NUMERIC -> "java.math.BigDecimal"; case Types.VARBINARY, Types.BINARY, Types.LONGVARBINARY -> "[B";
			default -> "java.lang.String";
		};
	}

	/**
	 * True only for codes that className maps to Integer, Long, Double or BigDecimal; e.g.
	 * Types.SMALLINT gives java.lang.Integer and so true, while Types.VARCHAR gives false.
	 */
	static boolean isNumber(int sqlType) { return className(sqlType).matches("java\\.lang\\.(Integer|Long|Double)|java\\.math\\.BigDecimal"); }

	private ColumnInfo column(int i) throws SQLException {
		// JDBC column indexes start at 1, hence the minus one for the array slot.
		return columns[SQLExceptions.checkIndex("column", i, columns.length) - 1];
	}

	public int getColumnCount() { return columns.length; }
	public String getColumnLabel(int i) throws SQLException { return column(i).getName(); }
	public String getColumnName(int i) throws SQLException { return column(i).getName(); }
	public int getColumnType(int i) throws SQLException { return column(i).getDataType().getSqlType(); }
	/**
	 * E.g. Types.BIGINT gives BIGINT; a code that JDBCType does not know makes valueOf throw
	 * IllegalArgumentException.
	 */
	public String getColumnTypeName(int i) throws SQLException { return JDBCType.valueOf(getColumnType(i)).getName(); }
	public String getColumnClassName(int i) throws SQLException { return className(getColumnType(i)); }
	public int getColumnDisplaySize(int i) throws SQLException { return getPrecision(i); }
	public int getPrecision(int i) throws SQLException {
		ColumnInfo c = column(i);
		// Typed columns report fixed widths, e.g. 19 for LONG and 23 for DATETIME; other types,
		// strings included, report the column's size, which is 2000 unless set.
		return switch (c.getDataType()) { case DATETIME -> 23; case DATE -> 10; case TIME -> 8; case BOOLEAN -> 1; case INT -> 10; case LONG -> 19; case DOUBLE -> 15; case DECIMAL -> 38; default -> c.getSize(); };
	}
	/**
	 * column(i) only rejects a bad index before the fixed answer; the methods below do the same.
	 */
	public int getScale(int i) throws SQLException { column(i); return 0; }
	public int isNullable(int i) throws SQLException { return column(i).isNullable() ? columnNullable : columnNoNulls; }
	public boolean isReadOnly(int i) throws SQLException { column(i); return true; }
	public boolean isWritable(int i) throws SQLException { column(i); return false; }
	public boolean isDefinitelyWritable(int i) throws SQLException { column(i); return false; }
	public boolean isSearchable(int i) throws SQLException { column(i); return true; }
	public boolean isSigned(int i) throws SQLException { return isNumber(getColumnType(i)); }
	public boolean isCaseSensitive(int i) throws SQLException { column(i); return false; }
	public boolean isAutoIncrement(int i) throws SQLException { column(i); return false; }
	public boolean isCurrency(int i) throws SQLException { column(i); return false; }
	public String getTableName(int i) throws SQLException {
		String t = column(i).getTable();
		// A column table name starting with # is passed over in favour of the result's table name,
		// then an empty string.
		return t != null && !t.startsWith("#") ? t : info != null && info.tableName() != null ? info.tableName() : "";
	}
	public String getCatalogName(int i) throws SQLException { String c = column(i).getCatalog(); return c != null ? c : DataSourceConfig.CATALOG; }
	public String getSchemaName(int i) throws SQLException { String s = column(i).getSchema(); return s != null ? s : DataSourceConfig.SCHEMA; }
	public <T> T unwrap(Class<T> iface) throws SQLException { return SQLExceptions.unwrap(this, iface); }
	public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }
}
