/*
 * Evaluates one function call against a RowContext. If an earlier stage stored the call's value in
 * the row (windowColumn), that value is read back. If the call is an aggregate, its first argument
 * is evaluated over each row of the context's group and the values go to the registered function.
 * Any other call evaluates all of its arguments and passes them to the registry, except
 * two-argument CONTAINS, which is handled here.
 */
package GaldeTor;

import java.util.*;

/** name(args) [OVER (...)], or a procedure call (EXEC / CALL) whose arguments may be named; the plan parent of its OVER clause. */
public class FunctionCall extends Condition implements PlanNode {
	private final QualifiedName name;
	private final NodeList<Condition> args;
	private final List<String> argNames;
	private boolean windowed;
	private NodeList<Condition> partitionItems;
	private NodeList<OrderItem> orderItems;
	/** Where a window operator, or the grouping for an ORDER BY, put this call's value in the row; -1 before. */
	int windowColumn = -1;

	public FunctionCall(QualifiedName name, NodeList<Condition> args, List<String> argNames) {
		this.name = name;
		this.args = args;
		// A null list becomes an empty one, so callers can iterate it without a null check.
		this.argNames = argNames == null ? new ArrayList<>() : argNames;
	}

	public QualifiedName getQualifiedName() { return name; }
	public String getName() { return name.getName(); }
	public NodeList<Condition> getArguments() { return args; }
	/** Per argument, the @name given (EXEC proc @name = value), else null. */
	public List<String> getArgumentNames() { return argNames; }
	public void setOver(NodeList<Condition> partitionItems, NodeList<OrderItem> orderItems) {
		windowed = true;
		this.partitionItems = partitionItems;
		this.orderItems = orderItems;
	}
	public boolean isWindowed() { return windowed; }
	public NodeList<Condition> getPartitionItems() { return partitionItems; }
	public NodeList<OrderItem> getOrderItems() { return orderItems; }
	/**
	 * A windowed call is never an aggregate, even when named COUNT or SUM; its value comes through
	 * windowColumn instead.
	 */
	public boolean isAggregate() { return !windowed && hasAggregates(); }

	@Override
	protected void children(List<Condition> out) { out.addAll(args); }

	@Override
	public Object eval(RowContext ctx) throws Exception {
		// Once the column is set the row already holds the result, so the arguments are not
		// evaluated again.
		if (windowColumn >= 0) return ctx.getRow()[windowColumn];
		if (isAggregate()) return aggregate(ctx.getGroup(), ctx);
		Object[] v = new Object[args.size()];
		for (int i = 0; i < v.length; i++) v[i] = args.get(i).eval(ctx);
		// If either side is null this gives false, not null, and the registry is never asked.
		if ("CONTAINS".equalsIgnoreCase(getName()) && v.length == 2) return v[0] != null && v[1] != null && ComparisonCondition.contains(v[0], v[1]);
		// Throws QueryException when no function has this name, case ignored.
		return FunctionRegistry.get(getName()).evaluate(v);
	}

	Object aggregate(List<Object[]> rows, RowContext ctx) throws Exception {
		Object[] v = new Object[rows.size()];
		// Only the first argument is read. With none, each row adds a 1, so over three rows COUNT
		// gets {1, 1, 1} and returns 3.
		for (int i = 0; i < v.length; i++) v[i] = args.isEmpty() ? 1 : args.get(0).eval(ctx.withRow(rows.get(i)));
		return FunctionRegistry.get(getName()).evaluate(v);
	}

	@Override public PlanNode getParent() { return null; }
	@Override public boolean isGrouped() { return false; }
	@Override public boolean hasAggregates() { return FunctionRegistry.isAggregate(getName()); }
	@Override public boolean hasWindowFunctions() { return windowed; }

	@Override
	public String toString() { return name + "(" + String.join(", ", args.stream().map(String::valueOf).toList()) + ")" + (windowed ? " OVER (...)" : ""); }
}
