package GaldeTor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** A procedure's parameters: inputs, then outputs. */
public class CallableParameterInfo {
	private final List<ColumnInfo> parameters;

	public CallableParameterInfo(TableDescription procedure) {
		parameters = new ArrayList<>(procedure.getColumns(ColumnInfo.INPUT));
		parameters.addAll(procedure.getColumns(ColumnInfo.OUTPUT));
	}

	public List<ColumnInfo> getParameters() { return parameters; }

	/** From 1. */
	public ColumnInfo get(int i) throws SQLException {
		if (i < 1 || i > parameters.size()) throw SQLExceptions.create("Parameter index " + i + " is out of range (1 to " + parameters.size() + ").");
		return parameters.get(i - 1);
	}
}
