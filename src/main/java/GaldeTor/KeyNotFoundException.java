package GaldeTor;

/** The service has no object under the requested key (HTTP 404). */
public class KeyNotFoundException extends ConnectorException {
  public KeyNotFoundException(String message) { super("404", message); }
}
