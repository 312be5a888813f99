/*
 * Checks what DatabaseMetaData lists: tables, columns, keys and procedures. It also covers system
 * procedures that clear cached table descriptions or refuse licence commands. Last come tables
 * defined by a script supplied at run time. names runs a metadata query and takes one column from
 * every row, counted from 1 as in JDBC.
 */
package cdata.jdbc.googledatacatalog;

import static org.junit.jupiter.api.Assertions.*;

import GaldeTor.DataSourceConfig;
import java.sql.*;
import java.util.*;
import org.junit.jupiter.api.Test;

class CatalogTest {
	static List<Object> names(ResultSet rs, int column) throws SQLException { return StandIn.column(StandIn.rows(rs), column - 1); }

	@Test
	void metadataListsTablesColumnsAndProcedures() throws Exception {
		DatabaseMetaData md = DriverManager.getConnection("jdbc:googledatacatalog:").getMetaData();
		List<Object> tables = names(md.getTables(null, null, "%", null), 3);
		assertEquals(10, tables.size());
		assertTrue(tables.containsAll(List.of("Schemas", "Tables", "TableColumns", "TableProperties", "TableTagsDetails", "TagTemplates", "Sys_Connect", "Sys_Indexes")));
		// The lowercase pattern tag% still matches the Tag tables under this catalog and type
		// TABLE, while a schema named other matches nothing.
		assertEquals(List.of("TagTemplateColumns", "TagTemplateIAMPolicy", "TagTemplates"), names(md.getTables("GoogleDataCatalog", null, "tag%", new String[] {"TABLE"}), 3));
		assertTrue(names(md.getTables(null, "other", "%", null), 3).isEmpty());
		List<Object> columns = names(md.getColumns(null, null, "Tables", "%"), 4);
		// Columns come back in table order, beginning with DataSetName, TableName and Type.
		assertEquals(List.of("DataSetName", "TableName", "Type"), columns.subList(0, 3));
		assertTrue(columns.containsAll(List.of("NextPageToken", "TagName", "CreatedTime")));
		assertEquals(List.of("ResourceName"), names(md.getPrimaryKeys(null, null, "TableColumns"), 4));
		assertEquals(List.of("GetOAuthAccessToken", "GetOAuthAuthorizationURL", "RefreshOAuthAccessToken"), names(md.getProcedures(null, null, "%"), 3));
		List<List<Object>> params = StandIn.rows(md.getProcedureColumns(null, null, "GetOAuthAuthorizationURL", "%"));
		assertEquals(List.of("Scope", "CallbackURL", "Prompt", "AccessType", "State", "URL"), StandIn.column(params, 3));
		// Column 4 of getProcedureColumns is the parameter name and column 5 its type, so the
		// sixth parameter, URL, is an output.
		assertEquals((short) DatabaseMetaData.procedureColumnOut, ((Number) params.get(5).get(4)).shortValue());
	}

	@Test
	void systemProceduresClearCacheAndRefuseLicences() throws Exception {
		GoogleDataCatalogConnection c = (GoogleDataCatalogConnection) DriverManager.getConnection("jdbc:googledatacatalog:");
		DataSourceConfig ds = c.getSettings().getDataSource();
		Object table = ds.describeTable(null, null, "Tables"), proc = ds.describeTable(null, null, "GetOAuthAccessToken");
		CallableStatement cs = c.prepareCall("EXEC SYS_CLEARMETADATACACHE @CacheType = 'Tables', @Name = 'tables'");
		cs.execute();
		assertEquals("true", cs.getString("Success"));
		// Clearing cache type Tables for the lowercase name tables drops the cached description,
		// so the next lookup builds a new object. The procedure's description stays the same
		// object.
		assertNotSame(table, ds.describeTable(null, null, "Tables"));
		assertSame(proc, ds.describeTable(null, null, "GetOAuthAccessToken"));
		// Activation asks for FileLocation, and the trial install reports no licence.
		assertTrue(StandIn.error(() -> c.prepareCall("EXEC SYS_ACTIVATELICENSE @ProductKey = 'k'").execute()).contains("FileLocation"));
		assertTrue(StandIn.error(() -> c.prepareCall("{call SYS_INSTALLTRIALLICENSE('n', 'e@x', '/tmp/l')}").execute()).contains("No licence"));
	}

	/**
	 * Script for a table titled MyTables, with a Name column and a filterable Project column.
	 */
	static final String SCRIPT = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"MyTables\" other:get=\"catalog:search\" other:xPath=\"/json/results\" other:isSearchEndpoint=\"true\" other:defaultType=\"type=table\">"
			+ "<attr name=\"Name\" xs:type=\"string\" other:internalname=\"tables\" /><attr name=\"Project\" other:internalname=\"projects\" other:filterable=\"true\" other:filtername=\"projectid\" /></rsb:info>"
			+ "<rsb:call op=\"googledatacatalogadoSelect\"><rsb:push/></rsb:call></rsb:script>";

	/**
	 * Offers the two schema-definition methods without implementing the interface, reaching the
	 * Object overload of setSchemaDefinition.
	 */
	public static class Definitions {
		public List<String> listSchemas() { return List.of("MyTables"); }
		public String getSchema(String name) { return SCRIPT; }
	}

	@Test
	void customSchemaTablesAreListedAndQueried() throws Exception {
		GoogleDataCatalogConnection c = StandIn.connect("");
		c.setSchemaDefinition(new ISchemaDefinition() {
			public List<String> listSchemas() { return List.of("MyTables.rsd"); }
			public String getSchema(String name) { return SCRIPT; }
		});
		// The .rsd suffix is dropped from the listed name.
		assertEquals(List.of("MyTables"), names(c.getMetaData().getTables(null, null, "My%", null), 3));
		assertEquals(List.of("ledger"), StandIn.column(StandIn.rows(c, "SELECT Name FROM MyTables WHERE Project = 'proj-b'"), 0));
		c.setSchemaDefinition((Object) new Definitions());
		// Columns follow the script's order, with NextPageToken after them.
		assertEquals(List.of("Name", "Project", "NextPageToken"), names(c.getMetaData().getColumns(null, null, "MyTables", "%"), 4));
		c.setSchemaDefinition((ISchemaDefinition) null);
		// Clearing the definition removes the custom table.
		assertTrue(names(c.getMetaData().getTables(null, null, "My%", null), 3).isEmpty());
	}
}
