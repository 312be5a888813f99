package GaldeTor;

/** A condition the service was not sent, which the engine applies to the rows. */
public class UnsupportedCondition {
	private final Condition condition;

	public UnsupportedCondition(Condition condition, ClauseType clause) { this.condition = condition; }

	public Condition getCondition() { return condition; }
}
