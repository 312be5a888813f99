package GaldeTor;

/** A condition the service was not sent, which the engine applies to the rows. */
public class UnsupportedCondition {
    private final Condition condition;
    private final ClauseType clause;

    public UnsupportedCondition(Condition condition, ClauseType clause) { this.condition = condition; this.clause = clause; }

    public Condition getCondition() { return condition; }
    public ClauseType getClause() { return clause; }
}
