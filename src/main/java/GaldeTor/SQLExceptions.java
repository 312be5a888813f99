/*
 * Static helpers that build JDBC exceptions or convert other throwables to them, plus a 1-based
 * index range check and unwrap support.
 */
package GaldeTor;

import java.sql.*;

public final class SQLExceptions {
	public static SQLException create(String message) { return new SQLException(message); }

	public static SQLException wrap(Throwable e) {
		if (e == null) return null;
		if (e instanceof SQLException s) return s;
		// Uses the message, or the class name when there is none. A ConnectorException's code
		// becomes the SQL state, and any other cause gets a null state.
		return new SQLException(StringUtils.describe(e), e instanceof ConnectorException c ? c.getCode() : null, e);
	}

	public static SQLFeatureNotSupportedException notSupported(String message) { return new SQLFeatureNotSupportedException(message); }

	/** i when it is 1 to count. */
	static int checkIndex(String what, int i, int count) throws SQLException {
		// Indexes are 1-based as in JDBC: with count 3, the values 0 and 4 fail and 1 through 3
		// pass.
		if (i < 1 || i > count) throw create("The " + what + " index " + i + " is out of range (1 to " + count + ").");
		return i;
	}

	static <T> T unwrap(Object o, Class<T> iface) throws SQLException {
		if (iface.isInstance(o)) return iface.cast(o);
		throw create("Not a wrapper for " + iface.getName());
	}
}
