package GaldeTor;

/** The FROM clause: its first source, which carries the join chain. */
public class SourceSpec {
    private final SourceItem primary;
    private final String alias;

    public SourceSpec(SourceItem primary, String alias) { this.primary = primary; this.alias = alias; }

    public SourceItem getPrimary() { return primary; }
    public String getAlias() { return alias; }
}
