/*
 * Runs a QueryStatement used as a subquery under the given processing options.
 */
package GaldeTor;

public interface SubqueryProcessor {
	void processSubquery(QueryStatement query, ProcessingOptions options) throws Exception;
}
