package GaldeTor;

import java.util.Hashtable;

/** One column of a table, view, procedure or result: its names, type and script properties. */
public class ColumnInfo {
    /** A table column (attr), a filter-only or procedure input, a procedure output. */
    public static final int COLUMN = 0, INPUT = 1, OUTPUT = 6;
    String catalog, schema, table, name, description, defaultValue;
    DataType dataType = DataType.STRING;
    int size = 2000, ordinal, kind;
    boolean key, required, nullable = true, readonly = true;
    final Hashtable<String, String> properties = new Hashtable<>();

    public ColumnInfo(String table, String name, DataType dataType) { this.table = table; this.name = name; this.dataType = dataType; }

    public String getCatalog() { return catalog; }
    public String getSchema() { return schema; }
    public String getTable() { return table; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public String getDefaultValue() { return defaultValue; }
    public DataType getDataType() { return dataType; }
    public int getSize() { return size; }
    public int getOrdinal() { return ordinal; }
    public int getKind() { return kind; }
    public boolean isKey() { return key; }
    public boolean isRequired() { return required; }
    public boolean isNullable() { return nullable; }
    public boolean isReadonly() { return readonly; }

    /** A script property such as other:internalname; names without regard to case. */
    public String getProperty(String name) { return properties.get(name.toLowerCase()); }

    /** The same column seen under another table name or alias. */
    ColumnInfo as(String tableAlias) {
        ColumnInfo c = new ColumnInfo(tableAlias, name, dataType);
        c.catalog = catalog; c.schema = schema; c.description = description; c.defaultValue = defaultValue;
        c.size = size; c.ordinal = ordinal; c.kind = kind; c.key = key; c.required = required; c.nullable = nullable; c.readonly = readonly;
        c.properties.putAll(properties);
        return c;
    }
}
