/*
 * Named attributes in a Hashtable, which throws NullPointerException on a null name or value.
 */
package GaldeTor;

import java.util.Hashtable;

public class ConnectorContext {
	private final Hashtable<String, Object> attributes = new Hashtable<>();

	public Object getAttribute(String name) { return attributes.get(name); }
	public void setAttribute(String name, Object value) { attributes.put(name, value); }
}
