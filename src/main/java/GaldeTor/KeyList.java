/*
 * The map's keys as strings, which can be sorted case-insensitively.
 */
package GaldeTor;

import java.util.*;

class KeyList extends ArrayList<String> {
	KeyList(Map<?, ?> map) { for (Object k : map.keySet()) add(String.valueOf(k)); }

	void sort() { sort(String.CASE_INSENSITIVE_ORDER); }
}
