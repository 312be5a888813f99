package GaldeTor;

import java.util.List;

/** Table and procedure scripts a caller hands in: names (NAME, NAME.rsd or NAME.rsb) and their texts. */
public abstract class SchemaDefinition {
	public abstract List<String> listSchemas() throws Exception;
	public abstract String getSchema(String name) throws Exception;
}
