/*
 * Stand-in for the apps' backend server (not part of the apps): a small HTTP server on the JDK's
 * com.sun.net.httpserver that listens where src/main/assets/config.properties points (127.0.0.1:18380, or the
 * build's -DbackendPort),
 * takes the form POSTs (and the multipart upload) that HttpRequestUtils sends, and answers from an
 * in-memory Store seeded from the JSON files beside it. Runs on its own (main) or inside tests (start/stop).
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {

	public static final int PORT = Integer.getInteger("backend.port", 18380);

	/** Answers one request; null means "not my form of this key" and the next endpoint of the key is tried. */
	public interface Endpoint {
		String handle(Request request) throws Exception;
	}

	public static class Request {
		public final String key;
		public final Map<String, List<String>> params = new LinkedHashMap<>();
		public final Map<String, byte[]> files = new LinkedHashMap<>();

		Request(String key) {
			this.key = key;
		}

		public String get(String name) {
			List<String> values = params.get(name);
			return values == null ? null : values.get(0);
		}

		public boolean has(String name) {
			return params.containsKey(name);
		}

		public int getInt(String name, int otherwise) {
			try {
				return Integer.parseInt(get(name).trim());
			} catch (RuntimeException e) {
				return otherwise;
			}
		}

		void add(String name, String value) {
			params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
		}
	}

	public final Store store = new Store();
	/** Every request as it came in, newest last, for a look at what the apps sent. */
	public final List<Request> received = new ArrayList<>();
	private final Map<String, List<Endpoint>> endpoints = new HashMap<>();
	private HttpServer http;

	public BackendServer() {
		store.load("backend/Common.json");
		on("forApkVersion", r -> store.first("version").toString());
		on("uploadException", r -> {
			JsonObject row = new JsonObject();
			r.params.forEach((k, v) -> row.addProperty(k, v.get(0)));
			store.insert("exceptions", row);
			return "SUCCESS";
		});
		QuavazaCatalog.register(this);
		QuavazaMembers.register(this);
		QuavazaOrders.register(this);
		ZalvinorCatalog.register(this);
		ZalvinorMembers.register(this);
		ZalvinorOrders.register(this);
	}

	public void on(String key, Endpoint endpoint) {
		endpoints.computeIfAbsent(key, k -> new ArrayList<>()).add(endpoint);
	}

	public synchronized BackendServer start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		http.createContext("/", this::serve);
		http.start();
		return this;
	}

	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		int status = 200;
		byte[] body;
		try {
			if (path.startsWith("files/")) {
				body = store.files.get(path.substring("files/".length()));
				if (body == null) {
					status = 404;
					body = new byte[0];
				}
			} else {
				Request request = parse(path, exchange);
				synchronized (received) {
					received.add(request);
				}
				String reply = null;
				for (Endpoint endpoint : endpoints.getOrDefault(path, List.of())) {
					synchronized (store) {
						reply = endpoint.handle(request);
					}
					if (reply != null) {
						break;
					}
				}
				if (reply == null) {
					status = 404;
					reply = "";
				}
				body = reply.getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		boolean html = path.endsWith(".html")
				|| new String(body, 0, Math.min(body.length, 14), StandardCharsets.UTF_8).equalsIgnoreCase("<!DOCTYPE html");
		exchange.getResponseHeaders().set("Content-Type", html ? "text/html; charset=UTF-8"
				: path.startsWith("files/") ? "application/octet-stream" : "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Request parse(String key, HttpExchange exchange) throws IOException {
		Request request = new Request(key);
		addForm(request, exchange.getRequestURI().getRawQuery());
		byte[] body = readAll(exchange.getRequestBody());
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data")) {
			parseMultipart(request, body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
		} else {
			addForm(request, new String(body, StandardCharsets.UTF_8));
		}
		return request;
	}

	private static void addForm(Request request, String form) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			request.add(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static void parseMultipart(Request request, byte[] body, String boundary) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
			String name = value(head, "name=\"");
			if (name == null) {
				continue;
			}
			if (value(head, "filename=\"") != null) {
				request.files.put(name + "#" + request.files.size(), content.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				request.add(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String value(String head, String prefix) {
		int at = head.indexOf(prefix);
		return at < 0 ? null : head.substring(at + prefix.length(), head.indexOf('"', at + prefix.length()));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		new BackendServer().start();
		System.out.println("backend stand-in on http://127.0.0.1:" + PORT + "/");
	}
}
