// Stand-in for the shop's server: the near-by store (O2O) pages, their products, favourites and history.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;

import static stubserver.Store.o;

class O2o {

	static void register(ShopServer s) {
		s.on("/index", O2o::index);
		s.on("/nearStore", O2o::nearStore);
		s.on("/store/detail", c -> o("StoreDetail", storeDetail(c, c.store.store(c.p("departmentId"))),
				"StoreTrait", o("itemList", traits(c))));
		s.on("/store/index", O2o::storeIndex);
		s.on("/store/listProduct", O2o::listProduct);
		s.on("/search/siteSearch", O2o::listProduct);
		s.on("/product/detail", O2o::productDetail);
		s.on("/product/getCollect", c -> o("collect", Store.of(c.me(), "favourites").contains(c.i("productId", 0))));
		s.on("/product/saveCollect", c -> collect(c, true));
		s.on("/product/cancelCollect", c -> collect(c, false));
		s.on("/product/saveCollectsToDel", O2o::collectAndDelete);
		s.on("/product/getHistoryProductInfos", O2o::history);
		s.on("/product/getPackPromoDetail", O2o::packPromo);
		s.on("/cnxh", O2o::guessLike);
		s.on("/user/getJumpDepartmentId", O2o::jumpDepartment);
		s.on("/user/collect", O2o::collectList);
	}

	/** Stores ordered by distance from the caller's lat/lng (nearest first). */
	static JSONArray nearest(Call c) {
		double lat = c.d("lat", 0), lng = c.d("lng", 0);
		JSONArray stores = new JSONArray();
		for (Object o : c.store.list("stores")) {
			JSONObject st = (JSONObject) o;
			if (c.p("cityCode") == null || c.p("cityCode").equals(st.getString("cityCode")) || lat != 0) {
				stores.add(st);
			}
		}
		if (lat != 0 || lng != 0) {
			stores.sort(Comparator.comparingDouble(x -> distance(c, (JSONObject) x)));
		}
		return stores;
	}

	static double distance(Call c, JSONObject st) {
		double lat = c.d("lat", 0), lng = c.d("lng", 0);
		if (lat == 0 && lng == 0) {
			return -1;
		}
		return Store.distance(lat, lng, st.getDoubleValue("lat"), st.getDoubleValue("lng"));
	}

	static String distanceText(Call c, JSONObject st) {
		double d = distance(c, st);
		return d < 0 ? "" : d < 1000 ? Math.round(d) + "m" : String.format("%.1fkm", d / 1000);
	}

	static JSONObject nearStoreItem(Call c, JSONObject st) {
		JSONArray products = new JSONArray();
		for (Object o : c.store.productsOf(st)) {
			JSONObject p = (JSONObject) o;
			products.add(o("id", p.get("id"), "name", p.get("name"), "curPrice", p.get("o2oPrice"),
					"price", p.get("marketPrice"), "imagePath", c.store.url(p.getString("image"))));
		}
		double d = distance(c, st);
		return o("departmentID", st.get("id"), "departmentName", st.get("name"),
				"corporationName", st.get("corporationName"), "address", st.get("address"),
				"latitude", st.get("lat"), "longitude", st.get("lng"), "rLatitude", st.get("lat"), "rLongitude", st.get("lng"),
				"prevMonthSaleQuantity", st.get("monthSales"), "distance", distanceText(c, st),
				"distributionIntroduction", st.get("intro"), "businessHours", st.get("open") + "-" + st.get("close"),
				"distributionImg", c.store.url(st.getString("image")), "StoreImgBg", c.store.url(st.getString("image")),
				"deliveryStartTime", st.get("open"), "deliveryEndTime", st.get("close"),
				"isShipping", d < 0 || d <= st.getIntValue("range") ? 1 : 0, "distributionRange", st.get("range"),
				"mallId", st.get("corporationId"), "promoTags", st.get("tags"), "productList", products);
	}

	static JSONArray adItems(Call c, String place) {
		JSONArray items = new JSONArray();
		for (Object o : c.store.list("banners")) {
			JSONObject b = (JSONObject) o;
			if (place.equals(b.getString("place"))) {
				items.add(o("itemimagepath", c.store.url(b.getString("image")), "itemname", b.get("title"),
						"itemnavigationurl", c.store.url(b.getString("url")), "imgWidth", b.get("width"), "imgHeight", b.get("height")));
			}
		}
		return items;
	}

	static JSONObject index(Call c) {
		JSONArray stores = nearest(c);
		JSONObject st = stores.isEmpty() ? null : stores.getJSONObject(0);
		JSONArray sections = new JSONArray();
		sections.add(o("sectionname", "AppHPBanner", "itemList", adItems(c, "o2o")));
		JSONArray grid = new JSONArray();
		for (Object o : c.store.list("categories")) {
			JSONObject cate = (JSONObject) o;
			if (cate.getIntValue("parentId") == 0) {
				grid.add(o("itemname", cate.get("name"), "itemimagepath", c.store.url(cate.getString("image")),
						"itemnavigationurl", c.store.url("/category/" + cate.get("id") + ".htm")));
			}
		}
		sections.add(o("sectionname", "AppHPGrid", "sectiontitle", "分类", "itemList", grid));
		JSONArray daily = new JSONArray();
		if (st != null) {
			for (Object o : c.store.productsOf(st)) {
				JSONObject p = (JSONObject) o;
				daily.add(o("productName", p.get("name"), "itemname", p.get("name"), "saleprice", Store.money(p.getDoubleValue("o2oPrice")).toString(),
						"delprice", Store.money(p.getDoubleValue("marketPrice")).toString(), "itemimagepath", c.store.url(p.getString("image")),
						"itemnavigationurl", c.store.url("/product/" + p.get("id") + ".htm"), "productvariantid", p.getString("id"),
						"promoLabels", promoNames(c, p)));
			}
		}
		sections.add(o("sectionname", "AppHPDaily", "sectiontitle", "今日推荐", "itemList", daily));
		JSONArray near = new JSONArray();
		for (Object o : stores) {
			near.add(nearStoreItem(c, (JSONObject) o));
		}
		sections.add(o("sectionname", "NearStore", "sectiontitle", "附近门店", "nearStoreVOList", near));
		JSONObject result = o("advImgUrls", o("itemList", adItems(c, "o2o")), "popupAdvImg", o("itemList", new JSONArray()),
				"floatAdvImg", o("itemList", new JSONArray()), "homeConfigList", sections);
		if (st != null) {
			result.put("department", o("departmentName", st.get("name"), "departmentID", st.get("id"),
					"corporationId", st.get("corporationId"), "corporationName", st.get("corporationName"),
					"address", st.get("address"), "latitude", st.get("lat"), "longitude", st.get("lng"),
					"distributionRange", st.getIntValue("range") / 1000));
		}
		return result;
	}

	static JSONArray promoNames(Call c, JSONObject p) {
		JSONArray names = new JSONArray();
		for (Object id : p.getJSONArray("promotions")) {
			JSONObject promo = c.store.find("promotions", id);
			if (promo != null) {
				names.add(promo.getString("desc"));
			}
		}
		return names;
	}

	static JSONObject nearStore(Call c) {
		JSONArray all = nearest(c);
		if ("2".equals(c.p("orderBy"))) {
			all.sort(Comparator.comparingInt(x -> -((JSONObject) x).getIntValue("monthSales")));
		}
		JSONArray list = new JSONArray();
		for (Object o : Store.page(all, c.i("pageIndex", 1), 10)) {
			list.add(nearStoreItem(c, (JSONObject) o));
		}
		JSONObject first = all.isEmpty() ? new JSONObject() : all.getJSONObject(0);
		return o("nearStoreList", list, "pageCount", Store.pageCount(all.size(), 10),
				"businessHours", first.getString("open") + "-" + first.getString("close"));
	}

	static JSONObject storeDetail(Call c, JSONObject st) {
		double d = distance(c, st);
		return o("storeId", st.get("id"), "storeName", st.get("name"), "address", st.get("address"),
				"latitude", st.get("lat"), "longitude", st.get("lng"), "isShipping", d < 0 || d <= st.getIntValue("range") ? 1 : 0,
				"servicePhone", st.get("phone"), "storeImg", c.store.url(st.getString("image")), "monthSales", st.get("monthSales"),
				"deliverTime", st.get("open") + "-" + st.get("close"), "deliverSevices", st.get("intro"), "storeScores", st.get("scores"));
	}

	static JSONArray traits(Call c) {
		JSONArray items = new JSONArray();
		for (Object o : adItems(c, "o2o")) {
			JSONObject j = (JSONObject) o;
			items.add(o("itemname", j.get("itemname"), "itemimagepath", j.get("itemimagepath")));
		}
		return items;
	}

	static JSONObject storeIndex(Call c) {
		JSONObject st = c.store.store(c.p("departmentId"));
		JSONArray cates = new JSONArray();
		for (Object o : c.store.productsOf(st)) {
			JSONObject cate = c.store.find("categories", ((JSONObject) o).get("categoryId"));
			if (cate != null && Store.find(cates, "categoryID", cate.get("id")) == null) {
				cates.add(o("categoryID", cate.get("id"), "categoryName", cate.get("name"), "categoryCode", cate.get("code")));
			}
		}
		JSONObject detail = storeDetail(c, st);
		return o("categoryList", cates, "storeImg", detail.get("storeImg"), "storeName", st.get("name"),
				"isShipping", detail.get("isShipping"), "StoreDetail", detail);
	}

	/** A store's products (or every store's, for the site search), by category and keyword, paged. */
	static JSONObject listProduct(Call c) {
		JSONObject st = c.p("departmentId") == null ? null : c.store.store(c.p("departmentId"));
		JSONArray found = new JSONArray();
		for (Object o : c.store.search(c.p("keyword"))) {
			JSONObject p = (JSONObject) o;
			boolean inStore = st == null ? !p.getJSONArray("stores").isEmpty() : p.getJSONArray("stores").contains(st.getIntValue("id"));
			if (inStore && (c.p("categoryId") == null || c.p("categoryId").equals(p.getString("categoryId")))) {
				found.add(p);
			}
		}
		Browse.sort(found, c.p("orderBy"), "o2oPrice");
		int size = c.i("pageSize", 20);
		JSONArray list = new JSONArray();
		for (Object o : Store.page(found, c.i("pageNum", 1), size)) {
			JSONObject p = (JSONObject) o;
			list.add(o("productId", p.get("id"), "productName", p.get("name"), "currentPrice", Store.money(p.getDoubleValue("o2oPrice")),
					"stock", p.get("stock"), "imagePath", c.store.url(p.getString("image"))));
		}
		return o("pageCount", Store.pageCount(found.size(), size), "searchProductList", list);
	}

	static JSONObject productDetail(Call c) {
		JSONObject p = c.store.product(c.need("productId"));
		JSONArray stores = p.getJSONArray("stores");
		JSONObject st = c.store.store(c.p("departmentId") != null ? c.p("departmentId") : stores.isEmpty() ? null : stores.get(0));
		JSONArray promos = new JSONArray();
		for (Object id : p.getJSONArray("promotions")) {
			JSONObject promo = c.store.find("promotions", id);
			JSONArray gifts = new JSONArray();
			for (Object g : promo.getJSONArray("gifts")) {
				JSONObject gift = (JSONObject) g;
				gifts.add(o("productId", gift.get("id"), "productName", gift.get("name"), "imgPath", c.store.url(gift.getString("image")), "num", gift.get("num")));
			}
			promos.add(o("promoId", promo.get("id"), "promoName", promo.get("name"), "promoDesc", promo.get("desc"),
					"color", promo.get("color"), "attachmentProducts", gifts, "existActivityDetail", true));
		}
		JSONArray images = new JSONArray();
		for (Object i : p.getJSONArray("images")) {
			images.add(c.store.url((String) i));
		}
		JSONArray attrs = new JSONArray();
		for (Object a : p.getJSONArray("attrs")) {
			attrs.add(o("attributeName", ((JSONObject) a).get("name"), "attributeValue", ((JSONObject) a).get("value")));
		}
		boolean sold = stores.contains(st.getIntValue("id")) && p.getIntValue("stock") > 0;
		JSONObject info = o("productId", p.get("id"), "productCode", p.getString("id"), "productName", p.get("name"),
				"advTitle", p.get("subTitle"), "visibleforweb", true, "barCode", p.get("barCode"), "proDetail", p.get("detail"),
				"currentPrice", Store.money(p.getDoubleValue("o2oPrice")), "xlsPrice", Store.money(p.getDoubleValue("marketPrice")),
				"reminder", sold ? "" : "本店暂时缺货", "stock", stores.contains(st.getIntValue("id")) ? p.get("stock") : 0,
				"rotImgSrcList", images, "promoVOS", promos, "actionType", sold ? 0 : 1, "actionText", sold ? "加入购物车" : "到货通知",
				"existPack", !promos.isEmpty());
		JSONArray comments = new JSONArray();
		for (Object o : Product.commentsOf(c, p.getIntValue("id"))) {
			comments.add(Product.commentItem(c, (JSONObject) o));
			if (comments.size() == 2) {
				break;
			}
		}
		return o("ProductInfo", info, "StoreInfo", o("corporationId", st.get("corporationId"), "corporationName", st.get("corporationName"),
				"departmentId", st.get("id"), "departmentName", st.get("name"), "addressName", st.get("address"),
				"distributionImg", c.store.url(st.getString("image"))),
				"ServiceTel", st.get("phone"), "PromoInfos", promos, "commentList", comments,
				"wapLink", c.store.url("/product/" + p.get("id") + ".htm"), "xcxLink", "", "productAttribute", attrs,
				"detailAd", o("itemList", new JSONArray()), "detailTrait", o("itemList", traits(c)), "productTips", o("itemList", new JSONArray()));
	}

	static JSONObject collect(Call c, boolean on) {
		JSONArray fav = Store.of(c.me(), "favourites");
		Integer id = c.store.product(c.need("productId")).getInteger("id");
		fav.remove(id);
		if (on) {
			fav.add(0, id);
		}
		return o("collect", on);
	}

	/** collectStr: "productId,..." moved to favourites and out of the store cart. */
	static JSONObject collectAndDelete(Call c) {
		JSONObject me = c.me();
		JSONArray fav = Store.of(me, "favourites");
		for (String id : c.need("collectStr").split("[,;]")) {
			String pid = id.split("[_:]")[0].trim();
			JSONObject p = c.store.find("products", pid);
			if (p != null) {
				fav.remove(p.getInteger("id"));
				fav.add(0, p.getInteger("id"));
				Store.of(me, "o2oCart").removeIf(x -> pid.equals(((JSONObject) x).getString("productId")));
			}
		}
		return o("save", true);
	}

	static JSONObject history(Call c) {
		JSONArray list = new JSONArray();
		for (String id : c.p("productIds", "").split(",")) {
			JSONObject p = c.store.find("products", id.trim());
			if (p != null) {
				list.add(o("productId", p.get("id"), "name", p.get("name"), "imageUrl", c.store.url(p.getString("image"))));
			}
		}
		return o("products", list);
	}

	static JSONObject packPromo(Call c) {
		JSONObject promo = c.store.find("promotions", c.need("promoId"));
		if (promo == null) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "活动已结束");
		}
		JSONArray products = new JSONArray();
		double sum = 0;
		for (Object id : promo.getJSONArray("products")) {
			JSONObject p = c.store.find("products", id);
			sum += p.getDoubleValue("o2oPrice");
			products.add(o("productID", p.get("id"), "name", p.get("name"), "price", Store.money(p.getDoubleValue("o2oPrice")),
					"imgSrc", c.store.url(p.getString("image")), "count", 1, "status", p.getIntValue("stock") > 0 ? "1" : "0",
					"checkout", true, "showStatus", p.getIntValue("stock") <= 0));
		}
		JSONArray gifts = new JSONArray();
		for (Object g : promo.getJSONArray("gifts")) {
			JSONObject gift = (JSONObject) g;
			gifts.add(o("productID", gift.get("id"), "name", gift.get("name"), "price", Store.money(0),
					"imgSrc", c.store.url(gift.getString("image")), "count", gift.get("num"), "status", "1", "checkout", true, "showStatus", false));
		}
		return o("title", promo.get("name"), "desc", promo.get("desc"), "optionalPackNum", products.size(),
				"packBuyPrice", Store.money(Math.max(0, sum - promo.getDoubleValue("cut"))), "packBuyType", 1, "products", products, "gifts", gifts);
	}

	/** "Guess you like": best sellers of the store (or all), without what the user already favours first. */
	static JSONObject guessLike(Call c) {
		JSONArray all = c.p("departmentId") == null ? c.store.search(null) : c.store.productsOf(c.store.store(c.p("departmentId")));
		all.sort(Comparator.comparingInt(x -> -((JSONObject) x).getIntValue("sales")));
		JSONArray list = new JSONArray();
		for (Object o : all) {
			JSONObject p = (JSONObject) o;
			list.add(o("productId", p.get("id"), "salesNum", p.get("sales"), "price", Store.money(p.getDoubleValue("o2oPrice")),
					"delPrice", Store.money(p.getDoubleValue("marketPrice")), "name", p.get("name"), "imgUrl", c.store.url(p.getString("image")),
					"linkUrl", c.store.url("/product/" + p.get("id") + ".htm"), "stock", p.get("stock"), "promoTags", promoNames(c, p)));
		}
		return o("cnxhProducts", list);
	}

	static JSONObject jumpDepartment(Call c) {
		JSONObject p = c.store.product(c.need("productId"));
		JSONArray stores = p.getJSONArray("stores");
		if (stores.isEmpty()) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "附近门店暂无此商品");
		}
		return o("departmentId", stores.get(0));
	}

	static JSONObject collectList(Call c) {
		JSONArray all = new JSONArray();
		for (Object id : Store.of(c.me(), "favourites")) {
			JSONObject p = c.store.find("products", id);
			if (p != null) {
				all.add(o("productId", p.get("id"), "productName", p.get("name"), "price", Store.money(p.getDoubleValue("marketPrice")),
						"promoPrice", Store.money(p.getDoubleValue("o2oPrice")), "imgUrl", c.store.url(p.getString("image")),
						"visibleforweb", true, "linkUrl", c.store.url("/product/" + p.get("id") + ".htm")));
			}
		}
		return o("collectList", Store.page(all, c.i("pageIndex", 1), 10), "totalPage", Store.pageCount(all.size(), 10));
	}
}
