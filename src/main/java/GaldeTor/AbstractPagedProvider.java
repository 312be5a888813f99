/*
 * Provides the shared paging logic for data providers: a subclass supplies fetchPage, hasMorePages
 * and the page token, and loadResults turns the first non-empty page into a cached result list.
 * The constructor registers the provider in the connector context, and reset clears that cache and
 * the context's state store so that later loads fetch again. Pages may carry rows flagged
 * "@isschema", which are split off into schemaRows. Procedure calls instead get a TableSchema
 * built from the described output columns plus the field names found in the rows. The mode flags
 * then trim the results to nothing (metadata only), one row, or every row.
 */
package GaldeTor;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Base class for source providers that deal with paging requests.
 * It is a generic base class that holds all the information and methods
 * necessary to generate and handle paged requests.
 */
public abstract class AbstractPagedProvider
    implements Provider, Pageable
{
    /**
     * Returns the next page of rows from the underlying source; loadResults calls it once at the
     * start and again for each empty page while hasMorePages is true.
     */
    protected abstract List<Record> fetchPage()
        throws Exception;

    /**
     * Stores the request and settings for later page fetches, records the creation time and puts
     * this instance in the context under "pageprovider", so code holding only the context can
     * reach the provider.
     */
    protected AbstractPagedProvider(ProviderConnection connection, DataSourceConfig dataSource, ConnectorContext context, Hashtable properties, PagingInfo paging, QueryRequest request, Object params, int mode)
        throws ConnectorException
    {
        this.connection = connection;
        this.dataSource = dataSource;
        this.properties = properties;
        this.paging = paging;
        this.request = request;
        this.mode = mode;
        this.context = context;
        source = params;
        exhausted = false;
        createdAt = System.currentTimeMillis();
        pendingKeys = new LinkedList();
        this.context.setAttribute("pageprovider", this);
    }

    @Override
    public List<Record> getSchemaRows()
        throws Exception
    {
        // Filled only by loadResults when a non-procedure page holds "@isschema" rows; null before
        // that.
        return schemaRows;
    }

    @Override
    public TableSchema getSchema()
        throws Exception
    {
        // Set only for procedure calls, and left null when the page already carries schema rows.
        return schema;
    }

    @Override
    public List<Record> loadResults()
        throws Exception
    {
        // Results are cached, so repeated calls return the same list without fetching again until
        // reset clears it.
        if (results != null)
        {
            return results;
        }
        List<Record> page = null;
        try
        {
            page = fetchPage();
        } catch (ConnectorException e)
        {
            // A missing key is turned into an empty page and kept as lastError, unless the data
            // source sets "ThrowsKeyNotFound"; any other connector error propagates.
            if (StringUtils.hasCause(e, KeyNotFoundException.class) && !dataSource.getBoolean("ThrowsKeyNotFound", false))
            {
                page = new ArrayList();
                lastError = e;
            } else
            {
                throw e;
            }
        }
        // When fetchPage itself has already marked the source exhausted, the else branch below is
        // taken and the page is returned raw, with no schema split or mode trimming.
        if (!exhausted)
        {
            while (!exhausted)
            {
                if (ProviderUtil.isProcedureCall(request, dataSource))
                {
                    QualifiedName procSig = null;
                    if (request.getQuery().getProcedure() == null)
                    {
                        // With no procedure on the query, the name comes from the "SpName" request
                        // parameter; if that is also absent, the placeholder "DUMMY" keeps
                        // buildSchema from getting a null name.
                        procSig = (QualifiedName)request.getParameters().get("SpName");
                    } else
                    {
                        procSig = request.getQuery().getProcedure().getQualifiedName();
                    }
                    if (procSig == null)
                    {
                        procSig = new QualifiedName("DUMMY");
                    }
                    if (hasSchemaRows(page))
                    {
                        schema = null;
                    } else
                    {
                        schema = buildSchema(procSig.getCatalog(), procSig.getSchema(), procSig.getName(), page);
                    }
                    if (ModeFlags.isMetadataOnly(mode))
                    {
                        results = new ArrayList();
                    } else
                    if (ModeFlags.isSingleRow(mode))
                    {
                        // In single-row mode an empty page leaves results unchanged, so it stays
                        // null if no earlier iteration set it.
                        if (page != null && page.size() > 0)
                        {
                            List tmp = new ArrayList();
                            tmp.add(page.get(0));
                            results = tmp;
                        }
                    } else
                    {
                        results = page;
                    }
                } else
                if (hasSchemaRows(page))
                {
                    // leading schema rows are split off from the data rows
                    boolean inSchema = true;
                    schemaRows = new ArrayList();
                    List dataRows = new ArrayList();
                    for (int i = 0; i < page.size(); i++)
                    {
                        Record row = page.get(i);
                        // A row counts as schema until a data row follows an earlier schema row:
                        // [D,S,D] gives schemaRows [S] and dataRows [D,D], while [S,D,S] gives [S]
                        // and [D,S]; getValue errors here are not caught.
                        if (inSchema && row.getValue("@isschema") != null)
                        {
                            schemaRows.add(row);
                        } else
                        {
                            if (schemaRows.size() > 0)
                            {
                                inSchema = false;
                            }
                            dataRows.add(row);
                        }
                    }

                    if (ModeFlags.isMetadataOnly(mode))
                    {
                        results = new ArrayList();
                    } else
                    if (ModeFlags.isSingleRow(mode))
                    {
                        if (dataRows != null && dataRows.size() > 0)
                        {
                            List tmp = new ArrayList();
                            tmp.add(dataRows.get(0));
                            results = tmp;
                        }
                    } else
                    {
                        results = dataRows;
                    }
                } else
                if (ModeFlags.isMetadataOnly(mode))
                {
                    results = new ArrayList();
                } else
                if (ModeFlags.isSingleRow(mode))
                {
                    if (page != null && page.size() > 0)
                    {
                        List tmp = new ArrayList();
                        tmp.add(page.get(0));
                        results = tmp;
                    }
                } else
                {
                    results = page;
                }
                // The first non-empty page ends the loop, so only that page becomes the results;
                // an empty page triggers another fetch while hasMorePages is true, and the mode
                // logic runs again on the new page.
                if (page != null && page.size() > 0)
                {
                    exhausted = true;
                    continue;
                }
                if (hasMorePages())
                {
                    page = fetchPage();
                    continue;
                }
                exhausted = true;
            }
        } else
        {
            // Skips empty pages while more exist; the last page fetched is returned as is, even
            // when it is empty.
            while ((page == null || page.size() == 0) && hasMorePages())
            {
                page = fetchPage();
            }
            results = page;
        }
        return results;
    }

    @Override
    public abstract boolean hasMorePages()
        throws Exception;

    @Override
    public abstract String getPageToken()
        throws Exception;

    /**
     * Runs a statement for its side effects and throws the first reported error; further errors
     * are dropped.
     */
    protected static void executeQuery(DataSourceConfig dataSource, QueryStatement query)
        throws Exception
    {
        SubQuery subQuery = new SubQuery(dataSource, query);
        subQuery.execute();
        List<QueryException> errors = subQuery.getErrors();
        if (errors.size() > 0)
        {
            throw errors.get(0);
        } else
        {
            return;
        }
    }

    /**
     * Reads the rows before checking errors, but any error wins: the first one is thrown and the
     * rows are discarded.
     */
    protected List<Record> collectRows(SubQuery subQuery)
        throws Exception
    {
        List<Record> rows = subQuery.getRows();
        List<QueryException> errors = subQuery.getErrors();
        if (errors.size() > 0)
        {
            throw errors.get(0);
        }
        return rows;
    }

    /**
     * Makes a shallow copy, so the keys and values are shared with the source table; a null input
     * gives an empty table instead of null.
     */
    protected static Hashtable copyProperties(Hashtable props)
    {
        if (props == null)
        {
            return new Hashtable();
        }
        Hashtable t = new Hashtable();
        Enumeration keys = props.keys();
        while (keys.hasMoreElements())
        {
            Object key = keys.nextElement();
            t.put(key, props.get(key));
        }
        return t;
    }

    @Override
    public void reset()
        throws Exception
    {
        // Clearing results makes the next loadResults fetch again; exhausted is not cleared, so
        // that load takes the raw-page path.
        if (results != null)
        {
            results = null;
        }
        // The state store, when the context has one, holds values cached across rows (such as tag
        // field choices); clearing it makes them be rebuilt.
        StateStore stateStore = (StateStore)context.getAttribute("statestore");
        if (stateStore != null)
        {
            stateStore.clear();
        }
    }

    @Override
    public abstract void setPageToken(String s);

    @Override
    public Exception getLastError()
    {
        return lastError;
    }

    protected boolean hasSchemaRows(List<Record> rows)
    {
        if (rows != null && rows.size() > 0)
        {
            for (int i = 0; i < rows.size(); i++)
            {
                Record row = rows.get(i);
                try
                {
                    if (row.getValue("@isschema") != null)
                    {
                        return true;
                    }
                } catch (ConnectorException ex) { }
            }

        }
        return false;
    }

    /**
     * Compares names case-insensitively, so "Name" and "NAME" count as the same column.
     */
    private boolean containsName(List<String> list, String name)
    {
        for (String ele : list)
        {
            if (StringUtils.equalsIgnoreCase(ele, name))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the described output columns first, then adds a string column of size 2000 for each row
     * field name not yet present.
     */
    private TableSchema buildSchema(String dbName, String schemaName, String objName, List<Record> rows)
        throws Exception
    {
        // Described output columns come first with their real sizes, ordinals and types; the
        // row-based string columns added later are numbered from ordinal 0 regardless of those.
        TableDescription desc = dataSource.describeTable(dbName, schemaName, objName);
        List<ColumnInfo> schemaColumns = new ArrayList();
        List<String> columnNames = new ArrayList();
        int type;
        if (desc.getColumnCount() > 0)
        {
            for (int i = 0; i < desc.getColumnCount(); i++)
            {
                type = desc.getKind(i);
                // Columns of any kind other than OUTPUT are skipped, so procedure parameters are
                // not included in the result schema.
                if (type != ColumnInfo.OUTPUT)
                {
                    continue;
                }
                String catalog = desc.getCatalog(i);
                String schema = desc.getSchema(i);
                String table = desc.getTable(i);
                String name = desc.getColumnName(i);
                int size = desc.getSize(i);
                int ordinal = desc.getOrdinal(i);
                String jdbcType = ColumnFactory.getTypeName(desc.getDataType(i));
                schemaColumns.add(ColumnFactory.createColumn(catalog, schema, table, name, size + "", ordinal, jdbcType, false, true, null, "", "", "", false, null, false));
                columnNames.add(name);
            }

        }
        // Null catalog or schema names fall back to the data source defaults for the added
        // row-derived columns.
        String catalogName = dbName;
        if (catalogName == null)
        {
            catalogName = dataSource.getCatalog();
        }
        String schemaParam = schemaName;
        if (schemaParam == null)
        {
            schemaParam = dataSource.getSchema();
        }
        int ordinalPos = 0;
        HashMap rowColumns = null;
        // When the first row is a MapRow with a map, its keys alone define the extra columns,
        // sorted, and the other rows are not examined.
        if (rows != null && rows.size() > 0 && ((MapRow)rows.get(0)).hasMap())
        {
            rowColumns = ((MapRow)rows.get(0)).getMap();
        }
        if (rowColumns != null)
        {
            KeyList rowData = new KeyList(rowColumns);
            rowData.sort();
            int aColumn = 0;
            while (aColumn < rowData.size())
            {
                String name = rowData.get(aColumn);
                if (!containsName(columnNames, name))
                {
                    int size = 2000;
                    String typeName = "string";
                    schemaColumns.add(ColumnFactory.createColumn(catalogName, schemaParam, objName, name, size + "", ordinalPos++, typeName, false, true, null, "", "", "", false, null, false));
                    columnNames.add(name);
                }
                aColumn++;
            }
        } else if (rows != null)
        {
            Iterator<Record> row = rows.iterator();
            do
            {
                if (!row.hasNext())
                {
                    break;
                }
                Record r = row.next();
                String colNames[] = r.getNames();
                int aColumn = 0;
                while (aColumn < colNames.length)
                {
                    String name = colNames[aColumn];
                    // In this branch rowColumns is null, so the count comes from the row; for
                    // example a field "tag" with 3 values adds "tag#", "tag#1", "tag#2" and
                    // "tag#3".
                    int numsubs = rowColumns != null ? 1 : r.getValueCount(name);
                    if (dataSource.isSingleValueMode())
                    {
                        // Single-value mode caps each field at one column, so "tag" with 3 values
                        // yields only "tag".
                        numsubs = numsubs <= 0 ? 0 : 1;
                    }
                    if (numsubs > 1)
                    {
                        String arrayName = name + "#";
                        if (!containsName(columnNames, arrayName))
                        {
                            String typeName = "string";
                            int size = 2000;
                            schemaColumns.add(ColumnFactory.createColumn(catalogName, schemaParam, objName, arrayName, size + "", ordinalPos++, typeName, false, true, null, "", "", "", false, null, false));
                            columnNames.add(arrayName);
                        }
                    }
                    for (int i = 0; i < numsubs; i++)
                    {
                        String fieldName;
                        if (numsubs > 1)
                        {
                            fieldName = name + "#" + StringUtils.valueOf(i + 1);
                        } else
                        {
                            fieldName = name;
                        }
                        int size = 2000;
                        String typeName = "string";
                        // "rows@next" is never turned into a column, and names already taken,
                        // including described ones, are not added twice.
                        if (StringUtils.equalsIgnoreCase(fieldName, "rows@next") || containsName(columnNames, fieldName))
                        {
                            continue;
                        }
                        schemaColumns.add(ColumnFactory.createColumn(catalogName, schemaParam, objName, fieldName, size + "", ordinalPos++, typeName, false, true, null, "", "", "", false, null, false));
                        columnNames.add(fieldName);
                    }

                    aColumn++;
                }
            } while (true);
        }
        return new TableSchema(schemaColumns.toArray(new ColumnInfo[schemaColumns.size()]));
    }

    protected ProviderConnection connection;
    protected DataSourceConfig dataSource;
    protected Hashtable properties;
    protected ConnectorContext context;
    protected Object source;
    protected PagingInfo paging;
    protected QueryRequest request;
    protected int mode;
    protected int pageIndex;
    protected long startTime;
    protected long createdAt;
    protected Exception lastError;
    /**
     * Set to true once a non-empty page has been loaded, or when no further pages exist.
     */
    protected boolean exhausted;
    protected List<Record> results;
    protected List<Record> schemaRows;
    protected TableSchema schema;
    /**
     * Created empty in the constructor; subclasses may use it to queue keys.
     */
    protected LinkedList<String> pendingKeys;
}
