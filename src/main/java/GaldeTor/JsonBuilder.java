package GaldeTor;

import org.json.JSONObject;
import org.json.JSONTokener;

/** Builds a JSON request body from /json/a/b paths. */
class JsonBuilder {
    private final JSONObject root = new JSONObject();

    void set(String path, String value) { set(path, value, JsonValueType.NUMBER); }

    void set(String path, String value, JsonValueType type) {
        String[] steps = StringUtils.normalizePath(path).split("/");
        JSONObject node = root;
        for (int i = 1; i < steps.length - 1; i++) {
            if (!node.has(steps[i])) node.put(steps[i], new JSONObject());
            node = node.getJSONObject(steps[i]);
        }
        Object v = type == JsonValueType.STRING ? value : type == JsonValueType.RAW ? new JSONTokener(value).nextValue() : new java.math.BigDecimal(value);
        node.put(steps[steps.length - 1], v);
    }

    @Override
    public String toString() { return root.toString(); }
}
