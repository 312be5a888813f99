package GaldeTor;

import java.util.List;

/**
 * left operator right. CONTAINS(column, 'text') is a comparison whose left side is the function
 * call and whose operator text is CONTAINS.
 */
public class ComparisonCondition extends Predicate {
    protected Condition left, right;
    protected ComparisonOperator operator;
    protected String operatorText;

    public ComparisonCondition(Condition left, ComparisonOperator operator, String operatorText, Condition right) {
        this.left = left; this.operator = operator; this.operatorText = operatorText; this.right = right;
    }

    public Condition getLeft() { return left; }
    public Condition getRight() { return right; }
    public ComparisonOperator getOperator() { return operator; }
    public String getOperatorText() { return operatorText; }

    public static String toSymbol(ComparisonOperator operator) { return operator.symbol; }

    @Override
    protected void children(List<Condition> out) { out.add(left); out.add(right); }

    @Override
    public Object eval(RowContext ctx) throws Exception {
        Object l = left.eval(ctx);
        if (operator == ComparisonOperator.IS_NULL) return l == null;
        if (operator == ComparisonOperator.IS_NOT_NULL) return l != null;
        if (operator == ComparisonOperator.CONTAINS && left instanceof FunctionCall) return l;
        Object r = right == null ? null : right.eval(ctx);
        if (l == null || r == null) return null;
        switch (operator) {
            case LIKE: return like(String.valueOf(l), String.valueOf(r));
            case CONTAINS: return String.valueOf(l).toLowerCase().contains(String.valueOf(r).toLowerCase());
            default:
        }
        int c = ColumnValue.compare(l, r);
        switch (operator) {
            case EQUAL: return c == 0;
            case NOT_EQUAL: return c != 0;
            case BIGGER: return c > 0;
            case BIGGER_EQUAL: return c >= 0;
            case SMALLER: return c < 0;
            case SMALLER_EQUAL: return c <= 0;
            default: throw new QueryException("Operator " + operatorText + " is not supported here.");
        }
    }

    /** SQL LIKE with % and _, without regard to case. */
    static boolean like(String value, String pattern) {
        StringBuilder re = new StringBuilder("(?is)");
        for (char ch : pattern.toCharArray())
            re.append(ch == '%' ? ".*" : ch == '_' ? "." : java.util.regex.Pattern.quote(String.valueOf(ch)));
        return value.matches(re.toString());
    }

    @Override
    public String toString() { return left + " " + operatorText + (right == null ? "" : " " + right); }
}
