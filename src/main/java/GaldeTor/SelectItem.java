package GaldeTor;

public class SelectItem {
	private final Condition expression;
	private final String alias;

	public SelectItem(Condition expression, String alias) { this.expression = expression; this.alias = alias; }

	public Condition getExpression() { return expression; }

	/** The label of the result column: the alias, the column name, or the expression text. */
	public String getLabel() {
		return alias != null ? alias : expression instanceof ValueNode v && v.getColumnName() != null ? v.getColumnName() : expression.toString();
	}
}
