/*
 * Produces one page of records for a table or procedure by switching on its script op. Each
 * fetchPage takes the current token and clears it, so paging stops unless setPageToken hands in a
 * new one before hasMorePages is asked. Select reads either query once per allowed key value or
 * search the service. The other ops give fixed rows, a service call or an error.
 */
package GaldeTor;

import java.util.*;
import java.util.regex.Matcher;
import org.json.JSONArray;

/** Runs the op of the table's script for each page; also the pager the connector hands the next token to. */
class CatalogProvider extends AbstractPagedProvider {
	private String pageToken;

	CatalogProvider(ProviderConnection connection, DataSourceConfig dataSource, ConnectorContext context, Hashtable properties, PagingInfo paging, QueryRequest request, Object params, int mode) throws ConnectorException {
		super(connection, dataSource, context, properties, paging, request, params, mode);
		pageToken = paging.startToken;
		context.setAttribute("request", request);
		context.setAttribute("settings", connection);
	}

	@Override
	protected List<Record> fetchPage() throws Exception {
		TableDescription table = request.getTable();
		Hashtable<String, Object> p = request.getParameters();
		String token = pageToken;
		// Cleared before the read, so a page that leaves no new token ends the loop in
		// DataSourceConfig.read.
		pageToken = null;
		// Metadata-only reads of tables return no rows without reaching the service; procedures
		// still run.
		if (ModeFlags.isMetadataOnly(mode) && !table.isProcedure()) return new ArrayList<>();
		return switch (String.valueOf(table.getOp())) {
			case "googledatacatalogadoSelect" -> {
				// The first placeholder of the lower-cased other:get path names the key column,
				// e.g. {name} gives the key name.
				Matcher key = BaseQueryTranslator.PLACEHOLDER.matcher(StringUtils.defaultString(table.getProperty("other:get"), "").toLowerCase());
				// Keys are read one by one only when the key is not a parameter and
				// QueryRunner.allowed returns values for it from the WHERE; a null list means a
				// search instead.
				List<Object> keys = key.find() && !p.containsKey(key.group(1)) ? QueryRunner.allowed(request.getQuery().where, key.group(1)) : null;
				if (keys != null) yield readEach(table, key.group(1), keys);
				CatalogSearchSource source = new CatalogSearchSource();
				source.initialize(context);
				List<Record> rows = source.execute(token);
				// Each row carries pageToken as it stands after execute, which is null unless
				// setPageToken was called meanwhile.
				for (Record r : rows) ((MapRow) r).set("NextPageToken", pageToken);
				yield rows;
			}
			case "googledatacatalogadoTestConnection" -> {
				BaseConnector.send(connection, "post", BaseConnector.SERVICE_URL + "/v1/catalog:search",
						"{\"query\":\"type=dataset\",\"pageSize\":1,\"scope\":{\"includeProjectIds\":" + new JSONArray(StringUtils.split(StringUtils.defaultString(connection.getSetting("ProjectId"), ""), ",")) + "}}");
				yield rows("Connected", "true");
			}
			case "googledatacatalogadoOAuth" -> OAuthOperations.run(connection, table, p);
			case "coreListIndexes" -> listIndexes(Objects.toString(p.get("tablename"), null));
			case "coreClearMetadataCache" -> {
				dataSource.clearCache(Objects.toString(p.get("cachetype"), null), Objects.toString(p.get("name"), null));
				yield rows("Success", "true");
			}
			case "coreInstallLicense" -> throw new ConnectorException("No licence can be installed or activated: no licence key exists for this driver.");
			default -> throw new ConnectorException(table.getName() + " has no operation this driver runs.");
		};
	}

	/** The table read by one query for each value of its key column. */
	private List<Record> readEach(TableDescription table, String key, List<Object> values) throws Exception {
		List<Record> rows = new ArrayList<>();
		for (Object value : values) {
			// Each value gets its own SELECT with a single key = value condition, run as a
			// sub-query, and the rows join in value order.
			QueryStatement one = SqlParser.parse("SELECT * FROM [" + table.getName() + "]");
			one.where = new ComparisonCondition(new ValueNode(ValueNode.COLUMN, key, null), ComparisonOperator.EQUAL, "=", new ValueNode(ValueNode.LITERAL, value, null));
			SubQuery sub = new SubQuery(dataSource, one);
			sub.execute();
			rows.addAll(collectRows(sub));
		}
		return rows;
	}

	/** One record of these name, value pairs. */
	static List<Record> rows(String... pairs) {
		MapRow row = new MapRow(null);
		for (int i = 0; i < pairs.length; i += 2) row.add(pairs[i], pairs[i + 1]);
		return new ArrayList<>(List.of(row));
	}

	/** One row for each key column of each listed table, narrowed to one table when a name is given. */
	private List<Record> listIndexes(String tableName) throws ConnectorException {
		List<Record> rows = new ArrayList<>();
		for (TableDescription t : dataSource.listTables())
			if (!t.isProcedure() && !t.isHidden() && (tableName == null || t.getName().equalsIgnoreCase(tableName)))
				for (ColumnInfo c : t.getColumns(ColumnInfo.COLUMN))
					if (c.isKey()) rows.addAll(rows("IndexName", "PK_" + t.getName(), "ColumnName", c.getName(), "CatalogName", t.getCatalogName(), "SchemaName", t.getSchemaName(),
							"TableName", t.getName(), "IsUnique", "true", "IsPrimary", "true", "Type", c.getDataType().getName(), "SortOrder", "A"));
		return rows;
	}

	@Override public boolean hasMorePages() { return pageToken != null; }
	@Override public String getPageToken() { return pageToken; }
	@Override public void setPageToken(String token) { pageToken = token; }
}
