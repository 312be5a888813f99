package GaldeTor;

/** An error of the engine or the service, with an optional code. */
public class ConnectorException extends Exception {
    private final String code;

    public ConnectorException(String message) { this(null, message); }

    public ConnectorException(String code, String message) { super(message); this.code = code; }

    public ConnectorException(String message, Throwable cause) { super(message, cause); this.code = null; }

    public String getCode() { return code; }
}
