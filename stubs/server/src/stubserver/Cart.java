// Stand-in for the shop's server: the shopping carts (the shop's and each near-by store's), kept per user in memory.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static stubserver.Store.o;

class Cart {

	static void register(ShopServer s) {
		s.on("/cart/add", c -> o("totalNum", addO2o(c, dep(c), c.store.product(c.need("productId")), c.i("num", 1), false)));
		s.on("/cart/updateProductNum", c -> o("totalNum", addO2o(c, dep(c), c.store.product(c.need("productId")), c.i("num", 0), true)));
		s.on("/cart/addGroup", Cart::addGroup);
		s.on("/cart/count", c -> o("totalNum", count(c.user() == null ? new JSONArray() : o2oLines(c.me(), c.p("optDepartmentId", c.p("departmentId"))))));
		s.on("/cart/quickCart", Cart::quickCart);
		s.on("/cart/updateNum", Cart::updateNum);
		s.on("/cart/updateCheck", Cart::updateCheck);
		s.on("/cart/clear", c -> {
			String dep = dep(c);
			Store.of(c.me(), "o2oCart").removeIf(x -> dep.equals(((JSONObject) x).getString("storeId")));
			return null;
		});
		s.on("/cart/transShopDelete", Cart::transShopDelete);
		s.on("/cart/getPromoProduct", Cart::promoProducts);
		s.on("/cart/checkGift", c -> null);
		s.on("/cart/checkChangeBuy", c -> null);
	}

	static String dep(Call c) {
		return c.store.store(c.p("optDepartmentId", c.p("departmentId"))).getString("id");
	}

	/** The lines of one store's cart (all stores when storeId is null). */
	static JSONArray o2oLines(JSONObject user, String storeId) {
		JSONArray out = new JSONArray();
		for (Object o : Store.of(user, "o2oCart")) {
			if (storeId == null || storeId.equals(((JSONObject) o).getString("storeId"))) {
				out.add(o);
			}
		}
		return out;
	}

	static int count(JSONArray lines) {
		int n = 0;
		for (Object o : lines) {
			n += ((JSONObject) o).getIntValue("num");
		}
		return n;
	}

	static String itemId(JSONObject line) {
		return line.getString("storeId") + "-" + line.getString("productId");
	}

	/** Adds num (or sets it, when absolute) of a product to a store's cart; returns the store cart's count. */
	static int addO2o(Call c, String storeId, JSONObject p, int num, boolean absolute) {
		JSONObject me = c.me();
		if (!p.getJSONArray("stores").contains(Integer.valueOf(storeId))) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "本店暂无此商品");
		}
		JSONArray cart = Store.of(me, "o2oCart");
		JSONObject line = null;
		for (Object o : cart) {
			JSONObject l = (JSONObject) o;
			if (storeId.equals(l.getString("storeId")) && p.getString("id").equals(l.getString("productId"))) {
				line = l;
			}
		}
		int want = absolute ? num : (line == null ? 0 : line.getIntValue("num")) + num;
		if (want > p.getIntValue("stock")) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "库存不足");
		}
		if (line == null && want > 0) {
			line = o("storeId", Integer.valueOf(storeId), "productId", p.get("id"), "num", 0, "checked", true);
			cart.add(line);
		}
		if (line != null) {
			line.put("num", want);
			if (want <= 0) {
				cart.remove(line);
			}
		}
		return count(o2oLines(me, storeId));
	}

	/** addParams: [{"productId":..,"num":..}] of a pack promotion, added together. */
	static JSONObject addGroup(Call c) {
		String dep = dep(c);
		int total = 0;
		for (Object o : JSON.parseArray(c.p("addParams", "[]"))) {
			JSONObject j = (JSONObject) o;
			total = addO2o(c, dep, c.store.product(j.get("productId")), j.getIntValue("num"), false);
		}
		return o("totalNum", total);
	}

	static double price(Call c, JSONObject line) {
		return c.store.find("products", line.get("productId")).getDoubleValue("o2oPrice");
	}

	/** Sum of the checked lines at store price, and what they save against the market price. */
	static double[] totals(Call c, JSONArray lines) {
		double total = 0, save = 0;
		for (Object o : lines) {
			JSONObject l = (JSONObject) o;
			if (l.getBooleanValue("checked")) {
				JSONObject p = c.store.find("products", l.get("productId"));
				total += p.getDoubleValue("o2oPrice") * l.getIntValue("num");
				save += (p.getDoubleValue("marketPrice") - p.getDoubleValue("o2oPrice")) * l.getIntValue("num");
			}
		}
		return new double[] {total, save};
	}

	static String preventToast(Call c, String storeId, double total) {
		double start = c.store.store(storeId).getDoubleValue("startPrice");
		return total < start ? "还差" + Store.money(start - total) + "元起送" : "";
	}

	static JSONObject quickCart(Call c) {
		String dep = dep(c);
		JSONArray lines = o2oLines(c.me(), dep);
		JSONArray items = new JSONArray();
		for (Object o : lines) {
			JSONObject l = (JSONObject) o;
			JSONObject p = c.store.find("products", l.get("productId"));
			items.add(o("productId", p.get("id"), "productName", p.get("name"), "salePrice", Store.money(p.getDoubleValue("o2oPrice")),
					"itemId", itemId(l), "alert", p.getIntValue("stock") < l.getIntValue("num") ? "库存不足" : "",
					"inventory", p.get("stock"), "count", l.get("num")));
		}
		double[] t = totals(c, lines);
		return o("totalNum", count(lines), "savePrice", Store.money(t[1]), "totalPrice", Store.money(t[0]),
				"preventToast", preventToast(c, dep, t[0]), "items", items);
	}

	static JSONObject line(Call c, String itemId) {
		for (Object o : Store.of(c.me(), "o2oCart")) {
			if (itemId(((JSONObject) o)).equals(itemId)) {
				return (JSONObject) o;
			}
		}
		throw new ShopServer.Fail(ShopServer.REFUSED, "购物车中没有该商品");
	}

	static Object updateNum(Call c) {
		JSONObject l = line(c, c.need("itemId"));
		addO2o(c, l.getString("storeId"), c.store.product(l.get("productId")), c.i("num", 1), true);
		return null;
	}

	static Object updateCheck(Call c) {
		boolean on = c.flag("checked");
		String dep = c.p("optDepartmentId");
		String ids = c.p("itemIds");
		for (Object o : Store.of(c.me(), "o2oCart")) {
			JSONObject l = (JSONObject) o;
			if (ids == null ? dep == null || dep.equals(l.getString("storeId")) : ("," + ids + ",").contains("," + itemId(l) + ",")) {
				l.put("checked", on);
			}
		}
		return null;
	}

	/** deleteStr: [{"optDepartmentId":..,"itemIds":[..]}]. */
	static Object transShopDelete(Call c) {
		for (Object o : JSON.parseArray(c.need("deleteStr"))) {
			for (Object id : ((JSONObject) o).getJSONArray("itemIds")) {
				Store.of(c.me(), "o2oCart").remove(line(c, String.valueOf(id)));
			}
		}
		return null;
	}

	static JSONObject promoProducts(Call c) {
		JSONObject promo = c.store.find("promotions", c.need("promoId"));
		if (promo == null) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "活动已结束");
		}
		JSONArray mine = c.user() == null ? new JSONArray() : o2oLines(c.user(), c.p("departmentId"));
		JSONArray list = new JSONArray();
		for (Object id : promo.getJSONArray("products")) {
			JSONObject p = c.store.find("products", id);
			JSONObject in = Store.find(mine, "productId", id);
			list.add(o("productId", p.get("id"), "productName", p.get("name"), "imageUrl", c.store.url(p.getString("image")),
					"price", p.get("o2oPrice"), "memberPrice", p.get("clubPrice"), "count", in == null ? 0 : in.get("num"),
					"checked", in != null && in.getBooleanValue("checked"), "soldOut", p.getIntValue("stock") <= 0, "step", 1));
		}
		return o("list", list);
	}
}
