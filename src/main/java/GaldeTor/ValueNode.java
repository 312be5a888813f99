package GaldeTor;

/** A literal, a column reference, a ? or @name parameter, or * (all columns, COUNT(*)). */
public class ValueNode extends Condition {
	public static final int LITERAL = 0;
	public static final int COLUMN = 1;
	public static final int PARAMETER = 2;
	public static final int STAR = 3;
	private final int kind;
	private final Object value;
	private final String qualifier;
	/** The value a PARAMETER node is bound to before the statement runs. */
	Object bound;
	boolean isBound;

	/** value: the literal; the column name; the parameter index (Integer) or name (String); null for *. */
	public ValueNode(int kind, Object value, String qualifier) { this.kind = kind; this.value = value; this.qualifier = qualifier; }

	public int getKind() { return kind; }
	public Object getValue() { return value; }
	public String getQualifier() { return qualifier; }
	public String getColumnName() { return kind == COLUMN ? (String) value : null; }

	@Override
	public Object eval(RowContext ctx) throws Exception {
		if (kind == COLUMN) return ctx.getColumnValue(qualifier, (String) value);
		if (kind == PARAMETER && !isBound) throw new QueryException("No value was given for parameter " + this + (value instanceof Integer ? " " + value : "") + ".");
		return kind == PARAMETER ? bound : kind == STAR ? 1 : value;
	}

	@Override
	public String toString() {
		if (kind == LITERAL) return value instanceof String ? "'" + value + "'" : String.valueOf(value);
		if (kind == PARAMETER) return value instanceof Integer ? "?" : "@" + value;
		return (qualifier == null ? "" : qualifier + ".") + (kind == STAR ? "*" : value);
	}
}
