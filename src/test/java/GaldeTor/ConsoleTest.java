/*
 * Tests the console side: parsing options and positionals, running SQL given as arguments, and a
 * script that goes on past a failed statement. It also checks that script text splits into
 * statements and that the node id stays stable. run puts a buffer in place of System.out, always
 * restores it and returns what was printed.
 */
package GaldeTor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.util.List;
import org.junit.jupiter.api.Test;

class ConsoleTest {

	@Test
	void parseReadsOptionsAndPositionals() {
		// A single-dash lowercase option and a double-dash uppercase one are both recognised, and
		// the rest stay positional in order.
		CommandLineArgs args = CommandLineParser.parse(new String[] { "-info", "--VERSION", "Name=x", "SELECT 1" });
		assertTrue(args.hasOption(CommandLineParser.INFO) && args.hasOption(CommandLineParser.VERSION));
		assertEquals(List.of("Name=x", "SELECT 1"), args.positional);
	}

	@Test
	void sqlPrintsATableElseUsage() throws Exception {
		// An unknown option prints the usage, and a single positional prints the expected argument
		// form.
		assertTrue(run(null, "--bogus").contains("Usage:") && run(null, "only-one").contains("\"<connection string>\" \"<SQL>\""));
		// An empty connection string still reaches Sys_Indexes, and the output opens with the
		// given title and draws the table with -+- joins.
		String out = run(null, "", "SELECT * FROM Sys_Indexes");
		assertTrue(out.startsWith("Title") && out.contains("-+-"), out);
	}

	@Test
	void aScriptGoesOnAfterAFailureButTheArgumentsFormStops() throws Exception {
		ScriptRunner script = new ScriptRunner();
		script.setInput(new StringReader("ProjectId=p\nSELECT * FROM Tables;\nSELECT COUNT(*) FROM Sys_Indexes;"));
		String out = run(script);
		// The Tables query fails on the licence, yet the script goes on and the COUNT(*) over
		// Sys_Indexes prints 4.
		assertTrue(out.startsWith("Error: No valid license") && out.strip().endsWith("4"), out);
		// Given as arguments, a bad statement throws SQLException instead.
		assertThrows(java.sql.SQLException.class, () -> run(null, "", "SELEC oops"));
	}

	private static String run(ScriptRunner script, String... argv) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			if (script != null) script.run();
			else CommandLineParser.execute(new ConsoleHandler(), CommandLineParser.parse(argv), "Title");
		} finally {
			System.setOut(old);
		}
		return buf.toString();
	}

	@Test
	void scriptSplitsOnSemicolonAndGo() throws Exception {
		BufferedReader in = new BufferedReader(new StringReader("SELECT ';' FROM a;\nSELECT *\n  FROM b\ngo\n\n;\nSELECT 3"));
		assertEquals("SELECT ';' FROM a", ScriptRunner.nextStatement(in));
		// Lines are trimmed and joined with newlines, and a line reading go ends a statement. The
		// empty statement before the lone semicolon is skipped.
		assertEquals("SELECT *\nFROM b", ScriptRunner.nextStatement(in));
		assertEquals("SELECT 3", ScriptRunner.nextStatement(in));
		assertNull(ScriptRunner.nextStatement(in));
	}

	@Test
	void nodeIdIsStableHexPerHost() {
		String id = LicenseManager.getNodeId("alpha");
		// Eight uppercase hex digits, the same for the same host and different for another.
		assertTrue(id.matches("[0-9A-F]{8}") && id.equals(LicenseManager.getNodeId("alpha")) && !id.equals(LicenseManager.getNodeId("beta")));
	}
}
