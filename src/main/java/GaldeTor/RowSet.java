/*
 * Keeps rows in a hash set, so a row is added only if the set does not already hold an equal one.
 * Rows are built from a result set's current values, one ColumnValue per column, using the
 * context's options. With a column mask, the masked row is what gets checked for duplicates, while
 * the caller receives a full row.
 */
package GaldeTor;

import java.util.HashSet;
import java.util.Iterator;

class RowSet extends HashSet<Row>
{

    private RowContext context;

    public RowSet(RowContext context)
    {
        this.context = context;
    }

    private RowImpl buildRow(ResultSetInfo columnCatalog, int columnMask[]) throws Exception
    {
        ColumnInfo aColumnInfo[] = columnCatalog.getColumns();
        RowImpl workRow = new RowImpl(context);
        // Capacity is reserved only for unmasked rows, whose final column count is known in
        // advance.
        if (columnMask == null)
        {
            workRow.ensureCapacity(aColumnInfo.length);
        }
        for (int iColumnNumber = 0; iColumnNumber < aColumnInfo.length; iColumnNumber++)
        {
            // columns beyond the end of the mask are always kept
            if (columnMask != null && iColumnNumber < columnMask.length && columnMask[iColumnNumber] == 0)
            {
                continue;
            }
            workRow.addValue(new ColumnValue(columnCatalog.getValue(iColumnNumber), aColumnInfo[iColumnNumber].getDataType(), context.getOptions()));
        }

        return workRow;
    }

    private boolean addRow(RowImpl row)
    {
        int iCurrentNumberOfRows = size();
        add(row);
        int iNumberOfRows = size();
        return iCurrentNumberOfRows < iNumberOfRows;
    }

    Row fetchRow(ResultSetInfo columnCatalog) throws Exception
    {
        return buildRow(columnCatalog, null);
    }

    Row fetchRowWithMask(ResultSetInfo columnCatalog, int columnMask[]) throws Exception
    {
        // The masked row is the dedup key: if an equal row is already in the set, null is
        // returned; otherwise a second, full row is built and returned, and that one is not added.
        RowImpl workRow = buildRow(columnCatalog, columnMask);
        if (!addRow(workRow))
        {
            return null;
        }
        if (columnMask == null)
        {
            return workRow;
        } else
        {
            return buildRow(columnCatalog, null);
        }
    }

    /**
     * Rows of other types are copied cell by cell into a RowImpl so the set holds only RowImpl.
     */
    boolean addRows(Row rowToAdd)
    {
        RowImpl workRow;
        if (rowToAdd instanceof RowImpl)
        {
            workRow = (RowImpl) rowToAdd;
        } else
        {
            workRow = new RowImpl(context);
            Iterator<RowCell> iter = rowToAdd.iterator();
            while (iter.hasNext())
            {
                RowCell value = iter.next();
                workRow.add(value);
            }
        }
        // Returns true only when the set grew, so a duplicate row yields false.
        return addRow(workRow);
    }
}
