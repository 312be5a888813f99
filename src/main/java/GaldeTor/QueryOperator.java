package GaldeTor;

import java.util.List;

/** An operator of the plan: it reads its inputs and yields rows one by one. */
public interface QueryOperator extends PlanNode, ResultNode {
    List<QueryOperator> getInputs();
    void replaceInput(QueryOperator oldInput, QueryOperator newInput);
    void execute(QueryRunner runner) throws Exception;
    /** The node that holds the next row, or null after the last. */
    ResultNode nextResult(ExecutionContext context) throws Exception;
    boolean isComplete();
    boolean isSorted();
    void accept(NodeCallback callback);
    String getName();
    String getAlias();
    int getRowLimit();
    int getFetchSize();
    PlanNode[] getSources();
    ColumnInfo[] getColumns();
}
