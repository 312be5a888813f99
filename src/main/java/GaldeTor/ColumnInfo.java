/*
 * Describes one table column or procedure parameter: names, type, size, kind and flags, plus
 * script properties under lower-case keys. Package code sets the fields directly, and as() copies
 * a column for another table name or alias.
 */
package GaldeTor;

import java.util.Hashtable;

public class ColumnInfo implements Cloneable {
	/** A table column (attr), a filter-only or procedure input, a procedure output. */
	public static final int COLUMN = 0;
	public static final int INPUT = 1;
	public static final int OUTPUT = 6;
	String catalog;
	String schema;
	String table;
	String name;
	String description;
	String defaultValue;
	DataType dataType = DataType.STRING;
	/**
	 * Stays 2000 unless a creator sets it; BaseResultSetMetaData reports it for types without a
	 * fixed precision.
	 */
	int size = 2000;
	int ordinal;
	int kind;
	boolean key;
	boolean required;
	boolean nullable = true;
	/**
	 * Keys must be stored lower-case, since getProperty lower-cases the name it looks up.
	 */
	Hashtable<String, String> properties = new Hashtable<>();

	public ColumnInfo(String table, String name, DataType dataType) { this.table = table; this.name = name; this.dataType = dataType; }

	public String getCatalog() { return catalog; }
	public String getSchema() { return schema; }
	public String getTable() { return table; }
	public String getName() { return name; }
	public String getDescription() { return description; }
	public String getDefaultValue() { return defaultValue; }
	public DataType getDataType() { return dataType; }
	public int getSize() { return size; }
	public int getKind() { return kind; }
	public boolean isKey() { return key; }
	public boolean isRequired() { return required; }
	public boolean isNullable() { return nullable; }
	/** A script property such as other:internalname; case-insensitive. */
	public String getProperty(String name) { return properties.get(name.toLowerCase()); }

	/** The same column seen under another table name or alias. */
	ColumnInfo as(String tableAlias) {
		try {
			// clone() copies fields shallowly, so properties gets its own table below; otherwise
			// changes to the copy's properties would reach the original.
			ColumnInfo c = (ColumnInfo) clone();
			c.table = tableAlias;
			(c.properties = new Hashtable<>()).putAll(properties);
			return c;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
