/*
 * Presents the rows held in a ResultSetInfo as a forward-only, read-only JDBC result set. next()
 * moves the cursor inside info, and every typed getter reads through value(), which checks that
 * the set is open, the column index is valid and the cursor is on a row, then records the null
 * flag that wasNull() reports. Conversions happen on each read: numeric getters go through
 * number(), date and time getters through time(), and label-based getters resolve the label with
 * findColumn first. Scrolling calls throw a forward-only error, and every update call throws a
 * read-only error.
 */
package GaldeTor;

import java.io.*;
import java.math.*;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.*;
import java.sql.Date;
import java.util.*;
import java.util.function.Function;

public class AbstractResultSet implements ResultSet {
	protected final ResultSetInfo info;
	protected final AbstractConnection connection;
	/**
	 * Stays null until setStatement is called; getStatement returns it as it is.
	 */
	private Statement statement;
	/**
	 * Only close() sets it. After that every method that calls checkOpen throws, while close,
	 * isClosed and the unsupported methods behave as before.
	 */
	private boolean closed;
	/**
	 * Updated by each read that gets past value()'s checks, so wasNull() describes the last column
	 * read, including reads made inside number(), time() and getObject's delegating calls.
	 */
	private boolean wasNull;
	/**
	 * Only stored and reported back; no method of this class reads rows by it.
	 */
	private int fetchSize;

	/**
	 * The connection supplies the class factory that getMetaData uses; the constructor itself only
	 * stores its arguments.
	 */
	public AbstractResultSet(ResultSetInfo info, AbstractConnection connection) throws SQLException { this.info = info; this.connection = connection; }

	/**
	 * Not part of the ResultSet interface; code in the same package attaches the owning statement
	 * here after construction.
	 */
	void setStatement(Statement statement) { this.statement = statement; }

	/**
	 * Builds the not-supported exception without throwing it, so callers write throw no(...).
	 */
	private static SQLException no(String what) { return SQLExceptions.notSupported(what); }
	private static void ro() throws SQLException { throw no("The result set is read-only."); }
	private static SQLException fwd() { return no("The result set is forward-only."); }
	private void checkOpen() throws SQLException { if (closed) throw SQLExceptions.create("The result set is closed."); }
	private int rows() { return info.getRows().size(); }

	/**
	 * Validates a 1-based column index against the column count, then subtracts 1 for the array
	 * slot: column 1 of 3 is columns[0].
	 */
	private ColumnInfo column(int i) throws SQLException {
		ColumnInfo[] columns = info.getColumns();
		return columns[SQLExceptions.checkIndex("column", i, columns.length) - 1];
	}

	/** Column from 1; sets wasNull. */
	private Object value(int i) throws SQLException {
		checkOpen();
		// Called only for its index check; the ColumnInfo it returns is not used.
		column(i);
		// The position is 0-based: a negative value counts as before the first row, and a value
		// equal to the row count or above as after the last. With 3 rows, only positions 0 to 2
		// can be read.
		int p = info.getPosition();
		if (p < 0) throw SQLExceptions.create("The cursor is before the first row; call next().");
		if (p >= rows()) throw SQLExceptions.create("The cursor is after the last row.");
		// getValue takes the 0-based column slot, so column 1 reads slot 0.
		Object v = info.getValue(i - 1);
		// Set only after every check has passed; a read that throws leaves the flag from the
		// previous read.
		wasNull = v == null;
		return v;
	}

	/**
	 * Returns, rather than throws, a conversion error naming the value and the column. It calls
	 * column(i) again to get the name, and attaches the cause only when one is given.
	 */
	private SQLException cannot(Object v, int i, String type, Exception cause) throws SQLException {
		SQLException e = SQLExceptions.create("Cannot convert the value '" + v + "' of column " + column(i).getName() + " to " + type + ".");
		if (cause != null) e.initCause(cause);
		return e;
	}

	/** 0 when null (wasNull tells). */
	private Number number(int i) throws SQLException {
		Object v = value(i);
		// Null becomes the integer 0 so the primitive getters return 0; getBigDecimal uses wasNull
		// to tell this placeholder from a real 0.
		if (v == null) return 0;
		// A Number is returned unchanged and narrowed later by the caller: a Long 300 read through
		// getByte becomes 44 by byteValue.
		if (v instanceof Number n) return n;
		// true reads as 1 and false as 0.
		if (v instanceof Boolean b) return b ? 1 : 0;
		// Any other value is parsed from its trimmed text: " 12.5 " becomes 12.5, which getInt
		// then truncates to 12. Text such as "abc" throws a conversion error with the parse
		// failure as its cause.
		try { return new BigDecimal(v.toString().trim()); } catch (NumberFormatException e) { throw cannot(v, i, "a number", e); }
	}

	/** Itself when a T, else f of it read as a timestamp. */
	private <T> T time(int i, Class<T> type, Function<Timestamp, T> f) throws SQLException {
		Object v = value(i);
		// Null comes back as null, and a value already of the requested class, such as a Timestamp
		// for getTimestamp, comes back unchanged.
		if (v == null || type.isInstance(v)) return type.cast(v);
		// Any other java.util.Date, including a Timestamp asked for as a Date or Time, becomes a
		// Timestamp with the same millisecond value and is passed to f.
		if (v instanceof java.util.Date d) return f.apply(new Timestamp(d.getTime()));
		// Anything else is parsed from its text by DateParser; a ConnectorException from the
		// parser becomes a conversion error.
		try { return f.apply(DateParser.parse(v.toString(), false, false).toTimestamp()); } catch (ConnectorException e) { throw cannot(v, i, "a timestamp", e); }
	}

	/**
	 * Returns whatever info.next() returns; value() afterwards judges the position it leaves.
	 */
	public boolean next() throws SQLException { checkOpen(); return info.next(); }
	/**
	 * Only sets the flag: info and the connection are left as they are, and a second call changes
	 * nothing.
	 */
	public void close() { closed = true; }
	public boolean isClosed() { return closed; }
	public boolean wasNull() throws SQLException { checkOpen(); return wasNull; }
	public int findColumn(String label) throws SQLException {
		checkOpen();
		ColumnInfo[] columns = info.getColumns();
		// A linear scan that ignores case and returns the first match as a 1-based index, so when
		// two columns share a name the earlier one wins; every call rescans.
		for (int i = 0; i < columns.length; i++) if (columns[i].getName().equalsIgnoreCase(label)) return i + 1;
		throw SQLExceptions.create("The column " + label + " was not found.");
	}
	// The row position is optional for a forward-only result set.
	public int getRow() throws SQLException { throw fwd(); }
	public boolean isBeforeFirst() throws SQLException { throw fwd(); }
	public boolean isAfterLast() throws SQLException { throw fwd(); }
	public boolean isFirst() throws SQLException { throw fwd(); }
	public boolean isLast() throws SQLException { throw fwd(); }
	/**
	 * Type, concurrency and holdability are fixed answers, given only while the set is open.
	 */
	public int getType() throws SQLException { checkOpen(); return TYPE_FORWARD_ONLY; }
	public int getConcurrency() throws SQLException { checkOpen(); return CONCUR_READ_ONLY; }
	public int getHoldability() throws SQLException { checkOpen(); return HOLD_CURSORS_OVER_COMMIT; }
	/**
	 * Only FETCH_FORWARD is accepted; any other direction throws the forward-only error.
	 */
	public void setFetchDirection(int direction) throws SQLException { checkOpen(); if (direction != FETCH_FORWARD) throw fwd(); }
	public int getFetchDirection() throws SQLException { checkOpen(); return FETCH_FORWARD; }
	public void setFetchSize(int rows) throws SQLException {
		checkOpen();
		// Zero is allowed; only negative sizes are rejected.
		if (rows < 0) throw SQLExceptions.create("The fetch size must not be negative.");
		fetchSize = rows;
	}
	public int getFetchSize() throws SQLException { checkOpen(); return fetchSize; }
	/**
	 * No warnings are ever collected, so this is null whenever the set is open.
	 */
	public SQLWarning getWarnings() throws SQLException { checkOpen(); return null; }
	public void clearWarnings() throws SQLException { checkOpen(); }
	public ResultSetMetaData getMetaData() throws SQLException {
		checkOpen();
		// A new metadata object is built by the connection's class factory on every call, from
		// info's columns and meta info.
		return connection.getClassFactory().createResultSetMetaData(connection, info.getColumns(), info.getMetaInfo());
	}
	public Statement getStatement() throws SQLException { checkOpen(); return statement; }
	public String getCursorName() throws SQLException { throw no("getCursorName"); }
	/**
	 * The rows cannot change, so all three checks report false.
	 */
	public boolean rowUpdated() throws SQLException { checkOpen(); return false; }
	public boolean rowInserted() throws SQLException { checkOpen(); return false; }
	public boolean rowDeleted() throws SQLException { checkOpen(); return false; }
	public <T> T unwrap(Class<T> iface) throws SQLException { return SQLExceptions.unwrap(this, iface); }
	public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }

	public String getString(int i) throws SQLException {
		Object v = value(i);
		// Values that are not byte arrays use toString, and null stays null. A byte array is
		// decoded by BytesToStringCast using the column's description, and any failure is wrapped
		// as an SQLException.
		if (!(v instanceof byte[])) return v == null ? null : v.toString();
		try { return (String) new BytesToStringCast().cast(v, column(i)); } catch (Exception e) { throw SQLExceptions.wrap(e); }
	}
	public boolean getBoolean(int i) throws SQLException {
		Object v = value(i);
		// Null reads as false, and a Boolean as itself.
		if (v == null || v instanceof Boolean) return v != null && (Boolean) v;
		// A BigDecimal is tested by signum, so 0.00 reads false whatever its scale; any other
		// number compares its double value with 0, so 0.5 reads true.
		if (v instanceof Number n) return n instanceof BigDecimal d ? d.signum() != 0 : n.doubleValue() != 0;
		String s = v.toString().trim();
		// Text is true only for "true" or "yes" in any case, or exactly "1", after trimming.
		// Values such as "2", "on" or "t" read false rather than throwing.
		return s.equalsIgnoreCase("true") || s.equals("1") || s.equalsIgnoreCase("yes");
	}
	/**
	 * These use Java's Number narrowing, so a fraction is dropped and a large value wraps: 3.9
	 * read through getInt gives 3.
	 */
	public byte getByte(int i) throws SQLException { return number(i).byteValue(); }
	public short getShort(int i) throws SQLException { return number(i).shortValue(); }
	public int getInt(int i) throws SQLException { return number(i).intValue(); }
	public long getLong(int i) throws SQLException { return number(i).longValue(); }
	public float getFloat(int i) throws SQLException { return number(i).floatValue(); }
	public double getDouble(int i) throws SQLException { return number(i).doubleValue(); }
	public BigDecimal getBigDecimal(int i) throws SQLException {
		Number n = number(i);
		// Double and Float go through valueOf(double), so a Float 0.1 becomes 0.10000000149011612.
		// Every other number that is not a BigDecimal goes through longValue, which drops any
		// fraction.
		return wasNull ? null : n instanceof BigDecimal d ? d : n instanceof Double || n instanceof Float ? BigDecimal.valueOf(n.doubleValue()) : BigDecimal.valueOf(n.longValue());
	}
	@Deprecated public BigDecimal getBigDecimal(int i, int scale) throws SQLException {
		BigDecimal d = getBigDecimal(i);
		// Rounds half up to the given scale: 2.345 at scale 2 gives 2.35, and 2.344 gives 2.34.
		return d == null ? null : d.setScale(scale, RoundingMode.HALF_UP);
	}
	public Timestamp getTimestamp(int i) throws SQLException { return time(i, Timestamp.class, t -> t); }
	/**
	 * Date and Time take the local date or local time of the timestamp in the JVM's default time
	 * zone.
	 */
	public Date getDate(int i) throws SQLException { return time(i, Date.class, t -> Date.valueOf(t.toLocalDateTime().toLocalDate())); }
	public Time getTime(int i) throws SQLException { return time(i, Time.class, t -> Time.valueOf(t.toLocalDateTime().toLocalTime())); }
	/**
	 * The Calendar is ignored, so these return the same as the getters without it.
	 */
	public Timestamp getTimestamp(int i, Calendar cal) throws SQLException { return getTimestamp(i); }
	public Date getDate(int i, Calendar cal) throws SQLException { return getDate(i); }
	public Time getTime(int i, Calendar cal) throws SQLException { return getTime(i); }
	public byte[] getBytes(int i) throws SQLException {
		Object v = value(i);
		// A byte array is returned as the object info holds. Any other value becomes its text in
		// UTF-8, so the integer 12 reads as the two bytes of "12".
		return v == null || v instanceof byte[] ? (byte[]) v : v.toString().getBytes(StandardCharsets.UTF_8);
	}
	/**
	 * The raw stored object, with no conversion.
	 */
	public Object getObject(int i) throws SQLException { return value(i); }
	public <T> T getObject(int i, Class<T> type) throws SQLException {
		if (type == null) throw SQLExceptions.create("getObject needs a type.");
		Object v = value(i), r;
		// Null, or a value already of the requested class, is returned directly.
		if (v == null || type.isInstance(v)) return type.cast(v);
		// Any other value is converted by calling the matching typed getter, which reads the value
		// again. A class not listed here throws a conversion error. The narrowing rules still
		// apply: a Long 5000000000 requested as Integer goes through getInt and becomes 705032704.
		if (type == String.class) r = getString(i); else if (type == Integer.class) r = getInt(i); else if (type == Long.class) r = getLong(i);
		else if (type == Double.class) r = getDouble(i); else if (type == Boolean.class) r = getBoolean(i); else if (type == BigDecimal.class) r = getBigDecimal(i);
		else if (type == Timestamp.class) r = getTimestamp(i); else if (type == Date.class) r = getDate(i); else if (type == Time.class) r = getTime(i);
		else if (type == java.time.LocalDateTime.class) r = getTimestamp(i).toLocalDateTime(); else if (type == java.time.LocalDate.class) r = getDate(i).toLocalDate();
		else throw cannot(v, i, type.getName(), null);
		return type.cast(r);
	}
	public Object getObject(int i, Map<String, Class<?>> map) throws SQLException { throw no("getObject with a type map"); }
	/**
	 * The SqlRefValue is named after the column's data type name and holds the raw value.
	 */
	public Ref getRef(int i) throws SQLException { Object v = value(i); return v == null ? null : new SqlRefValue(column(i).getDataType().getName(), v); }
	public URL getURL(int i) throws SQLException {
		Object v = value(i);
		// Malformed text throws a conversion error that carries the parse failure as its cause.
		try { return v == null ? null : new URL(v.toString()); } catch (java.net.MalformedURLException e) { throw cannot(v, i, "a URL", e); }
	}
	public String getNString(int i) throws SQLException { return getString(i); }

	/**
	 * The label forms resolve the label with findColumn and delegate to the index forms, so they
	 * share their checks and conversions.
	 */
	public String getString(String c) throws SQLException { return getString(findColumn(c)); }
	public boolean getBoolean(String c) throws SQLException { return getBoolean(findColumn(c)); }
	public byte getByte(String c) throws SQLException { return getByte(findColumn(c)); }
	public short getShort(String c) throws SQLException { return getShort(findColumn(c)); }
	public int getInt(String c) throws SQLException { return getInt(findColumn(c)); }
	public long getLong(String c) throws SQLException { return getLong(findColumn(c)); }
	public float getFloat(String c) throws SQLException { return getFloat(findColumn(c)); }
	public double getDouble(String c) throws SQLException { return getDouble(findColumn(c)); }
	public BigDecimal getBigDecimal(String c) throws SQLException { return getBigDecimal(findColumn(c)); }
	@Deprecated public BigDecimal getBigDecimal(String c, int scale) throws SQLException { return getBigDecimal(findColumn(c), scale); }
	public byte[] getBytes(String c) throws SQLException { return getBytes(findColumn(c)); }
	public Date getDate(String c) throws SQLException { return getDate(findColumn(c)); }
	public Time getTime(String c) throws SQLException { return getTime(findColumn(c)); }
	public Timestamp getTimestamp(String c) throws SQLException { return getTimestamp(findColumn(c)); }
	public Date getDate(String c, Calendar cal) throws SQLException { return getDate(c); }
	public Time getTime(String c, Calendar cal) throws SQLException { return getTime(c); }
	public Timestamp getTimestamp(String c, Calendar cal) throws SQLException { return getTimestamp(c); }
	public Object getObject(String c) throws SQLException { return getObject(findColumn(c)); }
	public <T> T getObject(String c, Class<T> type) throws SQLException { return getObject(findColumn(c), type); }
	public Object getObject(String c, Map<String, Class<?>> map) throws SQLException { return getObject(findColumn(c), map); }
	public Ref getRef(String c) throws SQLException { return getRef(findColumn(c)); }
	public URL getURL(String c) throws SQLException { return getURL(findColumn(c)); }
	public String getNString(String c) throws SQLException { return getString(c); }

	/**
	 * Stream, LOB, array, row id and XML access throw a not-supported error without checking the
	 * index or whether the set is open.
	 */
	public InputStream getAsciiStream(int i) throws SQLException { throw no("getAsciiStream"); }
	public InputStream getAsciiStream(String c) throws SQLException { throw no("getAsciiStream"); }
	@Deprecated public InputStream getUnicodeStream(int i) throws SQLException { throw no("getUnicodeStream"); }
	@Deprecated public InputStream getUnicodeStream(String c) throws SQLException { throw no("getUnicodeStream"); }
	public InputStream getBinaryStream(int i) throws SQLException { throw no("getBinaryStream"); }
	public InputStream getBinaryStream(String c) throws SQLException { throw no("getBinaryStream"); }
	public Reader getCharacterStream(int i) throws SQLException { throw no("getCharacterStream"); }
	public Reader getCharacterStream(String c) throws SQLException { throw no("getCharacterStream"); }
	public Reader getNCharacterStream(int i) throws SQLException { throw no("getNCharacterStream"); }
	public Reader getNCharacterStream(String c) throws SQLException { throw no("getNCharacterStream"); }
	public Blob getBlob(int i) throws SQLException { throw no("getBlob"); }
	public Blob getBlob(String c) throws SQLException { throw no("getBlob"); }
	public Clob getClob(int i) throws SQLException { throw no("getClob"); }
	public Clob getClob(String c) throws SQLException { throw no("getClob"); }
	public NClob getNClob(int i) throws SQLException { throw no("getNClob"); }
	public NClob getNClob(String c) throws SQLException { throw no("getNClob"); }
	public Array getArray(int i) throws SQLException { throw no("getArray"); }
	public Array getArray(String c) throws SQLException { throw no("getArray"); }
	public RowId getRowId(int i) throws SQLException { throw no("getRowId"); }
	public RowId getRowId(String c) throws SQLException { throw no("getRowId"); }
	public SQLXML getSQLXML(int i) throws SQLException { throw no("getSQLXML"); }
	public SQLXML getSQLXML(String c) throws SQLException { throw no("getSQLXML"); }

	/**
	 * Every cursor move other than next() throws the forward-only error, even after close.
	 */
	public boolean absolute(int row) throws SQLException { throw fwd(); }
	public boolean relative(int rows) throws SQLException { throw fwd(); }
	public boolean previous() throws SQLException { throw fwd(); }
	public boolean first() throws SQLException { throw fwd(); }
	public boolean last() throws SQLException { throw fwd(); }
	public void beforeFirst() throws SQLException { throw fwd(); }
	public void afterLast() throws SQLException { throw fwd(); }

	/**
	 * Every row-changing method throws the read-only error without looking at its arguments or
	 * whether the set is open.
	 */
	public void moveToInsertRow() throws SQLException { ro(); }
	public void moveToCurrentRow() throws SQLException { ro(); }
	public void insertRow() throws SQLException { ro(); }
	public void updateRow() throws SQLException { ro(); }
	public void deleteRow() throws SQLException { ro(); }
	public void refreshRow() throws SQLException { ro(); }
	public void cancelRowUpdates() throws SQLException { ro(); }
	public void updateNull(int i) throws SQLException { ro(); }
	public void updateNull(String c) throws SQLException { ro(); }
	public void updateBoolean(int i, boolean x) throws SQLException { ro(); }
	public void updateBoolean(String c, boolean x) throws SQLException { ro(); }
	public void updateByte(int i, byte x) throws SQLException { ro(); }
	public void updateByte(String c, byte x) throws SQLException { ro(); }
	public void updateShort(int i, short x) throws SQLException { ro(); }
	public void updateShort(String c, short x) throws SQLException { ro(); }
	public void updateInt(int i, int x) throws SQLException { ro(); }
	public void updateInt(String c, int x) throws SQLException { ro(); }
	public void updateLong(int i, long x) throws SQLException { ro(); }
	public void updateLong(String c, long x) throws SQLException { ro(); }
	public void updateFloat(int i, float x) throws SQLException { ro(); }
	public void updateFloat(String c, float x) throws SQLException { ro(); }
	public void updateDouble(int i, double x) throws SQLException { ro(); }
	public void updateDouble(String c, double x) throws SQLException { ro(); }
	public void updateBigDecimal(int i, BigDecimal x) throws SQLException { ro(); }
	public void updateBigDecimal(String c, BigDecimal x) throws SQLException { ro(); }
	public void updateString(int i, String x) throws SQLException { ro(); }
	public void updateString(String c, String x) throws SQLException { ro(); }
	public void updateNString(int i, String x) throws SQLException { ro(); }
	public void updateNString(String c, String x) throws SQLException { ro(); }
	public void updateBytes(int i, byte[] x) throws SQLException { ro(); }
	public void updateBytes(String c, byte[] x) throws SQLException { ro(); }
	public void updateDate(int i, Date x) throws SQLException { ro(); }
	public void updateDate(String c, Date x) throws SQLException { ro(); }
	public void updateTime(int i, Time x) throws SQLException { ro(); }
	public void updateTime(String c, Time x) throws SQLException { ro(); }
	public void updateTimestamp(int i, Timestamp x) throws SQLException { ro(); }
	public void updateTimestamp(String c, Timestamp x) throws SQLException { ro(); }
	public void updateObject(int i, Object x) throws SQLException { ro(); }
	public void updateObject(String c, Object x) throws SQLException { ro(); }
	public void updateObject(int i, Object x, int scale) throws SQLException { ro(); }
	public void updateObject(String c, Object x, int scale) throws SQLException { ro(); }
	public void updateRef(int i, Ref x) throws SQLException { ro(); }
	public void updateRef(String c, Ref x) throws SQLException { ro(); }
	public void updateArray(int i, Array x) throws SQLException { ro(); }
	public void updateArray(String c, Array x) throws SQLException { ro(); }
	public void updateRowId(int i, RowId x) throws SQLException { ro(); }
	public void updateRowId(String c, RowId x) throws SQLException { ro(); }
	public void updateSQLXML(int i, SQLXML x) throws SQLException { ro(); }
	public void updateSQLXML(String c, SQLXML x) throws SQLException { ro(); }
	public void updateBlob(int i, Blob x) throws SQLException { ro(); }
	public void updateBlob(String c, Blob x) throws SQLException { ro(); }
	public void updateBlob(int i, InputStream x) throws SQLException { ro(); }
	public void updateBlob(String c, InputStream x) throws SQLException { ro(); }
	public void updateBlob(int i, InputStream x, long n) throws SQLException { ro(); }
	public void updateBlob(String c, InputStream x, long n) throws SQLException { ro(); }
	public void updateClob(int i, Clob x) throws SQLException { ro(); }
	public void updateClob(String c, Clob x) throws SQLException { ro(); }
	public void updateClob(int i, Reader x) throws SQLException { ro(); }
	public void updateClob(String c, Reader x) throws SQLException { ro(); }
	public void updateClob(int i, Reader x, long n) throws SQLException { ro(); }
	public void updateClob(String c, Reader x, long n) throws SQLException { ro(); }
	public void updateNClob(int i, NClob x) throws SQLException { ro(); }
	public void updateNClob(String c, NClob x) throws SQLException { ro(); }
	public void updateNClob(int i, Reader x) throws SQLException { ro(); }
	public void updateNClob(String c, Reader x) throws SQLException { ro(); }
	public void updateNClob(int i, Reader x, long n) throws SQLException { ro(); }
	public void updateNClob(String c, Reader x, long n) throws SQLException { ro(); }
	public void updateAsciiStream(int i, InputStream x) throws SQLException { ro(); }
	public void updateAsciiStream(String c, InputStream x) throws SQLException { ro(); }
	public void updateAsciiStream(int i, InputStream x, int n) throws SQLException { ro(); }
	public void updateAsciiStream(String c, InputStream x, int n) throws SQLException { ro(); }
	public void updateAsciiStream(int i, InputStream x, long n) throws SQLException { ro(); }
	public void updateAsciiStream(String c, InputStream x, long n) throws SQLException { ro(); }
	public void updateBinaryStream(int i, InputStream x) throws SQLException { ro(); }
	public void updateBinaryStream(String c, InputStream x) throws SQLException { ro(); }
	public void updateBinaryStream(int i, InputStream x, int n) throws SQLException { ro(); }
	public void updateBinaryStream(String c, InputStream x, int n) throws SQLException { ro(); }
	public void updateBinaryStream(int i, InputStream x, long n) throws SQLException { ro(); }
	public void updateBinaryStream(String c, InputStream x, long n) throws SQLException { ro(); }
	public void updateCharacterStream(int i, Reader x) throws SQLException { ro(); }
	public void updateCharacterStream(String c, Reader x) throws SQLException { ro(); }
	public void updateCharacterStream(int i, Reader x, int n) throws SQLException { ro(); }
	public void updateCharacterStream(String c, Reader x, int n) throws SQLException { ro(); }
	public void updateCharacterStream(int i, Reader x, long n) throws SQLException { ro(); }
	public void updateCharacterStream(String c, Reader x, long n) throws SQLException { ro(); }
	public void updateNCharacterStream(int i, Reader x) throws SQLException { ro(); }
	public void updateNCharacterStream(String c, Reader x) throws SQLException { ro(); }
	public void updateNCharacterStream(int i, Reader x, long n) throws SQLException { ro(); }
	public void updateNCharacterStream(String c, Reader x, long n) throws SQLException { ro(); }
}
