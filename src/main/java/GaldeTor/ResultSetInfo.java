package GaldeTor;

import java.util.List;

/** The columns and rows of a result, and the current row a result set reads. */
public class ResultSetInfo {
    private final ColumnInfo[] columns;
    private final List<Object[]> rows;
    private ResultSetMetaInfo metaInfo = new ResultSetMetaInfo(null, false);
    private int position = -1;

    public ResultSetInfo(ColumnInfo[] columns, List<Object[]> rows) { this.columns = columns; this.rows = rows; }

    public ColumnInfo[] getColumns() { return columns; }
    public List<Object[]> getRows() { return rows; }
    public ResultSetMetaInfo getMetaInfo() { return metaInfo; }
    public void setMetaInfo(ResultSetMetaInfo info) { metaInfo = info; }
    public int getPosition() { return position; }

    /** Moves to the next row; false after the last. */
    public boolean next() {
        if (position < rows.size()) position++;
        return position < rows.size();
    }

    /** Moves to a row by its index (-1: before the first). */
    void moveTo(int i) { position = i; }

    /** A value of the current row (0-based column). */
    public Object getValue(int column) { return rows.get(position)[column]; }
}
