// Stand-in for the shop's server: the wine shop pages, the wine encyclopedia, label recognition and the scanner's lookups.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static stubserver.Store.o;

class Wine {
	static void register(ShopServer s) {
		s.on("/shop/getWineHouseNavigation.htm", c -> {
			JSONArray tabs = new JSONArray();
			for (Object o : shop(c).getJSONArray("tabs")) {
				JSONObject t = (JSONObject) o;
				int k = tabs.size();
				tabs.add(o("tabName", t.get("name"), "tabUrl", c.store.url(t.getString("url")), "style", t.get("style"), "styleTitle", t.get("name"),
						"defaultIcon", c.store.url("/img/shop/tab" + k + ".png"), "selectedIcon", c.store.url("/img/shop/tab" + k + "_on.png")));
			}
			return o("flag", Integer.toHexString(tabs.toJSONString().hashCode()), "tabLists", tabs);
		});
		s.on("/shop/getShopPageInfo.htm", Wine::page);
		s.on("/shop/getRecommendedLabel.htm", Wine::labels);
		s.on("/shop/getAdvImageByType.htm", c -> {
			JSONArray list = new JSONArray();
			for (Object o : c.store.list("banners")) {
				JSONObject b = (JSONObject) o;
				if (("adv" + c.p("type", "1")).equals(b.getString("place"))) {
					list.add(o("adImg", c.store.url(b.getString("image")), "adLink", c.store.url(b.getString("url")), "adTitle", b.get("title")));
				}
			}
			return o("navLists", list);
		});
		s.on("/miaomiao/getMiaoMiaoProductInfo.htm", Wine::baike);
		s.on("/miaomiao/getMiaoMiaoDetailInfo.htm", c -> {
			JSONObject e = null;
			for (Object o : c.store.list("baike")) {
				JSONObject b = (JSONObject) o;
				e = b.getString("name").equals(c.p("name")) && b.getString("type").equals(c.p("type")) ? b : e;
			}
			if (e == null) {
				throw new ShopServer.Fail(ShopServer.REFUSED, "暂无该词条");
			}
			JSONObject out = o("name", e.get("name"), "info", e.get("info"));
			String[] area = {"location", "vineyardArea", "soil", "grapeVariety", "ripeningTime", "recommendYear", "wineProduction", "wineCharacter", "fragrance"};
			String[] winery = {"owner", "level", "productArea", "grapeArea", "grapeFieldArea", "soilType", "mainGrapeSpecies", "otherGrapeSpecies",
					"grapeProportion", "averageTreeAge", "pickingStyle", "outputAnnul"};
			if (e.getIntValue("type") == 2) {
				out.put("areaDetailInfo", pick(e, area));
			} else if (e.getIntValue("type") == 3) {
				out.put("wineryInfo", pick(e, winery));
			}
			return out;
		});
		s.on("/jiukacha/getSearchResult.htm", Wine::recognise);
		s.on("/jiukacha/getWineInfo.htm", Wine::wiki);
		s.on("/product/scanTabList.htm", c -> {
			JSONArray tabs = new JSONArray();
			for (Object o : c.store.list("scanTabs")) {
				tabs.add(o("scanName", ((JSONObject) o).get("name"), "scanType", ((JSONObject) o).get("type")));
			}
			return o("scanTabList", tabs);
		});
		s.on("/product/authenticityTajbleInfo.htm", c -> {
			JSONArray list = new JSONArray();
			for (Object o : c.store.list("scanChecks")) {
				JSONObject k = (JSONObject) o;
				list.add(o("scanId", k.get("id"), "img", c.store.url(k.getString("image")), "name", k.get("name"), "describe", k.get("desc"), "validType", k.get("valid")));
			}
			return o("scanList", list, "securityRaidersUrl", c.store.url("/web/security-raiders.htm"));
		});
		s.on("/richscan/getProductID.htm", c -> {
			String code = c.need("barCode").trim();
			for (Object o : c.store.list("products")) {
				JSONObject p = (JSONObject) o;
				if (code.equals(p.getString("barCode")) || code.endsWith("proId=" + p.get("id"))) {
					return o("productID", p.get("id"), "productForgeryDiagramUrl", c.store.url("/web/forgery/" + p.get("id") + ".htm"));
				}
			}
			throw new ShopServer.Fail(ShopServer.REFUSED, "未找到该商品");
		});
	}

	static JSONObject pick(JSONObject from, String[] keys) {
		JSONObject out = new JSONObject(true);
		for (String k : keys) {
			out.put(k, from.get(k));
		}
		return out;
	}

	static JSONObject shop(Call c) {
		JSONObject shop = Store.find(c.store.list("wineShops"), "shopType", c.p("shopType", "1"));
		return shop != null ? shop : c.store.list("wineShops").getJSONObject(0);
	}

	static JSONObject product(Call c, JSONObject p) {
		return o("productId", p.get("id"), "name", p.get("name"), "imageUrl", c.store.url(p.getString("image")), "price", p.get("price"),
				"jxPrice", p.get("marketPrice"), "promTitle", p.get("subTitle"), "sellOut", p.getIntValue("stock") <= 0, "jzSourceId", p.get("categoryId"),
				"nineClickName", p.get("name"));
	}

	/** The shop's page: its banners, a strip of its category's products, then a tab per sub-category. */
	static JSONObject page(Call c) {
		JSONObject shop = shop(c);
		JSONArray items = new JSONArray(), ads = new JSONArray(), strip = new JSONArray(), tabs = new JSONArray();
		for (Object o : c.store.list("banners")) {
			JSONObject b = (JSONObject) o;
			if (("shop" + shop.get("shopType")).equals(b.getString("place"))) {
				ads.add(o("name", b.get("title"), "imageUrl", c.store.url(b.getString("image")), "targetUrl", c.store.url(b.getString("url")),
						"jzSourceId", b.get("id"), "nineClickName", b.get("title")));
			}
		}
		items.add(o("typeId", 1, "height", 300, "activeInfoList", ads));
		for (Object o : Browse.match(c, o("categoryId", shop.get("categoryId")))) {
			strip.add(product(c, (JSONObject) o));
		}
		items.add(o("typeId", 7, "height", 200, "extraData", o("iconUrl", c.store.url("/img/shop/hot.png"), "productList", strip).toJSONString()));
		for (Object o : c.store.list("categories")) {
			JSONObject cate = (JSONObject) o;
			if (cate.getIntValue("parentId") == shop.getIntValue("categoryId")) {
				JSONArray list = new JSONArray();
				for (Object p : Browse.match(c, o("categoryId", cate.get("id")))) {
					list.add(product(c, (JSONObject) p));
				}
				tabs.add(o("tabId", cate.get("id"), "tabName", cate.get("name"), "jzSourceId", cate.get("id"), "productList", list));
			}
		}
		items.add(o("typeId", 17, "height", 0, "extraData", tabs.toJSONString()));
		return o("shopName", shop.get("name"), "eventId", "shop" + shop.get("shopType"), "searchEventId", "shop_search",
				"searchHotEventId", "shop_search_hot", "searchRecentEventId", "shop_search_recent", "itemInfoList", items);
	}

	/** A label per sub-category of the shop (searching it by sales), each with a label per brand. */
	static JSONObject labels(Call c) {
		JSONObject shop = shop(c);
		JSONArray list = new JSONArray();
		for (Object o : c.store.list("categories")) {
			JSONObject cate = (JSONObject) o;
			if (cate.getIntValue("parentId") == shop.getIntValue("categoryId")) {
				JSONArray subs = new JSONArray();
				for (Object p : Browse.match(c, o("categoryId", cate.get("id")))) {
					String brand = ((JSONObject) p).getString("brand");
					if (Store.find(subs, "name", brand) == null) {
						subs.add(o("name", brand, "jzSourceId", cate.get("id"), "jzProductSourceId", ((JSONObject) p).get("id"), "nineClickName", brand,
								"attrInfo", o("pageSize", 10, "orderBy", "4:1", "categoryId", cate.get("id"), "attrsId", "品牌:" + brand, "isTopTopic", false)));
					}
				}
				list.add(o("name", cate.get("name"), "jzSourceId", cate.get("id"), "jzProductSourceId", 0, "nineClickName", cate.get("name"),
						"attrInfo", o("pageSize", 10, "orderBy", "4:1", "categoryId", cate.get("id"), "isTopTopic", false), "lableInfoList", subs));
			}
		}
		return o("lableInfoList", list);
	}

	static JSONObject wineOf(Call c, Object productId) {
		JSONObject w = Store.find(c.store.list("wines"), "productId", productId);
		if (w == null) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "暂无该酒的百科");
		}
		return w;
	}

	static JSONObject baike(Call c) {
		JSONObject w = wineOf(c, c.need("productId"));
		JSONObject p = c.store.product(w.get("productId"));
		JSONArray breeds = new JSONArray();
		for (String g : w.getString("grape").split("、")) {
			if (!g.isEmpty()) {
				breeds.add(g);
			}
		}
		return o("baseInfo", o("productId", p.getString("id"), "imageUrl", c.store.url(p.getString("image")), "name", w.get("name"),
				"enName", w.get("enName"), "price", Store.money(p.getDoubleValue("price")).toString()),
				"expandInfo", o("country", w.get("country"), "address", w.get("region"), "chateau", w.get("winery"), "type", w.get("type"),
						"feel", w.get("desc")), "breedInfoList", breeds, "description", w.get("desc"));
	}

	static String sign(JSONObject w) {
		return Order.md5("wine-" + w.get("id")).substring(0, 8);
	}

	/** The wines whose product id, bar code or name the picture's name holds; all wines when none does. */
	static JSONObject recognise(Call c) {
		String img = c.p("ims_id", "");
		JSONArray hit = new JSONArray(), all = new JSONArray();
		for (Object o : c.store.list("wines")) {
			JSONObject w = (JSONObject) o;
			JSONObject p = c.store.product(w.get("productId"));
			JSONObject item = o("productId", w.getString("id"), "goodId", p.get("id"), "picUrl", c.store.url(p.getString("image")), "nameCh", w.get("name"),
					"nameEn", w.get("enName"), "country", w.get("country"), "region", w.get("region"), "winery", w.get("winery"), "years", w.get("year"),
					"sign", sign(w), "productPrice", p.get("price"), "marketPrice", Store.money(p.getDoubleValue("marketPrice")).toString());
			all.add(item);
			if (img.contains(p.getString("id")) || img.contains(p.getString("barCode")) || img.contains(w.getString("name"))) {
				hit.add(item);
			}
		}
		return o("captureList", hit.isEmpty() ? all : hit);
	}

	static JSONObject wiki(Call c) {
		JSONObject w = Store.find(c.store.list("wines"), "id", c.need("wineId"));
		if (w == null || !sign(w).equals(c.p("sign"))) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "暂无该酒的信息");
		}
		JSONObject p = c.store.product(w.get("productId"));
		JSONArray basic = new JSONArray(), grapes = new JSONArray(), types = new JSONArray(), occasion = new JSONArray(), other = new JSONArray();
		basic.add(o("title", "国家", "name", w.get("country"), "basicAttUrl", c.store.url("/web/baike/country.htm")));
		basic.add(o("title", "产区", "name", w.get("region"), "basicAttUrl", c.store.url("/web/baike/area.htm")));
		basic.add(o("title", "酒庄", "name", w.get("winery"), "basicAttUrl", c.store.url("/web/baike/winery.htm")));
		for (String g : w.getString("grape").split("、")) {
			if (!g.isEmpty()) {
				grapes.add(o("name_ch", g, "name_en", "", "web_url_ch", c.store.url("/web/baike/grape.htm")));
			}
		}
		types.add(o("name_ch", w.get("type"), "name_en", "", "web_url_ch", c.store.url("/web/baike/type.htm")));
		occasion.add(o("title", "场合", "attrValue", w.get("occasion")));
		other.add(o("title", "评分", "attrValue", w.getString("score")));
		JSONObject out = o("imageUrl", c.store.url(p.getString("image")), "proName", w.get("name"), "proEnglishName", w.get("enName"),
				"year", c.p("year", w.getString("year")), "jxPrice", p.get("price"), "marketPrice", Store.money(p.getDoubleValue("marketPrice")).toString(),
				"wineDesc", w.get("desc"), "taste_temp", w.get("temp"), "xingjiuTime", w.get("decant"), "rongliang", w.get("volume"),
				"jiujingdu", w.get("degree"), "basicAttribute", basic, "grapeVariety", grapes, "wineType", types, "occasion", occasion, "other", other);
		return out;
	}
}
