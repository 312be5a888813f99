/*
 * SQL comparison operators, each with the text it parses from.
 */
package GaldeTor;

public enum ComparisonOperator {
	EQUAL("="), NOT_EQUAL("<>"), BIGGER(">"), BIGGER_EQUAL(">="), SMALLER("<"), SMALLER_EQUAL("<="),
	LIKE("LIKE"), CONTAINS("CONTAINS"), IN("IN"), EXISTS("EXISTS"), IS_NULL("IS NULL"), IS_NOT_NULL("IS NOT NULL");

	final String symbol;

	ComparisonOperator(String symbol) { this.symbol = symbol; }

	static ComparisonOperator fromSymbol(String text) {
		// != is a second spelling of <>; other text matches symbols without regard to case, and
		// unknown text gives null.
		if ("!=".equals(text)) return NOT_EQUAL;
		for (ComparisonOperator op : values()) if (op.symbol.equalsIgnoreCase(text)) return op;
		return null;
	}
}
