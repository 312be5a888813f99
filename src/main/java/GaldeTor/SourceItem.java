package GaldeTor;

/** A table (QualifiedName), a (subquery) or a nested source, with its alias and the join that follows it. */
public class SourceItem {
	private final Object primary;
	private final String alias;
	private Join join;

	public SourceItem(Object primary, String alias) { this.primary = primary; this.alias = alias; }

	public String getAlias() { return alias; }
	public boolean hasSubquery() { return primary instanceof QueryStatement; }
	public QueryStatement getSubquery() { return (QueryStatement) primary; }
	public boolean hasNestedSource() { return primary instanceof SourceItem; }
	public SourceItem getNestedSource() { return (SourceItem) primary; }
	public QualifiedName getTable() { return primary instanceof QualifiedName n ? n : null; }
	public boolean hasJoin() { return join != null; }
	public Join getJoin() { return join; }
	public void setJoin(Join join) { this.join = join; }
}
