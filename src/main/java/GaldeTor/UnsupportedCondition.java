/*
 * Wraps a condition passed with a clause type and returns it on request.
 */
package GaldeTor;

public class UnsupportedCondition {
	private final Condition condition;

	public UnsupportedCondition(Condition condition, ClauseType clause) { this.condition = condition; }

	public Condition getCondition() { return condition; }
}
