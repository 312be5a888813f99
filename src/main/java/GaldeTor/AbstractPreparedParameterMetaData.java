/*
 * Reports JDBC metadata for a prepared statement's ? parameters, one per entry in params, taking
 * each type from the ParameterSet. Every per-index method first runs the 1-based index through
 * check, so a bad index fails the same way everywhere. Mode, nullability, precision and scale are
 * fixed answers, not read from the parameters.
 */
package GaldeTor;

import java.sql.*;
import java.util.List;

/** ? parameters, each typed by the value set for it, else VARCHAR. */
public class AbstractPreparedParameterMetaData implements ParameterMetaData {
	private final List<PreparedParameterInfo> params;
	private final ParameterSet set;

	public AbstractPreparedParameterMetaData(List<PreparedParameterInfo> params, ParameterSet set) { this.params = params; this.set = set; }

	/**
	 * Returns whatever SQLExceptions.checkIndex returns for the index against the parameter count;
	 * getParameterType passes that result straight to the set.
	 */
	private int check(int i) throws SQLException { return SQLExceptions.checkIndex("parameter", i, params.size()); }

	public int getParameterCount() { return params.size(); }
	/**
	 * Types.NULL from the set becomes VARCHAR, so the type name and class name derived from this
	 * method never describe NULL.
	 */
	public int getParameterType(int i) throws SQLException { int t = set.getType(check(i)); return t == Types.NULL ? Types.VARCHAR : t; }
	public String getParameterTypeName(int i) throws SQLException { return JDBCType.valueOf(getParameterType(i)).getName(); }
	public String getParameterClassName(int i) throws SQLException { return BaseResultSetMetaData.className(getParameterType(i)); }
	public int getParameterMode(int i) throws SQLException { check(i); return parameterModeIn; }
	public int isNullable(int i) throws SQLException { check(i); return parameterNullableUnknown; }
	public boolean isSigned(int i) throws SQLException { return BaseResultSetMetaData.isNumber(getParameterType(i)); }
	public int getPrecision(int i) throws SQLException { check(i); return 0; }
	public int getScale(int i) throws SQLException { check(i); return 0; }
	public <T> T unwrap(Class<T> iface) throws SQLException { return SQLExceptions.unwrap(this, iface); }
	public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }
}
