package GaldeTor;

/** A function SQL calls by name; an aggregate's evaluate gets its argument's values over a group's rows. */
public interface FunctionDefinition {
	String getName();
	Object evaluate(Object[] args) throws Exception;
}
