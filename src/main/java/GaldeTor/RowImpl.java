package GaldeTor;

import java.util.ArrayList;

/** A row of ColumnValues; two rows are equal when their cells are. */
class RowImpl extends ArrayList<RowCell> implements Row {
	RowImpl(RowContext context) { }

	void addValue(ColumnValue value) { add(value); }

	Object[] toValues() { return stream().map(RowCell::getValue).toArray(); }
}
