/*
 * Marks conditions that are predicates; it adds nothing to Condition.
 */
package GaldeTor;

public abstract class Predicate extends Condition {
}
