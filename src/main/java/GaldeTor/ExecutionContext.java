package GaldeTor;

/** The run a plan belongs to. */
public record ExecutionContext(QueryRunner runner) {
  RowContext rowContext(ColumnInfo[] columns) { return new RowContext(runner, columns); }
}
