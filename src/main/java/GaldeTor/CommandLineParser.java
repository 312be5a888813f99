/*
 * Splits console arguments into options and positional values, and runs one statement only when
 * there are exactly two positionals and no options.
 */
package GaldeTor;

import java.sql.Connection;
import java.util.*;

/** Console command line: --name or -name (any case); the rest is positional. */
public final class CommandLineParser {
	public static final String HOSTNAME = "hostname";
	public static final String INFO = "info";
	public static final String VERSION = "version";
	public static final String SCRIPT = "script";
	private static final String RUN = System.lineSeparator() + "  java -jar <driver jar> ";
	static final String USAGE = "Usage:" + RUN + "\"<connection string>\" \"<SQL>\"   run one statement and print its result"
			+ RUN + "--script      read a connection string, then statements ending in ';' or GO, from standard input"
			+ RUN + "--hostname    print the host name and node id" + RUN + "--info        print the build, SKU and help URL"
			+ RUN + "--version     print the version" + RUN + "              open the connection window";

	public static CommandLineArgs parse(String[] args) {
		CommandLineArgs result = new CommandLineArgs();
		for (String arg : args == null ? new String[0] : args) {
			// A lone "-" or any argument not starting with "-" is positional; "-Info" becomes
			// option info.
			if (arg.length() < 2 || arg.charAt(0) != '-') { result.positional.add(arg); continue; }
			// Removes two dashes for --name, else one, and lower-cases with Locale.ROOT so the
			// default locale cannot change names; "---x" gives "-x".
			result.options.add(arg.substring(arg.startsWith("--") ? 2 : 1).toLowerCase(Locale.ROOT));
		}
		return result;
	}

	/** Prints the title, then runs "<connection string>" "<SQL>"; any other arguments print the usage. */
	public static void execute(ConsoleHandler handler, CommandLineArgs args, String title) throws Exception {
		System.out.println(title);
		List<String> p = args.positional;
		// Any option, --version included, prints the usage here rather than running a statement.
		if (!args.options.isEmpty() || p.size() != 2) { System.out.println(USAGE); return; }
		try (Connection conn = handler.connect(p.get(0))) { handler.execute(conn, p.get(1)); }
	}
}
