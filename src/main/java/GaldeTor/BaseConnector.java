package GaldeTor;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs one request to the service for a table: the translator takes the WHERE and ORDER BY it can
 * send, configureRequest sets the URL and body, the JSON answer gives one record for each node at
 * xPath (with the fields found at the sub-path beside it), which emitFields writes through
 * rowWriter; the node at the token path goes to handleToken.
 */
public abstract class BaseConnector {
    static final String SERVICE_URL = "https://datacatalog.googleapis.com";
    private static final HttpClient CLIENT = HttpClient.newHttpClient();
    protected ConnectorContext context;
    protected ProviderConnection settings;
    protected QueryRequest request;
    protected String tableName;
    protected TableDescription tableInfo;
    protected SearchQueryBuilder requestBuilder = new SearchQueryBuilder();
    /** The page token the request continues from. */
    protected String requestParams;
    protected String url, xPath, httpMethod = "get";
    protected final XPaths xPaths = new XPaths();
    protected final Hashtable<String, Object> requestOptions = new Hashtable<>();
    /** Column name (and internal name) to the field its value is read from, without regard to case. */
    protected final Map<String, String> columnMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    protected TableSchema columnSet;
    protected RowWriter rowWriter;
    protected Pageable pager;
    protected int currentPage = 1, lastPage = 1;

    /** The named paths of a response: "token" and the sub-path. */
    protected static class XPaths extends Hashtable<String, String> {
        public void addSubXPath(String path) { put("@sub", path); }
    }

    /** Writes the rows of a page: a record's fields with those emitFields adds. */
    protected static class RowWriter {
        private final List<Record> rows;
        private MapRow current;

        RowWriter(List<Record> rows) { this.rows = rows; }

        public void writeField(String name, String value) { current.set(name, value); }
        public void endRow() { rows.add(current); }
    }

    public void initialize(ConnectorContext context) throws ConnectorException {
        this.context = context;
        request = (QueryRequest) context.getAttribute("request");
        settings = (ProviderConnection) context.getAttribute("settings");
        pager = (Pageable) context.getAttribute("pageprovider");
        tableName = request.getTable().getName();
        columnSet = new TableSchema(request.getTable().getColumns().toArray(new ColumnInfo[0]));
    }

    public abstract void configureRequest() throws ConnectorException;
    public abstract void handleToken(Record resultData) throws ConnectorException;
    public abstract void emitFields(Record resultData) throws ConnectorException;

    /** Each column reads the field its other:internalname names, else its own name. */
    public void mapInternalNames() throws ConnectorException {
        for (ColumnInfo c : columnSet.getColumns()) {
            String field = StringUtils.defaultIfEmpty(c.getProperty("other:internalname"), c.getName());
            columnMap.put(c.getName(), field);
            if (!columnMap.containsKey(field)) columnMap.put(field, field);
        }
    }

    /** Requests one page (from the token) and gives its records. */
    public List<Record> execute(String pageToken) throws ConnectorException {
        requestParams = pageToken;
        requestBuilder.setProjectIds(quoted(settings.getSetting("ProjectId")));
        requestBuilder.setOrgIds(quoted(settings.getSetting("OrganizationId")));
        requestBuilder.translate(request.getQuery());
        request.unsupported = requestBuilder.unsupportedConditions;
        configureRequest();
        JSONObject json = send(httpMethod, url, (String) requestOptions.get("postdata"));
        List<Record> rows = new ArrayList<>();
        rowWriter = new RowWriter(rows);
        List<Object[]> nodes = new ArrayList<>();
        List<String> steps = new ArrayList<>(java.util.Arrays.asList(StringUtils.normalizePath(xPath).split("/")));
        String sub = xPaths.get("@sub") == null ? null : "/" + StringUtils.normalizePath(xPaths.get("@sub")).replaceAll("/$", "");
        walk(json, "/json", steps.subList(1, steps.size()), null, sub, "json", nodes);
        for (Object[] n : nodes) {
            MapRow rec = new MapRow(columnMap);
            if (n[0] instanceof JSONObject) { flatten((JSONObject) n[0], "", rec); flatten((JSONObject) n[0], n[2] + "/", rec); }
            if (n[1] instanceof JSONObject && n[1] != n[0]) flatten((JSONObject) n[1], "", rec);
            for (ColumnInfo c : columnSet.getColumns())
                if (StringUtils.toBoolean(c.getProperty("other:mirror"), false) && request.getParameters().get(c.getName().toLowerCase()) != null)
                    rec.add(c.getName(), String.valueOf(request.getParameters().get(c.getName().toLowerCase())));
            mapInternalNames();
            rowWriter.current = rec;
            emitFields(rec);
        }
        MapRow token = new MapRow(columnMap);
        Object t = json.optQuery(xPaths.getOrDefault("token", "/json/nextPageToken").replaceFirst("^/json", ""));
        if (t != null) token.add("token", String.valueOf(t));
        handleToken(token);
        return rows;
    }

    /** The nodes at the steps: a * step takes each value of an object, an array each element. */
    private static void walk(Object node, String path, List<String> steps, Object sub, String subPath, String last, List<Object[]> out) {
        if (path.equalsIgnoreCase(subPath)) sub = node;
        if (node instanceof JSONArray) {
            for (Object e : (JSONArray) node) walk(e, path, steps, sub, subPath, last, out);
        } else if (steps.isEmpty()) {
            out.add(new Object[] {node, sub, last});
        } else if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            String step = steps.get(0);
            if (step.equals("*")) {
                for (Iterator<String> keys = o.keys(); keys.hasNext(); ) walk(o.get(keys.next()), path + "/*", steps.subList(1, steps.size()), sub, subPath, last, out);
            } else if (o.has(step)) {
                walk(o.get(step), path + "/" + step, steps.subList(1, steps.size()), sub, subPath, step, out);
            }
        }
    }

    /** The fields of an object by their paths; an array of values is one multi-valued field. */
    private static void flatten(JSONObject o, String prefix, MapRow rec) {
        for (String key : o.keySet()) {
            Object v = o.get(key);
            if (v instanceof JSONObject) flatten((JSONObject) v, prefix + key + "/", rec);
            else if (v instanceof JSONArray) { for (Object e : (JSONArray) v) if (!(e instanceof JSONObject || e instanceof JSONArray)) rec.add(prefix + key, String.valueOf(e)); }
            else if (v != JSONObject.NULL) rec.add(prefix + key, String.valueOf(v));
        }
    }

    private static String quoted(String ids) {
        if (StringUtils.isBlank(ids)) return null;
        StringBuilder sb = new StringBuilder();
        for (String id : ids.split(",")) if (!id.isBlank()) sb.append(sb.length() > 0 ? "," : "").append(JSONObject.quote(id.trim()));
        return sb.toString();
    }

    /** Sends a request with the access token; 404 is a KeyNotFoundException, other errors carry the service's message. */
    static JSONObject send(ProviderConnection settings, String method, String url, String body) throws ConnectorException {
        String base = StringUtils.defaultIfEmpty(settings.getSetting("BaseURL"), SERVICE_URL).replaceAll("/+$", "");
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(url.replace(SERVICE_URL, base))).header("Accept", "application/json");
        if (!StringUtils.isBlank(settings.getSetting("OAuthAccessToken"))) b.header("Authorization", "Bearer " + settings.getSetting("OAuthAccessToken"));
        if ("post".equalsIgnoreCase(method)) b.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(body == null ? "{}" : body));
        HttpResponse<String> r;
        try {
            r = CLIENT.send(b.build(), HttpResponse.BodyHandlers.ofString());
        } catch (Exception e) {
            throw new ConnectorException("The request to " + url + " failed: " + StringUtils.describe(e), e);
        }
        JSONObject json;
        try { json = new JSONObject(r.body().isBlank() ? "{}" : r.body()); } catch (Exception e) { json = new JSONObject().put("error", new JSONObject().put("message", r.body())); }
        if (r.statusCode() >= 400) {
            JSONObject err = json.optJSONObject("error");
            String message = "HTTP " + r.statusCode() + ": " + (err != null ? err.optString("message") : json.optString("error_description", json.optString("error", r.body())));
            if (r.statusCode() == 404) throw new KeyNotFoundException(message);
            throw new ConnectorException(String.valueOf(r.statusCode()), message);
        }
        return json;
    }

    private JSONObject send(String method, String url, String body) throws ConnectorException { return send(settings, method, url, body); }
}
