package GaldeTor;

/** HTTP 404: no object under the key. */
public class KeyNotFoundException extends ConnectorException {
	public KeyNotFoundException(String message) { super("404", message); }
}
