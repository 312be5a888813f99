package GaldeTor;

import java.util.*;

/** Values of ? parameters (by index) and @name ones (by name). */
public class ParameterSet {
	private final Hashtable<Object, Object[]> values = new Hashtable<>();

	/** key: an Integer index from 1, or a name (without @, without regard to case). */
	public void set(Object key, Object value, int sqlType) { values.put(norm(key), new Object[] {value, sqlType}); }
	public boolean has(Object key) { return values.containsKey(norm(key)); }
	public Object get(Object key) { Object[] v = values.get(norm(key)); return v == null ? null : v[0]; }
	public int getType(Object key) { Object[] v = values.get(norm(key)); return v == null ? java.sql.Types.NULL : (Integer) v[1]; }
	public void clear() { values.clear(); }
	public List<String> names() { return values.keySet().stream().filter(String.class::isInstance).map(String.class::cast).toList(); }

	private static Object norm(Object key) { return key instanceof String s ? s.replaceFirst("^@", "").toLowerCase() : key; }
}
