/*
 * Combines two conditions with AND or OR. Both sides are always evaluated, and each must give a
 * Boolean or null, or the cast throws.
 */
package GaldeTor;

import java.util.List;

/** left AND right, left OR right, with SQL's three-valued logic. */
public class LogicalCondition extends Condition {
	private final Condition left;
	private final Condition right;
	private final LogicalOperator operator;

	public LogicalCondition(Condition left, LogicalOperator operator, Condition right) { this.left = left; this.operator = operator; this.right = right; }

	public Condition getLeft() { return left; }
	public Condition getRight() { return right; }
	public LogicalOperator getOperator() { return operator; }

	@Override
	protected void children(List<Condition> out) { out.add(left); out.add(right); }

	@Override
	public Object eval(RowContext ctx) throws Exception {
		Boolean l = (Boolean) left.eval(ctx), r = (Boolean) right.eval(ctx), stop = operator != LogicalOperator.And; // what decides alone
		// stop is the value that decides on its own: false for AND, true for OR. So false AND null
		// gives false, true AND null gives null, and null OR true gives true.
		return stop.equals(l) || stop.equals(r) ? stop : l == null || r == null ? null : !stop;
	}

	@Override
	public String toString() { return "(" + left + " " + operator + " " + right + ")"; }
}
