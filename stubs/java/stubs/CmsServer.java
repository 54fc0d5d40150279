package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the CMS, which can't be had here, on loopback only: GET /files/NAME serves the
 * sample event's documents from stubs/cms/files; POST /api/login (form login, password,
 * eventAPIKey) answers a login and password listed in stubs/cms/users.txt with that user's key,
 * anything else with 401.
 */
public final class CmsServer {
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/files/", exchange -> {
			Path file = Paths.get("stubs/cms/files").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
			if (Files.isRegularFile(file)) reply(exchange, 200, Files.readAllBytes(file));
			else reply(exchange, 404, new byte[0]);
		});
		server.createContext("/api/login", exchange -> {
			Map<String, String> form = new HashMap<>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
			for (String line : Files.readAllLines(Paths.get("stubs/cms/users.txt"))) {
				String[] user = line.split(" ");
				if (!line.startsWith("#") && user[0].equals(form.get("login")) && user[1].equals(form.get("password"))) {
					reply(exchange, 200, user[2].getBytes(StandardCharsets.UTF_8));
					return;
				}
			}
			reply(exchange, 401, "refused".getBytes(StandardCharsets.UTF_8));
		});
		server.start();
		return server;
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
