// Stand-in for pastebin's API, which can't be reached here (see README).
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for pastebin's API, which can't be reached here: an HTTP server on loopback doing the
 * work of its login call (api_login.php) and post call (api_post.php), and answering a GET of a
 * paste's address with the paste's text.
 */
public class PastebinServer {
	private final Map<String, String> pastes = new ConcurrentHashMap<>();
	private final Set<String> userKeys = ConcurrentHashMap.newKeySet();
	private final HttpServer http;

	public PastebinServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Listens on the port given (8089 by default); the API is at http://127.0.0.1:port/api. */
	public static void main(String[] args) throws IOException {
		PastebinServer server = new PastebinServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("[Pastebin] API at http://127.0.0.1:" + server.getPort() + "/api");
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath(), answer = null;
		if (exchange.getRequestMethod().equals("POST")) {
			Map<String, String> form = new HashMap<>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
			if (path.endsWith("/api_login.php"))
				answer = login(form);
			else if (path.endsWith("/api_post.php"))
				answer = post(form, exchange.getRequestHeaders().getFirst("Host"));
		} else {
			answer = pastes.get(path.substring(1));
		}
		byte[] body = (answer == null ? "Not found" : answer).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private String login(Map<String, String> form) {
		// Any non-empty api_dev_key, user name and password pass here, whereas pastebin checks
		// them against its keys and accounts.
		if (form.getOrDefault("api_dev_key", "").isEmpty())
			return "Bad API request, invalid api_dev_key";
		if (form.getOrDefault("api_user_name", "").isEmpty() || form.getOrDefault("api_user_password", "").isEmpty())
			return "Bad API request, invalid login";
		String userKey = UUID.randomUUID().toString().replace("-", "");
		userKeys.add(userKey);
		return userKey;
	}

	private String post(Map<String, String> form, String host) {
		String userKey = form.getOrDefault("api_user_key", "");
		if (form.getOrDefault("api_dev_key", "").isEmpty())
			return "Bad API request, invalid api_dev_key";
		// Only paste is handled, though pastebin's api_post.php also takes options such as list
		// and delete.
		if (!"paste".equals(form.get("api_option")))
			return "Bad API request, invalid api_option";
		if (!userKey.isEmpty() && !userKeys.contains(userKey))
			return "Bad API request, invalid api_user_key";
		if (form.getOrDefault("api_paste_code", "").isEmpty())
			return "Bad API request, api_paste_code was empty";
		String id = UUID.randomUUID().toString().substring(0, 8);
		pastes.put(id, form.get("api_paste_code"));
		// Gives plain http on the request's Host, where pastebin gives an https address on its own
		// domain.
		return "http://" + host + "/" + id;
	}
}
