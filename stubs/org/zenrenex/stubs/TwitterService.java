// Stand-in for the Twitter API (api.twitter.com, a sign-in service): the OAuth 1.0a sign-in and the status update that twitter4j calls, answered by ContentServer.
package org.zenrenex.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The requests of api.twitter.com that twitter4j makes for a web sign-in and a tweet, with their
 * parameters read from the Authorization header, the form and the query (signatures are not
 * checked):
 * <ul>
 * <li>POST /oauth/request_token (oauth_callback): a new request token;</li>
 * <li>GET /oauth/authenticate or /oauth/authorize ?oauth_token=: the sign-in page, whose link goes
 * to the callback with the token and its verifier;</li>
 * <li>POST /oauth/access_token (oauth_token, oauth_verifier): the access token of the user;</li>
 * <li>POST /1.1/statuses/update.json (access oauth_token, form field status of 1 to 280
 * characters): keeps the status and answers it as JSON; a GET there lists the statuses kept.</li>
 * </ul>
 * Refusals answer 401 (unknown token or verifier) or 403 (bad status) with Twitter's error JSON.
 */
final class TwitterService {

	static final String HOST = "api.twitter.com";
	private static final String SCREEN_NAME = "together_tester";
	private static final long USER_ID = 1001;
	private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	private final SecureRandom mRandom = new SecureRandom();
	/** Request token to { callback, verifier }. */
	private final Map<String, String[]> mRequestTokens = new HashMap<String, String[]>();
	private final List<String> mAccessTokens = new ArrayList<String>();
	private final List<String> mStatuses = new ArrayList<String>();

	synchronized int handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		String method = x.getRequestMethod();
		// The parameters of the form and the query, and the OAuth ones of the Authorization header.
		Map<String, String> parameters = form(new String(ContentServer.readAll(x.getRequestBody()), StandardCharsets.ISO_8859_1));
		parameters.putAll(query(x));
		parameters.putAll(oauthParameters(x.getRequestHeaders().getFirst("Authorization")));
		if ("POST".equals(method) && "/oauth/request_token".equals(path)) {
			String callback = parameters.get("oauth_callback");
			if (callback == null || parameters.get("oauth_consumer_key") == null) {
				return error(x, 401, 32, "Could not authenticate you.");
			}
			String token = token();
			mRequestTokens.put(token, new String[] { callback, token() });
			return send(x, 200, "oauth_token=" + token + "&oauth_token_secret=" + token()
					+ "&oauth_callback_confirmed=true", "text/html; charset=utf-8");
		} else if ("GET".equals(method) && ("/oauth/authenticate".equals(path) || "/oauth/authorize".equals(path))) {
			String token = parameters.get("oauth_token");
			String[] request = token == null ? null : mRequestTokens.get(token);
			if (request == null) {
				return send(x, 401, "<html><body><p>This page is no longer valid.</p></body></html>",
						"text/html; charset=utf-8");
			}
			String link = request[0] + (request[0].contains("?") ? "&" : "?") + "oauth_token=" + token
					+ "&oauth_verifier=" + request[1];
			return send(x, 200, "<html><body><p>Authorize the app to use your account?</p>"
					+ "<a id=\"allow\" href=\"" + link.replace("&", "&amp;") + "\">Authorize app</a></body></html>", "text/html; charset=utf-8");
		} else if ("POST".equals(method) && "/oauth/access_token".equals(path)) {
			String token = parameters.get("oauth_token");
			String[] request = token == null ? null : mRequestTokens.get(token);
			if (request == null || !request[1].equals(parameters.get("oauth_verifier"))) {
				return error(x, 401, 89, "Invalid or expired token.");
			}
			mRequestTokens.remove(token);
			String access = USER_ID + "-" + token();
			mAccessTokens.add(access);
			return send(x, 200, "oauth_token=" + access + "&oauth_token_secret=" + token() + "&user_id=" + USER_ID
					+ "&screen_name=" + SCREEN_NAME, "text/html; charset=utf-8");
		} else if ("/1.1/statuses/update.json".equals(path) && "GET".equals(method)) {
			return send(x, 200, String.join("\n", mStatuses), "text/plain; charset=UTF-8");
		} else if ("/1.1/statuses/update.json".equals(path) && "POST".equals(method)) {
			if (!mAccessTokens.contains(parameters.get("oauth_token"))) {
				return error(x, 401, 89, "Invalid or expired token.");
			}
			String status = parameters.get("status");
			if (status == null || status.trim().isEmpty() || status.codePointCount(0, status.length()) > 280) {
				return error(x, 403, 186, "Status is over 280 characters or empty.");
			}
			mStatuses.add(status);
			return send(x, 200, statusJson(mStatuses.size(), status), "application/json; charset=utf-8");
		}
		return error(x, 404, 34, "Sorry, that page does not exist.");
	}

	private static String statusJson(long id, String text) {
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		String createdAt = format.format(new Date());
		return "{\"created_at\":\"" + createdAt + "\",\"id\":" + id + ",\"id_str\":\"" + id + "\",\"text\":\""
				+ ContentServer.jsonText(text) + "\",\"user\":{\"id\":" + USER_ID + ",\"id_str\":\"" + USER_ID + "\",\"name\":\"Tester\","
				+ "\"screen_name\":\"" + SCREEN_NAME + "\",\"created_at\":\"" + createdAt + "\"}}";
	}

	private String token() {
		StringBuilder token = new StringBuilder();
		for (int i = 0; i < 20; i++) {
			token.append(Character.forDigit(mRandom.nextInt(36), 36));
		}
		return token.toString();
	}

	private static Map<String, String> oauthParameters(String authorization) throws IOException {
		Map<String, String> parameters = new HashMap<String, String>();
		if (authorization != null && authorization.startsWith("OAuth ")) {
			Matcher m = OAUTH_PARAM.matcher(authorization);
			while (m.find()) {
				parameters.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
			}
		}
		return parameters;
	}

	private static Map<String, String> query(HttpExchange x) throws IOException {
		String query = x.getRequestURI().getRawQuery();
		return form(query == null ? "" : query);
	}

	private static Map<String, String> form(String form) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		for (String field : form.split("&")) {
			int eq = field.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(field.substring(0, eq), "UTF-8"),
						URLDecoder.decode(field.substring(eq + 1), "UTF-8"));
			}
		}
		return fields;
	}

	private static int error(HttpExchange x, int code, int twitterCode, String message) throws IOException {
		return send(x, code, "{\"errors\":[{\"code\":" + twitterCode + ",\"message\":\"" + message + "\"}]}",
				"application/json; charset=utf-8");
	}

	private static int send(HttpExchange x, int code, String text, String type) throws IOException {
		return ContentServer.send(x, code, text.getBytes(StandardCharsets.UTF_8), type);
	}
}
