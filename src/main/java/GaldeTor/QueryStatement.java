package GaldeTor;

/** A parsed SELECT (with its UNION chain) or procedure call. */
public class QueryStatement {
	public NodeList<SelectItem> items = new NodeList<>();
	public boolean distinct;
	public SourceSpec source;
	public Condition where;
	public NodeList<Condition> groupBy;
	public Condition having;
	public NodeList<OrderItem> orderBy;
	public Condition limit;
	public Condition offset;
	public QueryStatement union;
	public boolean unionAll;
	public FunctionCall procedure;
	public int parameterCount;
	public String text;
	/** A subquery's result once the SubqueryProcessor ran it. */
	ResultSetInfo result;
	/** An EXISTS or scalar subquery: one row is enough. */
	boolean singleRow;

	public FunctionCall getProcedure() { return procedure; }

	@Override
	public String toString() { return text; }
}
