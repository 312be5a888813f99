/*
 * Runs an OAuth procedure and returns one row. The procedure's Operation selects building the
 * authorization URL; otherwise a token is fetched. For the token, grant_type REFRESH trades the
 * refresh token, and any other grant trades an authorization code. That code comes from the
 * Verifier input, or in APP mode from a local callback server. Inputs are looked up by lower-cased
 * name, and the redirect URI sent with the code has to match the one in the authorization URL.
 */
package GaldeTor;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;
import java.awt.Desktop;
import java.net.*;
import java.net.http.*;
import java.util.*;
import java.util.concurrent.*;
import org.json.JSONObject;

/** The OAuth procedures' op, against Google's endpoints (BaseURL replaces their host, as it does the service's). */
final class OAuthOperations {
	static final String AUTH_URL = "https://accounts.google.com/o/oauth2/v2/auth";
	static final String TOKEN_URL = "https://oauth2.googleapis.com/token";
	/**
	 * How long APP mode waits for the browser callback before code.get throws TimeoutException.
	 */
	static final long APP_WAIT_SECONDS = 300;

	static List<Record> run(ProviderConnection settings, TableDescription procedure, Hashtable<String, Object> inputs) throws Exception {
		MapRow out = new MapRow(null);
		// The Operation value is compared exactly, case included.
		if ("googleauthGetOAuthAuthorizationURL".equals(procedure.getSet("Operation"))) out.add("URL", authorizationUrl(settings, inputs));
		else {
			JSONObject token;
			// A refresh adds no OAuthRefreshToken column to the row.
			if ("REFRESH".equals(procedure.getSet("grant_type"))) token = post(settings, "grant_type=refresh_token&refresh_token=" + enc(input(inputs, "OAuthRefreshToken")) + client(settings));
			else {
				// AuthMode is compared case-insensitively; any value other than APP, a missing one
				// included, reads Verifier.
				String code = "APP".equalsIgnoreCase(input(inputs, "AuthMode")) ? codeFromCallback(settings, inputs) : input(inputs, "Verifier");
				// Also reached in APP mode if the callback carried an empty code.
				if (StringUtils.isBlank(code)) throw new ConnectorException("The input Verifier is required when AuthMode is WEB.");
				token = post(settings, "grant_type=authorization_code&code=" + enc(code) + client(settings) + "&redirect_uri=" + enc(callback(settings, inputs)));
				// optString with a null default leaves the field null when the response has none.
				out.add("OAuthRefreshToken", token.optString("refresh_token", null));
			}
			out.add("OAuthAccessToken", token.optString("access_token", null));
			out.add("ExpiresIn", token.has("expires_in") ? String.valueOf(token.get("expires_in")) : null);
		}
		// A modifiable list holding the one row.
		return new ArrayList<>(List.of(out));
	}

	/**
	 * The inputs table is keyed by lower-case names, so the name is lower-cased before the lookup;
	 * a missing input is null.
	 */
	private static String input(Hashtable<String, Object> inputs, String name) { return Objects.toString(inputs.get(name.toLowerCase()), null); }

	/**
	 * A null value is sent as an empty parameter.
	 */
	private static String enc(String s) { return URLEncoder.encode(s == null ? "" : s, UTF_8); }

	private static String clientId(ProviderConnection settings) throws ConnectorException {
		String id = settings.getSetting("OAuthClientId");
		if (StringUtils.isBlank(id)) throw new ConnectorException("The OAuthClientId setting is required for OAuth.");
		return id;
	}

	private static String client(ProviderConnection settings) throws ConnectorException {
		// The secret is not checked; an unset one is sent empty.
		return "&client_id=" + enc(clientId(settings)) + "&client_secret=" + enc(settings.getSetting("OAuthClientSecret"));
	}

	private static String callback(ProviderConnection settings, Hashtable<String, Object> inputs) {
		return StringUtils.defaultIfEmpty(input(inputs, "CallbackURL"), settings.getSetting("CallbackURL"));
	}

	static String authorizationUrl(ProviderConnection settings, Hashtable<String, Object> inputs) throws ConnectorException {
		String state = input(inputs, "State");
		// access_type defaults to offline. The prompt is lower-cased with spaces made underscores,
		// so "Select Account" becomes select_account. state is sent only when given.
		return BaseConnector.endpoint(settings, AUTH_URL) + "?client_id=" + enc(clientId(settings)) + "&redirect_uri=" + enc(callback(settings, inputs)) + "&scope=" + enc(input(inputs, "Scope"))
				+ "&response_type=code&access_type=" + enc(StringUtils.defaultIfEmpty(input(inputs, "AccessType"), "offline").toLowerCase())
				+ "&prompt=" + enc(StringUtils.defaultIfEmpty(input(inputs, "Prompt"), "select_account").toLowerCase().replace(' ', '_'))
				+ (StringUtils.isEmpty(state) ? "" : "&state=" + enc(state));
	}

	/** APP mode: shows the authorization URL and takes the code that arrives at the callback URL on this machine. */
	private static String codeFromCallback(ProviderConnection settings, Hashtable<String, Object> inputs) throws Exception {
		URI cb = URI.create(StringUtils.defaultIfEmpty(callback(settings, inputs), "http://localhost:33333"));
		// Stores the resolved callback, default included, so the later token request sends the
		// same redirect_uri.
		inputs.put("callbackurl", cb.toString());
		CompletableFuture<String> code = new CompletableFuture<>();
		// Listens only on the loopback address, on the URL's port, or 80 when the URL names none.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", cb.getPort() < 0 ? 80 : cb.getPort()), 0);
		// A URL without a path is served at the root.
		server.createContext(cb.getPath().isEmpty() ? "/" : cb.getPath(), x -> {
			byte[] page = "Authorization complete: you may close this window.".getBytes(UTF_8);
			x.sendResponseHeaders(200, page.length);
			x.getResponseBody().write(page);
			x.close();
			// only once the page is sent: the server stops when the code is taken
			for (String pair : StringUtils.defaultString(x.getRequestURI().getRawQuery(), "").split("&"))
				if (pair.startsWith("code=")) code.complete(URLDecoder.decode(pair.substring(5), UTF_8));
				else if (pair.startsWith("error=")) code.completeExceptionally(new ConnectorException("Authorization failed: " + URLDecoder.decode(pair.substring(6), UTF_8)));
		});
		server.start();
		try {
			String url = authorizationUrl(settings, inputs);
			// Opens the system browser when possible; otherwise the URL is printed for the user.
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) Desktop.getDesktop().browse(URI.create(url));
			else System.out.println("Open this URL in a browser to authorize the driver: " + url);
			// Blocks until the handler completes the future, or throws TimeoutException after the
			// wait.
			return code.get(APP_WAIT_SECONDS, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			// Unwraps the cause, so an error= callback reaches the caller as its
			// ConnectorException.
			throw (Exception) e.getCause();
		} finally {
			// The server stops on every exit, at once.
			server.stop(0);
		}
	}

	private static JSONObject post(ProviderConnection settings, String form) throws Exception {
		HttpResponse<String> r = BaseConnector.CLIENT.send(HttpRequest.newBuilder(URI.create(BaseConnector.endpoint(settings, TOKEN_URL)))
				.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
		JSONObject json;
		// A body that is not JSON is kept under "error", so the message below still shows it.
		try { json = new JSONObject(r.body()); } catch (Exception e) { json = new JSONObject().put("error", r.body()); }
		// Any status of 400 or more throws, with the status as the error code and
		// error_description appended when present.
		if (r.statusCode() >= 400) throw new ConnectorException(String.valueOf(r.statusCode()), "OAuth error " + r.statusCode() + ": " + json.optString("error") + (json.has("error_description") ? ": " + json.optString("error_description") : ""));
		return json;
	}
}
