package GaldeTor;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * The googledatacatalogadoOAuth op of GetOAuthAuthorizationURL, GetOAuthAccessToken and
 * RefreshOAuthAccessToken, against Google's authorization and token endpoints (BaseURL replaces
 * their host, as it does the service's).
 */
final class OAuthOperations {
    static final String AUTH_URL = "https://accounts.google.com/o/oauth2/v2/auth", TOKEN_URL = "https://oauth2.googleapis.com/token";
    /** How long APP mode waits for the code to arrive at the callback URL. */
    static final long APP_WAIT_SECONDS = 300;

    private OAuthOperations() { }

    static List<Record> run(ProviderConnection settings, TableDescription procedure, Hashtable<String, Object> inputs) throws Exception {
        String operation = procedure.getSet("Operation");
        MapRow out = new MapRow((java.util.Map<String, String>) null);
        if ("googleauthGetOAuthAuthorizationURL".equals(operation)) {
            out.add("URL", authorizationUrl(settings, inputs));
        } else {
            JSONObject token;
            if ("REFRESH".equals(procedure.getSet("grant_type"))) {
                token = post(settings, "grant_type=refresh_token&refresh_token=" + enc(input(inputs, "OAuthRefreshToken")) + client(settings));
            } else {
                String code = "APP".equalsIgnoreCase(input(inputs, "AuthMode")) ? codeFromCallback(settings, inputs) : input(inputs, "Verifier");
                if (StringUtils.isBlank(code)) throw new ConnectorException("The input Verifier is required when AuthMode is WEB.");
                token = post(settings, "grant_type=authorization_code&code=" + enc(code) + client(settings) + "&redirect_uri=" + enc(callback(settings, inputs)));
                out.add("OAuthRefreshToken", token.optString("refresh_token", null));
            }
            out.add("OAuthAccessToken", token.optString("access_token", null));
            out.add("ExpiresIn", token.has("expires_in") ? String.valueOf(token.get("expires_in")) : null);
        }
        List<Record> rows = new ArrayList<>();
        rows.add(out);
        return rows;
    }

    private static String input(Hashtable<String, Object> inputs, String name) {
        Object v = inputs.get(name.toLowerCase());
        return v == null ? null : String.valueOf(v);
    }

    private static String enc(String s) { return URLEncoder.encode(StringUtils.defaultString(s, ""), StandardCharsets.UTF_8); }

    private static String endpoint(ProviderConnection settings, String url) {
        String base = settings.getSetting("BaseURL");
        return StringUtils.isBlank(base) ? url : base.replaceAll("/+$", "") + URI.create(url).getPath();
    }

    private static String clientId(ProviderConnection settings) throws ConnectorException {
        String id = settings.getSetting("OAuthClientId");
        if (StringUtils.isBlank(id)) throw new ConnectorException("The OAuthClientId setting is required for OAuth.");
        return id;
    }

    private static String client(ProviderConnection settings) throws ConnectorException {
        return "&client_id=" + enc(clientId(settings)) + "&client_secret=" + enc(settings.getSetting("OAuthClientSecret"));
    }

    private static String callback(ProviderConnection settings, Hashtable<String, Object> inputs) {
        return StringUtils.defaultIfEmpty(input(inputs, "CallbackURL"), settings.getSetting("CallbackURL"));
    }

    static String authorizationUrl(ProviderConnection settings, Hashtable<String, Object> inputs) throws ConnectorException {
        StringBuilder url = new StringBuilder(endpoint(settings, AUTH_URL)).append("?client_id=").append(enc(clientId(settings)))
                .append("&redirect_uri=").append(enc(callback(settings, inputs))).append("&scope=").append(enc(input(inputs, "Scope")))
                .append("&response_type=code&access_type=").append(enc(StringUtils.defaultIfEmpty(input(inputs, "AccessType"), "offline").toLowerCase()))
                .append("&prompt=").append(enc(StringUtils.defaultIfEmpty(input(inputs, "Prompt"), "select_account").toLowerCase().replace(' ', '_')));
        if (!StringUtils.isEmpty(input(inputs, "State"))) url.append("&state=").append(enc(input(inputs, "State")));
        return url.toString();
    }

    /** APP mode: shows the authorization URL and takes the code that arrives at the callback URL on this machine. */
    private static String codeFromCallback(ProviderConnection settings, Hashtable<String, Object> inputs) throws Exception {
        URI callback = URI.create(StringUtils.defaultIfEmpty(callback(settings, inputs), "http://localhost:33333"));
        inputs.put("callbackurl", callback.toString());
        CompletableFuture<String> code = new CompletableFuture<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", callback.getPort() < 0 ? 80 : callback.getPort()), 0);
        server.createContext(callback.getPath().isEmpty() ? "/" : callback.getPath(), exchange -> {
            String query = StringUtils.defaultString(exchange.getRequestURI().getRawQuery(), "");
            for (String pair : query.split("&"))
                if (pair.startsWith("code=")) code.complete(URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8));
                else if (pair.startsWith("error=")) code.completeExceptionally(new ConnectorException("Authorization failed: " + URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8)));
            byte[] page = "Authorization complete: you may close this window.".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            String url = authorizationUrl(settings, inputs);
            if (java.awt.Desktop.isDesktopSupported() && java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.BROWSE)) java.awt.Desktop.getDesktop().browse(URI.create(url));
            else System.out.println("Open this URL in a browser to authorize the driver: " + url);
            return code.get(APP_WAIT_SECONDS, TimeUnit.SECONDS);
        } catch (java.util.concurrent.ExecutionException e) {
            throw (Exception) e.getCause();
        } finally {
            server.stop(0);
        }
    }

    /** Posts a form to the token endpoint; its error and description reach the caller. */
    private static JSONObject post(ProviderConnection settings, String form) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create(endpoint(settings, TOKEN_URL))).header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)).build();
        HttpResponse<String> r = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
        JSONObject json;
        try { json = new JSONObject(r.body()); } catch (Exception e) { json = new JSONObject().put("error", r.body()); }
        if (r.statusCode() >= 400) throw new ConnectorException(String.valueOf(r.statusCode()), "OAuth error " + r.statusCode() + ": " + json.optString("error") + (json.has("error_description") ? ": " + json.optString("error_description") : ""));
        return json;
    }
}
