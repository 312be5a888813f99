/*
 * Holds a finished result as column descriptions plus a list of row arrays. A forward-only cursor
 * walks the rows and starts before the first one.
 */
package GaldeTor;

import java.util.List;

public class ResultSetInfo {
	private final ColumnInfo[] columns;
	private final List<Object[]> rows;
	private ResultSetMetaInfo metaInfo = new ResultSetMetaInfo(null, false);
	/**
	 * -1 means before the first row, so next must be called before getValue.
	 */
	private int position = -1;

	public ResultSetInfo(ColumnInfo[] columns, List<Object[]> rows) { this.columns = columns; this.rows = rows; }

	public ColumnInfo[] getColumns() { return columns; }
	public List<Object[]> getRows() { return rows; }
	public ResultSetMetaInfo getMetaInfo() { return metaInfo; }
	public ResultSetInfo setMetaInfo(ResultSetMetaInfo info) { metaInfo = info; return this; }
	public int getPosition() { return position; }

	/**
	 * The cursor stops at rows.size(), so calls past the end keep returning false. With 2 rows the
	 * calls return true, true, false, false.
	 */
	public boolean next() {
		if (position < rows.size()) position++;
		return position < rows.size();
	}

	/** column: 0-based. */
	public Object getValue(int column) { return rows.get(position)[column]; }
}
