// Stand-in for the shop's server: the statistics api, which counts the app's events and answers recommendation asks.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.Store.o;

class Stats {
	/** A product id in an event's params: "id=1001&..." of a product page, or the sp_pid of an order line. */
	private static final Pattern PRODUCT = Pattern.compile("(?:\\bid=|\"sp_pid\":\")(\\d+)");

	static void register(ShopServer s) {
		s.on("/statistics/track.htm", Stats::track);
	}

	/** Counts the event by type and by page, and keeps the products the session looked at; type reco answers with products to recommend from. */
	static JSONObject track(Call c) {
		String type = c.need("type");
		JSONObject counts = map(c, "trackCounts");
		counts.put(type, counts.getIntValue(type) + 1);
		JSONObject pages = map(c, "trackPages");
		pages.put(c.p("page", "-"), pages.getIntValue(c.p("page", "-")) + 1);
		JSONArray seen = Store.of(map(c, "trackSessions"), c.p("sessionId", "-"));
		Matcher m = PRODUCT.matcher(c.p("params", ""));
		while (m.find()) {
			if (c.store.find("products", m.group(1)) != null) {
				seen.remove(Integer.valueOf(m.group(1)));
				seen.add(0, Integer.valueOf(m.group(1)));
			}
		}
		if (!"reco".equals(type)) {
			return null;
		}
		JSONArray values = new JSONArray();
		for (Object id : seen) {
			values.add(String.valueOf(id));
		}
		if (values.isEmpty()) {
			JSONArray best = c.store.search(null);
			best.sort(java.util.Comparator.comparingInt(x -> -((JSONObject) x).getIntValue("sales")));
			values.add(best.getJSONObject(0).getString("id"));
		}
		JSONArray groups = new JSONArray();
		groups.add(o("name", seen.isEmpty() ? "hot" : "seen", "values", Store.page(values, 1, Math.max(1, c.i("count", 10)))));
		return o("resultCode", 1, "resultFlag", 1, "sourceType", c.i("sourceType", 0), "groups", groups);
	}

	/** A map kept in the store (events per type, products per session), made on first use. */
	static JSONObject map(Call c, String name) {
		JSONObject m = c.store.seed.getJSONObject(name);
		if (m == null) {
			m = new JSONObject(true);
			c.store.seed.put(name, m);
		}
		return m;
	}
}
