/*
 * Drives the OAuth procedures against an authorization server over HTTP. The flows covered are
 * getting the authorization URL, exchanging a code in WEB mode, refreshing, and APP mode, where
 * the driver listens on the callback.
 */
package cdata.jdbc.googledatacatalog;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URI;
import java.net.http.*;
import java.sql.*;
import java.util.concurrent.CompletableFuture;
import org.junit.jupiter.api.Test;

class OAuthTest {
	static final String CLIENT = "OAuthClientId=standin-client.apps.example;OAuthClientSecret=standin-secret;";

	static CallableStatement call(Connection c, String sql) throws SQLException {
		return new GoogleDataCatalogJDBCClassFactory().createCallableStatement(sql, (GoogleDataCatalogConnection) c, 1003, 1007, 1);
	}

	/** Follows the authorization URL as a browser would, up to the redirect to the callback. */
	static String redirect(String url) throws Exception {
		// A default HttpClient does not follow redirects, so the Location header is the callback
		// URL carrying the code.
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.discarding()).headers().firstValue("Location").orElseThrow();
	}

	static String authorizationUrl(Connection c, String callback) throws Exception {
		CallableStatement cs = call(c, "{call GetOAuthAuthorizationURL()}");
		cs.setString("CallbackURL", callback);
		cs.setString("State", "s 1");
		cs.execute();
		// Position 6 is URL, after the five inputs Scope, CallbackURL, Prompt, AccessType and
		// State.
		return cs.getString(6);
	}

	@Test
	void webCodeExchangeThenRefreshAndRead() throws Exception {
		Connection c = StandIn.connect(CLIENT + "OAuthAccessToken=");
		String url = authorizationUrl(c, "http://localhost:5555/cb");
		// Values are form-encoded: : and / in the callback become %3A and %2F, and the space in s
		// 1 becomes +.
		assertTrue(url.matches(".*client_id=standin-client.apps.example&redirect_uri=http%3A%2F%2Flocalhost%3A5555%2Fcb&scope=https%3A%2F%2Fwww.googleapis.com%2Fauth%2Fcloud-platform&response_type=code.*&state=s\\+1"), url);
		String code = java.net.URLDecoder.decode(redirect(url).replaceAll(".*code=([^&]+).*", "$1"), "UTF-8");
		CallableStatement cs = call(c, "EXEC GetOAuthAccessToken @AuthMode = 'WEB', @Verifier = ?, @CallbackURL = 'http://localhost:5555/cb'");
		cs.setString(1, code);
		cs.execute();
		assertEquals("3599", cs.getString("ExpiresIn"));
		Connection signedIn = StandIn.connect(CLIENT + "OAuthAccessToken=" + cs.getString("OAuthAccessToken"));
		assertEquals(2, StandIn.rows(signedIn, "SELECT * FROM TagTemplates").size());
		CallableStatement refresh = call(c, "{call RefreshOAuthAccessToken(?)}");
		refresh.setString(1, cs.getString("OAuthRefreshToken"));
		refresh.execute();
		assertEquals(2, StandIn.rows(StandIn.connect("OAuthAccessToken=" + refresh.getString(1 + 1)), "SELECT * FROM TagTemplates").size());
		// Repeating the exchange reuses a spent code, which the server rejects with invalid_grant.
		assertTrue(StandIn.error(cs::execute).contains("invalid_grant"));
		assertTrue(StandIn.error(() -> call(c, "{call RefreshOAuthAccessToken()}").execute()).contains("OAuthRefreshToken"));
	}

	@Test
	void appModeTakesTheCodeAtTheCallback() throws Exception {
		Connection c = StandIn.connect(CLIENT);
		int port;
		// Binding port 0 and closing at once yields a free port for the driver to listen on.
		try (java.net.ServerSocket s = new java.net.ServerSocket(0)) { port = s.getLocalPort(); }
		String callback = "http://127.0.0.1:" + port + "/cb";
		// The APP call waits until the browser reaches the callback, so it runs on another thread.
		CompletableFuture<String> token = CompletableFuture.supplyAsync(() -> {
			try {
				CallableStatement cs = call(c, "EXEC GetOAuthAccessToken @AuthMode = 'APP', @CallbackURL = '" + callback + "'");
				cs.execute();
				return cs.getString("OAuthAccessToken");
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		});
		String location = redirect(authorizationUrl(c, callback));
		// Polls every 100 ms until the listener accepts, or the call has already ended.
		while (!token.isDone()) try (java.net.Socket s = new java.net.Socket("127.0.0.1", port)) { break; } catch (java.io.IOException e) { Thread.sleep(100); }
		// Delivering the redirect to the listener completes the call, and the page it serves
		// starts with Authorization complete.
		assertTrue(HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(location)).build(), HttpResponse.BodyHandlers.ofString()).body().startsWith("Authorization complete"));
		assertFalse(token.get().isEmpty());
	}
}
