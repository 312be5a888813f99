/*
 * Base for plan operators: a fixed parent, a list of child nodes of any type, an execution context
 * set after construction, and the columns and current row that subclasses fill.
 */
package GaldeTor;

import java.util.*;

/** Operator base; the label is not kept. */
public abstract class BaseOperator implements PlanNode {
	private final PlanNode parent;
	private final List<Object> children = new ArrayList<>();
	private ExecutionContext context;
	protected ColumnInfo[] columns;
	protected Object[] row;

	protected BaseOperator(String label, PlanNode parent) { this.parent = parent; }

	@Override
	public PlanNode getParent() { return parent; }
	public ExecutionContext getContext() { return context; }
	public void setContext(ExecutionContext context) { this.context = context; }
	protected void addChild(Object node) { children.add(node); }
	/**
	 * Removes the first element equal to node; an absent node leaves the list unchanged.
	 */
	protected void removeChild(Object node) { children.remove(node); }
	public List<Object> getChildren() { return children; }
	public ColumnInfo[] getColumns() { return columns; }
	public Object[] getRow() { return row; }
}
