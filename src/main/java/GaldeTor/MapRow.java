package GaldeTor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * A record of named values. Nested JSON fields are named by their path; "_" matches "/" so that
 * enumvalue_displayname reaches enumValue/displayName. A name with no field of its own is looked up
 * again under the name the aliases give it (a column's internal name).
 */
public class MapRow implements Record {
    private final List<String[]> fields = new ArrayList<>();
    private final Map<String, String> aliases;
    private final HashMap<String, Object> map;

    public MapRow(Map<String, String> aliases) { this.aliases = aliases; this.map = null; }

    /** A record made from a map, whose keys are its columns. */
    public MapRow(HashMap<String, Object> map) {
        this.aliases = null; this.map = map;
        for (Map.Entry<String, Object> e : map.entrySet()) add(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
    }

    /** Adds a value; adding the same name again makes the field multi-valued. */
    public void add(String name, String value) { fields.add(new String[] {name, value}); }

    /** Replaces the values of a field. */
    public void set(String name, String value) {
        fields.removeIf(f -> norm(f[0]).equals(norm(name)));
        add(name, value);
    }

    public boolean hasMap() { return map != null; }
    public HashMap<String, Object> getMap() { return map; }

    private static String norm(String name) { return name.toLowerCase().replace('_', '/'); }

    @Override
    public String getValue(String name) {
        if (name == null) return null;
        StringBuilder sb = null;
        for (String[] f : fields)
            if (norm(f[0]).equals(norm(name)) && f[1] != null) sb = sb == null ? new StringBuilder(f[1]) : sb.append(',').append(f[1]);
        if (sb != null) return sb.toString();
        String alias = aliases == null ? null : aliases.get(name);
        return alias == null || alias.equalsIgnoreCase(name) ? null : getValue(alias);
    }

    @Override
    public String[] getNames() {
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (String[] f : fields) names.add(f[0]);
        return names.toArray(new String[0]);
    }

    @Override
    public int getValueCount(String name) {
        int n = 0;
        for (String[] f : fields) if (norm(f[0]).equals(norm(name))) n++;
        return n;
    }
}
