package GaldeTor;

import java.util.ArrayList;
import java.util.List;

/**
 * name(args) [OVER (PARTITION BY ... ORDER BY ...)], also the call of a procedure (EXEC / CALL),
 * whose arguments may be named. It is the plan parent of its OVER clause.
 */
public class FunctionCall extends Condition implements PlanNode {
    private final QualifiedName name;
    private final NodeList<Condition> args;
    private final List<String> argNames;
    private boolean windowed;
    private NodeList<Condition> partitionItems;
    private NodeList<OrderItem> orderItems;
    /** Where a window operator put this call's value in the row; -1 before. */
    int windowColumn = -1;

    public FunctionCall(QualifiedName name, NodeList<Condition> args, List<String> argNames) {
        this.name = name; this.args = args; this.argNames = argNames == null ? new ArrayList<>() : argNames;
    }

    public QualifiedName getQualifiedName() { return name; }
    public String getName() { return name.getName(); }
    public NodeList<Condition> getArguments() { return args; }
    /** The name given to each argument (EXEC proc @name = value), null where none was. */
    public List<String> getArgumentNames() { return argNames; }

    public void setOver(NodeList<Condition> partitionItems, NodeList<OrderItem> orderItems) {
        windowed = true; this.partitionItems = partitionItems; this.orderItems = orderItems;
    }
    public boolean isWindowed() { return windowed; }
    public NodeList<Condition> getPartitionItems() { return partitionItems; }
    public NodeList<OrderItem> getOrderItems() { return orderItems; }
    public boolean isAggregate() { return !windowed && FunctionRegistry.isAggregate(getName()); }

    @Override
    protected void children(List<Condition> out) { out.addAll(args); }

    @Override
    public Object eval(RowContext ctx) throws Exception {
        if (windowColumn >= 0) return ctx.getRow()[windowColumn];
        if (isAggregate()) return aggregate(ctx.getGroup(), ctx);
        Object[] values = new Object[args.size()];
        for (int i = 0; i < values.length; i++) values[i] = args.get(i).eval(ctx);
        if ("CONTAINS".equalsIgnoreCase(getName()) && values.length == 2)
            return values[0] != null && values[1] != null && String.valueOf(values[0]).toLowerCase().contains(String.valueOf(values[1]).toLowerCase());
        return FunctionRegistry.get(getName()).evaluate(values);
    }

    /** The aggregate of the argument over the rows. */
    Object aggregate(List<Object[]> rows, RowContext ctx) throws Exception {
        Object[] values = new Object[rows.size()];
        for (int i = 0; i < values.length; i++) values[i] = args.isEmpty() ? 1 : args.get(0).eval(ctx.withRow(rows.get(i)));
        return FunctionRegistry.get(getName()).evaluate(values);
    }

    @Override
    public PlanNode getParent() { return null; }
    @Override
    public boolean isGrouped() { return false; }
    @Override
    public boolean hasAggregates() { return FunctionRegistry.isAggregate(getName()); }
    @Override
    public boolean hasWindowFunctions() { return windowed; }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name.toString()).append('(');
        for (int i = 0; i < args.size(); i++) sb.append(i > 0 ? ", " : "").append(args.get(i));
        return sb.append(')').append(windowed ? " OVER (...)" : "").toString();
    }
}
