// Stand-in for the shop's server: start-up and home tab (switches, update check, launch image, tab icons, home lists).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;

import static stubserver.Store.o;

class Core {

	static void register(ShopServer s) {
		s.on("/home/getFunctionSwitch.htm", Core::config);
		s.on("/home/getUpdateInfo.htm", Core::update);
		s.on("/home/openImage.htm", Core::launchImage);
		s.on("/home/navigation.htm", Core::navigation);
		s.on("/home/getSwitchInfo.htm", c -> o("switchInfo", c.store.obj("config").getIntValue(c.p("switchType", "miaomiao")) == 1));
		s.on("/home/getCircleActInfo.htm", Core::circleAct);
		s.on("/clubUser/expireReminder.htm", Core::clubReminder);
		s.on("/clubUser/noReminder.htm", c -> {
			c.me().put("clubReminderOff", true);
			return null;
		});
		s.on("/home/recommend.htm", Core::recommend);
	}

	/**
	 * The raw files the app fetches: the update APKs shipped in data/download, and plain one-colour pictures (png or jpg)
	 * drawn for any /img/ path, the colour taken from the path. Null for any other path.
	 */
	static byte[] raw(String path) throws java.io.IOException {
		if (path.startsWith("/download/") && !path.contains("..")) {
			java.io.InputStream in = Core.class.getResourceAsStream("/server" + path);
			java.io.File file = new java.io.File("stubs/server/data" + path);
			if (in == null && !file.isFile()) {
				return null;
			}
			try (java.io.InputStream is = in != null ? in : new java.io.FileInputStream(file)) {
				return is.readAllBytes();
			}
		}
		String type = path.endsWith(".png") ? "png" : path.endsWith(".jpg") ? "jpg" : null;
		if (!path.startsWith("/img/") || type == null) {
			return null;
		}
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(new java.awt.Color(path.hashCode() & 0xffffff));
		g.fillRect(0, 0, 48, 48);
		g.dispose();
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, type, out);
		return out.toByteArray();
	}

	/** The app's switches: each one enabled (state 1) or not, from the seed config. */
	static JSONObject config(Call c) {
		JSONObject cfg = c.store.obj("config");
		JSONObject out = new JSONObject(true);
		for (String key : cfg.getJSONObject("switches").keySet()) {
			int state = cfg.getJSONObject("switches").getIntValue(key);
			out.put(key, o("id", key, "state", String.valueOf(state), "stateInfo", state == 1 ? "" : cfg.getString("stateInfo")));
		}
		JSONArray modules = new JSONArray();
		for (Object o : cfg.getJSONArray("homeModules")) {
			JSONObject m = (JSONObject) o;
			modules.add(o("id", m.get("id"), "state", m.getString("state"), "stateInfo", ""));
		}
		out.put("homeModSwitch", modules);
		return out;
	}

	/** Compares the caller's appVersion with the seed's: 1 forced update, 2 optional, 0 none. */
	static JSONObject update(Call c) {
		JSONObject app = c.store.obj("app");
		String mine = c.p("appVersion", "0");
		int force = compare(mine, app.getString("version")) >= 0 ? 0 : compare(mine, app.getString("minVersion")) < 0 ? 1 : 2;
		return o("versionName", app.get("version"), "versionCode", app.get("versionCode"), "force", force,
				"apkUrl", c.store.url(app.getString("url")), "updateInfo", app.get("desc"));
	}

	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int k = 0; k < Math.max(x.length, y.length); k++) {
			int m = k < x.length ? parse(x[k]) : 0, n = k < y.length ? parse(y[k]) : 0;
			if (m != n) {
				return Integer.compare(m, n);
			}
		}
		return 0;
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static JSONObject launchImage(Call c) {
		JSONObject l = c.store.obj("launch");
		boolean has = l.getString("image") != null;
		return o("imageMap", o("state", has ? "1" : "0", "gotoUrl", c.store.url(l.getString("gotoUrl")), "id", l.get("id"),
				"url", c.store.url(l.getString("image"))), "mLinkurl", l.get("storeLink"));
	}

	/** Tab icons; flag changes whenever the icons do, so the app downloads them only then. */
	static JSONObject navigation(Call c) {
		JSONArray tabs = new JSONArray();
		for (Object o : c.store.list("navTabs")) {
			JSONObject t = (JSONObject) o;
			tabs.add(o("drakBulge", t.get("bulge"), "lightBulge", t.get("bulge"), "logicType", t.get("logicType"),
					"drakImg", c.store.url(t.getString("drakImg")), "lightImg", c.store.url(t.getString("lightImg"))));
		}
		return o("flag", Integer.toHexString(tabs.toJSONString().hashCode()), "navList", tabs);
	}

	static JSONObject circleAct(Call c) {
		JSONArray acts = c.store.list("activities");
		if (acts.isEmpty()) {
			return o();
		}
		JSONObject a = acts.getJSONObject(0);
		return o("circlePo", o("endTime", a.get("end"), "adTitle", a.get("title"), "adImg", c.store.url(a.getString("image")),
				"isPermEffe", "0", "advertisingId", a.getString("id"), "advertisingName", a.get("title"), "startTime", a.get("start"),
				"adLink", c.store.url("/web/community/activity/" + a.get("id") + ".htm")));
	}

	static JSONObject clubReminder(Call c) {
		JSONObject me = c.me();
		boolean remind = me.getBooleanValue("club") && !me.getBooleanValue("clubReminderOff");
		return o("expireReminderText", remind ? "您的会员将于30天后到期，续费可继续享受会员价" : "", "expire", remind ? 1 : 0,
				"clubUserWapUrl", c.store.url("/web/club.htm"));
	}

	/** Products like the ones given in proIds (same categories first), then best sellers. */
	static JSONObject recommend(Call c) {
		JSONArray all = c.store.search(null);
		JSONArray cates = new JSONArray();
		for (String id : c.p("proIds", "").split(",")) {
			JSONObject p = c.store.find("products", id.trim());
			if (p != null) {
				cates.add(p.get("categoryId"));
			}
		}
		all.sort(Comparator.comparingInt((Object x) -> cates.contains(((JSONObject) x).get("categoryId")) ? 0 : 1)
				.thenComparingInt(x -> -((JSONObject) x).getIntValue("sales")));
		int size = c.i("pageSize", 10);
		JSONArray list = new JSONArray();
		for (Object o : Store.page(all, c.i("pageIndex", 1), size)) {
			list.add(homeWine(c, (JSONObject) o));
		}
		return o("list", list, "pageCount", Store.pageCount(all.size(), size));
	}

	static JSONObject homeWine(Call c, JSONObject p) {
		JSONArray labels = new JSONArray();
		for (Object id : p.getJSONArray("promotions")) {
			JSONObject promo = c.store.find("promotions", id);
			labels.add(o("type", promo.get("id"), "name", promo.get("name"), "backColor", promo.get("color"), "wordColor", "#ffffff"));
		}
		return o("proPrice", p.get("price"), "proName", p.get("name"), "proId", p.get("id"), "jxPrice", p.get("marketPrice"),
				"proImg", c.store.url(p.getString("image")), "isSelection", p.getIntValue("isOwn") == 1, "isSellOut", p.getIntValue("stock") <= 0,
				"promotionList", labels, "showVideoIcon", p.getBooleanValue("video"), "storageProFlag", false, "clubPrice", p.get("clubPrice"));
	}
}
