/*
 * Reads table facts from a request: whether its table is a procedure, and the table of the request
 * stored in the context under "request".
 */
package GaldeTor;

final class ProviderUtil {
	static boolean isProcedureCall(QueryRequest request, DataSourceConfig dataSource) { return request.getTable().isProcedure(); }

	static TableDescription loadTableInfo(ConnectorContext context, String tableName, boolean required) throws ConnectorException {
		return ((QueryRequest) context.getAttribute("request")).getTable();
	}
}
