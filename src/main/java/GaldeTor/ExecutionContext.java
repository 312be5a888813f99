/*
 * Carries the query runner and makes row contexts over the given columns.
 */
package GaldeTor;

public record ExecutionContext(QueryRunner runner) {
	RowContext rowContext(ColumnInfo[] columns) { return new RowContext(runner, columns); }
}
