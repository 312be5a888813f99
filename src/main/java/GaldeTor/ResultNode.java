/*
 * Exposes one result row as an array of objects through getRow.
 */
package GaldeTor;

public interface ResultNode {
	Object[] getRow();
}
