package GaldeTor;

/** A condition that tests values: comparisons, IN, EXISTS, IS NULL. */
public abstract class Predicate extends Condition {
}
