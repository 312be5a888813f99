package GaldeTor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The inputs of an ORDER BY, GROUP BY or OVER operator and the rows it buffers from them: sorted
 * (ORDER BY), split into groups (GROUP BY), or given the window function's value (OVER).
 */
class OperatorGroup extends ArrayList<ResultNode> implements ResultNode {
    private final boolean grouped;
    private final ExecutionContext context;
    private final BaseOperator owner;
    private final NodeList<Condition> keys;
    private final NodeList<OrderItem> order;
    private int[] directions, nullOrders;
    private List<Object[]> output = new ArrayList<>();
    private List<List<Object[]>> groups;
    private int position;
    private Object[] row;
    private List<Object[]> group;

    private OperatorGroup(boolean grouped, ExecutionContext context, BaseOperator owner, NodeList<Condition> keys, NodeList<OrderItem> order) {
        this.grouped = grouped; this.context = context; this.owner = owner; this.keys = keys; this.order = order;
    }

    /** keys and order: the group (or partition) keys and the sort items; null takes the owner's children. */
    static OperatorGroup create(boolean grouped, ExecutionContext context, BaseOperator owner, NodeList<Condition> keys, NodeList<OrderItem> order) {
        return new OperatorGroup(grouped, context, owner, keys, order);
    }

    private <T> List<T> children(List<T> given, Class<T> type) {
        if (given != null) return given;
        List<T> list = new ArrayList<>();
        for (Object c : owner.getChildren()) if (type.isInstance(c)) list.add(type.cast(c));
        return list;
    }

    List<QueryOperator> getInputs() {
        List<QueryOperator> list = new ArrayList<>();
        for (ResultNode n : this) list.add((QueryOperator) n);
        return list;
    }

    ColumnInfo getColumnInfo(int input, int column) { return getInputs().get(input).getColumns()[column]; }

    ResultNode openResult(ExecutionContext ctx) { position = 0; return this; }

    void replaceInput(QueryOperator oldInput, QueryOperator newInput) {
        int i = oldInput == null ? -1 : indexOf(oldInput);
        if (i >= 0) set(i, newInput); else add(newInput);
        owner.columns = newInput.getColumns();
    }

    void setSortOrder(int[] directions, int[] nullOrders) { this.directions = directions; this.nullOrders = nullOrders; }

    void execute(QueryRunner runner) throws Exception {
        ColumnInfo[] cols = owner.columns;
        List<Object[]> rows = new ArrayList<>();
        for (QueryOperator in : getInputs()) {
            in.execute(runner);
            cols = in.getColumns();
            for (ResultNode r; (r = in.nextResult(context)) != null; ) rows.add(r.getRow());
        }
        RowContext ctx = context.rowContext(cols);
        List<OrderItem> sort = children(order, OrderItem.class);
        java.util.Comparator<Object[]> cmp = (a, b) -> compare(sort, ctx, a, b);
        groups = null;
        if (owner.getParent() instanceof FunctionCall) {
            output = window((FunctionCall) owner.getParent(), partition(rows, ctx).values(), sort, cmp, ctx);
            ((FunctionCall) owner.getParent()).windowColumn = cols.length;
            owner.columns = Arrays.copyOf(cols, cols.length + 1);
            owner.columns[cols.length] = new ColumnInfo(null, owner.getParent().toString(), output.isEmpty() ? DataType.LONG : DataType.of(output.get(0)[cols.length]));
        } else if (grouped) {
            groups = new ArrayList<>(partition(rows, ctx).values());
            output = new ArrayList<>();
            for (List<Object[]> g : groups) output.add(g.get(0));
        } else {
            output = rows;
            if (directions != null) output.sort(cmp);
        }
        position = 0;
    }

    /** The rows split by the values of the keys, in the order the keys first appear. */
    private Map<List<ColumnValue>, List<Object[]>> partition(List<Object[]> rows, RowContext ctx) throws Exception {
        Map<List<ColumnValue>, List<Object[]>> parts = new LinkedHashMap<>();
        List<Condition> k = children(keys, Condition.class);
        for (Object[] r : rows) {
            List<ColumnValue> key = new ArrayList<>();
            for (Condition c : k) key.add(new ColumnValue(c.eval(ctx.withRow(r)), null, ctx.getOptions()));
            parts.computeIfAbsent(key, x -> new ArrayList<>()).add(r);
        }
        return parts;
    }

    /** Each row with the function's value over its partition: all of it, or up to the row when ordered. */
    private List<Object[]> window(FunctionCall fc, Iterable<List<Object[]>> parts, List<OrderItem> sort, java.util.Comparator<Object[]> cmp, RowContext ctx) throws Exception {
        List<Object[]> out = new ArrayList<>();
        for (List<Object[]> part : parts) {
            if (!sort.isEmpty()) part.sort(cmp);
            for (int i = 0; i < part.size(); i++) {
                Object[] r = part.get(i);
                Object value = fc.getName().equalsIgnoreCase("ROW_NUMBER") ? (Object) (long) (i + 1) : fc.aggregate(sort.isEmpty() ? part : part.subList(0, i + 1), ctx);
                Object[] o = Arrays.copyOf(r, r.length + 1);
                o[r.length] = value;
                out.add(o);
            }
        }
        return out;
    }

    private int compare(List<OrderItem> sort, RowContext ctx, Object[] a, Object[] b) {
        try {
            for (int i = 0; i < sort.size(); i++) {
                Object va = sort.get(i).getExpression().eval(ctx.withRow(a)), vb = sort.get(i).getExpression().eval(ctx.withRow(b));
                int dir = directions != null ? directions[i] : sort.get(i).getDirection() == SortDirection.Desc ? -1 : 1;
                int nulls = nullOrders != null ? nullOrders[i] : (sort.get(i).isNullsFirst() ? 1 : -1) * dir;
                int c = va == null && vb == null ? 0 : va == null ? -nulls : vb == null ? nulls : ColumnValue.compare(va, vb);
                if (c != 0) return c * dir;
            }
            return 0;
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    ResultNode nextResult(ExecutionContext ctx) {
        if (position >= output.size()) return null;
        row = output.get(position);
        group = groups == null ? null : groups.get(position);
        position++;
        return this;
    }

    @Override
    public Object[] getRow() { return row; }
    List<Object[]> getGroup() { return group; }
    boolean isComplete() { return position >= output.size(); }
    boolean hasAggregates() { return grouped && !hasWindowFunctions(); }
    boolean hasWindowFunctions() { return owner.getParent() instanceof FunctionCall; }
    void accept(NodeCallback callback) { for (ResultNode n : this) callback.visit((PlanNode) n); }
    PlanNode[] getSources() { return getInputs().toArray(new PlanNode[0]); }
}
