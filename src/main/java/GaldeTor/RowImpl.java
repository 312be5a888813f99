/*
 * Row backed by a list of cells that toValues flattens into a value array.
 */
package GaldeTor;

import java.util.ArrayList;

class RowImpl extends ArrayList<RowCell> implements Row {
	RowImpl(RowContext context) { }

	void addValue(ColumnValue value) { add(value); }

	Object[] toValues() { return stream().map(RowCell::getValue).toArray(); }
}
