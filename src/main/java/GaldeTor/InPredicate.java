/*
 * Evaluates x IN (list) or x IN (subquery). A null left side gives null, the first equal value
 * gives true, and otherwise the result is false.
 */
package GaldeTor;

import java.util.List;

public class InPredicate extends ComparisonCondition {
	private final NodeList<Condition> values;
	private final QueryStatement query;

	public InPredicate(Condition left, NodeList<Condition> values, QueryStatement query) {
		super(left, ComparisonOperator.IN, "IN", null);
		this.values = values; this.query = query;
	}

	public QueryStatement getQuery() { return query; }

	@Override
	public String toString() { return left + " IN (" + (query != null ? query : values.toString().replaceAll("^\\[|\\]$", "")) + ")"; }

	@Override
	protected void children(List<Condition> out) { out.add(left); if (values != null) out.addAll(values); }

	@Override
	public Object eval(RowContext ctx) throws Exception {
		Object l = left.eval(ctx);
		if (l == null) return null;
		// Only the first column of each subquery row is compared. Null entries are skipped, so 1
		// IN (null, 2) gives false.
		if (query != null) { for (Object[] r : ctx.subqueryRows(query)) if (r[0] != null && ColumnValue.compare(l, r[0]) == 0) return true; }
		else for (Condition v : values) { Object r = v.eval(ctx); if (r != null && ColumnValue.compare(l, r) == 0) return true; }
		return false;
	}
}
