/*
 * Starts the Python catalog server at most once per JVM and builds driver URLs that point at its
 * port. Queries go through a class-factory statement and come back as plain lists. url launches
 * the server lazily, connect builds the JDBC URL from it, and q reuses one shared connection. Both
 * rows overloads turn a result set into lists of Java objects.
 */
package cdata.jdbc.googledatacatalog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/** Starts the stand-in server of stubs/ once, and opens connections to it the way tests reach the driver. */
final class StandIn {
	/**
	 * The server is started with this token, and every URL built by connect carries it.
	 */
	static final String TOKEN = "test-token";
	private static String url;

	/**
	 * Synchronized so that concurrent first calls cannot start two servers; after the first call
	 * the cached URL is returned.
	 */
	static synchronized String url() throws Exception {
		if (url == null) {
			// Port 0 lets the system pick a free port, and the server must print that port as its
			// first output line.
			Process p = new ProcessBuilder("python3", "stubs/catalog_standin.py", "--port", "0", "--token", TOKEN).redirectErrorStream(true).start();
			// Destroys the server process when the JVM exits.
			Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
			// Because stderr is merged into stdout, the first line read is whatever the process
			// prints first; readLine returns null, and trim then throws, if the process exits
			// without printing.
			url = "http://127.0.0.1:" + new BufferedReader(new InputStreamReader(p.getInputStream())).readLine().trim();
		}
		return url;
	}

	/**
	 * Created on the first q call and reused by every later one.
	 */
	private static GoogleDataCatalogConnection shared;

	static List<List<Object>> q(String sql, Object... params) throws Exception {
		if (shared == null) shared = connect("");
		return rows(shared, sql, params);
	}

	/** A connection from the driver, on which no licence check has run. */
	static GoogleDataCatalogConnection connect(String settings) throws Exception {
		// Extra settings are appended after the default token, so an entry may repeat a key that
		// is already set.
		return (GoogleDataCatalogConnection) new GoogleDataCatalogDriver().connect("jdbc:googledatacatalog:BaseURL=" + url() + ";OAuthAccessToken=" + TOKEN + ";" + settings, new Properties());
	}

	/** The rows of a query, run by a statement the class factory makes (behind the licence check). */
	static List<List<Object>> rows(Connection conn, String sql, Object... params) throws SQLException {
		java.sql.PreparedStatement st = new GoogleDataCatalogJDBCClassFactory().createPreparedStatement(sql, (GoogleDataCatalogConnection) conn, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT, 2);
		// JDBC parameter indexes start at 1, so params[0] binds to the first "?".
		for (int i = 0; i < params.length; i++) st.setObject(i + 1, params[i]);
		return rows(st.executeQuery());
	}

	static List<List<Object>> rows(ResultSet rs) throws SQLException {
		List<List<Object>> rows = new ArrayList<>();
		while (rs.next()) {
			List<Object> row = new ArrayList<>();
			// getObject keeps the driver's own types, which is why the tests compare COUNT results
			// with Long values.
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) row.add(rs.getObject(i));
			rows.add(row);
		}
		return rows;
	}

	static String error(org.junit.jupiter.api.function.Executable call) { return org.junit.jupiter.api.Assertions.assertThrows(Exception.class, call).getMessage(); }

	/**
	 * Collects the value at 0-based index i from every row, in row order.
	 */
	static List<Object> column(List<List<Object>> rows, int i) {
		List<Object> list = new ArrayList<>();
		for (List<Object> r : rows) list.add(r.get(i));
		return list;
	}
}
