// Stand-in for the shop's server: categories, search (hot words, history, auto-complete), product lists and filters.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import static stubserver.Store.o;

class Browse {
	/** Sorts products: orderBy 1 (a store's 2:1) price up, 2 (2:0) price down, 3 sales, 4 comments; else as seeded. */
	static void sort(JSONArray products, String orderBy, String priceKey) {
		Comparator<Object> price = Comparator.comparingDouble(x -> ((JSONObject) x).getDoubleValue(priceKey));
		if ("1".equals(orderBy) || "2:1".equals(orderBy)) {
			products.sort(price);
		} else if ("2".equals(orderBy) || "2:0".equals(orderBy)) {
			products.sort(price.reversed());
		} else if ("3".equals(orderBy)) {
			products.sort(Comparator.comparingInt(x -> -((JSONObject) x).getIntValue("sales")));
		} else if ("4".equals(orderBy)) {
			products.sort(Comparator.comparingInt(x -> -((JSONObject) x).getIntValue("comments")));
		}
	}

	static void register(ShopServer s) {
		s.on("/product/categoryList.htm", Browse::categoryList);
		s.on("/product/categoryDetail.htm", Browse::categoryDetail);
		s.on("/search/searchBoxHotWords.htm", c -> o("list", hotWords(c, "KEYWORDS")));
		s.on("/shop/getShopBoxHotWords.htm", c -> o("list", hotWords(c, "KEYWORDS")));
		s.on("/keyword/getSearchHotKeyword.htm", Browse::hotKeywords);
		s.on("/search/associateHistorySearch.htm", Browse::associate);
		s.on("/search/removeHistorySearch.htm", c -> {
			JSONObject me = c.user();
			if (me != null) {
				String kw = c.p("keyword");
				Store.of(me, "searches").removeIf(x -> kw == null || kw.equals(x));
			}
			return o("result", 1);
		});
		s.on("/search/searchProduct.htm", Browse::searchProduct);
		s.on("/search/goodsListFilter.htm", c -> filter(c, match(c, keyOf(c.p("filterCacheKey")))));
		s.on("/act/getActivityAndPriceByProIds.htm", Browse::activityPrices);
		s.on("/act/getCouponSummary.htm", Browse::couponSummary);
		s.on("/cart/getCouponSatisfaction.htm", Browse::couponSatisfaction);
		s.on("/act/showSearchCoupon.htm", Browse::showSearchCoupon);
		s.on("/act/pickSearchCoupon.htm", c -> {
			Account.pickCoupon(c, c.store.find("coupons", c.need("relationId")));
			return o("pick", true, "errorInfo", "");
		});
		s.on("/productOfRecommend/productOfRecommendInfo.htm", Browse::recommend);
		s.on("/collection/getCollectionList.htm", c -> {
			JSONArray all = new JSONArray();
			for (Object id : Store.of(c.me(), "favourites")) {
				JSONObject p = c.store.find("products", id);
				all.add(o("proId", p.get("id"), "proName", p.get("name"), "proSmallImg", c.store.url(p.getString("image")), "proPrice", p.get("price"),
						"clubPrice", p.get("clubPrice"), "isOnSale", "0", "isLess", p.getIntValue("stock") > 0 ? "0" : "1"));
			}
			int size = c.i("pageSize", 10);
			return o("pageCount", Store.pageCount(all.size(), size), "items", Store.page(all, c.i("pageIndex", 1), size));
		});
		s.on("/collection/addCollection.htm", c -> {
			JSONArray fav = Store.of(c.me(), "favourites");
			for (String id : c.p("proIds", c.p("skuIds", "")).split(",")) {
				Integer pid = c.store.product(id.trim()).getInteger("id");
				if (!fav.contains(pid)) {
					fav.add(0, pid);
				}
			}
			return null;
		});
		s.on("/collection/delCollection.htm", c -> {
			for (String id : c.need("proIds").split(",")) {
				Store.of(c.me(), "favourites").remove(Integer.valueOf(id.trim()));
			}
			return null;
		});
		s.on("/product/getProductBrowseHistory.htm", c -> {
			JSONArray list = new JSONArray();
			for (String id : c.p("productIds", "").split(",")) {
				JSONObject p = c.store.find("products", id.trim());
				if (p != null) {
					list.add(o("productId", p.get("id"), "name", p.get("name"), "imageUrl", c.store.url(p.getString("image")), "price", p.get("price"),
							"isOnSale", 0, "isLess", p.getIntValue("stock") > 0 ? 0 : 1));
				}
			}
			return o("productDataList", list);
		});
		s.on("/product/saveArrivalNotice.htm", c -> {
			JSONObject p = c.store.product(c.need("productId"));
			if (!Store.of(p, "arrivalNotice").contains(c.me().get("id"))) {
				Store.of(p, "arrivalNotice").add(c.me().get("id"));
			}
			return o("title", "订阅成功", "info", "到货后将通知您（" + Account.mask(c.me().getString("mobile")) + "）");
		});
		s.on("/product/getCouponList.htm", c -> {
			JSONObject p = c.store.product(c.need("productId"));
			JSONArray list = new JSONArray();
			for (Object o : c.store.list("coupons")) {
				JSONObject cp = (JSONObject) o;
				if (cp.getIntValue("type") != 3 && (cp.getJSONArray("products").isEmpty() || cp.getJSONArray("products").contains(p.getIntValue("id")))) {
					list.add(o("couponId", cp.getString("id"), "activityId", cp.getString("actId"), "couponName", cp.get("name"), "couponPrice", cp.get("amount"),
							"condition", Account.condition(cp), "timeTip", cp.get("start") + "至" + cp.get("end"), "couponType", cp.get("type")));
				}
			}
			int size = c.i("pageSize", 10);
			return o("pageCount", Store.pageCount(list.size(), size), "couponList", Store.page(list, c.i("pageNum", 1), size));
		});
	}

	/** Products like those given (same category first, then best sellers), leaving out the given ones. */
	static JSONObject recommend(Call c) {
		String ids = "," + c.p("productIds", "") + ",";
		JSONArray cates = new JSONArray(), all = new JSONArray();
		for (Object o : c.store.search(null)) {
			JSONObject p = (JSONObject) o;
			if (ids.contains("," + p.get("id") + ",")) {
				cates.add(p.get("categoryId"));
			} else {
				all.add(p);
			}
		}
		all.sort(Comparator.comparingInt((Object x) -> cates.contains(((JSONObject) x).get("categoryId")) ? 0 : 1)
				.thenComparingInt(x -> -((JSONObject) x).getIntValue("sales")));
		JSONArray list = new JSONArray();
		for (Object o : Store.page(all, c.i("page", 1), 10)) {
			JSONObject p = (JSONObject) o;
			list.add(o("productId", p.get("id"), "name", p.get("name"), "imageUrl", c.store.url(p.getString("image")), "price", p.get("price"),
					"clubPrice", p.get("clubPrice"), "slogan", p.get("subTitle"), "headLabel", p.getIntValue("isOwn") == 1 ? "自营" : "",
					"commentCount", String.valueOf(Product.commentsOf(c, p.getIntValue("id")).size()), "inventory", p.get("stock"),
					"isSelection", p.getIntValue("isOwn") == 1, "showVideoIcon", p.getBooleanValue("video")));
		}
		return o("switchState", true, "totalPages", Store.pageCount(all.size(), 10), "list", list);
	}

	static JSONObject categoryList(Call c) {
		JSONArray list = new JSONArray();
		for (Object o : c.store.list("categories")) {
			JSONObject cate = (JSONObject) o;
			if (cate.getIntValue("parentId") == 0) {
				list.add(o("cateIdAlias", cate.get("id"), "cateName", cate.get("name"), "cateHot", list.isEmpty() ? 1 : 0));
			}
		}
		return o("cateList", list);
	}

	/** A top category: its banners, its brands (attribute 1, ids from brands()) and its sub-categories (attribute 2, category ids). */
	static JSONObject categoryDetail(Call c) {
		JSONObject top = c.store.find("categories", c.need("id"));
		if (top == null) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "分类不存在");
		}
		JSONArray banners = new JSONArray();
		for (Object o : c.store.list("banners")) {
			JSONObject b = (JSONObject) o;
			if (("cate" + top.get("id")).equals(b.getString("place"))) {
				banners.add(o("adTitle", b.get("title"), "adImg", c.store.url(b.getString("image")), "adLink", c.store.url(b.getString("url"))));
			}
		}
		JSONArray subs = new JSONArray(), brands = new JSONArray(), all = brands(c);
		for (Object o : c.store.list("categories")) {
			JSONObject cate = (JSONObject) o;
			if (cate.getIntValue("parentId") == top.getIntValue("id")) {
				subs.add(o("id", cate.get("id"), "name", cate.get("name"), "image", c.store.url(cate.getString("image")), "isRed", 0));
			}
		}
		for (Object o : match(c, o("categoryId", top.get("id")))) {
			JSONObject p = (JSONObject) o;
			if (Store.find(brands, "name", p.get("brand")) == null) {
				brands.add(o("id", all.indexOf(p.get("brand")) + 1, "name", p.get("brand"), "image", c.store.url(p.getString("image")), "isRed", 0));
			}
		}
		JSONArray attrs = new JSONArray();
		attrs.add(o("id", 1, "name", "热门品牌", "list", brands, "isAll", 1));
		attrs.add(o("id", 2, "name", "类型", "list", subs, "isAll", 0));
		return o("moduleList", banners, "attrList", attrs);
	}

	/** Every brand, in seed order. */
	static JSONArray brands(Call c) {
		JSONArray all = new JSONArray();
		for (Object o : c.store.search(null)) {
			String b = ((JSONObject) o).getString("brand");
			if (!all.contains(b)) {
				all.add(b);
			}
		}
		return all;
	}

	static JSONArray hotWords(Call c, String type) {
		JSONArray list = new JSONArray();
		for (Object w : c.store.list("hotWords")) {
			list.add(o("keyword", w, "searchType", type, "text", w));
		}
		return list;
	}

	static JSONObject hotKeywords(Call c) {
		JSONArray list = new JSONArray();
		for (Object w : c.store.list("hotWords")) {
			list.add(o("keyword", w, "color", list.isEmpty() ? "#e4393c" : "#333333", "activityUrl", ""));
		}
		return o("hotKeywords", list);
	}

	/** Without a keyword the user's searches; with one the names, brands and categories that hold it, with their counts. */
	static JSONObject associate(Call c) {
		String kw = c.p("keyword");
		JSONArray list = new JSONArray();
		if (kw == null) {
			if (c.user() != null) {
				for (Object w : Store.of(c.user(), "searches")) {
					list.add(o("name", w, "searchKeySourceType", "HISTORY", "count", c.store.search((String) w).size()));
				}
			}
			return o("result", o("list", list));
		}
		Map<String, Integer> words = new LinkedHashMap<>();
		for (Object o : c.store.search(kw)) {
			JSONObject p = (JSONObject) o;
			JSONObject cate = c.store.find("categories", p.get("categoryId"));
			for (String w : new String[] {p.getString("brand"), cate == null ? null : cate.getString("name"), p.getString("name")}) {
				if (w != null && w.contains(kw)) {
					words.merge(w, 1, Integer::sum);
				}
			}
		}
		words.forEach((w, n) -> list.add(o("name", w, "searchKeySourceType", "SearchKey", "count", n)));
		return o("result", o("list", list));
	}

	/** The search a filterCacheKey stands for: "keyword|categoryId|couponId". */
	static JSONObject keyOf(String key) {
		String[] k = (key == null ? "" : key).split("\\|", -1);
		return o("keyword", k.length > 0 && !k[0].isEmpty() ? k[0] : null, "categoryId", k.length > 1 ? k[1] : null, "couponId", k.length > 2 ? k[2] : null);
	}

	static boolean inCategory(Call c, JSONObject p, int cate) {
		JSONObject own = c.store.find("categories", p.get("categoryId"));
		return cate == 0 || p.getIntValue("categoryId") == cate || own != null && own.getIntValue("parentId") == cate;
	}

	/** Products of a keyword, category and coupon. */
	static JSONArray match(Call c, JSONObject q) {
		JSONArray out = new JSONArray();
		JSONObject coupon = c.store.find("coupons", q.get("couponId"));
		for (Object o : c.store.search(q.getString("keyword"))) {
			JSONObject p = (JSONObject) o;
			if (inCategory(c, p, q.getIntValue("categoryId")) && (coupon == null || coupon.getJSONArray("products").isEmpty()
					|| coupon.getJSONArray("products").contains(p.getIntValue("id")))) {
				out.add(p);
			}
		}
		return out;
	}

	/** A product's value of one filter attribute. */
	static String attr(JSONObject p, String name) {
		JSONObject a = Store.find(p.getJSONArray("attrs"), "name", name);
		return a == null ? null : a.getString("value");
	}

	/** The filters for a set of products: brands (attribute 1, numbered as brands() does; hot ones and by letter), price ranges (attribute 4), then each attribute's values. */
	static JSONObject filter(Call c, JSONArray products) {
		Map<String, JSONArray> values = new LinkedHashMap<>();
		JSONArray brands = new JSONArray(), all = brands(c);
		for (Object o : products) {
			JSONObject p = (JSONObject) o;
			String no = String.valueOf(all.indexOf(p.getString("brand")) + 1);
			if (Store.find(brands, "id", no) == null) {
				brands.add(o("id", no, "name", p.get("brand")));
			}
			for (Object a : p.getJSONArray("attrs")) {
				values.computeIfAbsent(((JSONObject) a).getString("name"), k -> new JSONArray());
			}
			for (Map.Entry<String, JSONArray> e : values.entrySet()) {
				String v = attr(p, e.getKey());
				if (v != null && Store.find(e.getValue(), "id", v) == null) {
					e.getValue().add(o("id", v, "name", v));
				}
			}
		}
		JSONArray attrs = new JSONArray(), prices = new JSONArray();
		JSONArray letters = JSONArray.parseArray(JSONArray.toJSONString(new Object[] {o("letterName", "#", "letterLists", brands)}));
		attrs.add(o("id", "1", "name", "品牌", "textListItems", brands, "brandLists", letters));
		for (String range : new String[] {"0-100", "100-300", "300"}) {
			prices.add(o("id", range, "name", range));
		}
		attrs.add(o("id", "4", "name", "价格", "listItems", prices));
		values.forEach((name, list) -> attrs.add(o("id", name, "name", name, "listItems", list)));
		return o("attrList", attrs);
	}

	static JSONObject listItem(Call c, JSONObject p) {
		JSONArray acts = new JSONArray();
		for (Object id : p.getJSONArray("promotions")) {
			JSONObject promo = c.store.find("promotions", id);
			acts.add(o("actName", promo.get("name"), "actColor", promo.get("color")));
		}
		JSONObject me = c.user();
		return o("proId", p.get("id"), "proName", p.get("name"), "bigImage", c.store.url(p.getString("image")),
				"smallImage", c.store.url(p.getString("image")), "categoryId", p.get("categoryId"), "isOwn", p.getString("isOwn"),
				"belongType", p.getIntValue("isOwn") == 1 ? 0 : 1, "proPrice", p.get("marketPrice"), "jxPrice", p.get("price"),
				"clubPrice", Store.money(p.getDoubleValue("clubPrice")), "shopName", p.get("shop"), "shopPrice", p.get("price"),
				"evaluationNumber", Product.commentsOf(c, p.getIntValue("id")).size(), "commentPercent", p.get("goodRate"),
				"alreadyCollection", me != null && Store.of(me, "favourites").contains(p.getIntValue("id")),
				"whetherHasProduct", p.getIntValue("stock") > 0, "selection", p.getIntValue("isOwn") == 1,
				"supportVideo", p.getBooleanValue("video"), "activityList", acts,
				"storeDetail", p.getIntValue("stock") > 0 ? o("code", 1, "text", "") : o("code", 4, "text", "无货"));
	}

	/** attrsId "k:v,...": a brand (1), a sub-category (2), a switch (14 to 17) or an attribute's name and value. orderBy "N:d": 1 composite, 2 newest, 3 best rated, 4 sales, 5 price (d 0 up, 1 down). */
	static JSONObject searchProduct(Call c) {
		String kw = c.p("keyword");
		JSONArray found = new JSONArray();
		double from = c.d("startPrice", 0), to = c.d("endPrice", 0);
		for (Object o : match(c, o("keyword", kw, "categoryId", c.p("categoryId"), "couponId", c.p("couponId")))) {
			JSONObject p = (JSONObject) o;
			boolean ok = p.getDoubleValue("price") >= from && (to <= 0 || p.getDoubleValue("price") <= to);
			for (String pair : c.p("attrsId", "").split(",")) {
				String[] kv = pair.split(":", 2);
				if (kv.length == 2 && ("1".equals(kv[0]) || "2".equals(kv[0]))) {
					// 1 a brand by its number, 2 a sub-category
					ok &= "1".equals(kv[0]) ? String.valueOf(brands(c).indexOf(p.getString("brand")) + 1).equals(kv[1]) : inCategory(c, p, Integer.parseInt(kv[1]));
					continue;
				}
				if (kv.length == 2 && kv[0].matches("1[4-7]")) {
					// the list's switches: 15 has a member price; 14 self-run, 16 selected, 17 the platform delivers: the shop's own
					ok &= "15".equals(kv[0]) ? p.getDoubleValue("clubPrice") > 0 : p.getIntValue("isOwn") == 1;
					continue;
				}
				String have = kv.length == 2 ? attr(p, kv[0]) : null;
				ok &= kv.length < 2 || have == null && Store.find(p.getJSONArray("attrs"), "name", kv[0]) == null || kv[1].equals(have);
			}
			if (ok) {
				found.add(p);
			}
		}
		String[] order = c.p("orderBy", "1:0").split(":");
		Comparator<Object> by;
		switch (order[0]) {
		case "2": by = Comparator.comparingInt(x -> -((JSONObject) x).getIntValue("id")); break;
		case "3": by = Comparator.comparingInt(x -> -Product.commentsOf(c, ((JSONObject) x).getIntValue("id")).size()); break;
		case "4": by = Comparator.comparingInt(x -> -((JSONObject) x).getIntValue("sales")); break;
		case "5": by = Comparator.comparingDouble(x -> ((JSONObject) x).getDoubleValue("price") * (order.length > 1 && "1".equals(order[1]) ? -1 : 1)); break;
		default: by = Comparator.comparingInt(x -> -((JSONObject) x).getIntValue("sales") - 100 * ((JSONObject) x).getIntValue("isOwn"));
		}
		found.sort(by);
		JSONObject me = c.user();
		if (kw != null && me != null) {
			Store.of(me, "searches").remove(kw);
			Store.of(me, "searches").add(0, kw);
		}
		int size = c.i("pageSize", 10);
		JSONArray list = new JSONArray();
		for (Object o : Store.page(found, c.i("pageIndex", 1), size)) {
			list.add(listItem(c, (JSONObject) o));
		}
		JSONObject cate = c.store.find("categories", c.p("categoryId"));
		return o("resultList", list, "category", cate == null ? "" : cate.get("name"), "pageCount", Store.pageCount(found.size(), size),
				"filterCacheKey", (kw == null ? "" : kw) + "|" + c.p("categoryId", "") + "|" + c.p("couponId", ""));
	}

	static JSONObject activityPrices(Call c) {
		JSONArray list = new JSONArray();
		for (String id : c.p("proIds", "").split(",")) {
			JSONObject p = c.store.find("products", id.trim());
			if (p != null) {
				JSONObject item = listItem(c, p);
				list.add(o("proId", p.get("id"), "nowPrice", p.get("price"), "clubPrice", p.get("clubPrice"), "activityList", item.get("activityList")));
			}
		}
		return o("productList", list);
	}

	static JSONObject coupon(Call c) {
		JSONObject cp = c.store.find("coupons", c.need("couponId"));
		if (cp == null) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "优惠券不存在");
		}
		return cp;
	}

	static JSONObject couponSummary(Call c) {
		JSONObject cp = coupon(c);
		return o("couponId", cp.get("id"), "couponPrice", cp.get("amount"), "qualificationPrice", cp.get("minAmount"),
				"expired", cp.getString("end").compareTo(Store.now()) < 0);
	}

	/** What the checked cart lines the coupon covers come to, against the coupon's minimum. */
	static JSONObject couponSatisfaction(Call c) {
		JSONObject cp = coupon(c);
		double sum = 0;
		for (Object o : Store.of(c.me(), "cart")) {
			JSONObject l = (JSONObject) o;
			if (l.getBooleanValue("checked") && (cp.getJSONArray("products").isEmpty() || cp.getJSONArray("products").contains(l.getIntValue("productId")))) {
				sum += c.store.find("products", l.get("productId")).getDoubleValue("price") * l.getIntValue("num");
			}
		}
		double lack = Math.max(0, cp.getDoubleValue("minAmount") - sum);
		return o("satisfied", lack == 0, "lackPrice", Store.money(lack), "cartPrice", Store.money(sum), "couponPrice", cp.get("amount"));
	}

	/** The coupons that fit the products a keyword finds. */
	static JSONObject showSearchCoupon(Call c) {
		String kw = c.p("keyword");
		JSONArray found = c.store.search(kw), infos = new JSONArray();
		JSONObject first = null;
		for (Object o : c.store.list("coupons")) {
			JSONObject cp = (JSONObject) o;
			boolean fits = cp.getJSONArray("products").isEmpty() ? cp.getIntValue("type") == 1 : false;
			for (Object p : found) {
				fits |= cp.getJSONArray("products").contains(((JSONObject) p).getIntValue("id"));
			}
			if (fits && kw != null) {
				first = first == null ? cp : first;
				infos.add(o("couponId", cp.get("id"), "couponPriceString", Store.money(cp.getDoubleValue("amount")).toString(),
						"couponTypeString", cp.get("name"), "validDateString", cp.get("start") + "至" + cp.get("end"),
						"qualificationString", "满" + Store.money(cp.getDoubleValue("minAmount")) + "可用"));
			}
		}
		return o("show", first != null, "keyword", kw, "relationId", first == null ? 0 : first.get("id"),
				"couponActId", first == null ? 0 : first.get("actId"), "couponInfos", infos);
	}
}
