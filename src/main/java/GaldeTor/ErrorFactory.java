package GaldeTor;

import java.text.MessageFormat;

/** Makes ConnectorExceptions with a code and a formatted message. */
final class ErrorFactory {
    private ErrorFactory() { }

    static ConnectorException create(String code, String format, Object... args) { return new ConnectorException(code, MessageFormat.format(format, args)); }
}
