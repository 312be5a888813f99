/*
 * Builds table and procedure descriptions from script texts: the built-in CatalogSchemas resources
 * in name order, overlaid by a SchemaDefinition's. Each description is cached under its upper-case
 * file name. Lookups answer from the cache first, else parse the script, and select tables get the
 * extension columns appended on that parse. read gathers pages from a CatalogProvider until none
 * remain, or stops after the first in single-row mode.
 */
package GaldeTor;

import java.util.*;

/** Tables and procedures from the CatalogSchemas scripts and a SchemaDefinition's, cached until SYS_CLEARMETADATACACHE or a new definition. */
public class DataSourceConfig {
	public static final String CATALOG = "GoogleDataCatalog";
	public static final String SCHEMA = "GoogleDataCatalog";
	private final ConnectionConfig settings;
	private final Hashtable<String, TableDescription> cache = new Hashtable<>();

	DataSourceConfig(ConnectionConfig settings) { this.settings = settings; }

	public ConnectionConfig getSettings() { return settings; }
	public boolean getBoolean(String name, boolean def) { return StringUtils.toBoolean(settings.getSetting(name), def); }
	public String getCatalog() { return CATALOG; }
	public String getSchema() { return SCHEMA; }
	public boolean isSingleValueMode() { return false; }

	/** The script texts by upper-case file name: the built-in ones, then the definition's. */
	private Map<String, String> scripts() throws ConnectorException {
		Map<String, String> scripts = new LinkedHashMap<>();
		CatalogSchemas schemas = CatalogSchemas.getDefault();
		String[] names = schemas.listResources();
		// Sorting fixes the order of built-in scripts in listTables; definition scripts follow in
		// their own order, and one with a built-in's name replaces its text in place.
		Arrays.sort(names);
		for (String n : names) scripts.put(n, schemas.getResource(n));
		SchemaDefinition definition = settings.getSchemaDefinition();
		if (definition != null) try {
			for (String n : definition.listSchemas()) {
				String file = n.toUpperCase();
				// Names without .RSD or .RSB get .RSD, so a definition schema Foo maps to FOO.RSD.
				scripts.put(file.matches(".*\\.RS[DB]$") ? file : file + ".RSD", definition.getSchema(n));
			}
		} catch (Exception e) {
			throw new ConnectorException("The schema definition could not be read: " + ErrorDetails.describe(e), e);
		}
		return scripts;
	}

	/** A Sys_ object with CatalogSchemas's own script, not a definition's: only these stay off the service. */
	public boolean isBuiltInSys(String name) {
		String file = name.toUpperCase();
		try {
			Map<String, String> scripts = scripts();
			for (String f : new String[] {file + ".RSD", file + ".RSB"})
				if (scripts.containsKey(f)) return file.startsWith("SYS_") && scripts.get(f) == CatalogSchemas.getDefault().getResource(f);
		} catch (ConnectorException e) { /* an unreadable definition counts as reaching the service */ }
		return false;
	}

	/** Every table and procedure, hidden ones included. */
	public List<TableDescription> listTables() throws ConnectorException {
		List<TableDescription> list = new ArrayList<>();
		scripts().forEach((file, script) -> list.add(describe(file, script)));
		return list;
	}

	public TableDescription describeTable(String catalog, String schema, String name) throws ConnectorException {
		if ((catalog == null || catalog.equalsIgnoreCase(CATALOG)) && (schema == null || schema.equalsIgnoreCase(SCHEMA))) {
			String[] files = {name.toUpperCase() + ".RSD", name.toUpperCase() + ".RSB"};
			// Cache hits skip reading any script, and .RSD is tried before .RSB of the same name.
			for (String file : files) if (cache.containsKey(file)) return cache.get(file);
			Map<String, String> scripts = scripts();
			for (String file : files) if (scripts.containsKey(file)) return describe(file, scripts.get(file));
		}
		// A catalog or schema other than the single one, or an unknown name, ends here.
		throw new QueryException("Unknown table or procedure: " + name + ".");
	}

	/** Select tables also get the SYS_EXTENSIONCOLUMNS columns. */
	private TableDescription describe(String file, String script) {
		// computeIfAbsent parses a file once until clearCache removes it, so the extension columns
		// are appended only on that first parse.
		return cache.computeIfAbsent(file, f -> {
			TableDescription d = TableDescription.read(f, script, CATALOG, SCHEMA);
			String ext = null;
			if ("googledatacatalogadoSelect".equals(d.getOp())) try { ext = CatalogSchemas.getDefault().getResource("SYS_EXTENSIONCOLUMNS.RSD"); } catch (ConnectorException e) { /* none */ }
			if (ext != null) for (ColumnInfo c : TableDescription.read("SYS_EXTENSIONCOLUMNS.RSD", ext, CATALOG, SCHEMA).getColumns()) d.addColumn(c);
			return d;
		});
	}

	/** Drops the cached descriptions: All (or null), tables (Tables, Views, TableColumns) or procedures, of one name or all. */
	public void clearCache(String cacheType, String name) {
		String type = StringUtils.defaultIfEmpty(cacheType, "All").toLowerCase();
		// Any type but all keeps entries by procedure flag: e.g. Procedures drops only procedures,
		// and Tables or Views drops only tables; a name narrows this further, ignoring case.
		cache.entrySet().removeIf(e -> (type.equals("all") || type.startsWith("procedure") == e.getValue().isProcedure())
				&& (StringUtils.isEmpty(name) || e.getValue().getName().equalsIgnoreCase(name)));
	}

	Provider createProvider(QueryRequest request, int mode) throws ConnectorException {
		Hashtable<String, Object> p = request.getParameters();
		return new CatalogProvider(settings, this, new ConnectorContext(), null, new PagingInfo(Objects.toString(p.get("nextpagetoken"), null)), request, p, mode);
	}

	List<Record> read(QueryRequest request, int mode) throws Exception {
		Provider provider = createProvider(request, mode);
		List<Record> records = new ArrayList<>(provider.loadResults());
		// reset comes before each further page, and hasMorePages decides whether one follows.
		while (!ModeFlags.isSingleRow(mode) && provider.hasMorePages()) {
			provider.reset();
			records.addAll(provider.loadResults());
		}
		return records;
	}

	void testConnection() throws Exception {
		// Runs a full SELECT on Sys_Connect through QueryRunner, so any failure on the way
		// surfaces as the thrown exception.
		new QueryRunner(this, 0).execute(SqlParser.parse("SELECT * FROM Sys_Connect"), new ParameterSet());
	}
}
