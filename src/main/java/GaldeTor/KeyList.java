package GaldeTor;

import java.util.ArrayList;
import java.util.Map;

/** The keys of a map as a list. */
class KeyList extends ArrayList<String> {
    KeyList(Map<?, ?> map) { for (Object k : map.keySet()) add(String.valueOf(k)); }

    void sort() { sort(String.CASE_INSENSITIVE_ORDER); }
}
