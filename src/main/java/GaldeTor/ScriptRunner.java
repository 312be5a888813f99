package GaldeTor;

import java.io.*;
import java.sql.*;

/** A connection string on the first non-empty line, then statements ended by ';' at a line's end or by GO; a failing one is reported and the rest run. */
public class ScriptRunner {
	private BufferedReader input;

	public void setInput(Reader reader) { input = new BufferedReader(reader); }

	public void run() throws IOException, SQLException {
		String cs;
		do cs = input.readLine(); while (cs != null && cs.isBlank());
		if (cs == null) throw new SQLException("No connection string was given.");
		ConsoleHandler handler = new ConsoleHandler();
		try (Connection conn = handler.connect(cs)) {
			for (String sql; (sql = nextStatement(input)) != null; ) {
				try {
					handler.execute(conn, sql);
				} catch (Exception ex) {
					System.out.println("Error: " + ex.getMessage());
				}
			}
		}
	}

	/** The next statement without its terminator, or null at the end. */
	static String nextStatement(BufferedReader in) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String line; (line = in.readLine()) != null; ) {
			String t = line.strip();
			boolean end = t.equalsIgnoreCase("GO") || t.endsWith(";");
			if (t.endsWith(";")) t = t.substring(0, t.length() - 1).strip();
			if (!t.isEmpty() && !t.equalsIgnoreCase("GO")) sb.append(sb.length() > 0 ? "\n" : "").append(t);
			if (end && sb.length() > 0) return sb.toString();
		}
		return sb.length() > 0 ? sb.toString() : null;
	}
}
