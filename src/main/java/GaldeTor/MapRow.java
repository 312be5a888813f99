package GaldeTor;

import java.util.*;

/** Named values; nested fields are named by path, "_" matching "/"; a missing name is retried under its alias (internal name). */
public class MapRow implements Record {
	private final List<String[]> fields = new ArrayList<>();
	private final Map<String, String> aliases;

	public MapRow(Map<String, String> aliases) { this.aliases = aliases; }

	/** Adds a value; adding the same name again makes the field multi-valued. */
	public void add(String name, String value) { fields.add(new String[] {name, value}); }

	public void set(String name, String value) {
		fields.removeIf(f -> same(f[0], name));
		add(name, value);
	}

	public boolean hasMap() { return false; }
	public HashMap<String, Object> getMap() { return null; }

	private static boolean same(String a, String b) { return a.toLowerCase().replace('_', '/').equals(b.toLowerCase().replace('_', '/')); }

	@Override
	public String getValue(String name) {
		if (name == null) return null;
		StringBuilder sb = null;
		for (String[] f : fields) if (f[1] != null && same(f[0], name)) sb = sb == null ? new StringBuilder(f[1]) : sb.append(',').append(f[1]);
		if (sb != null) return sb.toString();
		String alias = aliases == null ? null : aliases.get(name);
		return alias == null || alias.equalsIgnoreCase(name) ? null : getValue(alias);
	}

	@Override
	public String[] getNames() { return fields.stream().map(f -> f[0]).distinct().toArray(String[]::new); }

	@Override
	public int getValueCount(String name) { return (int) fields.stream().filter(f -> same(f[0], name)).count(); }
}
