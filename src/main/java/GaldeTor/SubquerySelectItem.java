package GaldeTor;

/** A scalar subquery in the select list. */
public class SubquerySelectItem extends SelectItem {
  public SubquerySelectItem(SubqueryExpression expression, String alias) { super(expression, alias); }
}
