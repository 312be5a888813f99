package GaldeTor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** The parameters of a procedure in order: its inputs, then its outputs. */
public class CallableParameterInfo {
  private final List<ColumnInfo> parameters;

  public CallableParameterInfo(TableDescription procedure) {
    parameters = new ArrayList<>(procedure.getColumns(ColumnInfo.INPUT));
    parameters.addAll(procedure.getColumns(ColumnInfo.OUTPUT));
  }

  public List<ColumnInfo> getParameters() { return parameters; }

  /** The parameter at an index from 1. */
  public ColumnInfo get(int i) throws SQLException {
    if (i < 1 || i > parameters.size()) throw SQLExceptions.create("Parameter index " + i + " is out of range (1 to " + parameters.size() + ").");
    return parameters.get(i - 1);
  }
}
