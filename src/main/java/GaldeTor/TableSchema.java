package GaldeTor;

/** The columns of a result, when they come from the records rather than the script. */
public class TableSchema {
	private final ColumnInfo[] columns;

	public TableSchema(ColumnInfo[] columns) { this.columns = columns; }

	public ColumnInfo[] getColumns() { return columns; }
}
