package GaldeTor;

/** [INNER | LEFT] JOIN right ON condition, hanging off the source to its left. */
public class Join {
    private final boolean left;
    private final SourceItem rightSource;
    private final Condition condition;

    public Join(boolean left, SourceItem rightSource, Condition condition) { this.left = left; this.rightSource = rightSource; this.condition = condition; }

    public boolean isLeftJoin() { return left; }
    public SourceItem getRightSource() { return rightSource; }
    public Condition getCondition() { return condition; }
}
