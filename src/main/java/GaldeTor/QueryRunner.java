/*
 * Evaluates a parsed statement in memory over rows read from the data source's providers. execute
 * binds parameters and hands EXEC to call; everything else goes to select, which runs selectCore
 * for each UNION branch and then applies duplicate removal, ORDER BY, OFFSET and LIMIT. selectCore
 * runs subqueries first, builds rows through from, scanItem and join, filters them, then groups
 * them, adds window columns, evaluates the select list and HAVING, and applies DISTINCT. GROUP BY,
 * windows and ORDER BY all go through run, which feeds a row list to a WindowOrderClause through a
 * RowsOperator. Each subquery gets its own runner and keeps its result on its statement.
 */
package GaldeTor;

import static GaldeTor.ValueNode.*;

import java.util.*;
import java.util.function.Consumer;

/** Runs a statement: subqueries first, then FROM and joins, WHERE, GROUP BY, windows, select list, DISTINCT, UNION, ORDER BY, LIMIT. */
public class QueryRunner implements SubqueryProcessor {
	/**
	 * The qualifier given to output columns, so that ORDER BY references rewritten by orderItems
	 * resolve against the select list and not the source columns.
	 */
	private static final String OUT = "#out";
	final DataSourceConfig dataSource;
	final ProcessingOptions options;
	private final ExecutionContext context = new ExecutionContext(this);

	public QueryRunner(DataSourceConfig dataSource, int mode) { this.dataSource = dataSource; this.options = new ProcessingOptions(mode); }

	public ResultSetInfo execute(QueryStatement query, ParameterSet parameters) throws Exception {
		// Clearing every cached result makes subqueries run again with the new parameters. In
		// metadata-only mode an unset parameter still counts as bound.
		walk(query, n -> {
			if (n instanceof QueryStatement q) q.result = null;
			if (n instanceof ValueNode v && v.getKind() == PARAMETER) {
				v.isBound = parameters.has(v.getValue()) || ModeFlags.isMetadataOnly(options.mode);
				v.bound = parameters.get(v.getValue());
			}
		});
		ResultSetInfo r = query.procedure != null ? call(query) : select(query);
		List<Object[]> rows = r.getRows();
		int limit = dataSource.getSettings().trialRowsLimit;
		// A positive trial limit cuts the rows in place; a limit of 100 keeps rows 0 to 99 of 250.
		if (limit > 0 && rows.size() > limit) rows.subList(limit, rows.size()).clear();
		return r;
	}

	/** Calls f for each (sub)query, expression, source and procedure call. */
	public static void walk(QueryStatement q, Consumer<Object> f) {
		for (; q != null; q = q.union) {
			f.accept(q);
			List<Condition> exprs = new ArrayList<>(q.items.stream().map(SelectItem::getExpression).toList());
			Collections.addAll(exprs, q.where, q.having, q.limit, q.offset, q.procedure);
			if (q.groupBy != null) exprs.addAll(q.groupBy);
			if (q.orderBy != null) for (OrderItem o : q.orderBy) exprs.add(o.getExpression());
			List<SourceItem> sources = new ArrayList<>();
			if (q.source != null) sources.add(q.source.getPrimary());
			// The sources list grows while it is read, so nested sources and the right sides of
			// joins are visited by the same loop. Each join's condition is added to the
			// expressions.
			for (int i = 0; i < sources.size(); i++) {
				SourceItem s = sources.get(i);
				f.accept(s);
				if (s.hasSubquery()) walk(s.getSubquery(), f);
				if (s.hasNestedSource()) sources.add(s.getNestedSource());
				if (s.hasJoin()) { sources.add(s.getJoin().getRightSource()); exprs.add(s.getJoin().condition()); }
			}
			for (Condition e : exprs) if (e != null) e.walk(c -> {
				f.accept(c);
				if (c instanceof FunctionCall fc && fc.isWindowed()) {
					if (fc.getPartitionItems() != null) for (Condition p : fc.getPartitionItems()) p.walk(f::accept);
					if (fc.getOrderItems() != null) for (OrderItem o : fc.getOrderItems()) o.getExpression().walk(f::accept);
				}
				QueryStatement sub = c instanceof SubqueryExpression s ? s.getQuery() : c instanceof InPredicate p ? p.getQuery() : c instanceof ExistsPredicate x ? x.getQuery() : null;
				if (sub != null) walk(sub, f);
			});
		}
	}

	@Override
	public void processSubquery(QueryStatement q, ProcessingOptions opts) throws Exception {
		if (q == null || q.result != null) return; // an IN list has no subquery
		// A subquery with no WHERE, grouping, ordering, DISTINCT, UNION, join or aggregate counts
		// as simple. Only a simple single-row subquery runs in SINGLE_ROW mode, and METADATA_ONLY
		// is the only flag passed on from the caller.
		boolean simple = q.where == null && q.groupBy == null && q.orderBy == null && !q.distinct && q.union == null
				&& (q.source == null || !q.source.getPrimary().hasJoin()) && calls(q, true).isEmpty();
		q.result = new QueryRunner(dataSource, opts.mode & ModeFlags.METADATA_ONLY | (q.singleRow && simple ? ModeFlags.SINGLE_ROW : 0)).select(q);
	}

	/** The aggregate calls of the select list and HAVING, or the window calls of the select list. */
	private static List<FunctionCall> calls(QueryStatement q, boolean aggregates) {
		List<FunctionCall> found = new ArrayList<>();
		List<Condition> exprs = new ArrayList<>(q.items.stream().map(SelectItem::getExpression).toList());
		if (aggregates) exprs.add(q.having);
		for (Condition e : exprs) if (e != null) e.walk(c -> { if (c instanceof FunctionCall f && (aggregates ? f.isAggregate() : f.isWindowed())) found.add(f); });
		return found;
	}

	/** Runs every subquery first; the errors of all that fail are reported together. */
	private void runSubqueries(QueryStatement q) throws Exception {
		List<Exception> errors = new ArrayList<>();
		ExceptionCollectingVisitor visitor = new ExceptionCollectingVisitor(this, errors, options);
		List<Predicate> predicates = new ArrayList<>();
		for (Condition c : Arrays.asList(q.where, q.having)) if (c != null) c.walk(n -> {
			if (n instanceof Predicate p) predicates.add(p);
			// EXISTS and scalar subqueries are marked single-row before they run, so
			// processSubquery can choose SINGLE_ROW mode.
			if (n instanceof ExistsPredicate x) x.getQuery().singleRow = true;
			if (n instanceof SubqueryExpression s) s.getQuery().singleRow = true;
		});
		for (SelectItem i : q.items) if (i instanceof SubquerySelectItem) ((SubqueryExpression) i.getExpression()).getQuery().singleRow = true;
		// The source is visited first, then the select items, then the WHERE and HAVING
		// predicates. Failures land in errors, which is checked only after all the visits.
		if (q.source != null) visitor.visit(q.source);
		for (SelectItem i : q.items) visitor.visit(i);
		for (Predicate p : predicates) visitor.visit(p);
		// Two failures give one QueryException such as "2 subqueries failed: x y"; a single
		// failure is rethrown as it is.
		if (errors.size() > 1) throw new QueryException(errors.size() + " subqueries failed:" + String.join("", errors.stream().map(e -> " " + StringUtils.describe(e)).toList()));
		if (!errors.isEmpty()) throw errors.get(0);
	}

	ResultSetInfo select(QueryStatement q) throws Exception {
		int[] width = new int[1];
		// Source columns are kept beside the select values only for a lone SELECT with ORDER BY,
		// so ORDER BY can use columns that are not selected. width receives the size of the select
		// list.
		ResultSetInfo r = selectCore(q, q.union == null && q.orderBy != null, width);
		ColumnInfo[] cols = r.getColumns();
		List<Object[]> rows = r.getRows();
		for (QueryStatement u = q; u.union != null; u = u.union) {
			ResultSetInfo next = selectCore(u.union, false, new int[1]);
			if (next.getColumns().length != width[0]) throw new QueryException("The queries of a UNION must have the same number of columns.");
			rows.addAll(next.getRows());
			if (u.unionAll) continue;
			// Without ALL, duplicates are dropped across every row gathered so far, earlier
			// branches included. A row is kept only when the RowSet reports it as added.
			RowSet set = new RowSet(context.rowContext(cols));
			ResultSetInfo c = new ResultSetInfo(cols, rows);
			rows = new ArrayList<>();
			while (c.next()) if (set.addRows(set.fetchRow(c))) rows.add(c.getRows().get(c.getPosition()));
		}
		// ORDER BY runs after every UNION branch, over the first branch's columns.
		if (q.orderBy != null) rows = run(new WindowOrderClause(null, orderItems(q, cols, width[0]), null), cols, rows, null);
		int offset = q.offset == null ? 0 : ((Number) q.offset.eval(null)).intValue();
		int limit = q.limit == null ? Integer.MAX_VALUE : ((Number) q.limit.eval(null)).intValue();
		List<Object[]> out = new ArrayList<>();
		// Offset and limit are evaluated without a row. With offset 2 and limit 3 over 10 rows,
		// rows 2, 3 and 4 are returned, each cut back to the select-list width so that kept source
		// and sort columns are dropped.
		for (int i = offset; i < rows.size() && out.size() < limit; i++) out.add(Arrays.copyOf(rows.get(i), width[0]));
		return new ResultSetInfo(Arrays.copyOf(cols, width[0]), out).setMetaInfo(r.getMetaInfo());
	}

	/** ORDER BY items over the select list: an alias, a select item's expression or its position name the output column. */
	private NodeList<OrderItem> orderItems(QueryStatement q, ColumnInfo[] cols, int width) {
		NodeList<OrderItem> items = new NodeList<>();
		for (OrderItem o : q.orderBy) {
			Condition e = o.getExpression();
			int at = -1;
			// Only an integer literal counts as a position, counted from 1, so ORDER BY 2 gives at
			// = 1. Other expressions are matched to a select item by their text, and only when
			// there is no UNION.
			if (e instanceof ValueNode v) at = v.getKind() == LITERAL && v.getValue() instanceof Integer n ? n - 1 : -1;
			else for (int i = 0; i < q.items.size() && at < 0 && q.union == null; i++) if (q.items.get(i).getExpression().toString().equalsIgnoreCase(e.toString())) at = i;
			// A match becomes a reference to that output column under the OUT qualifier.
			if (at >= 0 && at < width) e = new ValueNode(COLUMN, cols[at].getName(), OUT);
			items.add(new OrderItem(e, o.getDirection(), o.isNullsFirst()));
		}
		return items;
	}

	/** Runs an ORDER BY, GROUP BY or OVER operator over rows; groups, if given, receives each output row's group. */
	private List<Object[]> run(WindowOrderClause op, ColumnInfo[] cols, List<Object[]> rows, List<List<Object[]>> groups) throws Exception {
		op.setContext(context);
		// The rows become the operator's only input through a RowsOperator. Each caller passes a
		// new operator, so there is no old input to replace.
		op.replaceInput(null, new RowsOperator(cols, rows));
		op.execute(this);
		List<Object[]> out = new ArrayList<>();
		for (ResultNode n; (n = op.nextResult(context)) != null; ) {
			out.add(n.getRow());
			// Each node is read as an OperatorGroup to get the group behind that output row, which
			// keeps groups aligned by index with the returned rows.
			if (groups != null) groups.add(((OperatorGroup) n).getGroup());
		}
		return out;
	}

	private static <T> T[] concat(T[] a, T[] b) {
		T[] c = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	/** One SELECT without UNION: its rows are the select list, followed by the source row when keepSource. */
	private ResultSetInfo selectCore(QueryStatement q, boolean keepSource, int[] width) throws Exception {
		runSubqueries(q);
		// Without FROM there is one empty row, so SELECT 1 gives one row.
		Scan scan = q.source == null ? new Scan(new ColumnInfo[0], List.<Object[]>of(new Object[0]), null) : from(q.source.getPrimary(), q);
		ColumnInfo[] cols = scan.columns();
		RowContext ctx = context.rowContext(cols);
		List<Object[]> rows = new ArrayList<>();
		next: for (Object[] row : scan.rows()) {
			// Only a TRUE condition keeps a row; FALSE and null both drop it.
			for (Condition c : scan.filters()) if (!Boolean.TRUE.equals(c.eval(ctx.withRow(row)))) continue next;
			rows.add(row);
		}
		List<List<Object[]>> groups = null;
		if (q.groupBy != null || !calls(q, true).isEmpty()) {
			NodeList<Condition> keys = q.groupBy;
			// Aggregates without GROUP BY are grouped by the constant 1, so all rows form one
			// group.
			if (keys == null) (keys = new NodeList<>()).add(new ValueNode(LITERAL, 1, null));
			rows = run(new WindowOrderClause(keys, null, null), cols, rows, groups = new ArrayList<>());
			// With no rows and no GROUP BY, one all-null row with an empty group is added, so an
			// aggregate query over nothing still gives one row.
			if (rows.isEmpty() && q.groupBy == null) { rows.add(new Object[cols.length]); groups.add(new ArrayList<>()); }
		}
		for (FunctionCall fc : calls(q, false)) {
			if (groups != null) throw new QueryException("Window functions cannot be used with GROUP BY.");
			// Each window call appends one column after the current ones. The row context is
			// rebuilt so that later calls and the select list can read it.
			rows = run(new WindowOrderClause(fc.getPartitionItems(), fc.getOrderItems(), fc), cols, rows, null);
			cols = concat(cols, new ColumnInfo[] {new ColumnInfo(null, fc.toString(), DataType.LONG)});
			ctx = context.rowContext(cols);
		}
		List<Condition> exprs = new ArrayList<>();
		List<ColumnInfo> outCols = new ArrayList<>();
		for (SelectItem item : q.items) {
			Condition e = item.getExpression();
			if (e instanceof ValueNode v && v.getKind() == STAR) {
				String t = v.getQualifier();
				for (ColumnInfo c : cols)
					if (c.getKind() != ColumnInfo.INPUT && c.getTable() != null && (t == null || t.equalsIgnoreCase(c.getTable()))) {
						exprs.add(new ValueNode(COLUMN, c.getName(), c.getTable()));
						outCols.add(c.as(OUT));
					}
				continue;
			}
			exprs.add(e);
			// A plain column reference copies that column's info; anything else gets an untyped
			// OUT column, whose type is inferred later from the values.
			int at = e instanceof ValueNode v && v.getKind() == COLUMN ? ctx.find(v.getQualifier(), v.getColumnName()) : -1;
			ColumnInfo c = at >= 0 ? cols[at].as(OUT) : new ColumnInfo(OUT, null, null);
			c.name = item.getLabel();
			outCols.add(c);
		}
		List<Condition> refs = new ArrayList<>();
		for (Condition e : exprs) e.walk(refs::add);
		if (q.where != null) q.where.walk(refs::add);
		for (Condition c : refs) if (c instanceof ValueNode v && v.getKind() == COLUMN) v.eval(ctx); // an unknown column fails, rows or not
		int w = width[0] = outCols.size();
		List<FunctionCall> sortAggregates = new ArrayList<>();
		// In a grouped lone SELECT, aggregates inside ORDER BY get their own trailing column,
		// computed per group, because the sort works on rows.
		if (keepSource && groups != null) for (OrderItem o : q.orderBy) o.getExpression().walk(c -> { if (c instanceof FunctionCall f && f.isAggregate()) sortAggregates.add(f); });
		List<Object[]> out = new ArrayList<>();
		for (int r = 0; r < rows.size(); r++) {
			RowContext rc = ctx.withGroup(rows.get(r), groups == null ? null : groups.get(r));
			if (q.having != null && !Boolean.TRUE.equals(q.having.eval(rc))) continue;
			Object[] values = new Object[w];
			for (int i = 0; i < w; i++) values[i] = exprs.get(i).eval(rc);
			// The row layout is the w select values, then the source row when keepSource, then the
			// sort aggregates. For example, 2 items over 3 source columns with one sort aggregate
			// give a width of 6.
			Object[] row = keepSource ? concat(values, rows.get(r)) : values;
			for (FunctionCall f : sortAggregates) row = concat(row, new Object[] {f.aggregate(rc.getGroup(), rc)});
			out.add(row);
		}
		// An untyped column takes the type of its first non-null value, or STRING when all its
		// values are null.
		for (int i = 0; i < w; i++) if (outCols.get(i).dataType == null) outCols.get(i).dataType = type(out, i);
		ColumnInfo[] all = outCols.toArray(new ColumnInfo[0]);
		if (keepSource) all = concat(all, cols);
		for (FunctionCall f : sortAggregates) {
			// windowColumn points the call at its trailing value, which is 5 in the example above.
			f.windowColumn = all.length;
			all = concat(all, new ColumnInfo[] {new ColumnInfo(null, f.toString(), null)});
		}
		if (q.distinct) {
			RowSet set = new RowSet(ctx);
			// The mask marks only the first w columns, so DISTINCT compares the select values and
			// ignores kept source and sort columns.
			int[] mask = new int[all.length];
			Arrays.fill(mask, 0, w, 1);
			ResultSetInfo cursor = new ResultSetInfo(all, out);
			out = new ArrayList<>();
			while (cursor.next()) if (set.fetchRowWithMask(cursor, mask) instanceof RowImpl row) out.add(row.toValues());
		}
		return new ResultSetInfo(all, out).setMetaInfo(new ResultSetMetaInfo(scan.table(), false));
	}

	private static DataType type(List<Object[]> rows, int i) {
		for (Object[] r : rows) if (r[i] != null) return DataType.of(r[i]);
		return DataType.STRING;
	}

	/** The rows a FROM clause gives, and the WHERE conditions still to apply to them. */
	record Scan(ColumnInfo[] columns, List<Object[]> rows, String table, List<Condition> filters) {
		Scan(ColumnInfo[] columns, List<Object[]> rows, String table) { this(columns, rows, table, new ArrayList<>()); }
	}

	private Scan from(SourceItem item, QueryStatement q) throws Exception {
		// A plain table gets q, so its WHERE can be sent to the provider. With joins or a subquery
		// nothing is sent, and the whole WHERE becomes a filter.
		if (!item.hasJoin() && !item.hasSubquery()) return scanItem(item, q);
		Scan scan = scanItem(item, null);
		for (; item.hasJoin(); item = item.getJoin().getRightSource()) scan = join(scan, item.getJoin());
		if (q.where != null) scan.filters().add(q.where);
		return scan;
	}

	private Scan join(Scan left, Join join) throws Exception {
		Scan right = scanItem(join.getRightSource(), null);
		ColumnInfo[] cols = concat(left.columns(), right.columns());
		RowContext ctx = context.rowContext(cols);
		List<Object[]> rows = new ArrayList<>();
		for (Object[] l : left.rows()) {
			boolean matched = false;
			for (Object[] r : right.rows()) {
				Object[] row = concat(l, r);
				if (Boolean.TRUE.equals(join.condition().eval(ctx.withRow(row)))) { rows.add(row); matched = true; }
			}
			// A LEFT join keeps an unmatched left row, padded with nulls by copyOf: 2 left columns
			// and 3 right columns give 5 values, the last 3 null.
			if (!matched && join.left()) rows.add(Arrays.copyOf(l, cols.length));
		}
		return new Scan(cols, rows, null);
	}

	private TableDescription describe(QualifiedName n) throws Exception { return dataSource.describeTable(n.getCatalog(), n.getSchema(), n.getName()); }

	/** A table, a (subquery) or a nested source; q is the query whose WHERE may go to the table's provider. */
	private Scan scanItem(SourceItem item, QueryStatement q) throws Exception {
		if (item.hasNestedSource()) {
			// A nested source passes q through, or an empty statement so that no WHERE is sent.
			return from(item.getNestedSource(), q != null ? q : new QueryStatement());
		}
		if (item.hasSubquery()) {
			processSubquery(item.getSubquery(), options);
			ResultSetInfo r = item.getSubquery().result;
			return new Scan(Arrays.stream(r.getColumns()).map(c -> c.as(item.getAlias())).toArray(ColumnInfo[]::new), r.getRows(), null);
		}
		QualifiedName name = item.getTable();
		TableDescription table = describe(name);
		if (table.isProcedure()) throw new QueryException(table.getName() + " is a procedure: call it with EXEC.");
		String alias = item.getAlias() != null ? item.getAlias() : name.getName();
		// Top-level column = value terms of the WHERE go to the provider as request parameters.
		Hashtable<String, Object> values = equalities(q == null ? null : q.where);
		QueryRequest request = new QueryRequest(q == null ? new QueryStatement() : q, table, values);
		List<ColumnInfo> cols = new ArrayList<>();
		for (ColumnInfo c : table.getColumns()) if (c.getKind() != ColumnInfo.OUTPUT) cols.add(c.as(alias));
		List<Record> records = dataSource.read(request, options.mode);
		// When the table describes no columns, the first record's names become STRING columns.
		if (cols.isEmpty() && !records.isEmpty()) for (String n : records.get(0).getNames()) cols.add(new ColumnInfo(alias, n, DataType.STRING));
		List<Object[]> rows = new ArrayList<>();
		for (Record rec : records) {
			Object[] row = new Object[cols.size()];
			for (int i = 0; i < row.length; i++) {
				ColumnInfo c = cols.get(i);
				boolean input = c.getKind() == ColumnInfo.INPUT;
				String internal = c.getProperty("other:internalname");
				// A value is looked up by the column's other:internalname first, then by its name.
				// An input column instead takes the value given for it in the WHERE.
				Object v = internal == null ? null : rec.getValue(internal);
				if (v == null && !input) v = rec.getValue(c.getName());
				if (v == null && input) v = values.get(c.getName().toLowerCase());
				row[i] = c.getDataType().convert(v);
			}
			rows.add(row);
		}
		Scan scan = new Scan(cols.toArray(new ColumnInfo[0]), rows, table.getName());
		if (q != null && q.where != null) {
			// When the provider reports no unsupported list, the whole WHERE is applied again.
			// Otherwise only the unsupported conditions are applied, leaving out any whose
			// equalities set nextpagetoken.
			if (request.unsupported == null) scan.filters().add(q.where);
			else for (UnsupportedCondition u : request.unsupported) if (!equalities(u.getCondition()).containsKey("nextpagetoken")) scan.filters().add(u.getCondition());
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
			// Only AND is descended; an OR or any other operator below it adds nothing.
			if (c instanceof LogicalCondition lc && lc.getOperator() == LogicalOperator.And) Collections.addAll(todo, lc.getLeft(), lc.getRight());
			else if (c instanceof ComparisonCondition cc && cc.getOperator() == ComparisonOperator.EQUAL && cc.getLeft() instanceof ValueNode l && cc.getRight() instanceof ValueNode r) {
				Object v = r.getKind() == COLUMN ? null : r.eval(null);
				// A later equality on the same column overwrites an earlier one. For example, a =
				// 1 AND (b = 2 OR c = 3) AND d = e gives {a=1}, because d = e compares two
				// columns.
				if (l.getKind() == COLUMN && v != null) values.put(l.getColumnName().toLowerCase(), v);
			}
		}
		return values;
	}

	/** The values c lets the column take (=, IN, a scalar subquery, OR), or null when it lets any. */
	static List<Object> allowed(Condition c, String column) throws Exception {
		if (c instanceof LogicalCondition lc) {
			List<Object> l = allowed(lc.getLeft(), column);
			List<Object> r = allowed(lc.getRight(), column);
			// AND takes the left side's list when it restricts the column, otherwise the right's.
			// OR needs both sides restricted and merges them, so x = 1 OR x = 2 gives [1, 2],
			// while x = 1 OR y = 2 gives null.
			if (lc.getOperator() == LogicalOperator.And) return l != null ? l : r;
			if (l != null && r != null) l.addAll(r);
			return r == null ? null : l;
		}
		if (!(c instanceof ComparisonCondition cc) || cc.getOperator() != ComparisonOperator.EQUAL && !(c instanceof InPredicate)
				|| !(cc.getLeft() instanceof ValueNode v) || !column.equalsIgnoreCase(v.getColumnName())) return null;
		RowContext ctx = new RowContext(null, new ColumnInfo[0]);
		List<Condition> values = new ArrayList<>();
		c.children(values);
		List<Object> out = new ArrayList<>();
		// Every child after the first is evaluated as a value without a row. An IN subquery adds
		// the first-column values of its rows, and nulls are dropped.
		for (Condition value : values.subList(1, values.size())) out.add(value.eval(ctx));
		if (c instanceof InPredicate in && in.getQuery() != null) for (Object[] row : ctx.subqueryRows(in.getQuery())) out.add(row[0]);
		out.removeIf(Objects::isNull);
		return out;
	}

	/** EXEC / CALL: the inputs from the arguments, by name or position, with their defaults; required ones checked. */
	private ResultSetInfo call(QueryStatement q) throws Exception {
		FunctionCall fc = q.procedure;
		TableDescription proc = describe(fc.getQualifiedName());
		if (!proc.isProcedure()) throw new QueryException(proc.getName() + " is a table, not a procedure.");
		List<ColumnInfo> inputs = proc.getColumns(ColumnInfo.INPUT);
		List<String> names = fc.getArgumentNames();
		Hashtable<String, Object> values = new Hashtable<>();
		for (int i = 0; i < fc.getArguments().size(); i++) {
			String n = names.size() > i ? names.get(i) : null;
			// A named argument picks its input by name; an unnamed one takes the input at its
			// position, so the second argument goes to the second input.
			ColumnInfo in = n != null ? proc.getColumn(n) : i < inputs.size() ? inputs.get(i) : null;
			if (in == null || in.getKind() != ColumnInfo.INPUT) throw new QueryException(proc.getName() + " has no input " + (n != null ? n : "at position " + (i + 1)) + ".");
			Object v = fc.getArguments().get(i).eval(null);
			// A null argument is left out, so the input's default can still apply.
			if (v != null) values.put(in.getName().toLowerCase(), v);
		}
		for (ColumnInfo in : inputs) {
			String k = in.getName().toLowerCase();
			if (in.getDefaultValue() != null) values.putIfAbsent(k, in.getDefaultValue());
			// Required inputs are not enforced in metadata-only mode.
			if (in.isRequired() && !values.containsKey(k) && !ModeFlags.isMetadataOnly(options.mode))
				throw new QueryException("The input " + in.getName() + " of " + proc.getName() + " is required.");
		}
		Provider provider = dataSource.createProvider(new QueryRequest(q, proc, values), options.mode);
		List<Record> records = provider.loadResults();
		// The provider's schema takes precedence over the procedure's declared OUTPUT columns.
		ColumnInfo[] cols = provider.getSchema() != null ? provider.getSchema().getColumns() : proc.getColumns(ColumnInfo.OUTPUT).toArray(new ColumnInfo[0]);
		List<Object[]> rows = new ArrayList<>();
		if (records != null) for (Record rec : records) {
			Object[] row = new Object[cols.length];
			for (int i = 0; i < cols.length; i++) row[i] = cols[i].getDataType().convert(rec.getValue(cols[i].getName()));
			rows.add(row);
		}
		return new ResultSetInfo(cols, rows).setMetaInfo(new ResultSetMetaInfo(proc.getName(), true));
	}

	private static class RowsOperator extends BaseOperator implements QueryOperator {
		private final List<Object[]> rows;
		private int position;

		RowsOperator(ColumnInfo[] columns, List<Object[]> rows) { super("ROWS", null); this.columns = columns; this.rows = rows; }

		/**
		 * execute only rewinds, so the same rows can be replayed.
		 */
		public void execute(QueryRunner runner) { position = 0; }
		public ResultNode nextResult(ExecutionContext ctx) { if (position >= rows.size()) return null; row = rows.get(position++); return this; }
		public boolean isGrouped() { return false; }
		public boolean hasAggregates() { return false; }
		public boolean hasWindowFunctions() { return false; }
	}
}
