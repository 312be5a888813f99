package GaldeTor;

import java.util.List;

/** [catalog.][schema.]name. */
public class QualifiedName {
    private final String catalog, schema, name;

    public QualifiedName(String name) { this(null, null, name); }

    public QualifiedName(String catalog, String schema, String name) { this.catalog = catalog; this.schema = schema; this.name = name; }

    static QualifiedName of(List<String> parts) {
        int n = parts.size();
        return new QualifiedName(n > 2 ? parts.get(n - 3) : null, n > 1 ? parts.get(n - 2) : null, parts.get(n - 1));
    }

    public String getCatalog() { return catalog; }
    public String getSchema() { return schema; }
    public String getName() { return name; }

    @Override
    public String toString() { return (catalog == null ? "" : catalog + ".") + (schema == null ? "" : schema + ".") + name; }
}
