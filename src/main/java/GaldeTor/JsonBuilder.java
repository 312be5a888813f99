/*
 * Builds a JSON object from path and value pairs, creating nested objects along each path and
 * putting the value under its last step.
 */
package GaldeTor;

import java.math.BigDecimal;
import org.json.*;

/** Builds a JSON request body from /json/a/b paths. */
class JsonBuilder {
	private final JSONObject root = new JSONObject();

	void set(String path, String value) { set(path, value, JsonValueType.NUMBER); }

	void set(String path, String value, JsonValueType type) {
		String[] steps = StringUtils.normalizePath(path).split("/");
		JSONObject node = root;
		// Step 0 is skipped. Each middle step is made an object when absent; a key that already
		// holds a non-object makes getJSONObject throw.
		for (int i = 1; i < steps.length - 1; i++) {
			if (!node.has(steps[i])) node.put(steps[i], new JSONObject());
			node = node.getJSONObject(steps[i]);
		}
		// NUMBER, the default, needs numeric text, or BigDecimal throws; RAW parses the text as
		// JSON.
		node.put(steps[steps.length - 1], type == JsonValueType.STRING ? value : type == JsonValueType.RAW ? new JSONTokener(value).nextValue() : new BigDecimal(value));
	}

	@Override
	public String toString() { return root.toString(); }
}
