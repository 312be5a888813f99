/*
 * Walks query nodes and passes each subquery it finds to the SubqueryProcessor with the shared
 * options. Any exception from that call is added to the caller's list instead of being thrown, so
 * one failing subquery doesn't stop the others. Sources are followed through nested sources and
 * the right side of joins. Select items and EXISTS, IN and comparison predicates are checked for
 * subqueries, and value nodes are ignored.
 */
package GaldeTor;

import java.util.List;

final class ExceptionCollectingVisitor
  implements QueryNodeVisitor
{
  private final SubqueryProcessor consumer;
  /**
   * Owned by the caller, which reads the collected failures after the walk; this class only
   * appends to it.
   */
  private final List<Exception> errors;
  private final ProcessingOptions options;
  
  public ExceptionCollectingVisitor(SubqueryProcessor processor, List<Exception> errorList, ProcessingOptions processingOptions)
  {
    consumer = processor;
    errors = errorList;
    options = processingOptions;
  }
  
  public void visit(SourceItem source)
    throws ConnectorException
  {
    if (source.hasSubquery()) {
      try
      {
        consumer.processSubquery(source.getSubquery(), options);
      }
      catch (Exception ex)
      {
        errors.add(ex);
      }
    }
    if (source.hasNestedSource()) {
      try
      {
        // A failure anywhere in the nested source's own walk is caught here and recorded, so the
        // join below is still visited.
        visit(source.getNestedSource());
      }
      catch (Exception ex)
      {
        errors.add(ex);
      }
    }
    // visit the joined source; its own visit walks the rest of the chain
    if (source.hasJoin())
    {
      Join join = source.getJoin();
      visit(join.getRightSource());
    }
  }
  
  public void visit(ValueNode node) {}
  
  public void visit(SelectItem item)
    throws ConnectorException
  {
    if ((item instanceof SubquerySelectItem)) {
      try
      {
        // A SubquerySelectItem is taken to hold a SubqueryExpression; if the cast fails, the
        // ClassCastException is caught and recorded like any other failure.
        consumer.processSubquery(((SubqueryExpression)item.getExpression()).getQuery(), options);
      }
      catch (Exception ex)
      {
        errors.add(ex);
      }
    }
  }
  
  public void visit(Predicate predicate)
    throws ConnectorException
  {
    if ((predicate instanceof ExistsPredicate)) {
      try
      {
        consumer.processSubquery(((ExistsPredicate)predicate).getQuery(), options);
      }
      catch (Exception ex)
      {
        errors.add(ex);
      }
    } else if ((predicate instanceof InPredicate)) {
      try
      {
        consumer.processSubquery(((InPredicate)predicate).getQuery(), options);
      }
      catch (Exception ex)
      {
        errors.add(ex);
      }
    } else if ((predicate instanceof ComparisonCondition))
    {
      ComparisonCondition comparison = (ComparisonCondition)predicate;
      if ((comparison.getLeft() instanceof SubqueryExpression)) {
        try
        {
          consumer.processSubquery(((SubqueryExpression)comparison.getLeft()).getQuery(), options);
        }
        catch (Exception ex) { errors.add(ex); }
      }
      // Both sides are checked separately, so a comparison of two subqueries sends both, and a
      // failure on the left doesn't skip the right.
      if ((comparison.getRight() instanceof SubqueryExpression)) {
        try
        {
          consumer.processSubquery(((SubqueryExpression)comparison.getRight()).getQuery(), options);
        }
        catch (Exception ex) { errors.add(ex); }
      }
    }
  }
  
  public void visit(SourceSpec spec)
    throws ConnectorException
  {
    // Wrapped in a SourceItem so the same subquery, nesting and join handling applies.
    visit(new SourceItem(spec.getPrimary(), spec.getAlias()));
  }
}
