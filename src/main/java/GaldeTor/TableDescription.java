/*
 * Builds a table or procedure description from script text with two regexes instead of an XML
 * parser: TAG finds each element and ATTR splits its attributes. read keeps a nesting stack so
 * that attr, input and output elements count as columns only directly inside rsb:info. rsb:info
 * attributes become properties, rsb:set fills the sets map and rsb:call or rsb:push records the
 * op. Columns get catalog, schema and 1-based ordinals as they are added, and the final name comes
 * from the title property.
 */
package GaldeTor;

import java.util.*;
import java.util.regex.*;

/** A .RSD table or .RSB procedure read from its script; scripts are not well-formed XML (unquoted values, unbound prefixes), so a lenient reader takes them. */
public class TableDescription {
	/**
	 * Groups: 1 is the closing slash, 2 the tag name, 3 the attribute text and 4 the self-closing
	 * slash. Attribute values may be double-quoted, single-quoted or bare.
	 */
	private static final Pattern TAG = Pattern.compile("<(/?)([\\w:]+)((?:\\s+[\\w:]+\\s*=\\s*(?:\"[^\"]*\"|'[^']*'|[^\\s/>]+))*)\\s*(/?)>");
	/**
	 * Exactly one of groups 2 to 4 holds the value, depending on how it was quoted.
	 */
	private static final Pattern ATTR = Pattern.compile("([\\w:]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s/>]+))");
	private final String name;
	private final String catalog;
	private final String schema;
	private final boolean procedure;
	/**
	 * Keyed by the lower-cased attribute names of rsb:info.
	 */
	private final Hashtable<String, String> properties = new Hashtable<>();
	/**
	 * Maps an rsb:set's attr to its value, or to an empty string when value is missing.
	 */
	private final Hashtable<String, String> sets = new Hashtable<>();
	private final List<ColumnInfo> columns = new ArrayList<>();
	private String op;

	private TableDescription(String name, String catalog, String schema, boolean procedure) {
		this.name = name; this.catalog = catalog; this.schema = schema; this.procedure = procedure;
	}

	/** Reads a script; resourceName is its file name (NAME.RSD or NAME.RSB). */
	static TableDescription read(String resourceName, String script, String catalog, String schema) {
		// Drops a .rsd or .rsb suffix in any case, so Person.RSD gives Person.
		String base = resourceName.replaceAll("(?i)\\.rs[db]$", "");
		// A name ending in .rsb, in any case, marks a procedure; anything else is a table.
		TableDescription d = new TableDescription(base, catalog, schema, resourceName.toUpperCase().endsWith(".RSB"));
		// An open tag that is not self-closing pushes 1 for rsb:info and 0 otherwise, and a
		// closing tag pops, so the top shows whether the innermost open element is rsb:info.
		IntStack nesting = new IntStack(); // 1 marks an open rsb:info
		for (Matcher m = TAG.matcher(script); m.find(); ) {
			// Closing tags only pop, whatever their name, and one arriving on an empty stack is
			// skipped.
			if (!m.group(1).isEmpty()) { if (nesting.size() > 0) nesting.pop(); continue; }
			String tag = m.group(2).toLowerCase();
			Hashtable<String, String> attrs = new Hashtable<>();
			// Attribute names are lower-cased, and a repeated attribute keeps its last value.
			for (Matcher a = ATTR.matcher(m.group(3)); a.find(); ) attrs.put(a.group(1).toLowerCase(), a.group(2) != null ? a.group(2) : a.group(3) != null ? a.group(3) : a.group(4));
			boolean info = tag.equals("rsb:info");
			// Several rsb:info elements merge, with later attributes overwriting earlier ones.
			if (info) d.properties.putAll(attrs);
			else if (nesting.size() > 0 && nesting.peek() == 1 && tag.matches("attr|input|output")) d.addColumn(tag, attrs);
			else if (tag.equals("rsb:set") && attrs.containsKey("attr")) d.sets.put(attrs.get("attr"), StringUtils.defaultString(attrs.get("value"), ""));
			else if (tag.matches("rsb:call|rsb:push") && attrs.containsKey("op")) d.op = attrs.get("op");
			// Self-closing tags do not push, since no closing tag will pop them.
			if (m.group(4).isEmpty()) nesting.push(info ? 1 : 0);
		}
		String title = d.properties.get("title");
		// The title is kept, with spaces removed, only when it equals the base name ignoring
		// spaces and case; otherwise the base name replaces it. With file MyTable.rsd, title "My
		// Table" gives MyTable and title "Other" also gives MyTable.
		d.properties.put("title", title != null && title.replace(" ", "").equalsIgnoreCase(base) ? title.replace(" ", "") : base);
		return d;
	}

	private void addColumn(String tag, Hashtable<String, String> attrs) {
		// The column's table is the current name, which is the title property once it is set, and
		// the type comes from xs:type.
		ColumnInfo c = new ColumnInfo(getName(), attrs.get("name"), DataType.fromName(attrs.get("xs:type")));
		c.kind = tag.equals("attr") ? ColumnInfo.COLUMN : tag.equals("input") ? ColumnInfo.INPUT : ColumnInfo.OUTPUT;
		// A missing or empty columnsize means 2000 for strings and 0 otherwise; any other value
		// goes through parseInt.
		c.size = Integer.parseInt(StringUtils.defaultIfEmpty(attrs.get("columnsize"), c.dataType == DataType.STRING ? "2000" : "0"));
		c.key = StringUtils.toBoolean(attrs.get("key"), false);
		// req takes precedence over required when present, and either is read with toBoolean's
		// true/yes/1 rule.
		c.required = StringUtils.toBoolean(attrs.containsKey("req") ? attrs.get("req") : attrs.get("required"), false);
		// Only key columns are marked non-nullable.
		c.nullable = !c.key;
		c.defaultValue = attrs.get("default");
		c.description = attrs.containsKey("desc") ? attrs.get("desc") : attrs.get("description");
		// Every raw attribute is also kept on the column as a property.
		c.properties.putAll(attrs);
		add(c);
	}

	/** Adds a column of another script (the extension columns). */
	void addColumn(ColumnInfo column) { add(column.as(getName())); }

	/**
	 * Ordinals are 1-based in the order columns are added, so the third column gets 3.
	 */
	private void add(ColumnInfo c) { c.catalog = catalog; c.schema = schema; c.ordinal = columns.size() + 1; columns.add(c); }

	/**
	 * read always sets title, so the constructor's name is only a fallback.
	 */
	public String getName() { return properties.getOrDefault("title", name); }
	public String getCatalogName() { return catalog; }
	public String getSchemaName() { return schema; }
	public boolean isProcedure() { return procedure; }
	/**
	 * Hidden when other:ishidden or other:isinternal is true, yes or 1.
	 */
	public boolean isHidden() { return StringUtils.toBoolean(getProperty("other:ishidden"), false) || StringUtils.toBoolean(getProperty("other:isinternal"), false); }
	/**
	 * Lower-cases the key to match the stored attribute names.
	 */
	public String getProperty(String key) { return properties.get(key.toLowerCase()); }
	public String getSet(String attr) { return sets.get(attr); }
	public String getOp() { return op; }
	public List<ColumnInfo> getColumns() { return columns; }

	/**
	 * Keeps the columns of one kind, such as ColumnInfo.INPUT, in script order.
	 */
	public List<ColumnInfo> getColumns(int kind) {
		List<ColumnInfo> list = new ArrayList<>();
		for (ColumnInfo c : columns) if (c.kind == kind) list.add(c);
		return list;
	}

	/** Without regard to case; an attr wins over an input. */
	public ColumnInfo getColumn(String columnName) {
		// Returns the first match in script order, or null when none matches.
		for (ColumnInfo c : columns) if (c.name.equalsIgnoreCase(columnName)) return c;
		return null;
	}

	public int getColumnCount() { return columns.size(); }
	/**
	 * Index i is 0-based, unlike the 1-based ordinal.
	 */
	public int getKind(int i) { return columns.get(i).kind; }
	public String getCatalog(int i) { return columns.get(i).catalog; }
	public String getSchema(int i) { return columns.get(i).schema; }
	public String getTable(int i) { return columns.get(i).table; }
	public String getColumnName(int i) { return columns.get(i).name; }
	public int getSize(int i) { return columns.get(i).size; }
	public int getOrdinal(int i) { return columns.get(i).ordinal; }
	public DataType getDataType(int i) { return columns.get(i).dataType; }
}
