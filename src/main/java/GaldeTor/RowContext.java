package GaldeTor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What an expression is evaluated against: the columns, the current row and group, the runner for subqueries. */
public class RowContext {
    private final QueryRunner runner;
    private final ColumnInfo[] columns;
    private final Map<String, Integer> index;
    private Object[] row;
    private List<Object[]> group;

    RowContext(QueryRunner runner, ColumnInfo[] columns) { this(runner, columns, new HashMap<>(), null, null); }

    private RowContext(QueryRunner runner, ColumnInfo[] columns, Map<String, Integer> index, Object[] row, List<Object[]> group) {
        this.runner = runner; this.columns = columns; this.index = index; this.row = row; this.group = group;
    }

    public ProcessingOptions getOptions() { return runner == null ? null : runner.options; }
    public Object[] getRow() { return row; }
    public List<Object[]> getGroup() { return group; }

    /** The same columns over another row, keeping the group. */
    RowContext withRow(Object[] values) { return new RowContext(runner, columns, index, values, group); }

    /** The row (the group's first) and the group that aggregates read. */
    RowContext withGroup(Object[] values, List<Object[]> rows) { return new RowContext(runner, columns, index, values, rows); }

    /** The index of a column by its name and optional table alias; -1 when there is none. */
    int find(String qualifier, String name) {
        String key = (qualifier == null ? "" : qualifier.toLowerCase()) + "." + name.toLowerCase();
        Integer i = index.get(key);
        if (i == null) {
            i = -1;
            for (int c = 0; c < columns.length && i < 0; c++)
                if (columns[c].getName().equalsIgnoreCase(name) && (qualifier == null || qualifier.equalsIgnoreCase(columns[c].getTable()))) i = c;
            index.put(key, i);
        }
        return i;
    }

    public Object getColumnValue(String qualifier, String name) throws QueryException {
        int i = find(qualifier, name);
        if (i < 0) throw new QueryException("Unknown column: " + (qualifier == null ? "" : qualifier + ".") + name + ".");
        return row == null ? null : row[i];
    }

    List<Object[]> subqueryRows(QueryStatement query) throws Exception {
        if (query.result == null) runner.processSubquery(query, getOptions());
        return query.result.getRows();
    }
}
