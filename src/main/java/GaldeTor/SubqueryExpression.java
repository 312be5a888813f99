package GaldeTor;

/** A (SELECT ...) used as a value: its first column of its first row. */
public class SubqueryExpression extends Condition {
	private final QueryStatement query;

	public SubqueryExpression(QueryStatement query) { this.query = query; }

	public QueryStatement getQuery() { return query; }

	@Override
	public Object eval(RowContext ctx) throws Exception {
		var rows = ctx.subqueryRows(query);
		if (rows.size() > 1) throw new QueryException("A scalar subquery returned more than one row.");
		return rows.isEmpty() ? null : rows.get(0)[0];
	}

	@Override
	public String toString() { return "(" + query + ")"; }
}
