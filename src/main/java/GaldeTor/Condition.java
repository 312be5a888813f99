package GaldeTor;

import java.util.List;

/**
 * Base of every expression node of the SQL AST: values, columns, function calls, subqueries and
 * the conditions built from them.
 */
public abstract class Condition {
    /** Evaluates the node against the row (and group) the context holds. */
    public abstract Object eval(RowContext ctx) throws Exception;

    /** Adds the direct child expressions; the walk of a tree goes through it. */
    protected void children(List<Condition> out) { }

    public void walk(java.util.function.Consumer<Condition> visitor) {
        visitor.accept(this);
        List<Condition> out = new java.util.ArrayList<>();
        children(out);
        for (Condition c : out) if (c != null) c.walk(visitor);
    }
}
