package GaldeTor;

import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/** Makes the driver's SQLExceptions. */
public final class SQLExceptions {
    private SQLExceptions() { }

    public static SQLException create(String message) { return new SQLException(message); }

    /** The error as an SQLException: itself when it is one, else one that carries it. */
    public static SQLException wrap(Throwable e) {
        if (e == null) return null;
        if (e instanceof SQLException) return (SQLException) e;
        if (e instanceof java.lang.reflect.InvocationTargetException && e.getCause() != null) return wrap(e.getCause());
        return new SQLException(StringUtils.describe(e), e instanceof ConnectorException ? ((ConnectorException) e).getCode() : null, e);
    }

    public static SQLFeatureNotSupportedException notSupported(String message) { return new SQLFeatureNotSupportedException(message); }
}
