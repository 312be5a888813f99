package GaldeTor;

/** What a result is of: the table or procedure it was read from, if one. */
public class ResultSetMetaInfo {
    final String tableName;
    final boolean procedure;

    public ResultSetMetaInfo(String tableName, boolean procedure) { this.tableName = tableName; this.procedure = procedure; }

    public String getTableName() { return tableName; }
    public boolean isProcedure() { return procedure; }
}
