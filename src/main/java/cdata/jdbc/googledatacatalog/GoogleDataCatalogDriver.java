/*
 * Registers itself with DriverManager when the class loads. It accepts URLs that start with the
 * prefix in any case. Each connection gets settings merged from the URL's Name=Value pairs, the
 * caller's properties and an optional runtime key held for the whole process. getPropertyInfo
 * reports every name in ConnectionConfig.PROPERTIES with the value those merged settings give it.
 */
package cdata.jdbc.googledatacatalog;

import GaldeTor.ConnectionConfig;
import java.sql.*;
import java.util.Properties;
import java.util.logging.Logger;

/** URLs: jdbc:googledatacatalog:Name=Value;Name=Value (names in any case). */
public class GoogleDataCatalogDriver implements Driver {
	static final String PREFIX = "jdbc:googledatacatalog:";
	private static String runtimeKey;

	static {
		try { DriverManager.registerDriver(new GoogleDataCatalogDriver()); } catch (SQLException e) { throw new ExceptionInInitializerError(e); }
	}

	/** Keeps the runtime key that the licence check reads as the rtk setting. */
	public static void setRTK(String rtk) { runtimeKey = rtk; }

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		// Null for a foreign URL follows the JDBC contract and lets DriverManager try other
		// drivers.
		if (!acceptsURL(url)) return null;
		GoogleDataCatalogConnection c = new GoogleDataCatalogConnection(new ConnectionConfig(settings(url, info)));
		c.setURL(url);
		return c;
	}

	/** The URL's pairs, then the properties, then the runtime key if none is given. */
	private static Properties settings(String url, Properties info) {
		Properties props = new Properties();
		for (String pair : url.substring(PREFIX.length()).split(";")) {
			int eq = pair.indexOf('=');
			// Keys are trimmed and lowercased, and a pair with no '=' or a leading one is skipped,
			// so " OAuthAccessToken = a b " becomes oauthaccesstoken=a b.
			if (eq > 0) props.setProperty(pair.substring(0, eq).trim().toLowerCase(), pair.substring(eq + 1).trim());
		}
		// Properties come after the URL and win: projectid=proj-a in the URL with ProjectId=proj-b
		// as a property gives proj-b.
		if (info != null) for (String name : info.stringPropertyNames()) props.setProperty(name.toLowerCase(), info.getProperty(name));
		// putIfAbsent keeps an rtk already given in the URL or properties.
		if (runtimeKey != null) props.putIfAbsent("rtk", runtimeKey);
		return props;
	}

	@Override
	public boolean acceptsURL(String url) { return url != null && url.regionMatches(true, 0, PREFIX, 0, PREFIX.length()); }

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		Properties given = acceptsURL(url) ? settings(url, info) : new Properties();
		String[] p = ConnectionConfig.PROPERTIES;
		DriverPropertyInfo[] list = new DriverPropertyInfo[p.length];
		// Names are looked up lowercased because the merged settings hold lowercase keys, and
		// unset names report null.
		for (int i = 0; i < p.length; i++) list[i] = new DriverPropertyInfo(p[i], given.getProperty(p[i].toLowerCase()));
		return list;
	}

	@Override public int getMajorVersion() { return 23; }
	@Override public int getMinorVersion() { return 0; }
	@Override public boolean jdbcCompliant() { return false; }
	@Override public Logger getParentLogger() throws SQLFeatureNotSupportedException { throw new SQLFeatureNotSupportedException("getParentLogger"); }
}
