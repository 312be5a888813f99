package GaldeTor;

final class ProviderUtil {
	static boolean isProcedureCall(QueryRequest request, DataSourceConfig dataSource) { return request.getTable().isProcedure(); }

	static TableDescription loadTableInfo(ConnectorContext context, String tableName, boolean required) throws ConnectorException {
		QueryRequest request = (QueryRequest) context.getAttribute("request");
		if (request != null && request.getTable().getName().equalsIgnoreCase(tableName)) return request.getTable();
		return ((DataSourceConfig) context.getAttribute("datasource")).describeTable(null, null, tableName);
	}
}
