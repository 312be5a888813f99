/*
 * Evaluates a comparison for a row: IS NULL and IS NOT NULL give booleans, and otherwise a null
 * side gives null. Values compare through ColumnValue.compare. LIKE becomes a case-insensitive
 * regular expression and CONTAINS a case-insensitive substring test, unless the left side is a
 * function call, whose value is returned as is.
 */
package GaldeTor;

import static GaldeTor.ComparisonOperator.*;

import java.util.List;

/** left op right; CONTAINS(column, 'text') has the call on the left and operator text CONTAINS. */
public class ComparisonCondition extends Predicate {
	protected Condition left;
	protected Condition right;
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
		if (operator == IS_NULL || operator == IS_NOT_NULL) return (l == null) == (operator == IS_NULL);
		if (operator == CONTAINS && left instanceof FunctionCall) return l;
		Object r = right == null ? null : right.eval(ctx);
		// Null, not false: e.g. 1 = NULL yields null rather than a boolean.
		if (l == null || r == null) return null;
		if (operator == LIKE) return like(String.valueOf(l), String.valueOf(r));
		if (operator == CONTAINS) return contains(l, r);
		int c = ColumnValue.compare(l, r);
		return switch (operator) {
			// E.g. 10 > '9' compares as numbers and is true, where text order would say false.
			case EQUAL -> c == 0; case NOT_EQUAL -> c != 0; case BIGGER -> c > 0; case BIGGER_EQUAL -> c >= 0; case SMALLER -> c < 0; case SMALLER_EQUAL -> c <= 0;
			default -> throw new QueryException("Operator " + operatorText + " is not supported here.");
		};
	}

	/** SQL LIKE with % and _, without regard to case. */
	static boolean like(String value, String pattern) {
		StringBuilder re = new StringBuilder("(?is)");
		// Other characters are quoted so regex symbols match literally, and (?s) lets % span line
		// breaks; e.g. 'a_%' means a, then any one character, then anything.
		for (char ch : pattern.toCharArray()) re.append(ch == '%' ? ".*" : ch == '_' ? "." : java.util.regex.Pattern.quote(String.valueOf(ch)));
		return value.matches(re.toString());
	}

	static boolean contains(Object a, Object b) { return String.valueOf(a).toLowerCase().contains(String.valueOf(b).toLowerCase()); }

	@Override
	public String toString() { return left + " " + operatorText + (right == null ? "" : " " + right); }
}
