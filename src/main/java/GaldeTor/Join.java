package GaldeTor;

/** [INNER | LEFT] JOIN rightSource ON condition, hanging off the source to its left. */
public record Join(boolean left, SourceItem rightSource, Condition condition) {
	public SourceItem getRightSource() { return rightSource; }
}
