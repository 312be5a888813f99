package GaldeTor;

/** The FROM clause: its first source, which carries the join chain. */
public record SourceSpec(SourceItem primary, String alias) {
	public SourceItem getPrimary() { return primary; }
	public String getAlias() { return alias; }
}
