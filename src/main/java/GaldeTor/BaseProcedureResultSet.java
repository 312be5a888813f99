/*
 * Procedure result set whose behaviour all comes from AbstractResultSet.
 */
package GaldeTor;

import java.sql.SQLException;

public class BaseProcedureResultSet extends AbstractResultSet {
	public BaseProcedureResultSet(ResultSetInfo info, AbstractConnection connection) throws SQLException { super(info, connection); }
}
