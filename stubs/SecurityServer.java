/*
 * Stand-in for the security server (service SECURITYSERVER), which can't be had here; it is not the
 * real server. It answers GET /authorise?businessEntityCode=...&privilegeCode=... with the JSON body
 * true when the pair is one it was started with and false otherwise, and 401 when the request carries
 * no Authorization header.
 *
 * Run: java stubs/SecurityServer.java PORT BE:PRIV ...
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SecurityServer {

	public static void main(String[] args) throws IOException {
		Set<String> allowed = new HashSet<>(Arrays.asList(args).subList(1, args.length));
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/authorise", exchange -> answer(exchange, allowed));
		server.start();
		System.out.println("SecurityServer stand-in on port " + args[0] + " allows " + allowed);
	}

	private static void answer(HttpExchange exchange, Set<String> allowed) throws IOException {
		if (exchange.getRequestHeaders().getFirst("Authorization") == null) {
			exchange.sendResponseHeaders(401, -1);
			exchange.close();
			return;
		}
		Map<String, String> query = new HashMap<>();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			String[] nameValue = pair.split("=", 2);
			query.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
		}
		boolean isAllowed = allowed.contains(query.get("businessEntityCode") + ":" + query.get("privilegeCode"));
		System.out.println("authorise " + query + " -> " + isAllowed);
		byte[] body = String.valueOf(isAllowed).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
