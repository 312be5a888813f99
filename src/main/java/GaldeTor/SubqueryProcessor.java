package GaldeTor;

/** Runs a subquery before the query around it. */
public interface SubqueryProcessor {
	void processSubquery(QueryStatement query, ProcessingOptions options) throws Exception;
}
