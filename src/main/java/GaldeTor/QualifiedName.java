/*
 * Holds a catalog, schema and name. The of method takes the last three parts of a list, so [a, b,
 * c, d] gives b.c.d and [x] gives just x. toString leaves out null parts.
 */
package GaldeTor;

import java.util.List;

public record QualifiedName(String catalog, String schema, String name) {
	public QualifiedName(String name) { this(null, null, name); }

	static QualifiedName of(List<String> p) {
		int n = p.size();
		return new QualifiedName(n > 2 ? p.get(n - 3) : null, n > 1 ? p.get(n - 2) : null, p.get(n - 1));
	}

	public String getCatalog() { return catalog; }
	public String getSchema() { return schema; }
	public String getName() { return name; }

	@Override
	public String toString() { return (catalog == null ? "" : catalog + ".") + (schema == null ? "" : schema + ".") + name; }
}
