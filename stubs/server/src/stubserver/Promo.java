// Stand-in for the shop's server: the promotion pages (full-cut, full-gift, add-price exchange, pick-any, packages) and their gift lists.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static stubserver.Store.o;

/**
 * Registers handlers on a ShopServer for promotion pages and builds each reply from the store's
 * "promotions" records, paged through Store.page and Store.pageCount. Promotions are looked up by
 * id, and promo and of fail with a REFUSED error when nothing matches. Products are shaped by
 * item, which marks stock and counts comments. The signed-in user's checked cart lines feed total,
 * which in turn drives reached (how many multiples of the promotion's "full" amount the cart
 * covers) and whether a gift is met. The add-price items unlock one step at a time: for example,
 * with full 100 and a total of 250, steps 1 and 2 are open.
 */
class Promo {
	static void register(ShopServer s) {
		s.on("/promotion/getPromotionById.htm", Promo::byId);
		s.on("/promotion/getPromotionByIdMz.htm", Promo::byId);
		s.on("/promotion/getPromotionByIdSKUJJG.htm", Promo::byId);
		s.on("/promotion/getPromotionByIdRnt.htm", c -> {
			JSONObject pr = promo(c, c.need("promotionId"));
			JSONObject out = page(c, products(c, pr), c.i("pageNum", 1), c.i("pageSize", 10), "pageCount", "productList");
			out.putAll(o("title", pr.get("desc"), "chooseNum", new int[] {pr.getIntValue("choose")}));
			return out;
		});
		s.on("/promotion/getGroupPromotionById.htm", c -> o("promoProduct", suits(c, "tz", c.p("promotionId"), c.p("productId"))));
		s.on("/promotion/getPackageBuy.htm", Promo::packageBuy);
		s.on("/promotion/getPromotionMZGiftById.htm", c -> gifts(c, promo(c, c.need("promotionId"))));
		s.on("/promo/findGiftListByPromoId.htm", c -> gifts(c, promo(c, c.need("promoId"))));
		s.on("/promotion/exchangeGoods.htm", c -> {
			JSONObject pr = c.store.find("promotions", c.p("promotionId"));
			JSONArray list = new JSONArray();
			for (Object o : c.store.list("promotions")) {
				JSONObject x = (JSONObject) o;
				if (x.containsKey("exchange") && (pr == null || pr == x)) {
					list.addAll(exchange(c, x, reached(c, x)));
				}
			}
			list.forEach(x -> ((JSONObject) x).put("price", ((JSONObject) x).get("addPrice"))); // the dialog shows price as the exchange price
			return o("title", pr == null ? "换购商品" : pr.get("desc"), "productList", list);
		});
		s.on("/promo/promoMain.htm", c -> {
			JSONObject pr = promo(c, c.need("promoId"));
			JSONArray list = new JSONArray();
			for (Object g : pr.getJSONArray("gifts")) {
				JSONObject gift = (JSONObject) g;
				list.add(o("productId", gift.get("id"), "num", gift.get("num"), "step", 1, "productName", gift.get("name"),
						"productImgUrl", c.store.url(gift.getString("image")), "productPrice", 0, "productTitle", pr.get("desc"),
						"dormenexSelf", true, "rate", "100%", "commentTotal", "0", "check", false));
			}
			JSONObject out = page(c, list, c.i("pager", 1), 10, "totalPager", "productList");
			out.putAll(o("title", pr.get("desc"), "maxNum", Math.min(1, list.size()), "checkNum", 0));
			return out;
		});
		s.on("/promo/promoSlave.htm", c -> {
			JSONObject pr = of(c, "jjg", c.p("promoId"), c.need("skuId"));
			JSONArray list = new JSONArray();
			for (Object o : exchange(c, pr, reached(c, pr))) {
				JSONObject x = (JSONObject) o;
				boolean open = !"LOSE_EFFICACY".equals(x.getString("check"));
				list.add(o("productId", x.get("productId"), "num", 1, "step", x.get("step"), "productName", x.get("productName"),
						"productImgUrl", x.get("imgUrl"), "productPrice", x.get("addPrice"), "clubPrice", x.get("clubPrice"),
						"productTitle", open ? null : x.get("condition"), "dormenexSelf", x.get("self"), "rate", x.get("nicePercent"),
						"commentTotal", String.valueOf(x.get("commentCount")), "check", false,
						"alert", open ? null : o("alertCode", "NO_SALE", "alertInfo", x.get("condition"))));
			}
			JSONObject out = page(c, list, c.i("pager", 1), 10, "totalPager", "productList");
			out.putAll(o("title", pr.get("desc"), "maxNum", 1, "checkNum", 0));
			return out;
		});
		s.on("/promo/youPick.htm", c -> {
			// skuId: the cart's pick-any group (its picks are shown), else a product of the offer
			JSONObject g = c.user() == null ? null : Store.find(Cart.groups(c), "id", c.need("skuId"));
			JSONObject pr = g != null ? promo(c, g.getString("promoId")) : of(c, "rnt", null, c.need("skuId"));
			JSONArray list = new JSONArray();
			for (Object o : products(c, pr)) {
				JSONObject x = (JSONObject) o;
				JSONObject line = c.user() == null ? null : Store.find(g != null ? g.getJSONArray("picks") : Store.of(c.user(), "cart"), "productId", x.get("productId"));
				list.add(o("productId", x.get("productId"), "productName", x.get("productName"), "productImgUrl", x.get("imgUrl"),
						"productPrice", x.get("price"), "productNum", line == null ? 0 : line.getIntValue("num"), "step", 1,
						"dormenexSelf", x.get("self"), "rate", x.get("nicePercent"), "commentTotal", String.valueOf(x.get("commentCount")),
						"alert", "in_stock".equals(x.get("alertCode")) ? null : o("alertCode", "OUT_OF_STOCK", "alertInfo", x.get("alertInfo"))));
			}
			JSONObject out = page(c, list, c.i("pager", 1), 10, "totalPager", "productList");
			out.putAll(o("title", new String[] {pr.getString("desc")}, "maxNums", new int[] {pr.getIntValue("choose")}));
			return out;
		});
	}

	static JSONObject promo(Call c, String id) {
		JSONObject pr = c.store.find("promotions", id);
		if (pr == null) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "活动已结束");
		}
		return pr;
	}

	/** The promotion with id, else the first of a type that holds the product. */
	static JSONObject of(Call c, String type, String id, String productId) {
		for (Object o : c.store.list("promotions")) {
			JSONObject pr = (JSONObject) o;
			if (type.equals(pr.getString("type")) && (pr.getString("id").equals(id) || id == null && pr.getJSONArray("products").contains(Integer.valueOf(productId)))) {
				return pr;
			}
		}
		throw new ShopServer.Fail(ShopServer.REFUSED, "活动已结束");
	}

	/** A product as the promotion pages list it. */
	static JSONObject item(Call c, JSONObject p) {
		boolean in = p.getIntValue("stock") > 0;
		return o("productId", p.get("id"), "productName", p.get("name"), "imgUrl", c.store.url(p.getString("image")), "price", p.get("price"),
				"clubPrice", p.get("clubPrice"), "self", p.getIntValue("isOwn") == 1, "nicePercent", p.get("goodRate"),
				"commentCount", Product.commentsOf(c, p.getIntValue("id")).size(), "alertCode", in ? "in_stock" : "OUT_OF_STOCK", "alertInfo", in ? "" : "无货");
	}

	static JSONArray products(Call c, JSONObject pr) {
		JSONArray list = new JSONArray();
		for (Object id : pr.getJSONArray("products")) {
			list.add(item(c, c.store.product(id)));
		}
		return list;
	}

	/** What the user's checked cart lines of the promotion's products come to. */
	static double total(Call c, JSONObject pr) {
		double sum = 0;
		for (Object o : c.user() == null ? new JSONArray() : Store.of(c.user(), "cart")) {
			JSONObject l = (JSONObject) o;
			if (l.getBooleanValue("checked") && pr.getJSONArray("products").contains(l.getIntValue("productId"))) {
				sum += c.store.product(l.get("productId")).getDoubleValue("price") * l.getIntValue("num");
			}
		}
		return sum;
	}

	/** The exchange step the cart has reached: each step asks for the promotion's full amount once more. */
	static int reached(Call c, JSONObject pr) {
		return pr.getDoubleValue("full") <= 0 ? 0 : (int) (total(c, pr) / pr.getDoubleValue("full"));
	}

	/** The add-price items of a promotion; those of a step not reached yet are out of reach. */
	static JSONArray exchange(Call c, JSONObject pr, int reached) {
		JSONArray list = new JSONArray();
		for (Object o : pr.getJSONArray("exchange")) {
			JSONObject x = (JSONObject) o;
			JSONObject item = item(c, c.store.product(x.get("productId")));
			int step = x.getIntValue("step");
			item.putAll(o("addPrice", x.get("addPrice"), "step", step, "condition", "满" + Store.money(pr.getDoubleValue("full") * step) + "元可换购",
					"check", step <= reached ? "UN_CHECK" : "LOSE_EFFICACY", "cheched", step <= reached ? "UN_CHECK" : "LOSE_EFFICACY"));
			list.add(item);
		}
		return list;
	}

	static JSONObject page(Call c, JSONArray all, int index, int size, String countKey, String listKey) {
		return o(countKey, Store.pageCount(all.size(), size), listKey, Store.page(all, index, size));
	}

	/** A full-cut or full-gift promotion's products; an add-price one's exchange items with the cart's progress. */
	static JSONObject byId(Call c) {
		JSONObject pr = promo(c, c.need("promotionId"));
		JSONObject out = o("promotionId", pr.get("id"), "promotionName", pr.get("desc"), "title", pr.get("name"));
		if (pr.containsKey("exchange")) {
			double total = total(c, pr);
			int reached = reached(c, pr);
			JSONObject line = c.user() == null || c.p("productId") == null ? null : Store.find(Store.of(c.user(), "cart"), "productId", c.p("productId"));
			out.putAll(o("parentSkuId", c.p("productId", ""), "mainProductId", line == null ? "" : line.getString("productId"),
					"totalMainProductPrice", Store.money(total), "step", reached, "stepCondition", reached > 0 ? "已满足换购条件，可选择换购商品"
							: "再买" + Store.money(pr.getDoubleValue("full") - total) + "元即可换购"));
			out.putAll(page(c, exchange(c, pr, reached), c.i("pageNum", 1), c.i("pageSize", 10), "pageCount", "productList"));
		} else {
			out.putAll(page(c, products(c, pr), c.i("pageNum", 1), c.i("pageSize", 10), "pageCount", "productList"));
		}
		return out;
	}

	/** The package (type tz) or pick-any (type rnt) offers: one group each, with its price. */
	static JSONArray suits(Call c, String type, String id, String productId) {
		JSONArray out = new JSONArray();
		for (Object o : c.store.list("promotions")) {
			JSONObject pr = (JSONObject) o;
			if (type.equals(pr.getString("type")) && (id == null || c.store.find("promotions", id) == null || pr.getString("id").equals(id))
					&& (productId == null || "0".equals(productId) || pr.getJSONArray("products").contains(Integer.valueOf(productId)))) {
				JSONArray list = products(c, pr);
				boolean all = true;
				for (Object x : list) {
					all &= "in_stock".equals(((JSONObject) x).getString("alertCode"));
				}
				out.add(o("proupTitle", pr.get("desc"), "title", pr.get("desc"), "groupPrice", pr.get("price"), "canAddShopingCart", all,
						"limitNum", "rnt".equals(type) ? pr.getIntValue("choose") : list.size(), "productList", list));
			}
		}
		return out;
	}

	/** type packageBuy: packages; youPick: pick-any offers; fullSubtract / fullGive: the promotion's products. */
	static JSONObject packageBuy(Call c) {
		String type = c.p("type", "packageBuy");
		if ("fullSubtract".equals(type) || "fullGive".equals(type)) {
			return byId(c);
		}
		JSONArray all = suits(c, "youPick".equals(type) ? "rnt" : "tz", c.p("promotionId"), null);
		return page(c, all, c.i("pageNum", 1), c.i("pageSize", 10), "pageCount", "packageBuylist");
	}

	/** A full-gift promotion's gifts, and whether the cart has met it. */
	static JSONObject gifts(Call c, JSONObject pr) {
		boolean met = total(c, pr) >= pr.getDoubleValue("full");
		JSONArray list = new JSONArray();
		for (Object g : pr.getJSONArray("gifts")) {
			JSONObject gift = (JSONObject) g;
			list.add(o("productId", gift.get("id"), "productName", gift.get("name"), "imgUrl", c.store.url(gift.getString("image")),
					"price", 0, "jxPrice", 0, "giftNum", gift.get("num"), "self", met, "alertCode", "", "commentCount", 0, "nicePercen", "",
					"alertInfo", met ? "已满足" : "还差" + Store.money(pr.getDoubleValue("full") - total(c, pr)) + "元"));
		}
		JSONArray steps = new JSONArray();
		steps.add(o("limitPrice", Store.money(pr.getDoubleValue("full")), "productList", list));
		return o("title", pr.get("desc"), "stepMz", met, "stepMzList", steps);
	}
}
