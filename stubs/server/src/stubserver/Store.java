// Stand-in for the shop's server: the seed data (data/seed.json) and what the calls changed since, in memory.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Store {
	final JSONObject seed;
	/** token -> user; the seed users' tokens are valid from the start. */
	final Map<String, JSONObject> sessions = new HashMap<>();
	private long nextId = 90000;
	/** The server's own address, put before the seed's image and page paths. */
	String base = "";

	private Store(JSONObject seed) {
		this.seed = seed;
		for (Object o : list("users")) {
			JSONObject u = (JSONObject) o;
			if (u.getString("token") != null) {
				sessions.put(u.getString("token"), u);
			}
		}
	}

	static Store load() throws IOException {
		InputStream in = Store.class.getResourceAsStream("/server/seed.json");
		if (in == null) {
			in = new FileInputStream(new File("stubs/server/data/seed.json"));
		}
		try (InputStream is = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = is.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return new Store(JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8), Feature.OrderedField));
		}
	}

	JSONArray list(String name) {
		JSONArray a = seed.getJSONArray(name);
		if (a == null) {
			a = new JSONArray();
			seed.put(name, a);
		}
		return a;
	}

	JSONObject obj(String name) {
		JSONObject o = seed.getJSONObject(name);
		return o == null ? new JSONObject() : o;
	}

	/** The element of list whose key equals id (compared as text), or null. */
	static JSONObject find(JSONArray list, String key, Object id) {
		if (id == null) {
			return null;
		}
		for (Object o : list) {
			JSONObject j = (JSONObject) o;
			if (String.valueOf(id).equals(j.getString(key))) {
				return j;
			}
		}
		return null;
	}

	JSONObject find(String list, Object id) {
		return find(list(list), "id", id);
	}

	JSONObject product(Object id) {
		JSONObject p = find("products", id);
		if (p == null) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "商品不存在");
		}
		return p;
	}

	/** A per-user list (cart, addresses, orders ...) kept on the user itself. */
	static JSONArray of(JSONObject user, String name) {
		JSONArray a = user.getJSONArray(name);
		if (a == null) {
			a = new JSONArray();
			user.put(name, a);
		}
		return a;
	}

	/** A seed path ("/img/...") as a full address on this server. */
	String url(String path) {
		return path == null || path.isEmpty() || path.contains("://") ? path : base + path;
	}

	/** The store (O2O department) with id, or the first store when id is unknown. */
	JSONObject store(Object id) {
		JSONObject s = find("stores", id);
		return s != null ? s : list("stores").getJSONObject(0);
	}

	/** Products a store sells. */
	JSONArray productsOf(JSONObject store) {
		JSONArray out = new JSONArray();
		for (Object o : list("products")) {
			JSONObject p = (JSONObject) o;
			if (p.getJSONArray("stores").contains(store.getIntValue("id"))) {
				out.add(p);
			}
		}
		return out;
	}

	/** Products whose name, brand, sub title or category name holds the keyword (all when it is empty). */
	JSONArray search(String keyword) {
		JSONArray out = new JSONArray();
		for (Object o : list("products")) {
			JSONObject p = (JSONObject) o;
			JSONObject cate = find("categories", p.get("categoryId"));
			String text = p.getString("name") + " " + p.getString("brand") + " " + p.getString("subTitle")
					+ " " + (cate == null ? "" : cate.getString("name"));
			if (keyword == null || text.contains(keyword)) {
				out.add(p);
			}
		}
		return out;
	}

	/** The seed user with id, or null. */
	JSONObject user(Object id) {
		return find("users", id);
	}

	synchronized long nextId() {
		return ++nextId;
	}

	/** One page of list; pageIndex counts from 1. */
	static JSONArray page(JSONArray all, int pageIndex, int pageSize) {
		JSONArray out = new JSONArray();
		int from = Math.max(0, (Math.max(pageIndex, 1) - 1) * pageSize);
		for (int k = from; k < all.size() && k < from + pageSize; k++) {
			out.add(all.get(k));
		}
		return out;
	}

	/** Metres between two points on the earth. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = Math.PI / 180;
		double a = Math.sin((lat2 - lat1) * r / 2);
		double b = Math.sin((lng2 - lng1) * r / 2);
		double h = a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b;
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	static int pageCount(int total, int pageSize) {
		return pageSize <= 0 ? 1 : Math.max(1, (total + pageSize - 1) / pageSize);
	}

	static BigDecimal money(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A JSONObject from key/value pairs, in order. */
	static JSONObject o(Object... kv) {
		JSONObject j = new JSONObject(true);
		for (int k = 0; k + 1 < kv.length; k += 2) {
			j.put(String.valueOf(kv[k]), kv[k + 1]);
		}
		return j;
	}
}
