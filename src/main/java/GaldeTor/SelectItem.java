package GaldeTor;

/** expression [AS alias] of a select list. */
public class SelectItem {
    private final Condition expression;
    private final String alias;

    public SelectItem(Condition expression, String alias) { this.expression = expression; this.alias = alias; }

    public Condition getExpression() { return expression; }
    public String getAlias() { return alias; }

    /** The label of the result column: the alias, the column name, or the expression text. */
    public String getLabel() {
        if (alias != null) return alias;
        if (expression instanceof ValueNode && ((ValueNode) expression).getColumnName() != null) return ((ValueNode) expression).getColumnName();
        return expression.toString();
    }
}
