/*
 * Reports JDBC parameter metadata for a procedure call from a CallableParameterInfo instead of
 * from the superclass, which is given an empty list; every getter looks its parameter up with
 * ps.get(i).
 */
package GaldeTor;

import java.sql.SQLException;
import java.util.List;

public class AbstractCallableParameterMetaData extends AbstractPreparedParameterMetaData {
	private final CallableParameterInfo ps;

	public AbstractCallableParameterMetaData(CallableParameterInfo info) { super(List.of(), null); ps = info; }

	private boolean in(int i) throws SQLException { return ps.get(i).getKind() == ColumnInfo.INPUT; }

	public int getParameterCount() { return ps.getParameters().size(); }
	public int getParameterMode(int i) throws SQLException { return in(i) ? parameterModeIn : parameterModeOut; }
	/**
	 * Only an input that is marked required is parameterNoNulls; an output is always
	 * parameterNullable.
	 */
	public int isNullable(int i) throws SQLException { return in(i) && ps.get(i).isRequired() ? parameterNoNulls : parameterNullable; }
	public int getParameterType(int i) throws SQLException { return ps.get(i).getDataType().getSqlType(); }
	public String getParameterTypeName(int i) throws SQLException { return ps.get(i).getDataType().getName(); }
	public int getPrecision(int i) throws SQLException { return ps.get(i).getSize(); }
	/**
	 * The parameter is looked up as in the other getters, but the scale is always 0.
	 */
	public int getScale(int i) throws SQLException { ps.get(i); return 0; }
}
