package GaldeTor;

import java.sql.SQLException;
import java.util.List;

/** A procedure's parameters: inputs (mode IN), then outputs (mode OUT); the type-derived methods are inherited. */
public class AbstractCallableParameterMetaData extends AbstractPreparedParameterMetaData {
    private final CallableParameterInfo ps;

    public AbstractCallableParameterMetaData(CallableParameterInfo info) { super(List.of(), null); ps = info; }

    private boolean in(int i) throws SQLException { return ps.get(i).getKind() == ColumnInfo.INPUT; }

    @Override public int getParameterCount() { return ps.getParameters().size(); }
    @Override public int getParameterMode(int i) throws SQLException { return in(i) ? parameterModeIn : parameterModeOut; }
    @Override public int isNullable(int i) throws SQLException { return in(i) && ps.get(i).isRequired() ? parameterNoNulls : parameterNullable; }
    @Override public int getParameterType(int i) throws SQLException { return ps.get(i).getDataType().getSqlType(); }
    @Override public String getParameterTypeName(int i) throws SQLException { return ps.get(i).getDataType().getName(); }
    @Override public int getPrecision(int i) throws SQLException { return ps.get(i).getSize(); }
    @Override public int getScale(int i) throws SQLException { ps.get(i); return 0; }
}
