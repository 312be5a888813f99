/*
 * Forwards listSchemas and getSchema to methods of the same names on a wrapped object, found by
 * reflection, and casts their results.
 */
package GaldeTor;

import java.lang.reflect.Method;
import java.util.List;

/** The scripts of any object with listSchemas() and getSchema(String) methods, called by reflection. */
public class ObjectSchemaDefinitionAdapter extends SchemaDefinition {
	private final Object definition;

	public ObjectSchemaDefinitionAdapter(Object definition) { this.definition = definition; }

	private Object call(String name, Class<?>[] types, Object... args) throws Exception {
		// getMethod finds only public methods, inherited ones included, and throws
		// NoSuchMethodException if none matches.
		Method m = definition.getClass().getMethod(name, types);
		// Lets a public method declared by a non-public class be invoked.
		m.setAccessible(true);
		return m.invoke(definition, args);
	}

	@Override @SuppressWarnings("unchecked")
	public List<String> listSchemas() throws Exception { return (List<String>) call("listSchemas", new Class<?>[0]); }

	@Override
	public String getSchema(String name) throws Exception { return (String) call("getSchema", new Class<?>[] {String.class}, name); }
}
