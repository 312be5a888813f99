/*
 * Lets an ISchemaDefinition serve as a SchemaDefinition by forwarding both the listing call and
 * the lookup call unchanged.
 */
package GaldeTor;

import cdata.jdbc.googledatacatalog.ISchemaDefinition;
import java.util.List;

public class SchemaDefinitionAdapter extends SchemaDefinition {
	private final ISchemaDefinition definition;

	public SchemaDefinitionAdapter(ISchemaDefinition definition) { this.definition = definition; }

	@Override public List<String> listSchemas() { return definition.listSchemas(); }
	@Override public String getSchema(String name) throws Exception { return definition.getSchema(name); }
}
