/*
 * Builds a coded ConnectorException whose message has its MessageFormat arguments filled in.
 */
package GaldeTor;

final class ErrorFactory {
	static ConnectorException create(String code, String format, Object... args) { return new ConnectorException(code, java.text.MessageFormat.format(format, args)); }
}
