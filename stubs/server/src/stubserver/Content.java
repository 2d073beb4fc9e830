// Stand-in for the shop's server: the home page modules and the seckill (flash sale) sessions with their reminders.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;

import static stubserver.Store.o;

class Content {
	static void register(ShopServer s) {
		s.on("/home/getHomePageInfoAmend.htm", Content::home);
		s.on("/home/getMiaoPaiProForIndex.htm", Content::seckillHome);
		s.on("/home/getMobileSecondBeats.htm", c -> {
			JSONObject k = c.store.obj("seckill");
			boolean on = started(k) && !ended(k);
			JSONArray times = new JSONArray();
			times.add(o("seckillId", k.getString("id"), "seckillInfo", k.get("start"), "seckillStateInfo", ended(k) ? "已结束" : on ? "抢购中" : "即将开始", "isBegin", on ? 1 : 0));
			return o("seckillTimeInfo", o("helpUrl", c.store.url("/web/seckill-help.htm"), "seckillTimes", times));
		});
		s.on("/home/getMobileSecondProList.htm", Content::seckillList);
		s.on("/miaopaipush/setpush.htm", c -> {
			JSONArray pushes = Store.of(c.me(), "seckillPushes");
			if (Store.find(pushes, "bizId", c.need("bizId")) == null) {
				pushes.add(o("actId", c.p("actId"), "bizId", c.p("bizId"), "bizName", c.p("bizName"), "pushTime", c.l("pushTime", 0)));
			}
			return null;
		});
		s.on("/miaopaipush/cancelpush.htm", c -> {
			Store.of(c.me(), "seckillPushes").removeIf(x -> ((JSONObject) x).getString("bizId").equals(c.p("bizId")));
			return null;
		});
		s.on("/miaopaipush/getpushlist.htm", Content::pushList);
		s.on("/miaoshaApp.htm", Content::flashBuy);
		s.on("/home/getMobileExclusiveInfo.htm", Content::exclusive);
		s.on("/home/getMobileExclusiveProList.htm", c -> {
			JSONArray all = new JSONArray();
			for (Object o : Browse.match(c, o("categoryId", c.p("topicTypeId")))) {
				JSONObject p = (JSONObject) o;
				all.add(o("productId", p.get("id"), "name", p.get("name"), "imageUrl", c.store.url(p.getString("image")), "description", p.get("subTitle"),
						"price", p.get("price"), "clubPrice", p.get("clubPrice"), "discount", Math.round(p.getDoubleValue("price") * 100 / p.getDoubleValue("marketPrice")) / 10.0,
						"lable", p.getJSONArray("promotions").isEmpty() ? "" : c.store.find("promotions", p.getJSONArray("promotions").get(0)).get("name"),
						"isSelection", p.getIntValue("isOwn") == 1, "showVideoIcon", p.getBooleanValue("video")));
			}
			int size = c.i("pageSize", 10);
			return o("pageCount", Store.pageCount(all.size(), size), "productList", Store.page(all, c.i("pageIndex", 1), size));
		});
		s.on("/home/getAreaCompartment.htm", c -> {
			JSONObject r = Product.region(c, c.p("areaId"));
			if (r == null && c.user() != null && !Store.of(c.user(), "addresses").isEmpty()) {
				r = Product.region(c, Store.of(c.user(), "addresses").getJSONObject(0).getString("provinceId"));
			}
			return o("compartmentId", r == null ? 0 : r.getIntValue("compartment"));
		});
	}

	/** The phone-only page: its banners, a topic per top category, and the best sellers. */
	static JSONObject exclusive(Call c) {
		JSONArray banners = new JSONArray(), topics = new JSONArray(), best = c.store.search(null), tops = new JSONArray();
		for (Object o : c.store.list("banners")) {
			JSONObject b = (JSONObject) o;
			if ("mobile".equals(b.getString("place"))) {
				banners.add(o("name", b.get("title"), "imageUrl", c.store.url(b.getString("image")), "targetUrl", c.store.url(b.getString("url"))));
			}
		}
		for (Object o : c.store.list("categories")) {
			JSONObject cate = (JSONObject) o;
			if (cate.getIntValue("parentId") == 0) {
				topics.add(o("activeId", cate.getString("id"), "name", cate.get("name")));
			}
		}
		best.sort(java.util.Comparator.comparingInt(x -> -((JSONObject) x).getIntValue("sales")));
		for (Object o : Store.page(best, 1, 3)) {
			JSONObject p = (JSONObject) o;
			tops.add(o("id", p.get("id"), "title", p.get("subTitle"), "name", p.get("name"), "imageUrl", c.store.url(p.getString("image")),
					"price", p.get("price"), "targetUrl", c.store.url("/web/product/" + p.get("id") + ".htm")));
		}
		return o("header", o("bannerList", banners, "activeList", topics, "recommendList", tops));
	}

	static long at(String hhmm) {
		return LocalDateTime.of(LocalDate.now(), LocalTime.parse(hhmm)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	static boolean started(JSONObject k) {
		return System.currentTimeMillis() >= at(k.getString("start"));
	}

	static boolean ended(JSONObject k) {
		return System.currentTimeMillis() >= at(k.getString("end"));
	}

	/** Milliseconds to the session's start, or (once started) to its end. */
	static long remain(JSONObject k) {
		return Math.max(0, (started(k) ? at(k.getString("end")) : at(k.getString("start"))) - System.currentTimeMillis());
	}

	/** The home sections: the home banners, then the seckill slot (filled by its own call). */
	static JSONObject home(Call c) {
		JSONArray ads = new JSONArray(), list = new JSONArray();
		for (Object o : c.store.list("banners")) {
			JSONObject b = (JSONObject) o;
			if ("home".equals(b.getString("place"))) {
				ads.add(o("advId", b.getString("id"), "name", b.get("title"), "imageUrl", c.store.url(b.getString("image")),
						"targetUrl", c.store.url(b.getString("url")), "dealType", 1));
			}
		}
		list.add(o("type", 1, "advId", 1, "laceColor", "#ffffff", "adData", ads));
		if (c.store.obj("config").getJSONObject("switches").getIntValue("homeseckill") == 1) {
			list.add(o("type", 7, "advId", 7, "adData", new JSONArray()));
		}
		// the two tabs over the bottom list: best sellers (dealType 1) and guess-you-like (dealType 2)
		JSONArray tabs = new JSONArray();
		tabs.add(o("advId", "14", "name", "爆款推荐", "dealType", 1));
		tabs.add(o("advId", "15", "name", "猜你喜欢", "dealType", 2));
		list.add(o("type", 14, "advId", 14, "adData", tabs));
		return o("infoList", list);
	}

	static JSONObject product(Call c, JSONObject k, JSONObject item) {
		JSONObject p = c.store.find("products", item.get("productId"));
		boolean out = item.getIntValue("sold") >= item.getIntValue("total") || p.getIntValue("stock") <= 0;
		return o("productId", p.get("id"), "activeId", k.getString("id"), "name", p.get("name"), "imageUrl", c.store.url(p.getString("image")),
				"description", p.get("subTitle"), "price", item.get("price"), "originalPrice", p.get("price"),
				"percent", 100 * item.getIntValue("sold") / Math.max(1, item.getIntValue("total")), "startTime", at(k.getString("start")),
				"seckillTimeInfo", k.get("start") + "开抢", "noticeCount", item.getIntValue("notices"), "hasSoldOut", out ? 1 : 0,
				"hasSetNotice", c.user() != null && Store.find(Store.of(c.user(), "seckillPushes"), "bizId", p.getString("id")) != null ? 1 : 0,
				"isGoing", started(k) && !ended(k) ? 1 : 0, "isSelection", p.getIntValue("isOwn") == 1, "showVideoIcon", p.getBooleanValue("video"));
	}

	static JSONObject seckillHome(Call c) {
		JSONObject k = c.store.obj("seckill");
		long left = remain(k) / 1000;
		JSONArray products = new JSONArray();
		for (Object o : k.getJSONArray("products")) {
			JSONObject item = product(c, k, (JSONObject) o);
			products.add(o("productId", item.get("productId"), "name", item.get("name"), "imageUrl", item.get("imageUrl"), "price", item.get("price"),
					"jxPrice", item.get("originalPrice"), "promTitle", item.get("seckillTimeInfo"), "sellOut", item.getIntValue("hasSoldOut") == 1));
		}
		return o("seckillInfoForIndex", o("name", k.get("title"), "text", "更多", "targetUrl", c.store.url("/web/seckill.htm"),
				"hour", left / 3600, "minute", left / 60 % 60, "second", left % 60, "products", products));
	}

	static JSONObject seckillList(Call c) {
		JSONObject k = c.store.obj("seckill");
		JSONArray all = new JSONArray(), banners = new JSONArray();
		for (Object o : k.getJSONArray("products")) {
			all.add(product(c, k, (JSONObject) o));
		}
		for (Object o : c.store.list("banners")) {
			JSONObject b = (JSONObject) o;
			if ("home".equals(b.getString("place"))) {
				banners.add(o("name", b.get("title"), "imageUrl", c.store.url(b.getString("image")), "targetUrl", c.store.url(b.getString("url"))));
			}
		}
		int size = c.i("pageSize", 10);
		return o("seckillInfo", o("hasBegin", started(k) && !ended(k) ? 1 : 0, "remainTime", remain(k), "pageCount", Store.pageCount(all.size(), size),
				"list", Store.page(all, c.i("pageIndex", 1), size), "bannerList", banners));
	}

	/** The user's reminders, grouped into the session they belong to, and the next session's products. */
	static JSONObject pushList(Call c) {
		JSONObject k = c.store.obj("seckill");
		JSONArray mine = new JSONArray();
		for (Object o : k.getJSONArray("products")) {
			JSONObject item = product(c, k, (JSONObject) o);
			if (item.getIntValue("hasSetNotice") == 1) {
				mine.add(item);
			}
		}
		JSONArray groups = new JSONArray();
		if (!mine.isEmpty()) {
			groups.add(o("desc", k.get("start") + "场", "sublist", mine, "isOngoing", started(k) && !ended(k) ? 1 : 0));
		}
		return o("nextPros", seckillList(c).get("seckillInfo"), "pushList", groups);
	}

	/** A seckill buy: one piece at the seckill price, while the session runs and stock lasts. */
	static JSONObject flashBuy(Call c) {
		JSONObject k = c.store.obj("seckill");
		JSONObject item = Store.find(k.getJSONArray("products"), "productId", c.need("productId"));
		if (item == null || !started(k) || ended(k)) {
			return o("statusCode", 2, "msg", item == null ? "该商品不在秒杀中" : started(k) ? "秒杀已结束" : "秒杀尚未开始");
		}
		if (item.getIntValue("sold") >= item.getIntValue("total")) {
			return o("statusCode", 3, "msg", "已抢光");
		}
		JSONObject p = c.store.product(item.get("productId"));
		JSONArray items = new JSONArray();
		items.add(o("productId", p.get("id"), "num", 1, "price", item.get("price")));
		JSONObject a = Store.of(c.me(), "addresses").isEmpty() ? null : Store.of(c.me(), "addresses").getJSONObject(0);
		JSONObject order = Order.newOrder(c, 0, items, a, 0, 0);
		order.put("state", 0);
		item.put("sold", item.getIntValue("sold") + 1);
		p.put("stock", p.getIntValue("stock") - 1);
		return o("statusCode", 0, "msg", order.get("sn"));
	}
}
