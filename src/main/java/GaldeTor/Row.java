package GaldeTor;

/** The cells of one result row, as DISTINCT and UNION compare them. */
public interface Row extends Iterable<RowCell> {
}
