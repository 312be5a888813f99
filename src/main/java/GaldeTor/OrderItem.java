package GaldeTor;

/** An ORDER BY (or OVER ... ORDER BY) item; without NULLS FIRST / LAST nulls sort as the smallest value. */
public class OrderItem {
	private final Condition expression;
	private final SortDirection direction;
	private final boolean nullsFirst;

	public OrderItem(Condition expression, SortDirection direction, Boolean nullsFirst) {
		this.expression = expression; this.direction = direction; this.nullsFirst = nullsFirst != null ? nullsFirst : direction == SortDirection.Asc;
	}

	public Condition getExpression() { return expression; }
	public SortDirection getDirection() { return direction; }
	public boolean isNullsFirst() { return nullsFirst; }
	public String getColumn() { return expression instanceof ValueNode v ? v.getColumnName() : null; }
}
