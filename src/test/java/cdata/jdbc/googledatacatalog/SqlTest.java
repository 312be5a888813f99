/*
 * Runs SQL through StandIn.q against the catalog server that StandIn starts, and compares the rows
 * that come back, as lists of column values, with fixed expectations. Every expected value comes
 * from one data set: seven tables across three projects, and five schemas. A count proven in one
 * test therefore backs a number in another. Error cases go through message, which makes the query
 * throw and returns the exception text for substring or pattern checks.
 */
package cdata.jdbc.googledatacatalog;

import static cdata.jdbc.googledatacatalog.StandIn.q;
import static org.junit.jupiter.api.Assertions.*;

import GaldeTor.FunctionDefinition;
import java.sql.*;
import java.util.*;
import org.junit.jupiter.api.Test;

class SqlTest {
	/**
	 * Fails the test if q does not throw; otherwise returns the message of whatever exception it
	 * raised.
	 */
	static String message(String sql) { return StandIn.error(() -> q(sql)); }

	@Test
	void distinctGroupByAndAggregates() throws Exception {
		assertEquals(List.of(List.of("proj-a"), List.of("proj-b"), List.of("proj-c")), q("SELECT DISTINCT ProjectId FROM Tables ORDER BY ProjectId"));
		// The counts 4, 2 and 1 add up to the seven tables, and ordering by the alias n DESC puts
		// proj-a first.
		assertEquals(List.of(List.of("proj-a", 4L, "big_orders", "orders"), List.of("proj-b", 2L, "ledger", "ledger_summary"), List.of("proj-c", 1L, "samples", "samples")),
				q("SELECT ProjectId, COUNT(*) AS n, MIN(TableName), MAX(TableName) FROM Tables GROUP BY ProjectId HAVING COUNT(*) > 0 ORDER BY n DESC"));
		// ROW_NUMBER over seven tables gives 1 to 7, so the sum is 28, the average 28 / 7 = 4.0
		// and the count 7.
		assertEquals(List.of(List.of(28L, 4.0, 7L)), q("SELECT SUM(r), AVG(r), COUNT(r) FROM (SELECT ROW_NUMBER() OVER (ORDER BY TableName) AS r FROM Tables) t"));
		// An aggregate over no matching rows still yields one row, with COUNT equal to 0.
		assertEquals(List.of(List.of(0L)), q("SELECT COUNT(*) FROM Tables WHERE TableName = 'none'"));
	}

	@Test
	void orderByNullsAndWindowFunctions() throws Exception {
		assertNull(q("SELECT DataSetName FROM Schemas ORDER BY DataSetName NULLS FIRST").get(0).get(0));
		// Index 4 is the last of the five schema rows, so in descending order the null DataSetName
		// sorts after every value.
		assertNull(q("SELECT DataSetName FROM Schemas ORDER BY 1 DESC").get(4).get(0));
		// Both proj-b tables share one partition: DESC order numbers ledger_summary 1 and ledger
		// 2, and the windowed COUNT is 2 on each row.
		assertEquals(List.of(List.of("ledger_summary", 1L, 2L), List.of("ledger", 2L, 2L)),
				q("SELECT TableName, ROW_NUMBER() OVER (PARTITION BY ProjectId ORDER BY TableName DESC) AS r, COUNT(*) OVER (PARTITION BY ProjectId) AS c FROM Tables WHERE ProjectId = 'proj-b' ORDER BY r"));
	}

	@Test
	void unionLimitAndOffset() throws Exception {
		assertEquals(3, q("SELECT ProjectId FROM Tables UNION SELECT ProjectId FROM Schemas").size());
		// UNION ALL keeps duplicates: 7 table rows plus 5 schema rows make 12, while UNION above
		// collapses them to the 3 distinct projects.
		assertEquals(12, q("SELECT ProjectId FROM Tables UNION ALL SELECT ProjectId FROM Schemas").size());
		// OFFSET 1 skips big_orders, the first name in order, and LIMIT 2 keeps the next two
		// names.
		assertEquals(List.of(List.of("clicks"), List.of("customers")), q("SELECT TableName FROM Tables ORDER BY TableName LIMIT 2 OFFSET 1"));
		assertTrue(message("SELECT TableName, Type FROM Tables UNION SELECT ProjectId FROM Schemas").contains("same number of columns"));
	}

	@Test
	void subqueriesRunFirstAndReportEveryError() throws Exception {
		assertEquals(List.of(List.of("clicks"), List.of("samples")), q("SELECT TableName FROM Tables WHERE DataSetName IN (SELECT DataSetName FROM Schemas WHERE Region = 'eu') ORDER BY 1"));
		assertEquals(List.of(List.of(5L)), q("SELECT (SELECT COUNT(*) FROM Schemas) AS n FROM Sys_Indexes WHERE EXISTS (SELECT * FROM Schemas) AND TableName = 'TableColumns'"));
		// The subquery yields the literal 'view', which matches the two views, big_orders and
		// ledger_summary.
		assertEquals(2, q("SELECT TableName FROM Tables t WHERE Type = (SELECT 'view')").size());
		String m = message("SELECT * FROM Sys_Indexes WHERE TableName IN (SELECT x FROM Nope1) AND EXISTS (SELECT * FROM Nope2) AND TableName = (SELECT y FROM Nope3)");
		// All three unknown tables must appear in one message, so a failing subquery does not stop
		// the others from being checked.
		assertTrue(m.contains("Nope1") && m.contains("Nope2") && m.contains("Nope3"), m);
		assertTrue(message("SELECT * FROM Sys_Indexes a JOIN Sys_Indexes b ON 1 = 1 JOIN (SELECT y FROM Nope4) c ON 1 = 1").startsWith("Unknown table"));
	}

	@Test
	void joinsAndSourceForms() throws Exception {
		assertEquals(List.of(List.of("big_orders", "us"), List.of("ledger_summary", "us")),
				q("SELECT t.TableName, s.Region FROM [Tables] AS t INNER JOIN \"Schemas\" s ON t.DataSetName = s.DataSetName WHERE t.Type = 'view' ORDER BY 1"));
		assertEquals(List.of(List.of("pii")), q("SELECT Name FROM (SELECT Name FROM TagTemplates) t WHERE Name = 'pii'"));
		// Arrays.asList is needed because List.of rejects the null that the LEFT JOIN gives when
		// clicks has no index.
		assertEquals(List.of(Arrays.asList("clicks", null)), q("SELECT t.TableName, i.IndexName FROM GoogleDataCatalog.GoogleDataCatalog.Tables t LEFT JOIN Sys_Indexes i ON i.TableName = t.TableName WHERE t.TableName = 'clicks'"));
	}

	@Test
	void whereOperatorsFunctionsAndParameters() throws Exception {
		// LIKE 'ord%' is anchored at the start, so big_orders is left out, and NOT Type <> 'table'
		// keeps only tables.
		assertEquals(List.of(List.of("orders")), q("SELECT TableName FROM Tables WHERE TableName LIKE 'ord%' AND NOT Type <> 'table' AND Region IN ('us', 'eu')"));
		// Only big_orders and orders contain the letters, so the lowercase names matching 'ORDER'
		// shows that CONTAINS ignores case.
		assertEquals(2, q("SELECT TableName FROM Tables WHERE CONTAINS(TableName, 'ORDER') OR TableName IS NULL").size());
		// The parameter binds 'samples', and TableName != TableName is false on every row with a
		// name, so only proj-c is returned.
		assertEquals(List.of(List.of("proj-c")), q("SELECT ProjectId FROM Tables WHERE TableName = ? OR TableName != TableName", "samples"));
		GoogleDataCatalogConnection.registerFunction(new FunctionDefinition() {
			public String getName() { return "upper_text"; }
			public Object evaluate(Object[] args) { return String.valueOf(args[0]).toUpperCase(); }
		});
		// The function is registered as upper_text and called as UPPER_TEXT, so function names are
		// matched without regard to case.
		assertEquals(List.of(List.of("SAMPLES")), q("SELECT UPPER_TEXT(TableName) FROM Tables WHERE UPPER_TEXT(ProjectId) = 'PROJ-C'"));
		assertThrows(SQLException.class, () -> GoogleDataCatalogConnection.registerFunction(null));
		// A name that clashes with the built-in COUNT is rejected, as a null definition is.
		assertThrows(SQLException.class, () -> GoogleDataCatalogConnection.registerFunction(new FunctionDefinition() {
			public String getName() { return "count"; }
			public Object evaluate(Object[] args) { return 0; }
		}));
		assertTrue(message("SELECT NOPE(TableName) FROM Tables").contains("Unknown function: NOPE"));
		// The position is 1-based: "SELECT * " is nine characters long, so FORM starts at
		// character 10.
		assertTrue(message("SELECT * FORM Tables").matches("(?s).*position 10.*FORM.*"));
		assertTrue(message("SELECT * FROM Nope").contains("Nope"));
	}

	@Test
	void pageTokensParenthesesAggregateOrderUnknownColumnsAndNumberInputs() throws Exception {
		assertTrue(q("SELECT TableName FROM Tables WHERE TableName = 'NextPageToken'").isEmpty());
		assertEquals(List.of(List.of("samples")), q("SELECT TableName FROM Tables WHERE NextPageToken IS NULL"));
		// Ordering by an aggregate that is not in the select list sorts the groups by their
		// counts, 1, 2 and 4.
		assertEquals(List.of(List.of("proj-c"), List.of("proj-b"), List.of("proj-a")), q("SELECT ProjectId FROM Tables GROUP BY ProjectId ORDER BY COUNT(*)"));
		assertEquals(2, q("SELECT TableName FROM (Tables) WHERE Type = 'view'").size());
		// The unknown column is reported even though the WHERE clause matches no rows.
		assertTrue(message("SELECT Nope FROM Tables WHERE ProjectId = 'none'").contains("Unknown column: Nope"));
		// These two calls assert nothing and pass as long as they do not throw.
		q("SELECT * FROM Sys_Indexes WHERE TableName = 1");
		q("EXEC SYS_CLEARMETADATACACHE @CacheType = 1");
	}

	@Test
	void metadataOnlyAndSingleRowModes() throws Exception {
		Connection bad = StandIn.connect("OAuthAccessToken=wrong");
		PreparedStatement ps = new GoogleDataCatalogJDBCClassFactory().createPreparedStatement("SELECT TableName, Type FROM Tables WHERE ProjectId = ?", (GoogleDataCatalogConnection) bad, 1003, 1007, 1, 2);
		// The label has to come from getMetaData before any execute, on a connection whose token
		// differs from the one the server was started with.
		assertEquals("Type", ps.getMetaData().getColumnLabel(2));
		assertEquals(1, q("SELECT (SELECT TableName FROM Tables) AS first").size());
		// Without ORDER BY the scalar subquery yields one row, but the same subquery ordered fails
		// with a "more than one row" error.
		assertTrue(message("SELECT (SELECT TableName FROM Tables ORDER BY 1) AS first").contains("more than one row"));
	}
}
