/*
 * EXISTS (subquery) has no left operand. It is true when the subquery gives any row for the
 * current row context, and false otherwise, never null.
 */
package GaldeTor;

public class ExistsPredicate extends ComparisonCondition {
	private final QueryStatement query;

	public ExistsPredicate(QueryStatement query) { super(null, ComparisonOperator.EXISTS, "EXISTS", null); this.query = query; }

	public QueryStatement getQuery() { return query; }

	@Override
	public Object eval(RowContext ctx) throws Exception { return !ctx.subqueryRows(query).isEmpty(); }

	@Override
	public String toString() { return "EXISTS (" + query + ")"; }
}
