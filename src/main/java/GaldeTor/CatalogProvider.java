package GaldeTor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The provider of every table and procedure: each page runs the op of the script. It is also the
 * pager the connector hands the next page's token to.
 */
class CatalogProvider extends AbstractPagedProvider {
    private String pageToken;

    CatalogProvider(ProviderConnection connection, DataSourceConfig dataSource, ConnectorContext context, Hashtable properties, PagingInfo paging, QueryRequest request, Object params, int mode) throws ConnectorException {
        super(connection, dataSource, context, properties, paging, request, params, mode);
        pageToken = paging.startToken;
        context.setAttribute("request", request);
        context.setAttribute("settings", connection);
        context.setAttribute("datasource", dataSource);
    }

    @Override
    protected List<Record> fetchPage() throws Exception {
        TableDescription table = request.getTable();
        String token = pageToken;
        pageToken = null;
        if (ModeFlags.isMetadataOnly(mode) && !table.isProcedure()) return new ArrayList<>();
        switch (String.valueOf(table.getOp())) {
            case "googledatacatalogadoSelect":
                CatalogSearchSource source = new CatalogSearchSource();
                source.initialize(context);
                List<Record> rows = source.execute(token);
                for (Record r : rows) ((MapRow) r).set("NextPageToken", pageToken);
                return rows;
            case "googledatacatalogadoTestConnection":
                JSONObject body = new JSONObject().put("query", "type=dataset").put("pageSize", 1).put("scope", new JSONObject()
                        .put("includeProjectIds", new JSONArray(StringUtils.split(StringUtils.defaultString(connection.getSetting("ProjectId"), ""), ","))));
                BaseConnector.send(connection, "post", BaseConnector.SERVICE_URL + "/v1/catalog:search", body.toString());
                return record("Connected", "true");
            case "googledatacatalogadoOAuth":
                return OAuthOperations.run(connection, table, request.getParameters());
            case "coreListIndexes":
                return listIndexes((String) request.getParameters().get("tablename"));
            case "coreClearMetadataCache":
                dataSource.clearCache((String) request.getParameters().get("cachetype"), (String) request.getParameters().get("name"));
                return record("Success", "true");
            case "coreInstallLicense":
                throw new ConnectorException("No licence can be installed or activated: no licence key exists for this driver.");
            default:
                throw new ConnectorException(table.getName() + " has no operation this driver runs.");
        }
    }

    private static List<Record> record(String name, String value) {
        List<Record> list = new ArrayList<>();
        MapRow row = new MapRow((java.util.Map<String, String>) null);
        row.add(name, value);
        list.add(row);
        return list;
    }

    /** One row for each key column of each listed table, narrowed to one table when a name is given. */
    private List<Record> listIndexes(String tableName) throws ConnectorException {
        List<Record> rows = new ArrayList<>();
        for (TableDescription t : dataSource.listTables()) {
            if (t.isProcedure() || t.isHidden() || tableName != null && !t.getName().equalsIgnoreCase(tableName)) continue;
            for (ColumnInfo c : t.getColumns(ColumnInfo.COLUMN)) {
                if (!c.isKey()) continue;
                MapRow row = new MapRow((java.util.Map<String, String>) null);
                String[][] fields = {{"IndexName", "PK_" + t.getName()}, {"ColumnName", c.getName()}, {"CatalogName", t.getCatalogName()}, {"SchemaName", t.getSchemaName()},
                    {"TableName", t.getName()}, {"IsUnique", "true"}, {"IsPrimary", "true"}, {"Type", c.getDataType().getName()}, {"SortOrder", "A"}};
                for (String[] f : fields) row.add(f[0], f[1]);
                rows.add(row);
            }
        }
        return rows;
    }

    @Override
    public boolean hasMorePages() { return pageToken != null; }

    @Override
    public String getPageToken() { return pageToken; }

    @Override
    public void setPageToken(String token) { pageToken = token; }
}
