/*
 * Visits query nodes by kind: sources, values, select items, predicates and source specs. Each
 * visit may throw ConnectorException.
 */
package GaldeTor;

public interface QueryNodeVisitor {
	void visit(SourceItem source) throws ConnectorException;
	void visit(ValueNode node) throws ConnectorException;
	void visit(SelectItem item) throws ConnectorException;
	void visit(Predicate predicate) throws ConnectorException;
	void visit(SourceSpec spec) throws ConnectorException;
}
