package GaldeTor;

import java.util.ArrayList;

/** A row of ColumnValues; two rows are equal when their cells are. */
class RowImpl extends ArrayList<RowCell> implements Row {
    private final transient RowContext context;

    RowImpl(RowContext context) { this.context = context; }

    void addValue(ColumnValue value) { add(value); }

    Object[] toValues() {
        Object[] values = new Object[size()];
        for (int i = 0; i < values.length; i++) values[i] = get(i).getValue();
        return values;
    }
}
