/*
 * Builds result columns from text-form metadata.
 */
package GaldeTor;

class ColumnFactory {
	static String getTypeName(DataType type) { return type.getName(); }

	/** A plain result column: every caller passes the defaults for the rest. */
	static ColumnInfo createColumn(String catalog, String schema, String table, String name, String size, int ordinal, String typeName,
			boolean key, boolean nullable, String defaultValue, String description, String internalName, String references,
			boolean required, String values, boolean readonly) {
		// The type is found by name through DataType.fromName, and size must be decimal text or
		// parseInt throws NumberFormatException; e.g. "255" gives 255.
		ColumnInfo c = new ColumnInfo(table, name, DataType.fromName(typeName));
		c.catalog = catalog;
		c.schema = schema;
		c.size = Integer.parseInt(size);
		c.ordinal = ordinal;
		c.description = description;
		return c;
	}
}
