package GaldeTor;

final class QueryHelper {
	/** Whether the column's other:supportedoperators allow the operator; without a list only = is. */
	static boolean supportsOperator(String supported, ComparisonOperator operator) {
		if (StringUtils.isBlank(supported)) return operator == ComparisonOperator.EQUAL;
		for (String s : supported.split(",")) if (s.trim().equalsIgnoreCase(operator.symbol)) return true;
		return false;
	}

	/** column op value: fills the column (its metadata and property name) and the value; false for any other form. */
	static boolean resolveOperands(ComparisonCondition comparison, Operand field, Operand value, TableDescription table, ComparisonOperator operator, String property) throws ConnectorException {
		if (!(comparison.getLeft() instanceof ValueNode left) || !(comparison.getRight() instanceof ValueNode right)
				|| left.getKind() != ValueNode.COLUMN || right.getKind() == ValueNode.COLUMN || right.getKind() == ValueNode.STAR) return false;
		ColumnInfo column = table.getColumn(left.getColumnName());
		if (column == null) return false;
		try { value.rawValue = right.eval(null); } catch (Exception e) { return false; }
		if (value.rawValue == null) return false;
		field.metadata = column;
		field.rawValue = StringUtils.defaultIfEmpty(column.getProperty(property), column.getName());
		return true;
	}

	static String describe(String operation) { return operation; }
}
