/*
 * Connector error with an optional code; the message-only and cause constructors leave the code
 * null.
 */
package GaldeTor;

public class ConnectorException extends Exception {
	private final String code;

	public ConnectorException(String message) { this(null, message); }
	public ConnectorException(String code, String message) { super(message); this.code = code; }
	public ConnectorException(String message, Throwable cause) { super(message, cause); code = null; }

	public String getCode() { return code; }
}
