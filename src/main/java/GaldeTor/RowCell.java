/*
 * One cell of a row, exposing only its value.
 */
package GaldeTor;

public interface RowCell {
	Object getValue();
}
