package GaldeTor;

import java.lang.reflect.InvocationTargetException;
import java.sql.*;

public final class SQLExceptions {
	private SQLExceptions() { }

	public static SQLException create(String message) { return new SQLException(message); }

	public static SQLException wrap(Throwable e) {
		if (e == null) return null;
		if (e instanceof SQLException s) return s;
		if (e instanceof InvocationTargetException && e.getCause() != null) return wrap(e.getCause());
		return new SQLException(StringUtils.describe(e), e instanceof ConnectorException c ? c.getCode() : null, e);
	}

	public static SQLFeatureNotSupportedException notSupported(String message) { return new SQLFeatureNotSupportedException(message); }

	static <T> T unwrap(Object o, Class<T> iface) throws SQLException {
		if (iface.isInstance(o)) return iface.cast(o);
		throw create("Not a wrapper for " + iface.getName());
	}
}
