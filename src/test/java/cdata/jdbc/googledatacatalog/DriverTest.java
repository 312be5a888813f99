/*
 * Tests the driver end to end. It covers connecting through DriverManager, connection behaviour,
 * the licence gate, statements and result-set conversions. It also covers the pooled data source,
 * the JNDI factory, log output and the Kerberos token. Most tests connect with the bare prefix,
 * which carries no settings.
 */
package cdata.jdbc.googledatacatalog;

import static org.junit.jupiter.api.Assertions.*;

import GaldeTor.*;
import java.nio.file.*;
import java.sql.*;
import java.util.*;
import javax.naming.*;
import javax.sql.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DriverTest {
	static final String URL = "jdbc:googledatacatalog:";

	@Test
	void driverManagerGivesConnectionWithSettings() throws Exception {
		Properties p = new Properties();
		p.setProperty("ProjectId", "proj-b");
		GoogleDataCatalogConnection c = (GoogleDataCatalogConnection) DriverManager.getConnection(URL + "OAuthAccessToken=a b;projectid=proj-a", p);
		// Setting names match regardless of case, and the value keeps its inner space.
		assertEquals("a b", c.getSettings().getSetting("OAUTHACCESSTOKEN"));
		// The ProjectId property wins over projectid=proj-a in the URL.
		assertEquals("proj-b", c.getSettings().getSetting("ProjectId"));
		Driver d = DriverManager.getDriver(URL);
		// Another URL prefix gives null, not an exception.
		assertNull(d.connect("jdbc:other:x", p));
		assertTrue(Arrays.stream(d.getPropertyInfo(URL, p)).anyMatch(i -> i.name.equals("ProjectId") && "proj-b".equals(i.value)));
		// The runtime key is static, so the finally clears it before other tests run.
		GoogleDataCatalogDriver.setRTK("runtime-key");
		try {
			assertEquals("runtime-key", ((GoogleDataCatalogConnection) d.connect(URL, null)).getSettings().getSetting("RTK"));
		} finally {
			GoogleDataCatalogDriver.setRTK(null);
		}
	}

	@Test
	void connectionAnswersAsReadOnlyDriver() throws Exception {
		Connection c = DriverManager.getConnection(URL);
		assertThrows(SQLFeatureNotSupportedException.class, () -> c.setSavepoint());
		c.setClientInfo("OEMKey", "x");
		// Client info names match regardless of case.
		assertEquals("x", c.getClientInfo("oemkey"));
		c.abort(Runnable::run);
		// After abort the connection reports invalid and refuses to create statements.
		assertFalse(c.isValid(0));
		assertThrows(SQLException.class, c::createStatement);
	}

	@Test
	void licenceErrorOnlyForSqlThatReachesTheService() throws Exception {
		// With these OEMKey and RTK settings, service tables fail on the licence while Sys_ tables
		// still answer.
		Connection c = DriverManager.getConnection(URL + "OEMKey=DataSync_x;RTK=any");
		c.setClientInfo("OEMKey", "DataSync_y");
		Statement st = c.createStatement();
		assertEquals(2, ((StatementWrapper) st).getStatement().getFlags());
		assertTrue(StandIn.error(() -> st.executeQuery("SELECT * FROM Tables")).contains("icense"));
		// SQL that reaches a service table, even in a subquery, and a service procedure both fail
		// when prepared, not when executed.
		assertThrows(RuntimeException.class, () -> c.prepareStatement("SELECT * FROM Sys_Indexes WHERE TableName IN (SELECT TableName FROM Tables)"));
		assertThrows(RuntimeException.class, () -> c.prepareCall("{call GetOAuthAuthorizationURL()}"));
		// Sys_Indexes gives 4 rows however its name is cased.
		assertEquals(4, StandIn.rows(c.prepareStatement("SELECT * FROM sys_indexes").executeQuery()).size());
		assertEquals(4, StandIn.rows(st.executeQuery("SELECT * FROM Sys_Indexes")).size());
		((GoogleDataCatalogConnection) c).setSchemaDefinition(new ISchemaDefinition() {
			public List<String> listSchemas() { return List.of("Sys_Mine"); }
			public String getSchema(String name) { return CatalogTest.SCRIPT; }
		});
		// A custom table whose name starts with Sys_ still needs a licence.
		assertTrue(StandIn.error(() -> c.createStatement().executeQuery("SELECT * FROM Sys_Mine")).contains("icense"));
	}

	@Test
	void statementsExecuteQueryAndAnswer() throws Exception {
		Connection c = DriverManager.getConnection(URL);
		Statement st = c.createStatement();
		assertTrue(st.execute("SELECT * FROM Sys_Indexes"));
		// One query yields one result, so getMoreResults is false and leaves no current result
		// set.
		assertFalse(st.getMoreResults());
		assertNull(st.getResultSet());
		st.setMaxRows(2);
		// setMaxRows(2) cuts the 4 rows to 2.
		assertEquals(2, StandIn.rows(st.executeQuery("SELECT * FROM Sys_Indexes")).size());
		assertTrue(StandIn.error(() -> st.executeUpdate("DELETE FROM Sys_Indexes")).contains("read-only"));
		PreparedStatement ps = c.prepareStatement("SELECT ColumnName FROM Sys_Indexes WHERE TableName = ?");
		assertEquals("ColumnName", ps.getMetaData().getColumnLabel(1));
		assertEquals(1, ps.getParameterMetaData().getParameterCount());
		// Index 2 is out of range for a single ?.
		assertThrows(SQLException.class, () -> ps.setString(2, "x"));
		ps.setString(1, "TableColumns");
		assertEquals(List.of(List.of("ResourceName")), StandIn.rows(ps.executeQuery()));
		CallableStatement cs = c.prepareCall("{call SYS_CLEARMETADATACACHE(?)}");
		cs.setString(1, "Tables");
		cs.setString("Name", "Tables");
		// Output values can't be read before execute.
		assertThrows(SQLException.class, () -> cs.getString("Success"));
		cs.execute();
		assertTrue(cs.getResultSet() instanceof GoogleDataCatalogSPResultSet);
		assertEquals("true", cs.getString("Success"));
		assertEquals("Tables", cs.getString(2));
		st.close();
		// A closed statement refuses to run.
		assertThrows(SQLException.class, () -> st.executeQuery("SELECT 1"));
	}

	@Test
	void resultSetGettersConvert() throws Exception {
		// TOBYTES returns the bytes 1 and 0xab, giving a binary column to read.
		GoogleDataCatalogConnection.registerFunction(new FunctionDefinition() {
			public String getName() { return "TOBYTES"; }
			public Object evaluate(Object[] args) { return new byte[] {1, (byte) 0xab}; }
		});
		ResultSet rs = DriverManager.getConnection(URL).createStatement()
				.executeQuery("SELECT 42 AS n, '2021-03-04 05:06:07' AS t, 'yes' AS b, NULL AS z, TOBYTES() AS bin, '12.5' AS d");
		// No current row exists before next.
		assertThrows(SQLException.class, () -> rs.getInt(1));
		assertTrue(rs.next());
		assertEquals(42, rs.getInt("N"));
		assertEquals("42", rs.getString(1));
		assertEquals(Timestamp.valueOf("2021-03-04 05:06:07"), rs.getTimestamp("t"));
		// The same text converts to both Timestamp and Date.
		assertEquals(java.sql.Date.valueOf("2021-03-04"), rs.getDate(2));
		assertTrue(rs.getBoolean("b"));
		assertNull(rs.getObject("z"));
		assertTrue(rs.wasNull());
		// Bytes read as text become 0x followed by lowercase hex: {1, 0xab} gives 0x01ab.
		assertEquals("0x01ab", rs.getString("bin"));
		assertEquals(new java.math.BigDecimal("12.5"), rs.getBigDecimal(6));
		assertEquals("GaldeTor.SqlRefValue", rs.getRef(1).getClass().getName());
		assertEquals(42, rs.getRef(1).getObject());
		// Timestamp text can't be read as an int.
		assertThrows(SQLException.class, () -> rs.getInt("t"));
		ResultSetMetaData md = rs.getMetaData();
		assertEquals(Types.INTEGER, md.getColumnType(1));
		assertFalse(rs.next());
	}

	@Test
	void dataSourcePoolAndJndiFactory() throws Exception {
		GoogleDataCatalogConnectionPoolDataSource ds = new GoogleDataCatalogConnectionPoolDataSource(URL + "ProjectId=p");
		// getConnection(user, password) stores the user in the user setting.
		assertEquals("u", ((GoogleDataCatalogConnection) ds.getConnection("u", "p")).getSettings().getSetting("user"));
		GoogleDataCatalogDataSourceObjectFactory factory = new GoogleDataCatalogDataSourceObjectFactory();
		// The JNDI reference rebuilds a data source of the same class and URL.
		Object back = factory.getObjectInstance(ds.getReference(), null, null, null);
		assertEquals(ds.getClass(), back.getClass());
		assertEquals(ds.getUrl(), ((GoogleDataCatalogDataSource) back).getUrl());
		// Each row holds the class address, the _url address and the expected message start,
		// covering a wrong class, an empty URL and no class.
		String[][] bad = {{"x", "u", "Invalid GoogleDataCatalogDataSource Reference."}, {GoogleDataCatalogDataSource.class.getName(), "", "Invalid url"}, {null, "u", "Invalid class name"}};
		for (String[] b : bad) {
			Reference ref = new Reference("x");
			if (b[0] != null) ref.add(new StringRefAddr("class", b[0]));
			ref.add(new StringRefAddr("_url", b[1]));
			assertTrue(StandIn.error(() -> factory.getObjectInstance(ref, null, null, null)).startsWith(b[2]));
		}
		PooledConnection pc = ds.getPooledConnection();
		List<String> events = new ArrayList<>();
		ConnectionEventListener listener = new ConnectionEventListener() {
			public void connectionClosed(ConnectionEvent e) { events.add("closed"); }
			public void connectionErrorOccurred(ConnectionEvent e) { events.add("error"); }
		};
		pc.addConnectionEventListener(listener);
		Connection logical = pc.getConnection();
		logical.close();
		// Closing the logical connection only fires connectionClosed; it stays open and is handed
		// back again.
		assertEquals(List.of("closed"), events);
		assertFalse(logical.isClosed());
		assertSame(logical, pc.getConnection());
		assertEquals(4, StandIn.rows(logical.prepareStatement("SELECT * FROM Sys_Indexes").executeQuery()).size());
		pc.close();
		// Closing the pooled connection closes the logical one, and a later getConnection throws
		// and fires connectionErrorOccurred.
		assertTrue(logical.isClosed());
		pc.addConnectionEventListener(listener);
		assertThrows(SQLException.class, pc::getConnection);
		assertEquals(List.of("closed", "error"), events);
	}

	@Test
	void logWritesLinesUpToVerbosity(@TempDir Path dir) throws Exception {
		Path log = dir.resolve("driver.log");
		Connection c = DriverManager.getConnection(URL + "Logfile=" + log + ";Verbosity=4");
		c.prepareStatement("SELECT * FROM Sys_Indexes");
		assertThrows(RuntimeException.class, () -> c.createStatement().executeQuery("SELECT * FROM Tables"));
		// At verbosity 4 the licence error is logged but preparing is not; at 5 preparing is
		// logged with the SQL in brackets.
		assertTrue(Files.readString(log).contains("Error validating license"));
		assertFalse(Files.readString(log).contains("PrepareStatement"));
		DriverManager.getConnection(URL + "Logfile=" + log + ";Verbosity=5").prepareStatement("SELECT 1");
		assertTrue(Files.readString(log).contains("PrepareStatement: [SELECT 1]"));
	}

	@Test
	void kerberosTokenFailsWithoutLogin() throws Exception {
		GoogleDataCatalogConnection c = (GoogleDataCatalogConnection) DriverManager.getConnection(URL + "KerberosSPN=host.example");
		// With an SPN but no login, run fails and no kerberostoken setting is set.
		assertThrows(Exception.class, c::run);
		assertNull(c.getSettings().getSetting("kerberostoken"));
	}
}
