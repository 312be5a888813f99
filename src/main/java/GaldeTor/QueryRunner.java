package GaldeTor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.function.Consumer;

/**
 * Runs a parsed statement over the data source: the subqueries first (through
 * ExceptionCollectingVisitor), then FROM and joins, WHERE, GROUP BY and aggregates, window functions,
 * the select list, DISTINCT, UNION, ORDER BY and LIMIT.
 */
public class QueryRunner implements SubqueryProcessor {
    private static final String OUT = "#out";
    final DataSourceConfig dataSource;
    final ProcessingOptions options;
    private final ExecutionContext context = new ExecutionContext(this);

    public QueryRunner(DataSourceConfig dataSource, int mode) {
        this.dataSource = dataSource;
        this.options = new ProcessingOptions(mode, true);
    }

    /** Binds the parameters, then runs the statement. */
    public ResultSetInfo execute(QueryStatement query, ParameterSet parameters) throws Exception {
        walk(query, node -> {
            if (node instanceof QueryStatement) ((QueryStatement) node).result = null;
            if (node instanceof ValueNode && ((ValueNode) node).getKind() == ValueNode.PARAMETER) {
                ValueNode v = (ValueNode) node;
                v.isBound = parameters.has(v.getValue()) || ModeFlags.isMetadataOnly(options.mode);
                v.bound = parameters.get(v.getValue());
            }
        });
        ResultSetInfo result = query.procedure != null ? call(query) : select(query);
        int limit = dataSource.getSettings().trialRowsLimit;
        if (limit > 0 && result.getRows().size() > limit) result.getRows().subList(limit, result.getRows().size()).clear();
        return result;
    }

    /** Calls the consumer for each (sub)query, expression, source and procedure call of the statement. */
    public static void walk(QueryStatement q, Consumer<Object> f) {
        for (; q != null; q = q.union) {
            f.accept(q);
            List<Condition> exprs = new ArrayList<>();
            for (SelectItem i : q.items) exprs.add(i.getExpression());
            Collections.addAll(exprs, q.where, q.having, q.limit, q.offset, q.procedure);
            if (q.groupBy != null) exprs.addAll(q.groupBy);
            if (q.orderBy != null) for (OrderItem o : q.orderBy) exprs.add(o.getExpression());
            List<SourceItem> sources = new ArrayList<>();
            if (q.source != null) sources.add(q.source.getPrimary());
            for (int i = 0; i < sources.size(); i++) {
                SourceItem s = sources.get(i);
                f.accept(s);
                if (s.hasSubquery()) walk(s.getSubquery(), f);
                if (s.hasNestedSource()) sources.add(s.getNestedSource());
                if (s.hasJoin()) { sources.add(s.getJoin().getRightSource()); exprs.add(s.getJoin().getCondition()); }
            }
            for (Condition e : exprs) if (e != null) e.walk(c -> {
                f.accept(c);
                if (c instanceof FunctionCall && ((FunctionCall) c).isWindowed()) {
                    FunctionCall fc = (FunctionCall) c;
                    if (fc.getPartitionItems() != null) for (Condition p : fc.getPartitionItems()) p.walk(f::accept);
                    if (fc.getOrderItems() != null) for (OrderItem o : fc.getOrderItems()) o.getExpression().walk(f::accept);
                }
                QueryStatement sub = c instanceof SubqueryExpression ? ((SubqueryExpression) c).getQuery()
                        : c instanceof InPredicate ? ((InPredicate) c).getQuery() : c instanceof ExistsPredicate ? ((ExistsPredicate) c).getQuery() : null;
                if (sub != null) walk(sub, f);
            });
        }
    }

    @Override
    public void processSubquery(QueryStatement query, ProcessingOptions opts) throws Exception {
        if (query.result != null) return;
        boolean simple = query.where == null && query.groupBy == null && query.orderBy == null && !query.distinct && query.union == null
                && (query.source == null || !query.source.getPrimary().hasJoin()) && !hasAggregates(query);
        int mode = opts.mode & ModeFlags.METADATA_ONLY | (query.singleRow && simple ? ModeFlags.SINGLE_ROW : 0);
        query.result = new QueryRunner(dataSource, mode).select(query);
    }

    private static boolean hasAggregates(QueryStatement q) {
        boolean[] found = {false};
        List<Condition> exprs = new ArrayList<>();
        for (SelectItem i : q.items) exprs.add(i.getExpression());
        if (q.having != null) exprs.add(q.having);
        for (Condition e : exprs) e.walk(c -> found[0] |= c instanceof FunctionCall && ((FunctionCall) c).isAggregate());
        return found[0];
    }

    /** Runs every subquery first; the errors of all that fail are reported together. */
    private void runSubqueries(QueryStatement q) throws Exception {
        List<Exception> errors = new ArrayList<>();
        ExceptionCollectingVisitor visitor = new ExceptionCollectingVisitor(this, errors, options);
        List<Predicate> predicates = new ArrayList<>();
        for (Condition c : Arrays.asList(q.where, q.having)) if (c != null) c.walk(n -> {
            if (n instanceof Predicate) predicates.add((Predicate) n);
            if (n instanceof ExistsPredicate) ((ExistsPredicate) n).getQuery().singleRow = true;
            if (n instanceof SubqueryExpression) ((SubqueryExpression) n).getQuery().singleRow = true;
        });
        for (SelectItem i : q.items) if (i instanceof SubquerySelectItem) ((SubqueryExpression) i.getExpression()).getQuery().singleRow = true;
        if (q.source != null) visitor.visit(q.source);
        for (SelectItem i : q.items) visitor.visit(i);
        for (Predicate p : predicates) visitor.visit(p);
        if (errors.size() == 1) throw errors.get(0);
        if (!errors.isEmpty()) {
            StringBuilder sb = new StringBuilder(errors.size() + " subqueries failed:");
            for (Exception e : errors) sb.append(" ").append(StringUtils.describe(e));
            throw new QueryException(sb.toString());
        }
    }

    /** A SELECT with its UNION chain, ORDER BY and LIMIT. */
    ResultSetInfo select(QueryStatement q) throws Exception {
        boolean keepSource = q.union == null && q.orderBy != null;
        int[] width = new int[1];
        ResultSetInfo r = selectCore(q, keepSource, width);
        List<Object[]> rows = r.getRows();
        for (QueryStatement u = q; u.union != null; u = u.union) {
            ResultSetInfo next = selectCore(u.union, false, new int[1]);
            if (next.getColumns().length != width[0]) throw new QueryException("The queries of a UNION must have the same number of columns.");
            if (u.unionAll) { rows.addAll(next.getRows()); continue; }
            RowSet set = new RowSet(context.rowContext(r.getColumns()));
            List<Object[]> distinct = new ArrayList<>();
            for (List<Object[]> part : Arrays.asList(rows, next.getRows()))
                for (Object[] row : part) if (set.addRows(rowOf(row, r.getColumns(), set))) distinct.add(row);
            rows = distinct;
        }
        if (q.orderBy != null) rows = run(new WindowOrderClause(null, orderItems(q, r.getColumns(), width[0]), null), r.getColumns(), rows, null);
        int offset = q.offset == null ? 0 : ((Number) q.offset.eval(null)).intValue();
        int limit = q.limit == null ? Integer.MAX_VALUE : ((Number) q.limit.eval(null)).intValue();
        List<Object[]> out = new ArrayList<>();
        for (int i = offset; i < rows.size() && out.size() < limit; i++) out.add(Arrays.copyOf(rows.get(i), width[0]));
        ResultSetInfo result = new ResultSetInfo(Arrays.copyOf(r.getColumns(), width[0]), out);
        result.setMetaInfo(r.getMetaInfo());
        return result;
    }

    private Row rowOf(Object[] values, ColumnInfo[] cols, RowSet set) {
        RowImpl row = new RowImpl(null);
        for (int i = 0; i < values.length; i++) row.addValue(new ColumnValue(values[i], cols[i].getDataType(), options));
        return row;
    }

    /** ORDER BY items over the select list: an alias, a select item's expression or its position name the output column. */
    private NodeList<OrderItem> orderItems(QueryStatement q, ColumnInfo[] cols, int width) {
        NodeList<OrderItem> items = new NodeList<>();
        for (OrderItem o : q.orderBy) {
            Condition e = o.getExpression();
            int at = -1;
            if (e instanceof ValueNode && ((ValueNode) e).getKind() == ValueNode.LITERAL && ((ValueNode) e).getValue() instanceof Integer) at = (Integer) ((ValueNode) e).getValue() - 1;
            for (int i = 0; i < q.items.size() && at < 0 && q.union == null; i++)
                if (q.items.get(i).getExpression().toString().equalsIgnoreCase(e.toString()) && !(e instanceof ValueNode)) at = i;
            if (at >= 0 && at < width) e = new ValueNode(ValueNode.COLUMN, cols[at].getName(), OUT);
            items.add(new OrderItem(e, o.getDirection(), o.isNullsFirst()));
        }
        return items;
    }

    /** Runs an ORDER BY, GROUP BY or OVER operator over rows; groups, if asked for, receives each output row's group. */
    private List<Object[]> run(WindowOrderClause op, ColumnInfo[] cols, List<Object[]> rows, List<List<Object[]>> groups) throws Exception {
        op.setContext(context);
        op.replaceInput(null, new RowsOperator(cols, rows));
        op.execute(this);
        List<Object[]> out = new ArrayList<>();
        for (ResultNode n; (n = op.nextResult(context)) != null; ) {
            out.add(n.getRow());
            if (groups != null) groups.add(((OperatorGroup) n).getGroup());
        }
        return out;
    }

    /** One SELECT without UNION: its rows are the select list, followed by the source row when keepSource. */
    private ResultSetInfo selectCore(QueryStatement q, boolean keepSource, int[] width) throws Exception {
        runSubqueries(q);
        Scan scan = q.source == null ? new Scan(new ColumnInfo[0], new ArrayList<>(Collections.singletonList(new Object[0])), null) : from(q.source.getPrimary(), q);
        ColumnInfo[] cols = scan.columns;
        RowContext ctx = context.rowContext(cols);
        List<Object[]> rows = new ArrayList<>();
        for (Object[] row : scan.rows) if (matches(scan.filters, ctx.withRow(row))) rows.add(row);
        List<List<Object[]>> groups = null;
        if (q.groupBy != null || hasAggregates(q)) {
            NodeList<Condition> keys = q.groupBy;
            if (keys == null) { keys = new NodeList<>(); keys.add(new ValueNode(ValueNode.LITERAL, 1, null)); }
            groups = new ArrayList<>();
            rows = run(new WindowOrderClause(keys, null, null), cols, rows, groups);
            if (rows.isEmpty() && q.groupBy == null) { rows.add(new Object[cols.length]); groups.add(new ArrayList<>()); }
        }
        for (SelectItem item : q.items) item.getExpression().walk(c -> { if (c instanceof FunctionCall && ((FunctionCall) c).isWindowed()) windows.add((FunctionCall) c); });
        for (FunctionCall fc : windows) {
            if (groups != null) throw new QueryException("Window functions cannot be used with GROUP BY.");
            rows = run(new WindowOrderClause(fc.getPartitionItems(), fc.getOrderItems(), fc), cols, rows, null);
            cols = Arrays.copyOf(cols, cols.length + 1);
            cols[cols.length - 1] = new ColumnInfo(null, fc.toString(), DataType.LONG);
            ctx = context.rowContext(cols);
        }
        windows.clear();
        List<Condition> exprs = new ArrayList<>();
        List<ColumnInfo> outCols = new ArrayList<>();
        for (SelectItem item : q.items) {
            Condition e = item.getExpression();
            if (e instanceof ValueNode && ((ValueNode) e).getKind() == ValueNode.STAR) {
                String qual = ((ValueNode) e).getQualifier();
                for (ColumnInfo c : cols)
                    if (c.getKind() != ColumnInfo.INPUT && c.getTable() != null && (qual == null || qual.equalsIgnoreCase(c.getTable()))) {
                        exprs.add(new ValueNode(ValueNode.COLUMN, c.getName(), c.getTable()));
                        outCols.add(c.as(OUT));
                    }
                continue;
            }
            exprs.add(e);
            int at = e instanceof ValueNode && ((ValueNode) e).getKind() == ValueNode.COLUMN ? ctx.find(((ValueNode) e).getQualifier(), ((ValueNode) e).getColumnName()) : -1;
            ColumnInfo c = at >= 0 ? cols[at].as(OUT) : new ColumnInfo(OUT, item.getLabel(), null);
            c.name = item.getLabel();
            outCols.add(c);
        }
        width[0] = outCols.size();
        List<Object[]> out = new ArrayList<>();
        RowSet distinct = q.distinct ? new RowSet(ctx) : null;
        for (int r = 0; r < rows.size(); r++) {
            RowContext rc = groups == null ? ctx.withRow(rows.get(r)) : ctx.withGroup(rows.get(r), groups.get(r));
            if (q.having != null && !Boolean.TRUE.equals(q.having.eval(rc))) continue;
            Object[] values = new Object[width[0] + (keepSource ? cols.length : 0)];
            for (int i = 0; i < exprs.size(); i++) values[i] = exprs.get(i).eval(rc);
            if (keepSource) System.arraycopy(rows.get(r), 0, values, width[0], cols.length);
            out.add(values);
        }
        for (int i = 0; i < width[0]; i++) if (outCols.get(i).dataType == null) outCols.get(i).dataType = type(out, i);
        ColumnInfo[] all = outCols.toArray(new ColumnInfo[0]);
        if (keepSource) { all = Arrays.copyOf(all, width[0] + cols.length); System.arraycopy(cols, 0, all, width[0], cols.length); }
        if (distinct != null) {
            int[] mask = new int[all.length];
            Arrays.fill(mask, 0, width[0], 1);
            List<Object[]> unique = new ArrayList<>();
            ResultSetInfo cursor = new ResultSetInfo(all, out);
            while (cursor.next()) {
                Row row = distinct.fetchRowWithMask(cursor, mask);
                if (row != null) unique.add(((RowImpl) row).toValues());
            }
            out = unique;
        }
        ResultSetInfo result = new ResultSetInfo(all, out);
        result.setMetaInfo(new ResultSetMetaInfo(scan.table, false));
        return result;
    }

    private final List<FunctionCall> windows = new ArrayList<>();

    private static DataType type(List<Object[]> rows, int i) {
        for (Object[] r : rows) if (r[i] != null) return DataType.of(r[i]);
        return DataType.STRING;
    }

    private static boolean matches(List<Condition> filters, RowContext rc) throws Exception {
        for (Condition c : filters) if (!Boolean.TRUE.equals(c.eval(rc))) return false;
        return true;
    }

    /** The rows a FROM clause gives, and the WHERE conditions still to apply to them. */
    static class Scan {
        final ColumnInfo[] columns;
        final List<Object[]> rows;
        final List<Condition> filters = new ArrayList<>();
        String table;

        Scan(ColumnInfo[] columns, List<Object[]> rows, String table) { this.columns = columns; this.rows = rows; this.table = table; }
    }

    private Scan from(SourceItem item, QueryStatement q) throws Exception {
        boolean single = !item.hasJoin();
        Scan scan = scanItem(item, single ? q : null);
        if (!single) {
            for (SourceItem left = item; left.hasJoin(); left = left.getJoin().getRightSource()) scan = join(scan, scanItem(left.getJoin().getRightSource(), null), left.getJoin());
            if (q.where != null) scan.filters.add(q.where);
        }
        return scan;
    }

    private Scan join(Scan left, Scan right, Join join) throws Exception {
        ColumnInfo[] cols = Arrays.copyOf(left.columns, left.columns.length + right.columns.length);
        System.arraycopy(right.columns, 0, cols, left.columns.length, right.columns.length);
        RowContext ctx = context.rowContext(cols);
        List<Object[]> rows = new ArrayList<>();
        for (Object[] l : left.rows) {
            boolean matched = false;
            for (Object[] r : right.rows) {
                Object[] row = Arrays.copyOf(l, cols.length);
                System.arraycopy(r, 0, row, l.length, r.length);
                if (Boolean.TRUE.equals(join.getCondition().eval(ctx.withRow(row)))) { rows.add(row); matched = true; }
            }
            if (!matched && join.isLeftJoin()) rows.add(Arrays.copyOf(l, cols.length));
        }
        return new Scan(cols, rows, null);
    }

    /** A table, a (subquery) or a nested source; q is the query whose WHERE may go to the table's provider. */
    private Scan scanItem(SourceItem item, QueryStatement q) throws Exception {
        if (item.hasNestedSource()) {
            QueryStatement inner = new QueryStatement();
            inner.source = new SourceSpec(item.getNestedSource(), null);
            return from(item.getNestedSource(), inner);
        }
        if (item.hasSubquery()) {
            processSubquery(item.getSubquery(), options);
            ResultSetInfo r = item.getSubquery().result;
            ColumnInfo[] cols = new ColumnInfo[r.getColumns().length];
            for (int i = 0; i < cols.length; i++) cols[i] = r.getColumns()[i].as(item.getAlias());
            return new Scan(cols, new ArrayList<>(r.getRows()), null);
        }
        QualifiedName name = item.getTable();
        TableDescription table = dataSource.describeTable(name.getCatalog(), name.getSchema(), name.getName());
        if (table.isProcedure()) throw new QueryException(table.getName() + " is a procedure: call it with EXEC.");
        String alias = item.getAlias() != null ? item.getAlias() : name.getName();
        Hashtable<String, Object> values = q == null ? new Hashtable<>() : equalities(q.where);
        QueryRequest request = new QueryRequest(q == null ? new QueryStatement() : q, table, values);
        List<ColumnInfo> cols = new ArrayList<>();
        for (ColumnInfo c : table.getColumns()) if (c.getKind() != ColumnInfo.OUTPUT) cols.add(c.as(alias));
        List<Record> records = dataSource.read(request, options.mode);
        if (cols.isEmpty() && !records.isEmpty()) for (String n : records.get(0).getNames()) cols.add(new ColumnInfo(alias, n, DataType.STRING));
        List<Object[]> rows = new ArrayList<>();
        for (Record rec : records) {
            Object[] row = new Object[cols.size()];
            for (int i = 0; i < row.length; i++) {
                ColumnInfo c = cols.get(i);
                String internal = c.getProperty("other:internalname");
                Object v = internal == null ? null : rec.getValue(internal);
                if (v == null && c.getKind() != ColumnInfo.INPUT) v = rec.getValue(c.getName());
                if (v == null && (c.getKind() == ColumnInfo.INPUT || StringUtils.toBoolean(c.getProperty("other:mirror"), false))) v = values.get(c.getName().toLowerCase());
                row[i] = c.getDataType().convert(v);
            }
            rows.add(row);
        }
        Scan scan = new Scan(cols.toArray(new ColumnInfo[0]), rows, table.getName());
        if (q != null && q.where != null) {
            if (request.unsupported == null) scan.filters.add(q.where);
            else for (UnsupportedCondition u : request.unsupported) if (!u.getCondition().toString().toLowerCase().contains("nextpagetoken")) scan.filters.add(u.getCondition());
        }
        return scan;
    }

    /** column = value conditions joined by AND at the top of a WHERE, by lower-case column name. */
    static Hashtable<String, Object> equalities(Condition where) throws Exception {
        Hashtable<String, Object> values = new Hashtable<>();
        List<Condition> todo = new ArrayList<>();
        if (where != null) todo.add(where);
        while (!todo.isEmpty()) {
            Condition c = todo.remove(0);
            if (c instanceof LogicalCondition && ((LogicalCondition) c).getOperator() == LogicalOperator.And) {
                todo.add(((LogicalCondition) c).getLeft());
                todo.add(((LogicalCondition) c).getRight());
            } else if (c instanceof ComparisonCondition && ((ComparisonCondition) c).getOperator() == ComparisonOperator.EQUAL
                    && ((ComparisonCondition) c).getLeft() instanceof ValueNode && ((ComparisonCondition) c).getRight() instanceof ValueNode) {
                ValueNode l = (ValueNode) ((ComparisonCondition) c).getLeft(), r = (ValueNode) ((ComparisonCondition) c).getRight();
                Object v = r.getKind() == ValueNode.COLUMN ? null : r.eval(null);
                if (l.getKind() == ValueNode.COLUMN && v != null) values.put(l.getColumnName().toLowerCase(), v);
            }
        }
        return values;
    }

    /** EXEC / CALL: the inputs from the arguments, by name or position, with their defaults; required ones checked. */
    private ResultSetInfo call(QueryStatement q) throws Exception {
        FunctionCall fc = q.procedure;
        QualifiedName name = fc.getQualifiedName();
        TableDescription proc = dataSource.describeTable(name.getCatalog(), name.getSchema(), name.getName());
        if (!proc.isProcedure()) throw new QueryException(proc.getName() + " is a table, not a procedure.");
        List<ColumnInfo> inputs = proc.getColumns(ColumnInfo.INPUT);
        Hashtable<String, Object> values = new Hashtable<>();
        for (int i = 0; i < fc.getArguments().size(); i++) {
            String argName = fc.getArgumentNames().size() > i ? fc.getArgumentNames().get(i) : null;
            ColumnInfo input = argName != null ? proc.getColumn(argName) : i < inputs.size() ? inputs.get(i) : null;
            if (input == null || input.getKind() != ColumnInfo.INPUT) throw new QueryException(proc.getName() + " has no input " + (argName != null ? argName : "at position " + (i + 1)) + ".");
            Object v = fc.getArguments().get(i).eval(null);
            if (v != null) values.put(input.getName().toLowerCase(), v);
        }
        for (ColumnInfo input : inputs) {
            if (!values.containsKey(input.getName().toLowerCase()) && input.getDefaultValue() != null) values.put(input.getName().toLowerCase(), input.getDefaultValue());
            if (input.isRequired() && !values.containsKey(input.getName().toLowerCase()) && !ModeFlags.isMetadataOnly(options.mode))
                throw new QueryException("The input " + input.getName() + " of " + proc.getName() + " is required.");
        }
        QueryRequest request = new QueryRequest(q, proc, values);
        Provider provider = dataSource.createProvider(request, options.mode);
        List<Record> records = provider.loadResults();
        ColumnInfo[] cols = provider.getSchema() != null ? provider.getSchema().getColumns() : proc.getColumns(ColumnInfo.OUTPUT).toArray(new ColumnInfo[0]);
        List<Object[]> rows = new ArrayList<>();
        for (Record rec : records == null ? new ArrayList<Record>() : records) {
            Object[] row = new Object[cols.length];
            for (int i = 0; i < cols.length; i++) row[i] = cols[i].getDataType().convert(rec.getValue(cols[i].getName()));
            rows.add(row);
        }
        ResultSetInfo result = new ResultSetInfo(cols, rows);
        result.setMetaInfo(new ResultSetMetaInfo(proc.getName(), true));
        return result;
    }

    /** The rows of a list as an operator's input. */
    private static class RowsOperator extends BaseOperator implements QueryOperator {
        private final List<Object[]> rows;
        private int position;

        RowsOperator(ColumnInfo[] columns, List<Object[]> rows) { super("ROWS", null); this.columns = columns; this.rows = rows; }

        @Override protected ColumnInfo getColumnInfo(int input, int column) { return columns[column]; }
        @Override protected ResultNode openResult(ExecutionContext ctx) { position = 0; return this; }
        @Override public List<QueryOperator> getInputs() { return new ArrayList<>(); }
        @Override public void replaceInput(QueryOperator oldInput, QueryOperator newInput) { }
        @Override public void execute(QueryRunner runner) { position = 0; }
        @Override public ResultNode nextResult(ExecutionContext ctx) {
            if (position >= rows.size()) return null;
            row = rows.get(position++);
            return this;
        }
        @Override public boolean isComplete() { return position >= rows.size(); }
        @Override public boolean isSorted() { return false; }
        @Override public boolean isGrouped() { return false; }
        @Override public boolean hasAggregates() { return false; }
        @Override public boolean hasWindowFunctions() { return false; }
        @Override public void accept(NodeCallback callback) { callback.visit(this); }
        @Override public String getName() { return null; }
        @Override public String getAlias() { return null; }
        @Override public int getRowLimit() { return Integer.MAX_VALUE; }
        @Override public int getFetchSize() { return Integer.MAX_VALUE; }
        @Override public PlanNode[] getSources() { return new PlanNode[0]; }
    }
}
