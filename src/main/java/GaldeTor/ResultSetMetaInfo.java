/*
 * Immutable pair naming a result's source table and whether a procedure produced it.
 */
package GaldeTor;

public record ResultSetMetaInfo(String tableName, boolean procedure) {
}
