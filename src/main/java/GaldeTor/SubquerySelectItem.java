/*
 * Select item whose expression is a scalar subquery; SqlParser creates it for (SELECT ...) items.
 */
package GaldeTor;

public class SubquerySelectItem extends SelectItem {
	public SubquerySelectItem(SubqueryExpression expression, String alias) { super(expression, alias); }
}
