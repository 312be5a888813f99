/*
 * Contract for listing schema names and fetching one schema by name.
 */
package cdata.jdbc.googledatacatalog;

import java.util.List;

public interface ISchemaDefinition {
    List<String> listSchemas();
    String getSchema(String schemaName) throws Exception;
}
