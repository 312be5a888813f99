package GaldeTor;

import java.sql.SQLException;

/** The result set of a stored procedure; it reads like any other. */
public class BaseProcedureResultSet extends AbstractResultSet {
  public BaseProcedureResultSet(ResultSetInfo info, AbstractConnection connection) throws SQLException { super(info, connection); }
}
