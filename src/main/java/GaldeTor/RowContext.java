/*
 * Binds expression evaluation to a column layout, an optional current row and group, and a
 * QueryRunner that runs subqueries on demand. Contexts derived through withRow or withGroup share
 * the runner, the columns and the name-lookup cache, so a column resolved once stays resolved for
 * every row. getColumnValue builds on find, and subqueryRows runs a subquery once and then reuses
 * its stored result.
 */
package GaldeTor;

import java.util.*;

/** What an expression is evaluated against: the columns, the current row and group, the runner for subqueries. */
public class RowContext {
	private final QueryRunner runner;
	private final ColumnInfo[] columns;
	/**
	 * Cache from lower-cased "qualifier.name" to column position, misses (-1) included; every
	 * derived context shares it.
	 */
	private final Map<String, Integer> index;
	private final Object[] row;
	private final List<Object[]> group;

	/**
	 * Starts with no row and no group, so getColumnValue still checks names but yields null.
	 */
	RowContext(QueryRunner runner, ColumnInfo[] columns) { this(runner, columns, new HashMap<>(), null, null); }

	private RowContext(QueryRunner runner, ColumnInfo[] columns, Map<String, Integer> index, Object[] row, List<Object[]> group) {
		this.runner = runner; this.columns = columns; this.index = index; this.row = row; this.group = group;
	}

	public ProcessingOptions getOptions() { return runner.options; }
	public Object[] getRow() { return row; }
	public List<Object[]> getGroup() { return group; }
	/** The same columns over another row, keeping the group. */
	RowContext withRow(Object[] values) { return withGroup(values, group); }
	RowContext withGroup(Object[] values, List<Object[]> rows) { return new RowContext(runner, columns, index, values, rows); }

	/** -1 when there is no such column. */
	int find(String qualifier, String name) {
		// The key is the lower-cased qualifier (empty when null), a dot and the lower-cased name,
		// so t.A and T.a share an entry. The first matching column wins, and without a qualifier a
		// column of that name from any table matches.
		return index.computeIfAbsent((qualifier == null ? "" : qualifier.toLowerCase()) + "." + name.toLowerCase(), k -> {
			for (int c = 0; c < columns.length; c++)
				if (columns[c].getName().equalsIgnoreCase(name) && (qualifier == null || qualifier.equalsIgnoreCase(columns[c].getTable()))) return c;
			return -1;
		});
	}

	public Object getColumnValue(String qualifier, String name) throws QueryException {
		int i = find(qualifier, name);
		if (i < 0) throw new QueryException("Unknown column: " + (qualifier == null ? "" : qualifier + ".") + name + ".");
		// A known column on a context with no row evaluates to null instead of failing.
		return row == null ? null : row[i];
	}

	List<Object[]> subqueryRows(QueryStatement query) throws Exception {
		// processSubquery must leave query.result set, since the next line reads it; later calls
		// then skip the run.
		if (query.result == null) runner.processSubquery(query, getOptions());
		return query.result.getRows();
	}
}
