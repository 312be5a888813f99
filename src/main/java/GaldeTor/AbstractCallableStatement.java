/*
 * Runs a procedure call through the prepared-statement path and serves CallableStatement reads
 * from its result. Before each run, executeQuery appends an argument for each value set by name,
 * but only when the described procedure has that name and the SQL does not already give it. It
 * then keeps the result's ResultSetInfo. Every getter goes through one of the out methods, which
 * wrap a single value in a one-row AbstractResultSet so that result-set conversions apply and
 * wasNull can ask that reader. A getter therefore needs an open statement that has already been
 * executed.
 */
package GaldeTor;

import java.io.*;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.sql.Date;
import java.util.*;

/** {call P(?)}, CALL or EXEC: values set by name become named arguments; the first result row gives the OUT values. */
public class AbstractCallableStatement extends AbstractPreparedStatement implements CallableStatement {
	/** Arguments the SQL itself gives; those set by name are appended after them. */
	private final int declared;
	/**
	 * Procedure description, fetched from the data source on first use by description() and then
	 * cached for the statement's life.
	 */
	private TableDescription description;
	/**
	 * Info of the latest executeQuery's result; it is null before the first run and while a run is
	 * in progress, and out() reports that as not executed.
	 */
	private ResultSetInfo result;
	/**
	 * Reader made by the most recent getter, so that wasNull answers for that read; null until the
	 * first get.
	 */
	private AbstractResultSet last;

	public AbstractCallableStatement(String sql, AbstractConnection c, int type, int concurrency, int holdability) throws SQLException {
		super(sql, c, type, concurrency, holdability, Statement.NO_GENERATED_KEYS);
		// A statement whose parsed query has no procedure part is refused here, so every later
		// method can rely on query.procedure.
		if (query.procedure == null) throw SQLExceptions.create("Not a procedure call: " + sql);
		// Counted once, before any named argument has been appended, so executeQuery can trim back
		// to the SQL's own arguments.
		declared = query.procedure.getArguments().size();
	}

	@Override
	public ResultSet executeQuery() throws SQLException {
		List<Condition> args = query.procedure.getArguments();
		List<String> names = query.procedure.getArgumentNames();
		// Removing everything past the declared arguments undoes the appends of an earlier run, so
		// running the statement again does not send a named argument twice.
		args.subList(declared, args.size()).clear();
		// Names may be fewer than arguments, hence the min. They are cut to at most declared and
		// then padded with null, so names is as long as args before the pair of lists grows
		// together below.
		names.subList(Math.min(declared, names.size()), names.size()).clear();
		while (names.size() < declared) names.add(null);
		// A value set by name becomes an argument only when the description has a column of that
		// name and no existing argument name matches it, ignoring case and a leading @. Example:
		// with names [null, "@x"] and values set for x and y, and y described, only y is appended,
		// giving [null, "@x", "y"].
		for (String name : parameters.names())
			if (description().getColumn(name) != null && names.stream().noneMatch(n -> n != null && n.replaceFirst("^@", "").equalsIgnoreCase(name))) {
				args.add(new ValueNode(ValueNode.PARAMETER, name, null));
				names.add(name);
			}
		// Cleared first so that if the execution throws, getters report the statement as not
		// executed instead of reading the previous result.
		result = null;
		ResultSet rs = super.executeQuery();
		// The cast relies on the superclass returning an AbstractResultSet; its info holds the
		// columns and rows that out() searches.
		result = ((AbstractResultSet) rs).info;
		return rs;
	}

	private TableDescription description() throws SQLException {
		try {
			// Described by procedure name alone, with null for the two other arguments; a failure
			// leaves the field null, so the next call tries again.
			return description != null ? description : (description = connection.getSettings().getDataSource().describeTable(null, null, query.procedure.getName()));
		} catch (Exception e) {
			// Every exception is caught here, runtime ones included, and rethrown as whatever
			// SQLExceptions.wrap makes of it.
			throw SQLExceptions.wrap(e);
		}
	}

	/** A one-row reader, so that the result set's conversions and wasNull apply. */
	private AbstractResultSet reader(ColumnInfo column, Object value) throws SQLException {
		// One column and one row holding value; the row may hold null, for example when the result
		// had no rows.
		ResultSetInfo info = new ResultSetInfo(new ColumnInfo[] {column}, Collections.singletonList(new Object[] {value}));
		// Moves onto the only row so that a getter on column 1 can read it without the caller
		// calling next().
		info.next();
		// Kept in last as it is returned, so wasNull refers to this value until the next getter
		// runs.
		return last = new AbstractResultSet(info, connection);
	}

	private void executed(String what) throws SQLException {
		checkOpen();
		if (result == null) throw SQLExceptions.create("The statement has not been executed; execute it before reading " + what + ".");
	}

	/** The result column of the first row, else the value set for a known parameter. */
	private AbstractResultSet out(String name) throws SQLException {
		executed(name);
		// A leading @ is dropped, so "@total" and "total" find the same column; the match below
		// also ignores case.
		String n = name.replaceFirst("^@", "");
		ColumnInfo[] cs = result.getColumns();
		// A result column is preferred to everything else; if the result has no rows, its value
		// reads as null rather than failing.
		for (int i = 0; i < cs.length; i++) if (cs[i].getName().equalsIgnoreCase(n)) return reader(cs[i], result.getRows().isEmpty() ? null : result.getRows().get(0)[i]);
		// Otherwise the name falls back to the procedure's own description, and failing that to a
		// value the caller set under it.
		ColumnInfo p = description().getColumn(n);
		if (p == null && !parameters.has(n)) throw SQLExceptions.create("No parameter or result column is named " + name + ".");
		// For a name known only through a set value, a column is made with the described
		// procedure's name as table and a type from DataType.of on the value; in both cases the
		// value read is the one that was set.
		return reader(p != null ? p : new ColumnInfo(description().getName(), n, DataType.of(parameters.get(n))), parameters.get(n));
	}

	/** From 1: an output reads its result column, an input gives the value set for it. */
	private AbstractResultSet out(int index) throws SQLException {
		executed("parameter " + index);
		// The index, from 1, is resolved against the parameter order that CallableParameterInfo
		// builds from the description; a new info is built on each call.
		ColumnInfo p = new CallableParameterInfo(description()).get(index);
		// An output goes through out(name), so a result column of that name is preferred; an input
		// reads back its set value under its described column.
		return p.getKind() == ColumnInfo.OUTPUT ? out(p.getName()) : reader(p, parameters.get(p.getName()));
	}

	private static SQLException no(String what) { return SQLExceptions.notSupported(what); }
	/**
	 * Every named setter ends here: the statement must be open, and the value is recorded with its
	 * JDBC type code for the next executeQuery to pick up.
	 */
	private void set(String n, Object x, int sqlType) throws SQLException { checkOpen(); parameters.set(n, x, sqlType); }

	public ParameterMetaData getParameterMetaData() throws SQLException {
		checkOpen();
		// Built from the cached description, so the procedure's parameters are listed even before
		// any execution.
		return connection.getClassFactory().createCallableParameterMetaData(new CallableParameterInfo(description()));
	}
	/**
	 * False until a getter has run; after that it answers for the most recent getter's value.
	 */
	public boolean wasNull() throws SQLException { checkOpen(); return last != null && last.wasNull(); }
	// OUT parameters are the result columns: nothing to record.
	public void registerOutParameter(int i, int t) throws SQLException { checkOpen(); }
	public void registerOutParameter(int i, int t, int s) throws SQLException { checkOpen(); }
	public void registerOutParameter(int i, int t, String s) throws SQLException { checkOpen(); }
	public void registerOutParameter(String n, int t) throws SQLException { checkOpen(); }
	public void registerOutParameter(String n, int t, int s) throws SQLException { checkOpen(); }
	public void registerOutParameter(String n, int t, String s) throws SQLException { checkOpen(); }
	/**
	 * Each getter builds a new one-row reader and reads its column 1, so type conversions follow
	 * AbstractResultSet's getters.
	 */
	public String getString(int i) throws SQLException { return out(i).getString(1); }
	/**
	 * The N variants read the same way as their plain counterparts.
	 */
	public String getNString(int i) throws SQLException { return getString(i); }
	public boolean getBoolean(int i) throws SQLException { return out(i).getBoolean(1); }
	public byte getByte(int i) throws SQLException { return out(i).getByte(1); }
	public short getShort(int i) throws SQLException { return out(i).getShort(1); }
	public int getInt(int i) throws SQLException { return out(i).getInt(1); }
	public long getLong(int i) throws SQLException { return out(i).getLong(1); }
	public float getFloat(int i) throws SQLException { return out(i).getFloat(1); }
	public double getDouble(int i) throws SQLException { return out(i).getDouble(1); }
	public BigDecimal getBigDecimal(int i) throws SQLException { return out(i).getBigDecimal(1); }
	@Deprecated public BigDecimal getBigDecimal(int i, int s) throws SQLException { return out(i).getBigDecimal(1, s); }
	public byte[] getBytes(int i) throws SQLException { return out(i).getBytes(1); }
	public Date getDate(int i) throws SQLException { return out(i).getDate(1); }
	/**
	 * The calendar is not consulted in any of the Calendar overloads; the value reads as it does
	 * through the overload without it.
	 */
	public Date getDate(int i, Calendar c) throws SQLException { return getDate(i); }
	public Time getTime(int i) throws SQLException { return out(i).getTime(1); }
	public Time getTime(int i, Calendar c) throws SQLException { return getTime(i); }
	public Timestamp getTimestamp(int i) throws SQLException { return out(i).getTimestamp(1); }
	public Timestamp getTimestamp(int i, Calendar c) throws SQLException { return getTimestamp(i); }
	public Object getObject(int i) throws SQLException { return out(i).getObject(1); }
	public <T> T getObject(int i, Class<T> type) throws SQLException { return out(i).getObject(1, type); }
	public URL getURL(int i) throws SQLException { return out(i).getURL(1); }
	public String getString(String n) throws SQLException { return out(n).getString(1); }
	public String getNString(String n) throws SQLException { return getString(n); }
	public boolean getBoolean(String n) throws SQLException { return out(n).getBoolean(1); }
	public byte getByte(String n) throws SQLException { return out(n).getByte(1); }
	public short getShort(String n) throws SQLException { return out(n).getShort(1); }
	public int getInt(String n) throws SQLException { return out(n).getInt(1); }
	public long getLong(String n) throws SQLException { return out(n).getLong(1); }
	public float getFloat(String n) throws SQLException { return out(n).getFloat(1); }
	public double getDouble(String n) throws SQLException { return out(n).getDouble(1); }
	public BigDecimal getBigDecimal(String n) throws SQLException { return out(n).getBigDecimal(1); }
	public byte[] getBytes(String n) throws SQLException { return out(n).getBytes(1); }
	public Date getDate(String n) throws SQLException { return out(n).getDate(1); }
	public Date getDate(String n, Calendar c) throws SQLException { return getDate(n); }
	public Time getTime(String n) throws SQLException { return out(n).getTime(1); }
	public Time getTime(String n, Calendar c) throws SQLException { return getTime(n); }
	public Timestamp getTimestamp(String n) throws SQLException { return out(n).getTimestamp(1); }
	public Timestamp getTimestamp(String n, Calendar c) throws SQLException { return getTimestamp(n); }
	public Object getObject(String n) throws SQLException { return out(n).getObject(1); }
	public <T> T getObject(String n, Class<T> type) throws SQLException { return out(n).getObject(1, type); }
	public URL getURL(String n) throws SQLException { return out(n).getURL(1); }
	public void setNull(String n, int t) throws SQLException { set(n, null, t); }
	/**
	 * The type name s is not recorded; only the type code is.
	 */
	public void setNull(String n, int t, String s) throws SQLException { set(n, null, t); }
	public void setBoolean(String n, boolean x) throws SQLException { set(n, x, Types.BOOLEAN); }
	/**
	 * Byte and short are widened to int, and float to double further down, while the recorded type
	 * code stays TINYINT, SMALLINT or REAL.
	 */
	public void setByte(String n, byte x) throws SQLException { set(n, (int) x, Types.TINYINT); }
	public void setShort(String n, short x) throws SQLException { set(n, (int) x, Types.SMALLINT); }
	public void setInt(String n, int x) throws SQLException { set(n, x, Types.INTEGER); }
	public void setLong(String n, long x) throws SQLException { set(n, x, Types.BIGINT); }
	public void setFloat(String n, float x) throws SQLException { set(n, (double) x, Types.REAL); }
	public void setDouble(String n, double x) throws SQLException { set(n, x, Types.DOUBLE); }
	public void setBigDecimal(String n, BigDecimal x) throws SQLException { set(n, x, Types.DECIMAL); }
	public void setString(String n, String x) throws SQLException { set(n, x, Types.VARCHAR); }
	public void setNString(String n, String x) throws SQLException { set(n, x, Types.NVARCHAR); }
	public void setBytes(String n, byte[] x) throws SQLException { set(n, x, Types.VARBINARY); }
	/**
	 * A date is stored as a Timestamp with the same millisecond value, tagged DATE; null stays
	 * null.
	 */
	public void setDate(String n, Date x) throws SQLException { set(n, x == null ? null : new Timestamp(x.getTime()), Types.DATE); }
	public void setDate(String n, Date x, Calendar c) throws SQLException { setDate(n, x); }
	public void setTime(String n, Time x) throws SQLException { set(n, x, Types.TIME); }
	public void setTime(String n, Time x, Calendar c) throws SQLException { set(n, x, Types.TIME); }
	public void setTimestamp(String n, Timestamp x) throws SQLException { set(n, x, Types.TIMESTAMP); }
	public void setTimestamp(String n, Timestamp x, Calendar c) throws SQLException { set(n, x, Types.TIMESTAMP); }
	/**
	 * With no type code given, null records Types.NULL, and any other value takes the SQL type
	 * that DataType.of assigns to it.
	 */
	public void setObject(String n, Object x) throws SQLException { set(n, x, x == null ? Types.NULL : DataType.of(x).getSqlType()); }
	public void setObject(String n, Object x, int t) throws SQLException { set(n, x, t); }
	/**
	 * The scale s is not recorded.
	 */
	public void setObject(String n, Object x, int t, int s) throws SQLException { set(n, x, t); }
	/**
	 * A URL is recorded as its string form under VARCHAR.
	 */
	public void setURL(String n, URL x) throws SQLException { set(n, x == null ? null : x.toString(), Types.VARCHAR); }
	/**
	 * Type maps, references, LOBs, arrays, row ids, XML and streams are refused through no(),
	 * which returns SQLExceptions.notSupported for the named method.
	 */
	public Object getObject(int i, Map<String, Class<?>> m) throws SQLException { throw no("getObject with a type map"); }
	public Object getObject(String n, Map<String, Class<?>> m) throws SQLException { throw no("getObject with a type map"); }
	public Ref getRef(int i) throws SQLException { throw no("getRef"); }
	public Ref getRef(String n) throws SQLException { throw no("getRef"); }
	public Blob getBlob(int i) throws SQLException { throw no("getBlob"); }
	public Blob getBlob(String n) throws SQLException { throw no("getBlob"); }
	public Clob getClob(int i) throws SQLException { throw no("getClob"); }
	public Clob getClob(String n) throws SQLException { throw no("getClob"); }
	public NClob getNClob(int i) throws SQLException { throw no("getNClob"); }
	public NClob getNClob(String n) throws SQLException { throw no("getNClob"); }
	public Array getArray(int i) throws SQLException { throw no("getArray"); }
	public Array getArray(String n) throws SQLException { throw no("getArray"); }
	public RowId getRowId(int i) throws SQLException { throw no("getRowId"); }
	public RowId getRowId(String n) throws SQLException { throw no("getRowId"); }
	public SQLXML getSQLXML(int i) throws SQLException { throw no("getSQLXML"); }
	public SQLXML getSQLXML(String n) throws SQLException { throw no("getSQLXML"); }
	public Reader getCharacterStream(int i) throws SQLException { throw no("getCharacterStream"); }
	public Reader getCharacterStream(String n) throws SQLException { throw no("getCharacterStream"); }
	public Reader getNCharacterStream(int i) throws SQLException { throw no("getNCharacterStream"); }
	public Reader getNCharacterStream(String n) throws SQLException { throw no("getNCharacterStream"); }
	/**
	 * Setters for the same kinds of values are refused the same way.
	 */
	public void setRowId(String n, RowId x) throws SQLException { throw no("setRowId"); }
	public void setSQLXML(String n, SQLXML x) throws SQLException { throw no("setSQLXML"); }
	public void setBlob(String n, Blob x) throws SQLException { throw no("setBlob"); }
	public void setBlob(String n, InputStream x, long l) throws SQLException { throw no("setBlob"); }
	public void setBlob(String n, InputStream x) throws SQLException { throw no("setBlob"); }
	public void setClob(String n, Clob x) throws SQLException { throw no("setClob"); }
	public void setClob(String n, Reader x, long l) throws SQLException { throw no("setClob"); }
	public void setClob(String n, Reader x) throws SQLException { throw no("setClob"); }
	public void setNClob(String n, NClob x) throws SQLException { throw no("setNClob"); }
	public void setNClob(String n, Reader x, long l) throws SQLException { throw no("setNClob"); }
	public void setNClob(String n, Reader x) throws SQLException { throw no("setNClob"); }
	public void setAsciiStream(String n, InputStream x, int l) throws SQLException { throw no("setAsciiStream"); }
	public void setAsciiStream(String n, InputStream x, long l) throws SQLException { throw no("setAsciiStream"); }
	public void setAsciiStream(String n, InputStream x) throws SQLException { throw no("setAsciiStream"); }
	public void setBinaryStream(String n, InputStream x, int l) throws SQLException { throw no("setBinaryStream"); }
	public void setBinaryStream(String n, InputStream x, long l) throws SQLException { throw no("setBinaryStream"); }
	public void setBinaryStream(String n, InputStream x) throws SQLException { throw no("setBinaryStream"); }
	public void setCharacterStream(String n, Reader x, int l) throws SQLException { throw no("setCharacterStream"); }
	public void setCharacterStream(String n, Reader x, long l) throws SQLException { throw no("setCharacterStream"); }
	public void setCharacterStream(String n, Reader x) throws SQLException { throw no("setCharacterStream"); }
	public void setNCharacterStream(String n, Reader x, long l) throws SQLException { throw no("setNCharacterStream"); }
	public void setNCharacterStream(String n, Reader x) throws SQLException { throw no("setNCharacterStream"); }
}
