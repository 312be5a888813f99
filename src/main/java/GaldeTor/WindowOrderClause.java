/*
 * Plan operator for an ORDER BY, GROUP or window OVER clause. It keeps the sort items and grouping
 * conditions as child nodes and hands execution, results and inputs to an OperatorGroup buffer.
 * The buffer is built only on the first replaceInput call, so that call must come before execute,
 * openResult, nextResult, getInputs or getSources. sortKeys maps each input operator to the order
 * item it came from, so the mapping follows replaced inputs and removeSortKey can drop both.
 */
package GaldeTor;

import java.util.Hashtable;
import java.util.List;

class WindowOrderClause extends BaseOperator
  implements QueryOperator
{
  private OperatorGroup buffer;
  private boolean hasGroupItems;
  private NodeList<OrderItem> orderItems;
  private Hashtable<PlanNode, OrderItem> sortKeys = null;
  
  public WindowOrderClause(NodeList<Condition> groupItems, NodeList<OrderItem> sortItems, PlanNode parent)
  {
    // No parent and no group list gives ORDER BY; no parent with a group list gives GROUP. With a
    // parent, the label is OVER(ORDER BY) or OVER(PARTITION BY). An empty but non-null group list
    // still picks the grouping label.
    super(parent == null ? groupItems == null ? "ORDER BY" : "GROUP" : groupItems == null ? "OVER(ORDER BY)" : "OVER(PARTITION BY)", parent);
    

    hasGroupItems = ((groupItems != null) && (groupItems.size() > 0));
    // The sort items are copied into a new list only when there is at least one, so isSorted is
    // false for an empty list and later removals don't touch the caller's list.
    if ((sortItems != null) && (sortItems.size() > 0))
    {
      orderItems = new NodeList();
      for (OrderItem sortItem : sortItems) {
        orderItems.add(sortItem);
      }
    }
    if (isSorted()) {
      for (OrderItem sortItem : orderItems) {
        addChild(sortItem);
      }
    }
    if (hasGroupItems) {
      for (Condition groupItem : groupItems) {
        addChild(groupItem);
      }
    }
  }
  
  public NodeList<OrderItem> getOrderItems()
  {
    return orderItems;
  }
  
  public List<QueryOperator> getInputs()
  {
    return buffer.getInputs();
  }
  
  protected ColumnInfo getColumnInfo(int row, int column)
  {
    return buffer.getColumnInfo(row, column);
  }
  
  protected ResultNode openResult(ExecutionContext context)
    throws Exception
  {
    return buffer.openResult(context);
  }
  
  public void replaceInput(QueryOperator oldInput, QueryOperator newInput)
  {
    if (buffer == null) {
      // hasGroupItems, fixed in the constructor, is passed in to pick the kind of buffer.
      buffer = OperatorGroup.create(hasGroupItems, getContext(), this, null, null);
    }
    buffer.replaceInput(oldInput, newInput);
    if ((oldInput != null) && (sortKeys != null) && (sortKeys.containsKey(oldInput)))
    {
      OrderItem sortItem = sortKeys.get(oldInput);
      sortKeys.remove(oldInput);
      sortKeys.put(newInput, sortItem);
    }
  }
  
  public void execute(QueryRunner runner)
    throws Exception
  {
    if (isSorted())
    {
      // per sort key: direction (1 asc, -1 desc) and null ordering relative to that direction
      int[] directions = new int[orderItems.size()];
      int[] nullOrders = new int[orderItems.size()];
      int i = 0;
      for (OrderItem sortItem : orderItems)
      {
        directions[i] = (sortItem.getDirection().equals(SortDirection.Desc) ? -1 : 1);
        nullOrders[i] = (sortItem.isNullsFirst() ? 1 : -1);
        // Example: DESC NULLS FIRST gives direction -1 and null order 1 * -1 = -1; ASC NULLS LAST
        // gives 1 and -1.
        nullOrders[i] *= directions[i];
        i++;
      }
      buffer.setSortOrder(directions, nullOrders);
    }
    buffer.execute(runner);
  }
  
  public ResultNode nextResult(ExecutionContext context)
    throws Exception
  {
    return buffer.nextResult(context);
  }
  
  public boolean isComplete()
  {
    return buffer.isComplete();
  }
  
  public boolean isGrouped()
  {
    // Grouped if the enclosing operator is grouped or this clause has group items.
    return ((getParent() != null) && (getParent().isGrouped())) || (hasGroupItems);
  }
  
  public boolean isSorted()
  {
    return orderItems != null;
  }
  
  public boolean hasAggregates()
  {
    return ((getParent() != null) && (getParent().hasAggregates())) || ((buffer != null) && (buffer.hasAggregates()));
  }
  
  public boolean hasWindowFunctions()
  {
    return ((getParent() != null) && (getParent().hasWindowFunctions())) || ((buffer != null) && (buffer.hasWindowFunctions()));
  }
  
  public void accept(NodeCallback callback)
  {
    if (buffer != null) {
      buffer.accept(callback);
    }
  }
  
  public String getName()
  {
    return null;
  }
  
  public String getAlias()
  {
    return null;
  }
  
  /**
   * No row or fetch limit of its own.
   */
  public int getRowLimit()
  {
    return Integer.MAX_VALUE;
  }
  
  public int getFetchSize()
  {
    return Integer.MAX_VALUE;
  }
  
  /**
   * Moves to index 0 the first buffered result that is the given operator or one of its ancestors
   * below the root. The walk stops at the node with no parent, which is never compared.
   */
  void moveToFront(QueryOperator operator)
  {
    if (buffer == null) {
      return;
    }
    for (int i = 0; i < buffer.size(); i++)
    {
      ResultNode candidate = buffer.get(i);
      PlanNode node = operator;
      while (node.getParent() != null)
      {
        if (candidate == node)
        {
          candidate = buffer.get(i);
          buffer.remove(i);
          buffer.add(0, candidate);
          return;
        }
        node = node.getParent();
      }
    }
  }
  
  public PlanNode[] getSources()
  {
    return buffer.getSources();
  }
  
  public void removeSortKey(QueryOperator operator)
  {
    if ((!isSorted()) || (sortKeys == null)) {
      return;
    }
    if (!sortKeys.containsKey(operator)) {
      return;
    }
    OrderItem sortItem = sortKeys.get(operator);
    buffer.remove(operator);
    orderItems.remove(sortItem);
    // An emptied list becomes null, so isSorted turns false and execute skips setting a sort
    // order.
    if (orderItems.size() == 0) {
      orderItems = null;
    }
    removeChild(sortItem);
  }
  
  public void setSortKeys(Hashtable<PlanNode, OrderItem> keys)
  {
    sortKeys = keys;
  }
}
