package GaldeTor;

/** A condition sent to the service: the field, the value, the operator, the column. */
public class FilterEntry {
    final Object field, value;
    final ComparisonOperator operator;
    final ColumnInfo column;

    public FilterEntry(Object field, Object value, ComparisonOperator operator, ColumnInfo column) {
        this.field = field; this.value = value; this.operator = operator; this.column = column;
    }
}
