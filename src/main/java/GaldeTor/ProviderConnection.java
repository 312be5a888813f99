/*
 * Gives a connection's setting values, looked up by name.
 */
package GaldeTor;

public interface ProviderConnection {
	String getSetting(String name);
}
