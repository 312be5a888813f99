/*
 * Buffers the rows of its input operators and hands them back one at a time, in one of three ways
 * chosen in execute from the owning operator. When the owner's parent is a window function, each
 * row gains one extra column with that function's value over its partition. When grouped, one row
 * stands for each key group, and getGroup exposes that group. Otherwise the rows are sorted.
 * Partition keys and sort items are the owner's Condition and OrderItem children; inputs arrive
 * through replaceInput, execute must run before nextResult, and openResult rewinds over the same
 * output.
 */
package GaldeTor;

import java.util.*;

/** The buffered rows of an ORDER BY, GROUP BY or OVER operator: sorted, grouped, or given the window value. */
class OperatorGroup extends ArrayList<ResultNode> implements ResultNode {
	private final boolean grouped;
	private final ExecutionContext context;
	private final BaseOperator owner;
	private int[] directions;
	private int[] nullOrders;
	private List<Object[]> output = new ArrayList<>();
	private List<List<Object[]>> groups;
	private int position;
	private Object[] row;
	private List<Object[]> group;

	private OperatorGroup(boolean grouped, ExecutionContext context, BaseOperator owner) { this.grouped = grouped; this.context = context; this.owner = owner; }

	/** The keys and sort items are the owner's children: keys and order are not read. */
	static OperatorGroup create(boolean grouped, ExecutionContext context, BaseOperator owner, NodeList<Condition> keys, NodeList<OrderItem> order) {
		return new OperatorGroup(grouped, context, owner);
	}

	private <T> List<T> children(Class<T> type) { return owner.getChildren().stream().filter(type::isInstance).map(type::cast).toList(); }

	List<QueryOperator> getInputs() { return stream().map(n -> (QueryOperator) n).toList(); }
	ColumnInfo getColumnInfo(int input, int column) { return ((QueryOperator) get(input)).getColumns()[column]; }
	ResultNode openResult(ExecutionContext ctx) { position = 0; return this; }

	/**
	 * The old input is not removed: the new one is appended, and its columns become the owner's
	 * until execute runs.
	 */
	void replaceInput(QueryOperator oldInput, QueryOperator newInput) {
		add(newInput);
		owner.columns = newInput.getColumns();
	}

	/** Per sort item: 1 ascending or -1 descending, and the null order relative to that direction. */
	void setSortOrder(int[] directions, int[] nullOrders) { this.directions = directions; this.nullOrders = nullOrders; }

	/**
	 * The rows of every input are pooled, and the row context uses the columns of the last input,
	 * so all rows are read with that one layout.
	 */
	void execute(QueryRunner runner) throws Exception {
		ColumnInfo[] cols = owner.columns;
		List<Object[]> rows = new ArrayList<>();
		for (QueryOperator in : getInputs()) {
			in.execute(runner);
			cols = in.getColumns();
			for (ResultNode r; (r = in.nextResult(context)) != null; ) rows.add(r.getRow());
		}
		RowContext ctx = context.rowContext(cols);
		List<OrderItem> sort = children(OrderItem.class);
		Comparator<Object[]> cmp = (a, b) -> compare(sort, ctx, a, b);
		groups = null;
		output = rows;
		if (owner.getParent() instanceof FunctionCall fc) {
			// each row with the function's value over its partition: all of it, or up to the row when ordered
			output = new ArrayList<>();
			for (List<Object[]> part : partition(rows, ctx)) {
				part.sort(cmp);
				for (int i = 0; i < part.size(); i++) {
					Object[] r = part.get(i), o = Arrays.copyOf(r, r.length + 1);
					// ROW_NUMBER counts from 1 within the sorted partition. Any other function
					// aggregates the whole partition when there are no sort items; with sort
					// items, the third row's value covers rows 0 to 2 only.
					o[r.length] = fc.getName().equalsIgnoreCase("ROW_NUMBER") ? (Object) (long) (i + 1) : fc.aggregate(sort.isEmpty() ? part : part.subList(0, i + 1), ctx);
					output.add(o);
				}
			}
			// The appended value sits at the old width, so a three-column input puts it at index
			// 3, which windowColumn records.
			fc.windowColumn = cols.length;
			owner.columns = Arrays.copyOf(cols, cols.length + 1);
			owner.columns[cols.length] = new ColumnInfo(null, fc.toString(), output.isEmpty() ? DataType.LONG : DataType.of(output.get(0)[cols.length]));
		} else if (grouped) {
			groups = partition(rows, ctx);
			output = new ArrayList<>();
			// The first row of each group stands for it, and groups and output share indexes,
			// which nextResult relies on.
			for (List<Object[]> g : groups) output.add(g.get(0));
		} else output.sort(cmp);
		position = 0;
	}

	/** The rows split by the values of the keys, in the order the keys first appear. */
	private List<List<Object[]>> partition(List<Object[]> rows, RowContext ctx) throws Exception {
		Map<List<ColumnValue>, List<Object[]>> parts = new LinkedHashMap<>();
		List<Condition> keys = children(Condition.class);
		for (Object[] r : rows) {
			List<ColumnValue> key = new ArrayList<>();
			// Keys are lists of wrapped values, so two rows share a part when their lists are
			// equal as map keys.
			for (Condition c : keys) key.add(new ColumnValue(c.eval(ctx.withRow(r)), null, ctx.getOptions()));
			parts.computeIfAbsent(key, x -> new ArrayList<>()).add(r);
		}
		return new ArrayList<>(parts.values());
	}

	private int compare(List<OrderItem> sort, RowContext ctx, Object[] a, Object[] b) {
		try {
			for (int i = 0; i < sort.size(); i++) {
				Condition e = sort.get(i).getExpression();
				Object va = e.eval(ctx.withRow(a)), vb = e.eval(ctx.withRow(b));
				// A null compares by its null order before the direction is applied. With
				// direction -1 and null order 1, null against 5 gives -1, then 1, so the null goes
				// last.
				int c = va == null ? vb == null ? 0 : -nullOrders[i] : vb == null ? nullOrders[i] : ColumnValue.compare(va, vb);
				if (c != 0) return c * directions[i];
			}
			return 0;
		} catch (Exception e) {
			// A Comparator cannot throw checked exceptions, so evaluation errors are wrapped.
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	ResultNode nextResult(ExecutionContext ctx) {
		if (isComplete()) return null;
		group = groups == null ? null : groups.get(position);
		row = output.get(position++);
		return this;
	}

	@Override
	public Object[] getRow() { return row; }
	List<Object[]> getGroup() { return group; }
	boolean isComplete() { return position >= output.size(); }
	boolean hasAggregates() { return grouped && !hasWindowFunctions(); }
	boolean hasWindowFunctions() { return owner.getParent() instanceof FunctionCall; }
	void accept(NodeCallback callback) { for (ResultNode n : this) callback.visit((PlanNode) n); }
	PlanNode[] getSources() { return toArray(new PlanNode[0]); }
}
