/*
 * Gives a procedure's parameters one 1-based order for JDBC calls.
 */
package GaldeTor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** A procedure's parameters: inputs, then outputs. */
public class CallableParameterInfo {
	private final List<ColumnInfo> parameters;

	public CallableParameterInfo(TableDescription procedure) {
		// A new list, so adding the outputs leaves the procedure's own list alone; e.g. with two
		// inputs and one output, get(3) is the output.
		parameters = new ArrayList<>(procedure.getColumns(ColumnInfo.INPUT));
		parameters.addAll(procedure.getColumns(ColumnInfo.OUTPUT));
	}

	public List<ColumnInfo> getParameters() { return parameters; }

	/** From 1. */
	public ColumnInfo get(int i) throws SQLException {
		return parameters.get(SQLExceptions.checkIndex("parameter", i, parameters.size()) - 1);
	}
}
