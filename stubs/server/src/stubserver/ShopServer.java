// Stand-in for the shop's API server: a small loopback HTTP server that answers the app's API paths from seed data in memory.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopServer {

	/** Answers one path; returns the envelope's result (a JSONObject, or null for none). */
	public interface Handler {
		Object handle(Call c);
	}

	/** Thrown by a handler to answer with a failed envelope. */
	public static class Fail extends RuntimeException {
		final String code;
		/** What the app reads with a refusal, if anything (the order page's pay password errors). */
		Object result;

		public Fail(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** A handler's result that is the whole answer, without the envelope (the upload answer). */
	public static class Bare extends JSONObject {
	}

	/** Envelope error code for "not signed in / token out of date". */
	public static final String NOT_LOGGED_IN = "4";
	public static final String NO_SIGN_IN = "3";
	/** Envelope error code for an ordinary refusal whose message the app shows. */
	public static final String REFUSED = "1";

	private static final Pattern ESCAPED = Pattern.compile("%[0-9A-Fa-f]{2}|\\+");

	private static final Pattern PART = Pattern.compile(
			"Content-Disposition: form-data; name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?[^\n]*\r?\n(?:[^\r\n]+\r?\n)*\r?\n([^\r]*)");

	private final HttpServer http;
	final Store store;
	private final Map<String, Handler> routes = new HashMap<>();

	public ShopServer(int port) throws IOException {
		// the picture codes are drawn with java.awt, which must not look for a display
		System.setProperty("java.awt.headless", "true");
		store = Store.load();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", this::serve);
		store.base = getUrl();
		Core.register(this);
		Browse.register(this);
		Product.register(this);
		Cart.register(this);
		Order.register(this);
		Account.register(this);
		O2o.register(this);
		Community.register(this);
		Content.register(this);
		Promo.register(this);
		Mall.register(this);
		Wine.register(this);
		Stats.register(this);
	}

	public void on(String path, Handler handler) {
		routes.put(path, handler);
	}

	public ShopServer start() {
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	private void serve(HttpExchange ex) throws IOException {
		byte[] raw = Core.raw(ex.getRequestURI().getPath());
		if (raw != null) {
			ex.sendResponseHeaders(200, raw.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(raw);
			}
			return;
		}
		Map<String, String> params = new TreeMap<>();
		readForm(ex.getRequestURI().getRawQuery(), params, false);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = readAll(ex.getRequestBody());
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			// the app url-encodes each value once before the form body encodes it again
			readForm(new String(body, StandardCharsets.UTF_8), params, true);
		}
		List<String> files = new ArrayList<>();
		if (type != null && type.startsWith("multipart/")) {
			readParts(new String(body, StandardCharsets.ISO_8859_1), params, files);
		}
		Call call = new Call(store, ex.getRequestURI().getPath(), params, files);
		JSONObject envelope = new JSONObject(true);
		Handler handler = routes.get(call.path);
		try {
			if (handler == null) {
				throw new Fail("404", "no such api: " + call.path);
			}
			Object result;
			synchronized (store) {
				result = handler.handle(call);
			}
			envelope.put("success", 1);
			envelope.put("errorCode", "0");
			if (result != null) {
				envelope.put("result", result);
			}
		} catch (Fail f) {
			envelope.put("success", 0);
			envelope.put("errorCode", f.code);
			envelope.put("errorMsg", f.getMessage());
			envelope.put("errorToast", f.getMessage());
			envelope.put("result", f.result);
		} catch (RuntimeException e) {
			envelope.put("success", 0);
			envelope.put("errorCode", "500");
			envelope.put("errorMsg", String.valueOf(e));
		}
		byte[] out = JSON.toJSONString(envelope.get("result") instanceof Bare ? envelope.get("result") : envelope, SerializerFeature.DisableCircularReferenceDetect)
				.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static void readForm(String raw, Map<String, String> into, boolean twice) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = decode(eq < 0 ? pair : pair.substring(0, eq));
			String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
			if (twice && ESCAPED.matcher(value).find()) {
				value = decode(value);
			}
			into.put(key, value);
		}
	}

	/** Takes the plain fields of a multipart body into params and the file names into files (and, in params, each file's field name to its file name). */
	private static void readParts(String body, Map<String, String> params, List<String> files) {
		Matcher m = PART.matcher(body);
		while (m.find()) {
			if (m.group(2) != null) {
				files.add(new String(m.group(2).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				params.put(new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), files.get(files.size() - 1));
			} else {
				params.put(m.group(1), new String(m.group(3).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	public static void main(String[] args) throws Exception {
		ShopServer server = new ShopServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765).start();
		System.out.println(server.getUrl());
	}
}
