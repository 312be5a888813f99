package GaldeTor;

/**
 * A function SQL can call by name. An aggregate's evaluate gets the values of its argument over
 * the rows of a group; a scalar function gets its arguments.
 */
public interface FunctionDefinition {
  String getName();
  Object evaluate(Object[] args) throws Exception;
}
