// Stand-in for the shop's server: the shopping carts (the shop's and each near-by store's), kept per user in memory.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static stubserver.Store.o;

class Cart {

	/** The cart's label type for each kind of promotion in the seed data, as the cart page tells them apart. */
	static final JSONObject LABELS = o("mj", "REDUCE_PRICE", "mz", "GIFT", "jjg", "CHANGE_BUY", "rnt", "YOU_PICK", "tz", "PACK_BUY");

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
		s.on("/cart/info", Cart::o2oInfo);
		s.on("/shoppingcart/get.htm", Cart::info);
		s.on("/shoppingcart/add.htm", Cart::addAll);
		s.on("/shoppingcart/groupAdd.htm", c -> setOffer(c) == null ? addAll(c) : pick(c, setOffer(c), c.p("productNums", ""), 1));
		s.on("/cart/add.htm", c -> {
			add(c, c.store.product(c.need("productId")), c.i("num", 1), false);
			return null;
		});
		s.on("/shoppingcart/addPackage.htm", c -> {
			if (setOffer(c) != null) {
				return pick(c, setOffer(c), "", c.i("quantity", 1));
			}
			for (String id : c.need("productIds").split(",")) {
				add(c, c.store.product(id.trim()), c.i("quantity", 1), false);
			}
			return o("skuNum", count(c));
		});
		s.on("/shoppingcart/updateNum.htm", c -> {
			JSONObject g = Store.find(groups(c), "id", c.need("skuId"));
			if (g != null) {
				for (Object x : g.getJSONArray("picks")) {
					JSONObject p = c.store.product(((JSONObject) x).get("productId"));
					if (p.getIntValue("stock") < ((JSONObject) x).getIntValue("num") * c.i("num", 1)) {
						throw new ShopServer.Fail(ShopServer.REFUSED, "库存不足");
					}
				}
				g.put("num", c.i("num", 1));
				return null;
			}
			JSONObject l = line(c.me(), c.need("skuId"));
			put(c, l, l, c.store.product(l.get("productId")), c.i("num", 1), true);
			return null;
		});
		s.on("/shoppingcart/updateCheck.htm", c -> {
			String ids = "," + c.p("skuIds", "") + ",";
			JSONArray all = new JSONArray();
			all.addAll(Store.of(c.me(), "cart"));
			all.addAll(groups(c));
			for (Object o : all) {
				JSONObject l = (JSONObject) o;
				if (c.p("skuIds") == null || ids.contains("," + l.getString(l.containsKey("id") ? "id" : "productId") + ",")) {
					l.put("checked", c.flag("checked") || "CHECK".equals(c.p("checked")));
				}
			}
			return null;
		});
		s.on("/shoppingcart/delete.htm", c -> {
			for (String id : c.need("skuIds").split(",")) {
				JSONObject g = Store.find(groups(c), "id", id.trim());
				(g != null ? groups(c) : Store.of(c.me(), "cart")).remove(g != null ? g : line(c.me(), id.trim()));
			}
			return null;
		});
	}

	/** The user's shop-cart line of a sku (an offer line's id, else the product id), or a refusal. */
	static JSONObject line(JSONObject me, String skuId) {
		JSONObject l = Store.find(Store.of(me, "cart"), "id", skuId);
		l = l != null ? l : plain(me, skuId);
		if (l == null) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "购物车中没有该商品");
		}
		return l;
	}

	/** The user's shop-cart line of a product at its own price (no offer's line), or null. */
	static JSONObject plain(JSONObject me, Object productId) {
		for (Object o : Store.of(me, "cart")) {
			JSONObject l = (JSONObject) o;
			if (!l.containsKey("promoId") && String.valueOf(productId).equals(l.getString("productId"))) {
				return l;
			}
		}
		return null;
	}

	/** What the user pays for a product: a club member its club price, where it has one. */
	static double shopPrice(Call c, JSONObject p) {
		return c.me().getBooleanValue("club") && p.containsKey("clubPrice") ? p.getDoubleValue("clubPrice") : p.getDoubleValue("price");
	}

	/** Adds num of a product to the shop cart (or sets it, when absolute); returns the cart's count. */
	static int add(Call c, JSONObject p, int num, boolean absolute) {
		return put(c, plain(c.me(), p.get("id")), o("productId", p.get("id")), p, num, absolute);
	}

	/**
	 * An offer's line, kept with its price (the order charges it): one add-price item for each offer and main product
	 * (a new choice replaces it), or a product of the seckill session.
	 */
	static int addOffer(Call c, JSONObject p, int num, JSONObject offer) {
		String key = offer.containsKey("fatherId") ? "fatherId" : "productId";
		JSONObject l = null;
		for (Object o : Store.of(c.me(), "cart")) {
			JSONObject x = (JSONObject) o;
			l = offer.get("promoId").equals(x.get("promoId")) && offer.get(key).equals(x.get(key)) ? x : l;
		}
		offer.put("id", l == null ? String.valueOf(c.store.nextId()) : l.get("id"));
		if (l != null) {
			l.putAll(offer);
		}
		return put(c, l, offer, p, num, "fatherId".equals(key));
	}

	/**
	 * The offer that the call's promotionId gives a product: an add-price item of that promotion (at its step's price)
	 * or a product of the running seckill session of that id (at its seckill price); else null.
	 */
	static JSONObject offer(Call c, JSONObject p) {
		JSONObject pr = c.store.find("promotions", c.p("promotionId"));
		for (Object o : pr == null || !pr.containsKey("exchange") ? new JSONArray() : pr.getJSONArray("exchange")) {
			JSONObject x = (JSONObject) o;
			if (x.getIntValue("productId") == p.getIntValue("id") && c.i("step", x.getIntValue("step")) == x.getIntValue("step")) {
				return o("productId", p.get("id"), "promoId", pr.get("id"), "type", "markup_purchase", "price", x.get("addPrice"), "step", x.get("step"),
						"fatherId", c.p("parentSkuId", ""));
			}
		}
		JSONObject k = c.store.obj("seckill");
		JSONObject kill = Store.find(k.getJSONArray("products"), "productId", p.get("id"));
		if (kill != null && k.getString("id").equals(c.p("promotionId")) && Content.started(k) && !Content.ended(k)) {
			return o("productId", p.get("id"), "promoId", k.get("id"), "type", "seckill_goods_type", "price", kill.get("price"));
		}
		return null;
	}

	/** Adds num to the line (or sets it, when absolute), putting in fresh when there is none; returns the cart's count. */
	static int put(Call c, JSONObject l, JSONObject fresh, JSONObject p, int num, boolean absolute) {
		JSONArray cart = Store.of(c.me(), "cart");
		int want = absolute ? num : (l == null ? 0 : l.getIntValue("num")) + num;
		if (want > p.getIntValue("stock")) {
			throw new ShopServer.Fail(ShopServer.REFUSED, p.getIntValue("stock") <= 0 ? "商品已售罄" : "库存不足");
		}
		if (l == null && want > 0) {
			l = fresh;
			l.putAll(o("num", 0, "checked", true));
			cart.add(0, l);
		}
		if (l != null) {
			l.put("num", want);
			if (want <= 0) {
				cart.remove(l);
			}
		}
		return count(c);
	}

	/** productIds and productNums: comma lists of the same length; with promotionId (and step, parentSkuId), at an offer's price. */
	static JSONObject addAll(Call c) {
		String[] ids = c.need("productIds").split(","), nums = c.p("productNums", "").split(",");
		int total = 0;
		for (int k = 0; k < ids.length; k++) {
			JSONObject p = c.store.product(ids[k].trim()), offer = offer(c, p);
			int num = k < nums.length && !nums[k].isEmpty() ? Integer.parseInt(nums[k].trim()) : 1;
			total = offer == null ? add(c, p, num, false) : addOffer(c, p, num, offer);
		}
		return o("skuNum", total);
	}

	/** The user's pick-any and package groups in the shop cart: {id, promoId, num (how many sets), checked, picks: [{productId, num}]}. */
	static JSONArray groups(Call c) {
		return Store.of(c.me(), "cartGroups");
	}

	/** What a pick-any or package group costs: the offer's price for each of its sets. */
	static double setTotal(Call c, JSONObject g) {
		return c.store.find("promotions", g.get("promoId")).getDoubleValue("price") * g.getIntValue("num");
	}

	/** The shop cart's count: its lines' pieces and its groups' sets. */
	static int count(Call c) {
		return count(Store.of(c.me(), "cart")) + count(groups(c));
	}

	/** The call's promotion when it is a pick-any or a package one (its products are sold as sets), else null. */
	static JSONObject setOffer(Call c) {
		JSONObject pr = c.store.find("promotions", c.p("promotionId"));
		return pr != null && ("rnt".equals(pr.getString("type")) || "tz".equals(pr.getString("type"))) ? pr : null;
	}

	/** The picks (productIds with nums, 1 each when none; a pick-any offer's count) go in as one group of sets, or replace the picks of group oldSkuId. */
	static JSONObject pick(Call c, JSONObject pr, String nums, int sets) {
		String[] ids = c.need("productIds").split(","), n = nums.split(",");
		JSONArray picks = new JSONArray();
		int total = 0;
		for (int k = 0; k < ids.length; k++) {
			int num = k < n.length && !n[k].isEmpty() ? Integer.parseInt(n[k].trim()) : 1;
			if (num > 0) {
				picks.add(o("productId", c.store.product(ids[k].trim()).get("id"), "num", num));
				total += num;
			}
		}
		if ("rnt".equals(pr.getString("type")) && total != pr.getIntValue("choose")) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "请选" + pr.getIntValue("choose") + "件商品");
		}
		JSONObject g = Store.find(groups(c), "id", c.p("oldSkuId"));
		if (g == null) {
			g = o("id", String.valueOf(c.store.nextId()), "promoId", pr.get("id"), "num", sets, "checked", true);
			groups(c).add(0, g);
		}
		g.put("picks", picks);
		return o("skuNum", count(c));
	}

	/** Whether the checked lines (order lines count as checked) meet a promotion: full-cut takes off cut, full-gift adds the gifts. */
	static boolean satisfied(Call c, JSONObject promo, JSONArray lines) {
		double sum = 0;
		for (Object o : lines) {
			JSONObject l = (JSONObject) o;
			if ((l.getBooleanValue("checked") || !l.containsKey("checked")) && !l.containsKey("promoId") // an offer's line joins no other promotion
					&& promo.getJSONArray("products").contains(l.getIntValue("productId"))) {
				sum += c.store.find("products", l.get("productId")).getDoubleValue("price") * l.getIntValue("num");
			}
		}
		return sum >= promo.getDoubleValue("full");
	}

	/** What the promotions met by the checked lines take off. */
	static double discount(Call c, JSONArray lines) {
		double cut = 0;
		for (Object o : c.store.list("promotions")) {
			JSONObject promo = (JSONObject) o;
			cut += satisfied(c, promo, lines) ? promo.getDoubleValue("cut") : 0;
		}
		return cut;
	}

	static String alert(JSONObject p, int num) {
		return p.getIntValue("stock") <= 0 ? "OUT_OF_STOCK" : p.getIntValue("stock") < num ? "UNDER_STOCK" : null;
	}

	/** The shop cart, grouped by shop, with its promotions and the gifts they bring; an offer's line at its price; each pick-any or package group is one package row. */
	static JSONObject info(Call c) {
		JSONObject me = c.me();
		JSONArray cart = Store.of(me, "cart"), shops = new JSONArray();
		double total = 0;
		int checked = 0;
		for (Object o : cart) {
			JSONObject l = (JSONObject) o;
			JSONObject p = c.store.find("products", l.get("productId"));
			JSONObject shop = shop(c, shops, p);
			String alert = alert(p, l.getIntValue("num"));
			boolean on = l.getBooleanValue("checked") && alert == null;
			double price = l.containsKey("price") ? l.getDoubleValue("price") : shopPrice(c, p);
			if (on) {
				total += price * l.getIntValue("num");
				checked += l.getIntValue("num");
			} else {
				shop.put("check", "UN_CHECK");
			}
			JSONArray labels = new JSONArray(), gifts = new JSONArray();
			if ("markup_purchase".equals(l.get("type"))) {
				labels.add(label(c.store.find("promotions", l.get("promoId")), true));
			}
			for (Object pr : l.containsKey("promoId") ? new JSONArray() : c.store.list("promotions")) {
				JSONObject promo = (JSONObject) pr;
				if (!promo.getJSONArray("products").contains(p.getIntValue("id"))) {
					continue;
				}
				boolean met = satisfied(c, promo, cart);
				labels.add(label(promo, met));
				for (Object g : met ? promo.getJSONArray("gifts") : new JSONArray()) {
					JSONObject gift = (JSONObject) g;
					gifts.add(o("productId", gift.get("id"), "productName", gift.get("name"), "imgUrl", c.store.url(gift.getString("image")),
							"price", 0, "num", gift.get("num"), "isLargess", true));
				}
			}
			JSONArray items = new JSONArray();
			items.add(item(c, p, l.getIntValue("num"), alert));
			items.getJSONObject(0).put("price", price);
			shop.getJSONArray("skus").add(o("type", l.getString("type") == null ? "normal" : l.get("type"), "shopId", shop.get("shopId"),
					"check", alert != null ? "LOSE_EFFICACY" : on ? "CHECK" : "UN_CHECK", "id", l.getString(l.containsKey("id") ? "id" : "productId"),
					"fatherId", l.get("fatherId"), "num", l.get("num"), "limitNum", p.get("stock"), "price", Store.money(price),
					"club", me.getBooleanValue("club") && !l.containsKey("promoId"), "isPreSell", false, "labels", labels, "productItemList", items, "giftList", gifts));
		}
		for (Object o : groups(c)) {
			JSONObject g = (JSONObject) o, promo = c.store.find("promotions", g.get("promoId")), shop = null;
			JSONArray items = new JSONArray(), labels = new JSONArray();
			String lost = null;
			int limit = 99;
			for (Object x : g.getJSONArray("picks")) {
				JSONObject p = c.store.find("products", ((JSONObject) x).get("productId"));
				int num = ((JSONObject) x).getIntValue("num");
				String alert = alert(p, num * g.getIntValue("num"));
				lost = lost == null ? alert : lost;
				limit = Math.min(limit, p.getIntValue("stock") / num);
				shop = shop == null ? shop(c, shops, p) : shop;
				items.add(item(c, p, num, alert));
			}
			boolean on = g.getBooleanValue("checked") && lost == null;
			if (on) {
				total += setTotal(c, g);
				checked += g.getIntValue("num");
			} else {
				shop.put("check", "UN_CHECK");
			}
			labels.add(label(promo, true));
			shop.getJSONArray("skus").add(o("type", "taozhuang", "shopId", shop.get("shopId"), "check", lost != null ? "LOSE_EFFICACY" : on ? "CHECK" : "UN_CHECK",
					"id", g.get("id"), "num", g.get("num"), "limitNum", limit, "price", Store.money(promo.getDoubleValue("price")), "club", false,
					"isPreSell", false, "btnName", promo.get("desc"), "btnType", LABELS.get(promo.getString("type")), "labels", labels, "productItemList", items, "giftList", new JSONArray()));
		}
		double cut = discount(c, cart);
		return o("title", "购物车(" + count(c) + ")", "realPrice", Store.money(total - cut), "discountPrice", Store.money(cut), "checkNum", checked,
				"checkAll", checked == count(c) && checked > 0, "totalNum", count(c), "recommendType", "cart", "stopExpressTitle", "", "shopItems", shops);
	}

	/** The product's shop in the cart list, added when new. */
	static JSONObject shop(Call c, JSONArray shops, JSONObject p) {
		JSONObject shop = Store.find(shops, "shopName", p.get("shop"));
		if (shop == null) {
			shop = o("type", "shopInfo", "shopId", String.valueOf(shops.size() + 1), "check", "CHECK", "shopName", p.get("shop"),
					"shopUrl", "", "dormenexSelf", p.getIntValue("isOwn") == 1, "pickCoupon", !c.store.list("coupons").isEmpty(), "skus", new JSONArray());
			shops.add(shop);
		}
		return shop;
	}

	static JSONObject label(JSONObject promo, boolean met) {
		return o("promoId", promo.get("id"), "type", LABELS.getString(promo.getString("type")), "location", "HEAD",
				"name", promo.get("name"), "title", promo.get("desc"), "color", promo.get("color"), "satisfy", met, "join", true);
	}

	/** A product of a cart row. */
	static JSONObject item(Call c, JSONObject p, int num, String alert) {
		JSONObject item = o("productId", p.get("id"), "productName", p.get("name"), "imgUrl", c.store.url(p.getString("image")),
				"price", p.get("price"), "num", num, "selection", p.getIntValue("isOwn") == 1, "forbidCoupon", false,
				"originalPrice", p.get("marketPrice"));
		if (alert != null) {
			item.put("alert", o("alertCode", alert, "alertInfo", "OUT_OF_STOCK".equals(alert) ? "无货" : "库存不足", "bgColor", "#999999", "canBeSubmit", false));
		}
		return item;
	}

	/** One store's cart as its cart page lists it: single lines, and lines under each promotion they join. */
	static JSONObject o2oInfo(Call c) {
		JSONArray shops = new JSONArray();
		JSONObject me = c.user();
		for (Object s : c.store.list("stores")) {
			JSONObject st = (JSONObject) s;
			String dep = c.p("optDepartmentId");
			JSONArray lines = me == null ? new JSONArray() : o2oLines(me, st.getString("id"));
			if (lines.isEmpty() || dep != null && !"0".equals(dep) && !dep.equals(st.getString("id"))) {
				continue;
			}
			JSONObject cart = Order.o2oCart(c, st.getString("id"));
			JSONArray plain = new JSONArray(), promos = new JSONArray();
			boolean all = true;
			for (Object i : cart.getJSONArray("items")) {
				JSONObject item = (JSONObject) i;
				JSONObject p = c.store.find("products", item.getJSONArray("products").getJSONObject(0).get("productId"));
				item.put("limitNum", p.get("stock"));
				all &= item.getBooleanValue("checked");
				JSONObject promo = p.getJSONArray("promotions").isEmpty() ? null : c.store.find("promotions", p.getJSONArray("promotions").get(0));
				if (promo == null) {
					plain.add(item);
					continue;
				}
				JSONObject vo = Store.find(promos, "promoId", promo.get("id"));
				if (vo == null) {
					vo = o("promoId", promo.get("id"), "promoName", promo.get("desc"), "promoTypeName", promo.get("name"), "cartItems", new JSONArray());
					promos.add(vo);
				}
				vo.getJSONArray("cartItems").add(item);
			}
			shops.add(o("departmentId", st.getString("id"), "departmentName", st.get("name"), "shopChecked", all,
					"totalPrice", cart.get("totalPrice"), "totalNum", count(lines), "preventToast", cart.get("preventToast"),
					"promoList", promos, "cartItems", plain, "groupList", new JSONArray()));
		}
		return o("shopItems", shops);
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
