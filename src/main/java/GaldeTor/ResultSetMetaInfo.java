package GaldeTor;

/** What a result is of: the table or procedure it was read from, if one. */
public record ResultSetMetaInfo(String tableName, boolean procedure) {
}
