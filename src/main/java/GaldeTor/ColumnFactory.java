package GaldeTor;

class ColumnFactory {
	static String getTypeName(DataType type) { return type.getName(); }

	static ColumnInfo createColumn(String catalog, String schema, String table, String name, String size, int ordinal, String typeName,
			boolean key, boolean nullable, String defaultValue, String description, String internalName, String references,
			boolean required, String values, boolean readonly) {
		ColumnInfo c = new ColumnInfo(table, name, DataType.fromName(typeName));
		c.catalog = catalog; c.schema = schema; c.size = Integer.parseInt(size); c.ordinal = ordinal; c.key = key;
		c.nullable = nullable; c.defaultValue = defaultValue; c.description = description; c.required = required; c.readonly = readonly;
		if (!StringUtils.isEmpty(internalName)) c.properties.put("other:internalname", internalName);
		if (!StringUtils.isEmpty(references)) c.properties.put("references", references);
		if (values != null) c.properties.put("values", values);
		return c;
	}
}
