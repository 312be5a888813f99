package GaldeTor;

/** A condition sent to the service; the request path reads its value. */
public class FilterEntry {
	final Object value;

	public FilterEntry(Object field, Object value, ComparisonOperator operator, ColumnInfo column) { this.value = value; }
}
