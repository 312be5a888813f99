/*
 * Opens a connection from a console connection string and prints a query's result as an aligned
 * text table.
 */
package GaldeTor;

import java.sql.*;
import java.util.*;

public class ConsoleHandler {
	static final String PREFIX = "jdbc:googledatacatalog:";

	/** The jdbc:googledatacatalog: prefix is optional; the driver registers through META-INF/services. */
	public Connection connect(String connectionString) throws SQLException {
		String cs = connectionString.trim();
		// The prefix test ignores case, so a prefixed string passes unchanged and a bare one gets
		// PREFIX in front.
		return DriverManager.getConnection(cs.regionMatches(true, 0, PREFIX, 0, PREFIX.length()) ? cs : PREFIX + cs);
	}

	public void execute(Connection conn, String sql) throws SQLException {
		try (Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery(sql)) {
			print(rs);
		}
	}

	private static void print(ResultSet rs) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		int n = md.getColumnCount();
		int[] width = new int[n];
		List<String[]> lines = new ArrayList<>();
		// The first pass stores the header labels before any rs.next; later passes store each row,
		// with null shown as NULL, and every cell widens its column.
		for (boolean head = true; head || rs.next(); head = false) {
			String[] line = new String[n];
			for (int i = 0; i < n; i++)
				width[i] = Math.max(width[i], (line[i] = head ? md.getColumnLabel(i + 1) : Objects.toString(rs.getString(i + 1), "NULL")).length());
			lines.add(line);
		}
		String[] rule = new String[n];
		for (int i = 0; i < n; i++) rule[i] = "-".repeat(width[i]);
		// The dash rule goes in under the header; line == rule is an identity test that joins its
		// cells with -+- instead of |.
		lines.add(1, rule);
		for (String[] line : lines) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < n; i++) sb.append(i == 0 ? "" : line == rule ? "-+-" : " | ").append(line[i]).append(" ".repeat(width[i] - line[i].length()));
			System.out.println(sb.toString().stripTrailing());
		}
	}
}
