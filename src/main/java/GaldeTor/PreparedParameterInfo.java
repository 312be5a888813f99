/*
 * A class with no fields or methods, so it carries no state.
 */
package GaldeTor;

public class PreparedParameterInfo {
}
