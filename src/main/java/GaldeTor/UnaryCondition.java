/*
 * Wraps one condition as its only child and inverts its boolean result, printing as NOT followed
 * by the operand.
 */
package GaldeTor;

import java.util.List;

public class UnaryCondition extends Condition {
	private final Condition operand;

	public UnaryCondition(Condition operand) { this.operand = operand; }

	@Override
	protected void children(List<Condition> out) { out.add(operand); }

	@Override
	public Object eval(RowContext ctx) throws Exception { Boolean b = (Boolean) operand.eval(ctx); return b == null ? null : !b; }

	@Override
	public String toString() { return "NOT " + operand; }
}
