package GaldeTor;

/** Visits the parts of a query that may hold subqueries. */
public interface QueryNodeVisitor {
	void visit(SourceItem source) throws ConnectorException;
	void visit(ValueNode node) throws ConnectorException;
	void visit(SelectItem item) throws ConnectorException;
	void visit(Predicate predicate) throws ConnectorException;
	void visit(SourceSpec spec) throws ConnectorException;
}
