/*
 * Stand-in for the puzzlehub server (a game's server, which is not rebuilt here). It answers
 * /app/puzzle_config/<appId> with the line kept for that app id in config.txt beside this file
 * (404 for an app it does not know) and records each /app/puzzle_stats/ query: printed, and
 * appended to a log file. The apps reach it through the hosts file beside it
 * (-Djdk.net.hosts.file=stubs/puzzlehub/hosts), as their URLs name the default port 80.
 *
 * Run from the project root: java stubs/puzzlehub/PuzzleHub.java [port] [stats log] [config]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

public class PuzzleHub {
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		Path statsLog = Paths.get(args.length > 1 ? args[1] : "target/puzzlehub-stats.log");
		Path config = Paths.get(args.length > 2 ? args[2] : "stubs/puzzlehub/config.txt");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/app/puzzle_config/", exchange -> {
			String appId = exchange.getRequestURI().getPath().substring("/app/puzzle_config/".length());
			String answer = null;
			for (String line : Files.readAllLines(config)) {
				String[] fields = line.trim().split("\\s+", 2);
				if (fields.length == 2 && fields[0].equals(appId)) {
					answer = fields[1];
				}
			}
			respond(exchange, answer == null ? 404 : 200, answer == null ? "unknown app " + appId : answer);
		});
		server.createContext("/app/puzzle_stats/", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			System.out.println("stats: " + query);
			synchronized (PuzzleHub.class) {
				Files.write(statsLog, (query + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
						StandardOpenOption.APPEND);
			}
			respond(exchange, 200, "ok");
		});
		server.start();
		System.out.println("puzzlehub stand-in listening on 127.0.0.1:" + port);
	}

	private static void respond(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
