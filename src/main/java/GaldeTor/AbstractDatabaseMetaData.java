/*
 * Answers JDBC metadata queries from the data source's table listing, presenting one catalog and
 * one schema given by CATALOG and SCHEMA. Each listing builds rows of plain objects and hands them
 * to result(), which turns a comma-separated column spec into a result set through the class
 * factory. objects() supplies the matching tables or procedures: like() filters them against the
 * JDBC name patterns, and they are sorted case-insensitively by name. Both column listings share
 * columns(). The remaining methods give fixed capability answers: read-only, no transactions, and
 * forward-only read-only result sets.
 */
package GaldeTor;

import static GaldeTor.DataSourceConfig.*;
import static GaldeTor.ColumnInfo.*;
import static GaldeTor.DataType.*;

import java.sql.*;
import java.util.*;
import java.util.regex.Pattern;

/** Metadata of the .RSD tables and .RSB procedures, in one catalog and schema; listings that never have rows have no columns. */
public abstract class AbstractDatabaseMetaData implements DatabaseMetaData {
	/**
	 * Leading columns of table listings; row() fills them with the catalog, the schema, and then
	 * the name passed first.
	 */
	private static final String TABLE_ID = "TABLE_CAT,TABLE_SCHEM,TABLE_NAME,";
	/**
	 * The same leading columns for procedure listings.
	 */
	private static final String PROCEDURE_ID = "PROCEDURE_CAT,PROCEDURE_SCHEM,PROCEDURE_NAME,";
	/**
	 * result() checks it for openness before every listing, and it is also used to reach the data
	 * source and the class factory.
	 */
	private final AbstractConnection connection;

	public AbstractDatabaseMetaData(AbstractConnection connection) { this.connection = connection; }

	/** A result of the comma-separated columns "NAME" (a string) or "NAME:xstype". */
	private ResultSet result(String spec, List<Object[]> rows) throws SQLException {
		// Every listing, including empty(), fails on a closed connection before any other work is
		// done.
		connection.checkOpen();
		// Empty pieces are dropped, so "" yields no columns. "PROCEDURE_TYPE:int" yields a column
		// of the type fromName gives for "int", and a bare name passes null to fromName.
		ColumnInfo[] c = Arrays.stream(spec.split(",")).filter(n -> !n.isEmpty()).map(n -> n.split(":"))
				.map(p -> new ColumnInfo("", p[0], fromName(p.length > 1 ? p[1] : null))).toArray(ColumnInfo[]::new);
		// Only string columns keep a size; every other column's size is set to 0.
		for (ColumnInfo k : c) if (k.dataType != STRING) k.size = 0;
		return connection.getClassFactory().createResultSet(new ResultSetInfo(c, rows), connection);
	}

	/**
	 * No columns and no rows.
	 */
	private ResultSet empty() throws SQLException { return result("", List.of()); }
	/**
	 * Prefixes the values with the catalog and schema; the values after them may be null. Example:
	 * row("T", "TABLE") gives [CATALOG, SCHEMA, "T", "TABLE"].
	 */
	private static Object[] row(Object... v) { List<Object> r = new ArrayList<>(List.of(CATALOG, SCHEMA)); r.addAll(Arrays.asList(v)); return r.toArray(); }
	/**
	 * These are the types given radix 10 in the column and type listings, and a definite
	 * UNSIGNED_ATTRIBUTE in the type listing.
	 */
	private static boolean numeric(DataType t) { return t == INT || t == LONG || t == DOUBLE || t == DECIMAL; }
	/**
	 * A desc property is preferred to description; the result is null when neither is set.
	 */
	private static String remarks(TableDescription t) { return t.getProperty("desc") != null ? t.getProperty("desc") : t.getProperty("description"); }

	/** A JDBC pattern (% and _, \ escapes), case-insensitive; null matches all. */
	private static boolean like(String p, String v) {
		if (p == null) return true;
		// The flags make the match case-insensitive and let a dot match line breaks, so % also
		// spans them.
		String re = "(?is)";
		for (int i = 0; i < p.length(); i++) {
			char h = p.charAt(i);
			// A backslash quotes the character after it, % becomes .*, _ becomes one arbitrary
			// character, and anything else is quoted one character at a time. A trailing backslash
			// has nothing after it and is quoted as itself. Example: A\_% matches "a_b" but not
			// "ab".
			re += h == '\\' && i + 1 < p.length() ? Pattern.quote("" + p.charAt(++i)) : h == '%' ? ".*" : h == '_' ? "." : Pattern.quote("" + h);
		}
		// The whole value must match, and a null value matches nothing, not even the pattern %.
		return v != null && v.matches(re);
	}

	private List<TableDescription> objects(String c, String s, String n, boolean procs) throws SQLException {
		// A catalog or schema pattern that misses the single catalog or schema empties every
		// listing built on this.
		if (!like(c, CATALOG) || !like(s, SCHEMA)) return List.of();
		try {
			// Hidden entries are never listed; procs chooses between procedures and tables, and
			// the results come back in case-insensitive name order.
			return connection.getSettings().getDataSource().listTables().stream().filter(t -> t.isProcedure() == procs && !t.isHidden() && like(n, t.getName()))
					.sorted(Comparator.comparing(TableDescription::getName, String.CASE_INSENSITIVE_ORDER)).toList();
		} catch (ConnectorException e) { throw SQLExceptions.wrap(e); }
	}

	/**
	 * A single fixed row, as for the schema and the table type below.
	 */
	public ResultSet getCatalogs() throws SQLException { return result("TABLE_CAT", List.<Object[]>of(new Object[] {CATALOG})); }
	public ResultSet getSchemas() throws SQLException { return getSchemas(null, null); }
	public ResultSet getSchemas(String c, String s) throws SQLException {
		// The schema row is given only when both patterns match; otherwise the listing keeps its
		// columns but has no rows.
		return result("TABLE_SCHEM,TABLE_CATALOG", like(c, CATALOG) && like(s, SCHEMA) ? List.<Object[]>of(new Object[] {SCHEMA, CATALOG}) : List.of());
	}
	public ResultSet getTableTypes() throws SQLException { return result("TABLE_TYPE", List.<Object[]>of(new Object[] {"TABLE"})); }

	public ResultSet getTables(String c, String s, String t, String[] types) throws SQLException {
		// A type filter without TABLE (in any case) gives no rows, and a null filter lists every
		// table. Each row has the ten listed columns: catalog, schema, name, "TABLE", remarks and
		// five nulls.
		return result(TABLE_ID + "TABLE_TYPE,REMARKS,TYPE_CAT,TYPE_SCHEM,TYPE_NAME,SELF_REFERENCING_COL_NAME,REF_GENERATION", types != null && Arrays.stream(types).noneMatch("TABLE"::equalsIgnoreCase)
				? List.of() : objects(c, s, t, false).stream().map(d -> row(d.getName(), "TABLE", remarks(d), null, null, null, null, null)).toList());
	}

	public ResultSet getProcedures(String c, String s, String p) throws SQLException {
		// Every procedure is reported as procedureReturnsResult, with its name repeated as
		// SPECIFIC_NAME and the three reserved columns null.
		return result(PROCEDURE_ID + "RESERVED1,RESERVED2,RESERVED3,REMARKS,PROCEDURE_TYPE:int,SPECIFIC_NAME",
				objects(c, s, p, true).stream().map(d -> row(d.getName(), null, null, null, remarks(d), procedureReturnsResult, d.getName())).toList());
	}

	public ResultSet getColumns(String c, String s, String t, String col) throws SQLException { return columns(c, s, t, col, false); }
	public ResultSet getProcedureColumns(String c, String s, String p, String col) throws SQLException { return columns(c, s, p, col, true); }

	/** Table columns (attrs, then filter-only inputs) or procedure parameters (inputs, then outputs). */
	private ResultSet columns(String c, String s, String t, String col, boolean procs) throws SQLException {
		List<Object[]> rows = new ArrayList<>();
		for (TableDescription d : objects(c, s, t, procs)) {
			List<ColumnInfo> l = d.getColumns(procs ? INPUT : COLUMN);
			// A table input is added only when no attribute has the same name (ignoring case), so
			// no column is listed twice. Procedure outputs are all added, even when an input
			// shares the name.
			for (ColumnInfo k : d.getColumns(procs ? OUTPUT : INPUT)) if (procs || l.stream().noneMatch(a -> a.getName().equalsIgnoreCase(k.getName()))) l.add(k);
			for (int i = 0; i < l.size(); i++) {
				ColumnInfo k = l.get(i);
				DataType y = k.getDataType();
				// A procedure parameter marked required is reported as not nullable even if its
				// column allows null; for tables only isNullable counts.
				boolean n = k.isNullable() && !(procs && k.isRequired());
				// Built in the table layout. For procedures the size fills both PRECISION and
				// LENGTH, while for tables BUFFER_LENGTH is null. Scale is 0 for INT and LONG,
				// radix is 10 only for numeric types, and CHAR_OCTET_LENGTH is given only for
				// strings.
				List<Object> v = new ArrayList<>(Arrays.asList(CATALOG, SCHEMA, d.getName(), k.getName(), y.getSqlType(), y.getName(), k.getSize(), procs ? k.getSize() : null,
						y == INT || y == LONG ? 0 : null, numeric(y) ? 10 : null, n ? 1 : 0, k.getDescription(), k.getDefaultValue(), null, null, y == STRING ? k.getSize() : null, i + 1, n ? "YES" : "NO"));
				if (procs) {
					// Inserting COLUMN_TYPE at index 4 shifts DATA_TYPE and everything after it
					// one place right, giving the procedure layout of 20 columns, with
					// SPECIFIC_NAME last.
					v.add(4, k.getKind() == INPUT ? procedureColumnIn : procedureColumnOut);
					v.add(d.getName());
				} else v.addAll(Arrays.asList(null, null, null, null, "NO", "NO"));
				// The column pattern is applied after the ordinal is taken, so a filtered listing
				// keeps the positions of the full list. Example: for columns a and b with pattern
				// b, the single row has ORDINAL_POSITION 2.
				if (like(col, k.getName())) rows.add(v.toArray());
			}
		}
		String m = "NULLABLE:int,REMARKS,COLUMN_DEF,SQL_DATA_TYPE:int,SQL_DATETIME_SUB:int,CHAR_OCTET_LENGTH:int,ORDINAL_POSITION:int,IS_NULLABLE,";
		// Each spec must name as many columns as the rows built above carry, in the same order: 20
		// for procedures and 24 for tables.
		return result(procs ? PROCEDURE_ID + "COLUMN_NAME,COLUMN_TYPE:int,DATA_TYPE:int,TYPE_NAME,PRECISION:int,LENGTH:int,SCALE:int,RADIX:int," + m + "SPECIFIC_NAME" : TABLE_ID
				+ "COLUMN_NAME,DATA_TYPE:int,TYPE_NAME,COLUMN_SIZE:int,BUFFER_LENGTH:int,DECIMAL_DIGITS:int,NUM_PREC_RADIX:int," + m + "SCOPE_CATALOG,SCOPE_SCHEMA,SCOPE_TABLE,SOURCE_DATA_TYPE:int,IS_AUTOINCREMENT,IS_GENERATEDCOLUMN", rows);
	}

	public ResultSet getPrimaryKeys(String c, String s, String t) throws SQLException { return keys(c, s, t, false); }
	public ResultSet getIndexInfo(String c, String s, String t, boolean u, boolean a) throws SQLException { return keys(c, s, t, true); }

	/** Key attrs of the named table (all when null), as its primary key or its index. */
	private ResultSet keys(String c, String s, String t, boolean index) throws SQLException {
		List<Object[]> rows = new ArrayList<>();
		// All tables are listed, and the name is compared exactly, ignoring case, rather than as a
		// pattern; a null name takes every table.
		for (TableDescription d : objects(c, s, null, false)) {
			// The key sequence restarts at 1 for each table and counts only the key attributes, in
			// the order getColumns gives them.
			int q = 0;
			String n = d.getName();
			for (ColumnInfo k : d.getColumns(COLUMN)) if (k.isKey() && (t == null || t.equalsIgnoreCase(n)))
				rows.add(index ? row(n, false, null, "PK_" + n, (int) tableIndexOther, ++q, k.getName(), null, null, null, null) : row(n, k.getName(), ++q, "PK_" + n));
		}
		// Primary keys are ordered by COLUMN_NAME (row index 3), ignoring case; index rows keep
		// table order and then key order.
		if (!index) rows.sort(Comparator.comparing((Object[] r) -> (String) r[3], String.CASE_INSENSITIVE_ORDER));
		return result(TABLE_ID + (index ? "NON_UNIQUE:boolean,INDEX_QUALIFIER,INDEX_NAME,TYPE:int,ORDINAL_POSITION:int,COLUMN_NAME,ASC_OR_DESC,CARDINALITY:long,PAGES:long,FILTER_CONDITION"
				: "COLUMN_NAME,KEY_SEQ:int,PK_NAME"), rows);
	}

	public ResultSet getTypeInfo() throws SQLException {
		// One precision per DataType constant, indexed by ordinal, so the array's length and order
		// must follow the enum's declaration order.
		int[] precision = {Integer.MAX_VALUE, 23, 10, 8, 1, 10, 19, 15, 38, Integer.MAX_VALUE}; // in DataType order, whose first four are quoted
		return result("TYPE_NAME,DATA_TYPE:int,PRECISION:int,LITERAL_PREFIX,LITERAL_SUFFIX,CREATE_PARAMS,NULLABLE:int,CASE_SENSITIVE:boolean,SEARCHABLE:int,UNSIGNED_ATTRIBUTE:boolean,"
				+ "FIXED_PREC_SCALE:boolean,AUTO_INCREMENT:boolean,LOCAL_TYPE_NAME,MINIMUM_SCALE:int,MAXIMUM_SCALE:int,SQL_DATA_TYPE:int,SQL_DATETIME_SUB:int,NUM_PREC_RADIX:int",
				Arrays.stream(values()).sorted(Comparator.comparingInt(DataType::getSqlType)).map(t -> new Object[] {t.getName(), t.getSqlType(), precision[t.ordinal()],
						t.ordinal() < 4 ? "'" : null, t.ordinal() < 4 ? "'" : null, null, typeNullable, t == STRING, t == STRING ? typeSearchable : typePredBasic,
						numeric(t) ? false : null, false, false, t.getName(), 0, t == DECIMAL ? 38 : 0, null, null, numeric(t) ? 10 : null}).toList());
	}

	/**
	 * Foreign keys, privileges, user types, functions and the other listings here have no source
	 * in the table listing, so each returns the zero-column empty result.
	 */
	public ResultSet getImportedKeys(String c, String s, String t) throws SQLException { return empty(); }
	public ResultSet getExportedKeys(String c, String s, String t) throws SQLException { return empty(); }
	public ResultSet getCrossReference(String c, String s, String t, String c2, String s2, String t2) throws SQLException { return empty(); }
	public ResultSet getBestRowIdentifier(String c, String s, String t, int k, boolean n) throws SQLException { return empty(); }
	public ResultSet getVersionColumns(String c, String s, String t) throws SQLException { return empty(); }
	public ResultSet getColumnPrivileges(String c, String s, String t, String col) throws SQLException { return empty(); }
	public ResultSet getTablePrivileges(String c, String s, String t) throws SQLException { return empty(); }
	public ResultSet getUDTs(String c, String s, String t, int[] types) throws SQLException { return empty(); }
	public ResultSet getSuperTypes(String c, String s, String t) throws SQLException { return empty(); }
	public ResultSet getSuperTables(String c, String s, String t) throws SQLException { return empty(); }
	public ResultSet getAttributes(String c, String s, String t, String a) throws SQLException { return empty(); }
	public ResultSet getClientInfoProperties() throws SQLException { return empty(); }
	public ResultSet getFunctions(String c, String s, String f) throws SQLException { return empty(); }
	public ResultSet getFunctionColumns(String c, String s, String f, String col) throws SQLException { return empty(); }
	public ResultSet getPseudoColumns(String c, String s, String t, String col) throws SQLException { return empty(); }

	public Connection getConnection() { return connection; }
	public String getURL() { return connection.getURL(); }
	/**
	 * No user name is reported.
	 */
	public String getUserName() { return null; }
	public String getDriverName() { return "Examplesoft JDBC Driver for Google Data Catalog"; }
	public int getDatabaseMajorVersion() { return 23; }
	public int getDatabaseMinorVersion() { return 0; }
	public int getJDBCMajorVersion() { return 4; }
	public int getJDBCMinorVersion() { return 2; }
	public int getSQLStateType() { return sqlStateSQL; }
	public RowIdLifetime getRowIdLifetime() { return RowIdLifetime.ROWID_UNSUPPORTED; }
	/**
	 * isWrapperFor accepts any class or interface this object is an instance of.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException { return SQLExceptions.unwrap(this, iface); }
	public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }
	public String getIdentifierQuoteString() { return "\""; }
	/**
	 * Backslash is the escape that like() honours in the name patterns passed to the listing
	 * methods.
	 */
	public String getSearchStringEscape() { return "\\"; }
	public String getCatalogSeparator() { return "."; }
	public String getSchemaTerm() { return "schema"; }
	public String getProcedureTerm() { return "procedure"; }
	public String getCatalogTerm() { return "catalog"; }
	public String getSQLKeywords() { return ""; }
	public String getNumericFunctions() { return ""; }
	public String getStringFunctions() { return ""; }
	public String getSystemFunctions() { return ""; }
	public String getTimeDateFunctions() { return ""; }
	public String getExtraNameCharacters() { return ""; }

	/**
	 * Only TRANSACTION_NONE is supported, and only forward-only, read-only result sets held over
	 * commit.
	 */
	public int getDefaultTransactionIsolation() { return Connection.TRANSACTION_NONE; }
	public boolean supportsTransactionIsolationLevel(int l) { return l == Connection.TRANSACTION_NONE; }
	public boolean supportsResultSetType(int t) { return t == ResultSet.TYPE_FORWARD_ONLY; }
	public boolean supportsResultSetConcurrency(int t, int c) { return t == ResultSet.TYPE_FORWARD_ONLY && c == ResultSet.CONCUR_READ_ONLY; }
	public boolean supportsResultSetHoldability(int h) { return h == ResultSet.HOLD_CURSORS_OVER_COMMIT; }
	public int getResultSetHoldability() { return ResultSet.HOLD_CURSORS_OVER_COMMIT; }

	// Limits: 0 is none or unknown.
	public int getMaxBinaryLiteralLength() { return 0; }
	public int getMaxCharLiteralLength() { return 0; }
	public int getMaxColumnNameLength() { return 0; }
	public int getMaxColumnsInGroupBy() { return 0; }
	public int getMaxColumnsInIndex() { return 0; }
	public int getMaxColumnsInOrderBy() { return 0; }
	public int getMaxColumnsInSelect() { return 0; }
	public int getMaxColumnsInTable() { return 0; }
	public int getMaxConnections() { return 0; }
	public int getMaxCursorNameLength() { return 0; }
	public int getMaxIndexLength() { return 0; }
	public int getMaxSchemaNameLength() { return 0; }
	public int getMaxProcedureNameLength() { return 0; }
	public int getMaxCatalogNameLength() { return 0; }
	public int getMaxRowSize() { return 0; }
	public int getMaxStatementLength() { return 0; }
	public int getMaxStatements() { return 0; }
	public int getMaxTableNameLength() { return 0; }
	public int getMaxTablesInSelect() { return 0; }
	public int getMaxUserNameLength() { return 0; }

	/**
	 * These answers are constants: true down to supportsNamedParameters, false from usesLocalFiles
	 * to the end.
	 */
	public boolean isReadOnly() { return true; }
	public boolean allProceduresAreCallable() { return true; }
	public boolean allTablesAreSelectable() { return true; }
	public boolean nullsAreSortedLow() { return true; }
	public boolean storesMixedCaseIdentifiers() { return true; }
	public boolean storesMixedCaseQuotedIdentifiers() { return true; }
	public boolean isCatalogAtStart() { return true; }
	public boolean supportsColumnAliasing() { return true; }
	public boolean nullPlusNonNullIsNull() { return true; }
	public boolean supportsTableCorrelationNames() { return true; }
	public boolean supportsOrderByUnrelated() { return true; }
	public boolean supportsGroupBy() { return true; }
	public boolean supportsNonNullableColumns() { return true; }
	public boolean supportsMinimumSQLGrammar() { return true; }
	public boolean supportsOuterJoins() { return true; }
	public boolean supportsLimitedOuterJoins() { return true; }
	public boolean supportsSchemasInDataManipulation() { return true; }
	public boolean supportsSchemasInProcedureCalls() { return true; }
	public boolean supportsCatalogsInDataManipulation() { return true; }
	public boolean supportsCatalogsInProcedureCalls() { return true; }
	public boolean supportsStoredProcedures() { return true; }
	public boolean supportsSubqueriesInComparisons() { return true; }
	public boolean supportsSubqueriesInExists() { return true; }
	public boolean supportsSubqueriesInIns() { return true; }
	public boolean supportsUnion() { return true; }
	public boolean supportsUnionAll() { return true; }
	public boolean supportsNamedParameters() { return true; }
	/**
	 * Transactions, savepoints, batch updates and generated keys are all answered false below, in
	 * line with getDefaultTransactionIsolation returning TRANSACTION_NONE.
	 */
	public boolean usesLocalFiles() { return false; }
	public boolean usesLocalFilePerTable() { return false; }
	public boolean nullsAreSortedHigh() { return false; }
	public boolean nullsAreSortedAtStart() { return false; }
	public boolean nullsAreSortedAtEnd() { return false; }
	public boolean supportsMixedCaseIdentifiers() { return false; }
	public boolean storesUpperCaseIdentifiers() { return false; }
	public boolean storesLowerCaseIdentifiers() { return false; }
	public boolean supportsMixedCaseQuotedIdentifiers() { return false; }
	public boolean storesUpperCaseQuotedIdentifiers() { return false; }
	public boolean storesLowerCaseQuotedIdentifiers() { return false; }
	public boolean supportsAlterTableWithAddColumn() { return false; }
	public boolean supportsAlterTableWithDropColumn() { return false; }
	public boolean supportsConvert() { return false; }
	public boolean supportsConvert(int a, int b) { return false; }
	public boolean supportsDifferentTableCorrelationNames() { return false; }
	public boolean supportsExpressionsInOrderBy() { return false; }
	public boolean supportsGroupByUnrelated() { return false; }
	public boolean supportsGroupByBeyondSelect() { return false; }
	public boolean supportsLikeEscapeClause() { return false; }
	public boolean supportsMultipleResultSets() { return false; }
	public boolean supportsMultipleTransactions() { return false; }
	public boolean supportsCoreSQLGrammar() { return false; }
	public boolean supportsExtendedSQLGrammar() { return false; }
	public boolean supportsANSI92EntryLevelSQL() { return false; }
	public boolean supportsANSI92IntermediateSQL() { return false; }
	public boolean supportsANSI92FullSQL() { return false; }
	public boolean supportsIntegrityEnhancementFacility() { return false; }
	public boolean supportsFullOuterJoins() { return false; }
	public boolean supportsSchemasInTableDefinitions() { return false; }
	public boolean supportsSchemasInIndexDefinitions() { return false; }
	public boolean supportsSchemasInPrivilegeDefinitions() { return false; }
	public boolean supportsCatalogsInTableDefinitions() { return false; }
	public boolean supportsCatalogsInIndexDefinitions() { return false; }
	public boolean supportsCatalogsInPrivilegeDefinitions() { return false; }
	public boolean supportsPositionedDelete() { return false; }
	public boolean supportsPositionedUpdate() { return false; }
	public boolean supportsSelectForUpdate() { return false; }
	public boolean supportsStoredFunctionsUsingCallSyntax() { return false; }
	public boolean supportsSubqueriesInQuantifieds() { return false; }
	public boolean supportsCorrelatedSubqueries() { return false; }
	public boolean doesMaxRowSizeIncludeBlobs() { return false; }
	public boolean supportsTransactions() { return false; }
	public boolean supportsDataDefinitionAndDataManipulationTransactions() { return false; }
	public boolean supportsDataManipulationTransactionsOnly() { return false; }
	public boolean dataDefinitionCausesTransactionCommit() { return false; }
	public boolean dataDefinitionIgnoredInTransactions() { return false; }
	public boolean supportsOpenCursorsAcrossCommit() { return false; }
	public boolean supportsOpenCursorsAcrossRollback() { return false; }
	public boolean supportsOpenStatementsAcrossCommit() { return false; }
	public boolean supportsOpenStatementsAcrossRollback() { return false; }
	public boolean supportsSavepoints() { return false; }
	public boolean autoCommitFailureClosesAllResultSets() { return false; }
	public boolean ownUpdatesAreVisible(int t) { return false; }
	public boolean ownDeletesAreVisible(int t) { return false; }
	public boolean ownInsertsAreVisible(int t) { return false; }
	public boolean othersUpdatesAreVisible(int t) { return false; }
	public boolean othersDeletesAreVisible(int t) { return false; }
	public boolean othersInsertsAreVisible(int t) { return false; }
	public boolean updatesAreDetected(int t) { return false; }
	public boolean deletesAreDetected(int t) { return false; }
	public boolean insertsAreDetected(int t) { return false; }
	public boolean supportsBatchUpdates() { return false; }
	public boolean supportsMultipleOpenResults() { return false; }
	public boolean supportsGetGeneratedKeys() { return false; }
	public boolean generatedKeyAlwaysReturned() { return false; }
	public boolean locatorsUpdateCopy() { return false; }
	public boolean supportsStatementPooling() { return false; }
}
