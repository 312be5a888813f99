package GaldeTor;

import java.util.ArrayList;
import java.util.List;

/** The label, parent, AST children, context, columns and current row of an operator. */
public abstract class BaseOperator implements PlanNode {
    private final String label;
    private final PlanNode parent;
    private final List<Object> children = new ArrayList<>();
    private ExecutionContext context;
    protected ColumnInfo[] columns;
    protected Object[] row;

    protected BaseOperator(String label, PlanNode parent) { this.label = label; this.parent = parent; }

    public String getLabel() { return label; }
    @Override
    public PlanNode getParent() { return parent; }
    public ExecutionContext getContext() { return context; }
    public void setContext(ExecutionContext context) { this.context = context; }
    protected void addChild(Object node) { children.add(node); }
    protected void removeChild(Object node) { children.remove(node); }
    public List<Object> getChildren() { return children; }
    public ColumnInfo[] getColumns() { return columns; }
    public Object[] getRow() { return row; }

    /** A column of one input. */
    protected abstract ColumnInfo getColumnInfo(int input, int column);

    /** Starts reading the result from its first row. */
    protected abstract ResultNode openResult(ExecutionContext context) throws Exception;
}
