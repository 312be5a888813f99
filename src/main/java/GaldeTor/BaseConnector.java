/*
 * Sends one search request to a JSON web service and turns the response into Record rows.
 * initialize must run before execute, since it supplies the request, the settings and the column
 * set. In execute, the subclass's configureRequest fills in url, httpMethod, xPath and
 * requestOptions. A row reaches the returned list only when the subclass's emitFields calls
 * rowWriter.endRow(), and execute sets the writer's current row before each of those calls.
 */
package GaldeTor;

import java.net.URI;
import java.net.http.*;
import java.util.*;
import org.json.*;

/** One request: translate, configureRequest, send; each node at xPath (with its sub-path fields) goes to emitFields, the token to handleToken. */
public abstract class BaseConnector {
	static final String SERVICE_URL = "https://datacatalog.googleapis.com";
	/**
	 * One HttpClient shared by every instance in the process.
	 */
	static final HttpClient CLIENT = HttpClient.newHttpClient();
	protected ProviderConnection settings;
	protected QueryRequest request;
	protected String tableName;
	protected TableDescription tableInfo;
	protected SearchQueryBuilder requestBuilder = new SearchQueryBuilder();
	/** The page token to continue from. */
	protected String requestParams;
	/**
	 * These are left for configureRequest to set; httpMethod defaults to get, and only "post", in
	 * any case, changes what send does.
	 */
	protected String url;
	protected String xPath;
	protected String httpMethod = "get";
	protected final XPaths xPaths = new XPaths();
	/**
	 * Only the "postdata" entry is read here, as the body of a POST.
	 */
	protected final Hashtable<String, Object> requestOptions = new Hashtable<>();
	/** Column (or internal) name to the field it reads. */
	protected final Map<String, String> columnMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	protected TableSchema columnSet;
	protected RowWriter rowWriter;
	protected Pageable pager;
	protected int currentPage = 1;
	protected int lastPage = 1;

	/** The named paths of a response: "token" and the sub-path. */
	protected static class XPaths extends Hashtable<String, String> {
		public void addSubXPath(String path) { put("@sub", path); }
	}

	/**
	 * Collects rows into the list that execute returns; writeField and endRow act on whichever row
	 * execute set as current.
	 */
	protected static class RowWriter {
		private final List<Record> rows;
		private MapRow current;
		RowWriter(List<Record> rows) { this.rows = rows; }
		public void writeField(String name, String value) { current.set(name, value); }
		public void endRow() { rows.add(current); }
	}

	public void initialize(ConnectorContext context) throws ConnectorException {
		request = (QueryRequest) context.getAttribute("request");
		settings = (ProviderConnection) context.getAttribute("settings");
		pager = (Pageable) context.getAttribute("pageprovider");
		tableName = request.getTable().getName();
		// Reads its inputs from context attributes by name; a cast fails if an attribute has some
		// other type.
		columnSet = new TableSchema(request.getTable().getColumns().toArray(new ColumnInfo[0]));
	}

	public abstract void configureRequest() throws ConnectorException;
	public abstract void handleToken(Record resultData) throws ConnectorException;
	public abstract void emitFields(Record resultData) throws ConnectorException;

	public void mapInternalNames() throws ConnectorException {
		for (ColumnInfo c : columnSet.getColumns()) {
			// Maps each column name to its other:internalname property, falling back to the name
			// through defaultIfEmpty. The internal name also maps to itself unless that key is
			// already taken; lookups ignore case because of the map's comparator.
			String field = StringUtils.defaultIfEmpty(c.getProperty("other:internalname"), c.getName());
			columnMap.put(c.getName(), field);
			columnMap.putIfAbsent(field, field);
		}
	}

	public List<Record> execute(String pageToken) throws ConnectorException {
		requestParams = pageToken;
		// Comma-separated ids are trimmed and JSON-quoted, and blank entries are skipped: " p1,
		// ,p2" gives "p1","p2". A blank setting gives null.
		requestBuilder.setProjectIds(quoted(settings.getSetting("ProjectId")));
		requestBuilder.setOrgIds(quoted(settings.getSetting("OrganizationId")));
		requestBuilder.translate(request.getQuery());
		request.unsupported = requestBuilder.unsupportedConditions;
		configureRequest();
		JSONObject json = send(settings, httpMethod, url, (String) requestOptions.get("postdata"));
		List<Record> rows = new ArrayList<>();
		rowWriter = new RowWriter(rows);
		List<Object[]> nodes = new ArrayList<>();
		// The first segment of the split path is skipped, since walk starts at the root, which it
		// already names json.
		String[] steps = StringUtils.normalizePath(xPath).split("/");
		// The sub-path has its trailing slash removed so it can match the paths walk builds,
		// compared without regard to case.
		String sub = xPaths.get("@sub") == null ? null : "/" + StringUtils.normalizePath(xPaths.get("@sub")).replaceAll("/$", "");
		walk(json, "/json", Arrays.asList(steps).subList(1, steps.length), null, sub, "json", nodes);
		for (Object[] n : nodes) {
			MapRow rec = new MapRow(columnMap);
			// The node's fields are added twice: under their plain names and with the name of the
			// last named step as a prefix. A field name of a node reached through entries is also
			// stored as entries/name.
			if (n[0] instanceof JSONObject o) { flatten(o, "", rec); flatten(o, n[2] + "/", rec); }
			if (n[1] instanceof JSONObject o && o != n[0]) flatten(o, "", rec);
			for (ColumnInfo c : columnSet.getColumns()) {
				Object v = request.getParameters().get(c.getName().toLowerCase());
				// Columns marked other:mirror copy the request parameter that has the lower-cased
				// column name into every row.
				if (v != null && StringUtils.toBoolean(c.getProperty("other:mirror"), false)) rec.add(c.getName(), String.valueOf(v));
			}
			mapInternalNames();
			rowWriter.current = rec;
			emitFields(rec);
		}
		MapRow token = new MapRow(columnMap);
		// The token path defaults to /json/nextPageToken; the /json prefix is cut off to give a
		// JSON pointer into the root object. handleToken runs even when no token is found.
		Object t = json.optQuery(xPaths.getOrDefault("token", "/json/nextPageToken").replaceFirst("^/json", ""));
		if (t != null) token.add("token", String.valueOf(t));
		handleToken(token);
		return rows;
	}

	/** The nodes at the steps: a * step takes each value of an object, an array each element. */
	private static void walk(Object node, String path, List<String> steps, Object sub, String subPath, String last, List<Object[]> out) {
		// Once the path matches subPath, that node travels down as sub to every node collected
		// beneath it.
		if (path.equalsIgnoreCase(subPath)) sub = node;
		// An array consumes no step: each of its elements is walked with the same path and the
		// same remaining steps.
		if (node instanceof JSONArray a) for (Object e : a) walk(e, path, steps, sub, subPath, last, out);
		else if (steps.isEmpty()) out.add(new Object[] {node, sub, last});
		else if (node instanceof JSONObject o) {
			String step = steps.get(0);
			List<String> rest = steps.subList(1, steps.size());
			if (step.equals("*")) for (String k : o.keySet()) walk(o.get(k), path + "/*", rest, sub, subPath, last, out);
			else if (o.has(step)) walk(o.get(step), path + "/" + step, rest, sub, subPath, step, out);
		}
	}

	/** The fields of an object by their paths; an array of values is one multi-valued field. */
	private static void flatten(JSONObject o, String prefix, MapRow rec) {
		for (String key : o.keySet()) {
			Object v = o.get(key);
			// A nested object extends the prefix, so {a:{b:1}} becomes the field a/b with the
			// value 1.
			if (v instanceof JSONObject j) flatten(j, prefix + key + "/", rec);
			else if (v instanceof JSONArray a) { for (Object e : a) if (!(e instanceof JSONObject || e instanceof JSONArray)) rec.add(prefix + key, String.valueOf(e)); }
			else if (v != JSONObject.NULL) rec.add(prefix + key, String.valueOf(v));
		}
	}

	private static String quoted(String ids) {
		if (StringUtils.isBlank(ids)) return null;
		StringJoiner j = new StringJoiner(",");
		for (String id : ids.split(",")) if (!id.isBlank()) j.add(JSONObject.quote(id.trim()));
		return j.toString();
	}

	/** The url on the host the BaseURL setting gives, if one is given. */
	static String endpoint(ProviderConnection settings, String url) {
		String base = settings.getSetting("BaseURL");
		// Trailing slashes on the base are removed, and only the raw path of url is kept; its host
		// and query string are dropped.
		return StringUtils.isBlank(base) ? url : base.replaceAll("/+$", "") + URI.create(url).getRawPath();
	}

	/** With the access token; 404 is a KeyNotFoundException, other errors carry the service's message. */
	static JSONObject send(ProviderConnection settings, String method, String url, String body) throws ConnectorException {
		String token = settings.getSetting("OAuthAccessToken");
		HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(endpoint(settings, url))).header("Accept", "application/json");
		if (!StringUtils.isBlank(token)) b.header("Authorization", "Bearer " + token);
		// A POST sends the JSON body, or {} when there is none; any other method name leaves the
		// builder's default GET.
		if ("post".equalsIgnoreCase(method)) b.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(body == null ? "{}" : body));
		HttpResponse<String> r;
		try { r = CLIENT.send(b.build(), HttpResponse.BodyHandlers.ofString()); }
		catch (Exception e) { throw new ConnectorException("The request to " + url + " failed: " + StringUtils.describe(e), e); }
		JSONObject json;
		try {
			// A blank body counts as an empty object; a body that is not JSON is wrapped as
			// error.message so the error path below can report it.
			json = new JSONObject(r.body().isBlank() ? "{}" : r.body());
		} catch (Exception e) {
			json = new JSONObject().put("error", new JSONObject().put("message", r.body()));
		}
		int status = r.statusCode();
		if (status < 400) return json;
		JSONObject err = json.optJSONObject("error");
		// The message comes from error.message when error is an object, otherwise from
		// error_description, then error, then the raw body.
		String message = "HTTP " + status + ": " + (err != null ? err.optString("message") : json.optString("error_description", json.optString("error", r.body())));
		throw status == 404 ? new KeyNotFoundException(message) : new ConnectorException(String.valueOf(status), message);
	}
}
