package GaldeTor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.util.List;
import org.junit.jupiter.api.Test;

class ConsoleTest {

	@Test
	void parseReadsOptionsAndPositionals() {
		CommandLineArgs args = CommandLineParser.parse(new String[] { "-info", "--VERSION", "Name=x", "SELECT 1" });
		assertTrue(args.hasOption(CommandLineParser.INFO) && args.hasOption(CommandLineParser.VERSION));
		assertEquals(List.of("Name=x", "SELECT 1"), args.positional);
	}

	@Test
	void sqlPrintsATableElseUsage() throws Exception {
		assertTrue(run("--bogus").contains("Usage:") && run("only-one").contains("\"<connection string>\" \"<SQL>\""));
		String out = run("", "SELECT * FROM Sys_Indexes");
		assertTrue(out.startsWith("Title") && out.contains("-+-"), out);
	}

	private static String run(String... argv) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try { CommandLineParser.execute(new ConsoleHandler(), CommandLineParser.parse(argv), "Title"); } finally { System.setOut(old); }
		return buf.toString();
	}

	@Test
	void scriptSplitsOnSemicolonAndGo() throws Exception {
		BufferedReader in = new BufferedReader(new StringReader("SELECT ';' FROM a;\nSELECT *\n  FROM b\ngo\n\n;\nSELECT 3"));
		assertEquals("SELECT ';' FROM a", ScriptRunner.nextStatement(in));
		assertEquals("SELECT *\nFROM b", ScriptRunner.nextStatement(in));
		assertEquals("SELECT 3", ScriptRunner.nextStatement(in));
		assertNull(ScriptRunner.nextStatement(in));
	}

	@Test
	void nodeIdIsStableHexPerHost() {
		String id = LicenseManager.getNodeId("alpha");
		assertTrue(id.matches("[0-9A-F]{8}") && id.equals(LicenseManager.getNodeId("alpha")) && !id.equals(LicenseManager.getNodeId("beta")));
	}
}
