/*
 * A row as an iterable sequence of cells, each cell yielding one value.
 */
package GaldeTor;

public interface Row extends Iterable<RowCell> {
}
