/*
 * Stand-in for the catalogue server: a small HTTP server on 127.0.0.1 (ephemeral port) serving
 * catalogue.txt beside it. GET /channels, /songs?channel=ID[&page=N] (PAGE_SIZE a page),
 * /songs?singer=NAME, /address?song=ID&quality=Q (0 HD, 1 normal), /record?... (kept in records).
 * Rows are lines of tab-separated fields.
 */
package catalogue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CatalogueServer {
	public static final int PAGE_SIZE = 5;
	public final List<String[]> channels = new ArrayList<>();
	public final List<String[]> songs = new ArrayList<>();
	public final List<Map<String, String>> records = new CopyOnWriteArrayList<>();
	public final String url;
	private final HttpServer server;

	public CatalogueServer() throws IOException {
		for (String line : Files.readAllLines(new File("stubs/catalogue/catalogue.txt").toPath())) {
			String[] row = line.split("\t");
			if (row[0].equals("C")) {
				channels.add(row);
			} else if (row[0].equals("S")) {
				songs.add(row);
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/* the address served for a song in a quality */
	public String address(String songId, int quality) {
		return url + "/mv/" + songId + (quality == 0 ? "_hd" : "_normal") + ".mp4";
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		StringBuilder out = new StringBuilder();
		int status = 200;
		switch (exchange.getRequestURI().getPath()) {
		case "/channels":
			for (String[] c : channels) {
				out.append(c[1]).append('\t').append(c[2]).append('\t').append(c[3]).append('\n');
			}
			break;
		case "/songs":
			List<String[]> found = new ArrayList<>();
			for (String[] s : songs) {
				if (s[1].equals(query.get("channel")) || s[4].equals(query.get("singer"))) {
					found.add(s);
				}
			}
			if (query.containsKey("page")) {
				int from = Math.min(found.size(), Integer.parseInt(query.get("page")) * PAGE_SIZE);
				found = found.subList(from, Math.min(found.size(), from + PAGE_SIZE));
			}
			for (String[] s : found) {
				out.append(s[2]).append('\t').append(s[3]).append('\t').append(s[4]).append('\n');
			}
			break;
		case "/address":
			status = 404;
			for (String[] s : songs) {
				if (s[2].equals(query.get("song"))) {
					out.append(address(s[2], Integer.parseInt(query.get("quality")))).append('\n');
					status = 200;
					break;
				}
			}
			break;
		case "/record":
			records.add(query);
			break;
		default:
			status = 404;
		}
		byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
