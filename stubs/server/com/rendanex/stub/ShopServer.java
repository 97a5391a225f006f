package com.rendanex.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the shop's backend, which can't be had: one small server answering every host the app names
 * (http on 127.0.0.1:80, https on :443) from one shared in-memory state and the data file shop-data.json.
 * Routes are keyed by path alone; the areas (AccountApi, CatalogApi, OrderApi ...) register theirs.
 */
public class ShopServer {

	/** One route: computes the answer (a Map/List for JSON, a String for HTML, byte[] for an image). */
	public interface Route {
		Object handle(Req req) throws Exception;
	}

	/** One request: its host, path, query and form parameters, and the user its token_value names. */
	public static class Req {
		public String host;
		public String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, String> headers = new HashMap<String, String>();
		public ShopState.User user;

		public String p(String name) {
			return params.get(name);
		}
	}

	public static final Gson GSON = new Gson();

	public final ShopState state;
	public final JsonObject data;
	public final AccountApi account;
	public final CatalogApi catalog;
	public final OrderApi orders;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private HttpServer http;
	private HttpsServer https;

	public ShopServer() throws Exception {
		data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile())), StandardCharsets.UTF_8))
				.getAsJsonObject();
		state = new ShopState();
		account = new AccountApi(this);
		catalog = new CatalogApi(this);
		orders = new OrderApi(this);
	}

	private static String dataFile() {
		return System.getProperty("project.basedir", ".") + "/stubs/server/shop-data.json";
	}

	/** Registers a route; a path ending in "/" also answers every path below it (e.g. "/img/"). */
	public void route(String path, Route route) {
		routes.put(path, route);
	}

	/** Starts both listeners; call it after Robolectric has set up (its TLS provider must be in place). */
	public static ShopServer start() throws Exception {
		ShopServer s = new ShopServer();
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		s.http.createContext("/", s::serve);
		s.http.start();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("test.keystore"))) {
			ks.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		s.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		s.https.setHttpsConfigurator(new HttpsConfigurator(ctx));
		s.https.createContext("/", s::serve);
		s.https.start();
		return s;
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	private void serve(HttpExchange ex) {
		try {
			Req req = new Req();
			req.host = ex.getRequestHeaders().getFirst("Host");
			req.path = ex.getRequestURI().getPath();
			parse(ex.getRequestURI().getRawQuery(), req.params);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			ex.getRequestBody().transferTo(body);
			parse(body.toString(StandardCharsets.UTF_8), req.params);
			for (String h : ex.getRequestHeaders().keySet()) {
				req.headers.put(h.toLowerCase(), ex.getRequestHeaders().getFirst(h));
			}
			Route route = routes.get(req.path);
			if (route == null) {
				route = routes.get(req.path.substring(0, req.path.indexOf('/', 1) + 1));
			}
			Object out;
			synchronized (state) {
				req.user = state.byToken(req.headers.get("token_value"));
				out = route == null ? null : route.handle(req);
			}
			System.out.println("[shop] " + ex.getRequestMethod() + " " + req.host + req.path + " " + req.params);
			byte[] bytes;
			String type;
			if (out instanceof byte[]) {
				bytes = (byte[]) out;
				type = req.path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png";
			} else if (out instanceof String) {
				bytes = ((String) out).getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else if (out != null) {
				bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=utf-8";
			} else {
				bytes = "not found".getBytes(StandardCharsets.UTF_8);
				type = "text/plain";
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(out == null ? 404 : 200, bytes.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(bytes);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private static void parse(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** The usual envelope: code, info and data (data is always sent, the screens read it unguarded). */
	public static Map<String, Object> answer(Object code, String info, Object data) {
		return map("code", code, "info", info, "data", data == null ? new LinkedHashMap<String, Object>() : data);
	}

	/** A JSON object from key, value pairs, in order. */
	public static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}
}
