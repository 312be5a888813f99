package GaldeTor;

import java.util.*;

/** What a provider is asked; the values its WHERE or call gives are keyed by lower-case name. */
public class QueryRequest {
	private final QueryStatement query;
	private final TableDescription table;
	private final Hashtable<String, Object> parameters;
	/** The WHERE conditions the service was not sent; null when none were sent and the whole WHERE is left. */
	List<UnsupportedCondition> unsupported;

	public QueryRequest(QueryStatement query, TableDescription table, Hashtable<String, Object> parameters) {
		this.query = query;
		this.table = table;
		this.parameters = parameters;
	}

	public QueryStatement getQuery() { return query; }
	public TableDescription getTable() { return table; }
	public Hashtable<String, Object> getParameters() { return parameters; }
}
