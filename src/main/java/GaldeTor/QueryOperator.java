package GaldeTor;

public interface QueryOperator extends PlanNode, ResultNode {
	void execute(QueryRunner runner) throws Exception;
	/** The node that holds the next row, or null after the last. */
	ResultNode nextResult(ExecutionContext context) throws Exception;
	ColumnInfo[] getColumns();
}
