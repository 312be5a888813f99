package GaldeTor;

/** The run a plan belongs to. */
public class ExecutionContext {
    final QueryRunner runner;

    public ExecutionContext(QueryRunner runner) { this.runner = runner; }

    RowContext rowContext(ColumnInfo[] columns) { return new RowContext(runner, columns); }
}
