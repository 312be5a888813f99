package cdata.jdbc.googledatacatalog;

import GaldeTor.ConnectionConfig;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * GoogleDataCatalog implementation of java.sql.Driver. URLs have the form
 * jdbc:googledatacatalog:Name=Value;Name=Value (names without regard to case; a value may be
 * quoted with " or ').
 */
public class GoogleDataCatalogDriver implements Driver {
    static final String PREFIX = "jdbc:googledatacatalog:";
    private static String runtimeKey;

    static {
        try {
            DriverManager.registerDriver(new GoogleDataCatalogDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Keeps the runtime key that the licence check reads as the rtk setting. */
    public static void setRTK(String rtk) { runtimeKey = rtk; }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) return null;
        Properties props = settings(url, info);
        GoogleDataCatalogConnection connection = new GoogleDataCatalogConnection(new ConnectionConfig(props));
        connection.setURL(url);
        return connection;
    }

    /** The URL's pairs, then the properties, then the runtime key if none is given. */
    private static Properties settings(String url, Properties info) {
        Properties props = new Properties();
        for (String pair : url.substring(PREFIX.length()).split(";(?=(?:[^\"']*[\"'][^\"']*[\"'])*[^\"']*$)")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            String value = pair.substring(eq + 1).trim();
            if (value.length() > 1 && (value.startsWith("\"") && value.endsWith("\"") || value.startsWith("'") && value.endsWith("'"))) value = value.substring(1, value.length() - 1);
            props.setProperty(pair.substring(0, eq).trim().toLowerCase(), value);
        }
        if (info != null) for (String name : info.stringPropertyNames()) props.setProperty(name.toLowerCase(), info.getProperty(name));
        if (runtimeKey != null && !props.containsKey("rtk")) props.setProperty("rtk", runtimeKey);
        return props;
    }

    @Override
    public boolean acceptsURL(String url) { return url != null && url.regionMatches(true, 0, PREFIX, 0, PREFIX.length()); }

    /** The settings the driver reads, with the values the URL and properties give. */
    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        Properties given = acceptsURL(url) ? settings(url, info) : new Properties();
        DriverPropertyInfo[] list = new DriverPropertyInfo[ConnectionConfig.PROPERTIES.length];
        for (int i = 0; i < list.length; i++) {
            list[i] = new DriverPropertyInfo(ConnectionConfig.PROPERTIES[i][0], given.getProperty(ConnectionConfig.PROPERTIES[i][0].toLowerCase()));
            list[i].description = ConnectionConfig.PROPERTIES[i][1];
        }
        return list;
    }

    @Override public int getMajorVersion() { return 23; }
    @Override public int getMinorVersion() { return 0; }
    @Override public boolean jdbcCompliant() { return false; }
    @Override public Logger getParentLogger() throws SQLFeatureNotSupportedException { throw new SQLFeatureNotSupportedException("getParentLogger"); }
}
