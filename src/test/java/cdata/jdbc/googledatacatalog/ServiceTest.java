/*
 * Queries the service tables to check how WHERE, ORDER BY, ? values and subqueries shape the rows.
 * It also checks that service errors, such as a missing key filter, 404 and 401, reach the caller.
 */
package cdata.jdbc.googledatacatalog;

import static cdata.jdbc.googledatacatalog.StandIn.q;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.*;
import java.util.*;
import org.junit.jupiter.api.Test;

class ServiceTest {
	/**
	 * Resource names of the orders entry and the data_quality template, used as key values.
	 */
	static final String ORDERS = "projects/proj-a/locations/us/entryGroups/@bigquery/entries/tbl_orders", QUALITY = "projects/proj-a/locations/us/tagTemplates/data_quality";

	@Test
	void searchTablesWithFiltersSortAndPages() throws Exception {
		List<List<Object>> all = q("SELECT TableName, Type, ProjectId, Region, EntryGroup, ResourceName, DataSetName, NextPageToken FROM Tables");
		// Seven tables span three NextPageToken values, and the seventh row's token is null.
		assertEquals(7, all.size());
		assertEquals(Arrays.asList("orders", "table", "proj-a", "us", "bigquery", ORDERS, "sales"), all.stream().filter(r -> r.get(0).equals("orders")).findFirst().get().subList(0, 7));
		assertEquals(3, new HashSet<>(StandIn.column(all, 7)).size());
		assertNull(all.get(6).get(7));
		Object second = all.get(0).get(7);
		// Filtering on the first row's token returns 4 tables.
		assertEquals(4, q("SELECT TableName FROM Tables WHERE NextPageToken = ?", second).size());
		// Filters on OrganizationId, ProjectId, Type, Region and UpdatedTime narrow the search,
		// and CONTAINS on TagName finds tables tagged pii.
		assertEquals(List.of(List.of("samples", "2002")), q("SELECT TableName, OrganizationId FROM Tables WHERE OrganizationId = '2002'"));
		assertEquals(List.of(List.of("ledger_summary")), q("SELECT TableName FROM Tables WHERE ProjectId = 'proj-b' AND Type = 'view'"));
		assertEquals(3, q("SELECT TableName FROM Tables WHERE ProjectId = 'proj-a' AND Region = 'us'").size());
		assertEquals(Set.of("orders", "customers"), new HashSet<>(StandIn.column(q("SELECT TableName FROM Tables WHERE CONTAINS(TagName, 'pii')"), 0)));
		assertEquals(List.of(List.of("clicks")), q("SELECT TableName FROM Tables WHERE UpdatedTime >= '2021-05-20 16:45:00' AND Type = 'table'"));
		assertEquals("clicks", q("SELECT TableName FROM Tables ORDER BY UpdatedTime DESC").get(0).get(0));
		// OR unions both filters, giving 3 tables.
		assertEquals(3, q("SELECT TableName FROM Tables WHERE DisplayName = 'orders' OR SearchColumn = 'amount'").size());
	}

	@Test
	void schemasAndTagTemplates() throws Exception {
		// A data_stream schema has a null DatasetName.
		assertEquals(List.of(Arrays.asList(null, "data_stream", "cloud_pubsub")), q("SELECT DatasetName, Type, EntryGroup FROM Schemas WHERE Type = 'data_stream'"));
		assertEquals(List.of(List.of("data_quality", "us", QUALITY), List.of("pii", "us", "projects/proj-a/locations/us/tagTemplates/pii")),
				q("SELECT Name, Location, ResourceName FROM TagTemplates ORDER BY Name"));
	}

	@Test
	void entryTagAndTemplateTables() throws Exception {
		assertEquals(List.of("sales", "orders", "order_id", "INTEGER", "REQUIRED", "Order key", ORDERS), q("SELECT DataSetName, TableName, ColumnName, DataType, Mode, Description, ResourceName FROM TableColumns WHERE ResourceName = ?", ORDERS).get(0));
		List<Object> props = q("SELECT TableName, TableSourceType, TableCreatedTime, TableExpiryTime FROM TableProperties WHERE ResourceName = ?", ORDERS).get(0);
		assertEquals(List.of("orders", "BIGQUERY_TABLE", Timestamp.valueOf("2021-01-10 10:00:00"), Timestamp.valueOf("2030-01-01 00:00:00")), props);
		Set<List<Object>> tags = new HashSet<>(q("SELECT TagTemplateName, TableColumnName, TagFieldValue FROM TableTagsDetails WHERE ResourceName = ?", ORDERS));
		// data_quality tags on the table have a null column name, while the pii tag sits on
		// customer_email.
		for (String v : new String[] {"alice", "0.97", "true", "GOLD"}) assertTrue(tags.contains(Arrays.asList("data_quality", null, v)), v);
		assertTrue(tags.contains(List.of("pii", "customer_email", "EMAIL")));
		assertTrue(q("SELECT ColumnName, ColumnType FROM TagTemplateColumns WHERE ResourceName = ?", QUALITY).contains(List.of("Owner", "STRING")));
		// The second policy row joins the tagTemplateUser role's members with commas.
		assertEquals(List.of("data_quality", "roles/datacatalog.tagTemplateUser", "user:bob@example.com,group:analysts@example.com"),
				q("SELECT TagTemplateName, Role, Users FROM TagTemplateIAMPolicy WHERE ResourceName = ?", QUALITY).get(1));
	}

	@Test
	void keyColumnsTakeSeveralValues() throws Exception {
		String customers = ORDERS.replace("orders", "customers");
		// Two ORed key values give rows for both resources, the same rows the IN list gives.
		List<List<Object>> both = q("SELECT ColumnName, ResourceName FROM TableColumns WHERE ResourceName = ? OR ResourceName = ?", ORDERS, customers);
		assertEquals(Set.of(ORDERS, customers), new HashSet<>(StandIn.column(both, 1)));
		assertEquals(both, q("SELECT ColumnName, ResourceName FROM TableColumns WHERE ResourceName IN (?, ?)", ORDERS, customers));
		// A subquery supplies key values: the sales tables give 9 columns, orders alone 4.
		assertEquals(9, q("SELECT ColumnName FROM TableColumns WHERE ResourceName IN (SELECT ResourceName FROM Tables WHERE DataSetName = 'sales')").size());
		assertEquals(4, q("SELECT ColumnName FROM TableColumns WHERE ResourceName = (SELECT ResourceName FROM Tables WHERE TableName = 'orders')").size());
	}

	@Test
	void serviceErrorsReachTheCaller() throws Exception {
		// TableColumns with no ResourceName filter is refused with a message naming it.
		assertTrue(StandIn.error(() -> q("SELECT * FROM TableColumns")).contains("ResourceName"));
		String missing = "projects/proj-a/locations/us/entryGroups/@bigquery/entries/nope";
		// An unknown entry yields no rows unless ThrowsKeyNotFound is set, when the 404 reaches
		// the caller.
		assertTrue(q("SELECT * FROM TableColumns WHERE ResourceName = ?", missing).isEmpty());
		assertTrue(StandIn.error(() -> StandIn.rows(StandIn.connect("ThrowsKeyNotFound=true"), "SELECT * FROM TableColumns WHERE ResourceName = ?", missing)).contains("404"));
		GoogleDataCatalogConnection bad = StandIn.connect("OAuthAccessToken=wrong");
		// A wrong token gives 401 in queries and in testConnection.
		assertTrue(StandIn.error(() -> StandIn.rows(bad, "SELECT * FROM Tables")).contains("401"));
		assertThrows(Exception.class, bad::testConnection);
		StandIn.connect("").testConnection();
		assertEquals(List.of(List.of("true")), q("SELECT * FROM Sys_Connect"));
	}
}
