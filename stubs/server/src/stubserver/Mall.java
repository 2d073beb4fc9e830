// Stand-in for the shop's server: the gold mall (sign-in, gold goods, exchanges) and the exchange codes that put goods in the cart.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static stubserver.Store.o;

class Mall {
	static void register(ShopServer s) {
		s.on("/memberChannel/memberInfo.htm", c -> {
			JSONObject me = c.me();
			return o("userRank", me.get("level"), "phoneNum", Account.mask(me.getString("mobile")), "userImg", c.store.url(me.getString("avatar")),
					"goldMoney", me.getIntValue("gold"), "signDays", signDays(me), "isSignTody", Store.now().substring(0, 10).equals(me.getString("signDate")),
					"drawLuckUrl", c.store.url("/web/gold/draw.htm"));
		});
		s.on("/memberChannel/userSign.htm", Mall::sign);
		s.on("/memberChannel/goldMallProductIndex.htm", c -> {
			JSONArray tabs = new JSONArray(), all = new JSONArray();
			for (Object o : c.store.list("goldTabs")) {
				tabs.add(o("tabId", ((JSONObject) o).get("id"), "tabName", ((JSONObject) o).get("name")));
			}
			int tab = c.i("tabId", tabs.isEmpty() ? 0 : tabs.getJSONObject(0).getIntValue("tabId"));
			for (Object o : c.store.list("goldProducts")) {
				JSONObject g = (JSONObject) o;
				if (tab == 0 || g.getIntValue("tabId") == tab) {
					all.add(o("id", g.get("id"), "goldmallproductId", g.get("id"), "name", g.get("name"), "image", c.store.url(g.getString("image")),
							"requireNubs", g.get("gold"), "exchangePrice", g.get("price"), "deliveryDescription", delivery(g), "exchangeType", g.get("type")));
				}
			}
			return o("tabList", tabs, "lockNum", 0, "totalPage", Store.pageCount(all.size(), 10), "list", Store.page(all, c.i("pageNum", 1), 10));
		});
		s.on("/memberChannel/getGoldMallProductInfo.htm", c -> {
			JSONObject g = goods(c, c.need("goldmallproductId"));
			return o("goodsId", g.get("id"), "name", g.get("name"), "image", c.store.url(g.getString("image")), "requireNubs", g.get("gold"),
					"exchangePrice", g.get("price"), "deliveryDescription", delivery(g), "objectType", g.get("type"),
					"rule", "每人限兑" + g.get("limit") + "件，兑换后不退不换");
		});
		s.on("/memberChannel/exchange.htm", c -> {
			JSONObject me = c.me();
			JSONObject g = goods(c, c.need("gId"));
			if (me.getString("payPassword") == null || me.getString("payPassword").isEmpty()) {
				throw new ShopServer.Fail("1800004", "请先设置支付密码");
			}
			check(c, me, g, c.i("exchangeNum", 1));
			return o("goodsId", g.get("id"), "requireNubs", g.getIntValue("gold") * c.i("exchangeNum", 1));
		});
		s.on("/memberChannel/validStock.htm", c -> {
			check(c, c.me(), goods(c, c.need("gId")), c.i("exchangeNum", 1));
			return null;
		});
		s.on("/memberChannel/submitOrder.htm", Mall::submit);
		s.on("/memberChannel/exchangeRecord.htm", c -> {
			JSONArray all = Store.of(c.me(), "goldExchanges");
			return o("pageCount", Store.pageCount(all.size(), 10), "list", Store.page(all, c.i("pageNum", 1), 10));
		});
		s.on("/user/getExchangeCodeAdvInfo.htm", c -> {
			JSONArray list = new JSONArray();
			for (Object o : c.store.list("banners")) {
				JSONObject b = (JSONObject) o;
				if ("exchange".equals(b.getString("place"))) {
					list.add(o("adImg", c.store.url(b.getString("image")), "adLink", c.store.url(b.getString("url")), "adTitle", b.get("title")));
				}
			}
			return o("exchangeImgUrl", list, "exchangeRulesUrl", c.store.url("/web/exchange-rule.htm"), "bgColor", "#f5f5f5");
		});
		s.on("/user/getExchangeCodeRcommendProduct.htm", c -> recommend(c, 0));
		s.on("/user/getExchangeCodeRcommendProductByTab.htm", c -> recommend(c, c.i("tabId", 0)));
		s.on("/cart/exchangeProduct.htm", Mall::exchangeCode);
		s.on("/cart/unreceived/exchangeProduct.htm", Mall::codes);
		s.on("/cart/unreceived/exchangeProduct/rm.htm", c -> {
			JSONObject code = code(c);
			if (code.getIntValue("owner") != c.me().getIntValue("id")) {
				throw new ShopServer.Fail(ShopServer.REFUSED, "兑换码不存在");
			}
			code.put("owner", 0);
			return null;
		});
	}

	static String delivery(JSONObject g) {
		return "official_exchangeCode".equals(g.getString("type")) ? "兑换后7个工作日内发货" : "兑换后即时到账";
	}

	static JSONObject goods(Call c, String id) {
		JSONObject g = c.store.find("goldProducts", id);
		if (g == null) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "商品不存在");
		}
		return g;
	}

	/** Days signed in a row, counting today or yesterday as the last. */
	static int signDays(JSONObject me) {
		String last = me.getString("signDate");
		long day = System.currentTimeMillis() / 86400000L;
		if (last == null || Order.millis(last + " 12:00:00") / 86400000L < day - 1) {
			return 0;
		}
		return me.getIntValue("signDays");
	}

	/** Today's sign-in: the gold of the day in the seed's week (signGold). */
	static JSONObject sign(Call c) {
		JSONObject me = c.me();
		String today = Store.now().substring(0, 10);
		if (today.equals(me.getString("signDate"))) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "今天已经签到过了");
		}
		JSONArray week = c.store.list("signGold");
		int days = signDays(me) + 1;
		int gold = week.getIntValue((days - 1) % week.size());
		me.putAll(o("signDate", today, "signDays", days, "gold", me.getIntValue("gold") + gold));
		Store.of(me, "goldLog").add(0, o("changeDescription", "签到", "changeDate", Store.now(), "changeAmount", String.valueOf(gold), "orderCode", ""));
		return o("signDays", days, "receivedGoldNums", gold, "willGetGolds", week.getIntValue(days % week.size()));
	}

	/** Refuses an exchange the stock, the per-user limit or the user's gold can't cover. */
	static void check(Call c, JSONObject me, JSONObject g, int num) {
		int done = 0;
		for (Object o : Store.of(me, "goldExchanges")) {
			done += g.getString("name").equals(((JSONObject) o).getString("name")) ? 1 : 0;
		}
		if (g.getIntValue("stock") <= 0) {
			throw new ShopServer.Fail("1800005", "商品已兑换完");
		}
		if (g.getIntValue("stock") < num) {
			throw new ShopServer.Fail("1800006", "库存不足");
		}
		if (done + num > g.getIntValue("limit")) {
			throw new ShopServer.Fail("1800008", "超过限兑数量");
		}
		if (me.getIntValue("gold") < g.getIntValue("gold") * num) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "金币不足");
		}
	}

	/** Pays the goods with gold after the payment password; a coupon goods puts the coupon in the user's wallet. */
	static Object submit(Call c) {
		JSONObject me = c.me();
		JSONObject g = goods(c, c.need("gId"));
		int num = c.i("exchangeNum", 1);
		String pwd = me.getString("payPassword");
		if (pwd == null || pwd.isEmpty() || !pwd.equals(c.p("payPass")) && !Order.md5(pwd).equalsIgnoreCase(c.p("payPass", ""))) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "支付密码错误");
		}
		check(c, me, g, num);
		int cost = g.getIntValue("gold") * num;
		me.put("gold", me.getIntValue("gold") - cost);
		g.put("stock", g.getIntValue("stock") - num);
		for (int k = 0; k < num; k++) {
			Store.of(me, "goldExchanges").add(0, o("name", g.get("name"), "exchangeType", g.get("type"), "exchangeCode", "GX" + c.store.nextId(),
					"exchangTime", Store.now(), "requiregolds", g.get("gold")));
			if (g.get("couponId") != null) {
				Store.of(me, "coupons").add(o("couponId", g.get("couponId"), "state", 1));
			}
		}
		Store.of(me, "goldLog").add(0, o("changeDescription", "兑换" + g.get("name"), "changeDate", Store.now(), "changeAmount", "-" + cost, "orderCode", ""));
		return null;
	}

	/** Products that exchange codes bring, then best sellers; tabId picks a top category (0 all). */
	static JSONObject recommend(Call c, int tab) {
		JSONArray tabs = new JSONArray(), all = new JSONArray();
		tabs.add(o("id", 0, "name", "全部"));
		for (Object o : c.store.list("categories")) {
			JSONObject cate = (JSONObject) o;
			if (cate.getIntValue("parentId") == 0) {
				tabs.add(o("id", cate.get("id"), "name", cate.get("name")));
			}
		}
		JSONArray found = c.store.search(null);
		found.sort(java.util.Comparator.comparingInt(x -> -((JSONObject) x).getIntValue("sales")));
		for (Object o : found) {
			JSONObject p = (JSONObject) o;
			if (Browse.inCategory(c, p, tab)) {
				all.add(o("productId", p.get("id"), "name", p.get("name"), "imgPath", c.store.url(p.getString("image")), "slogan", p.get("subTitle"),
						"headLabel", p.getIntValue("isOwn") == 1 ? "自营" : "", "commentCount", String.valueOf(Product.commentsOf(c, p.getIntValue("id")).size()),
						"curPrice", p.get("price"), "price", p.get("marketPrice"), "inventory", p.get("stock")));
			}
		}
		int size = c.i("pageSize", 10);
		return o("topicName", "兑换专区", "tabList", tabs, "pageCount", Store.pageCount(all.size(), size), "exchangeProduct", Store.page(all, c.i("pageIndex", 1), size));
	}

	static JSONObject code(Call c) {
		JSONObject code = Store.find(c.store.list("exchangeCodes"), "code", c.need("exchangeCode").trim().toUpperCase());
		if (code == null) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "兑换码不存在");
		}
		return code;
	}

	/** Puts a code's goods in the cart once; a typed code needs the picture code, a code from the user's list does not. */
	static JSONObject exchangeCode(Call c) {
		JSONObject me = c.me();
		JSONObject code = code(c);
		if (c.p("verifyCode") != null && !Account.graphText(c.p("token", "")).equalsIgnoreCase(c.p("verifyCode"))) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "图形验证码错误");
		}
		if (c.p("verifyCode") == null && code.getIntValue("owner") != me.getIntValue("id")) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "请输入图形验证码");
		}
		if (code.getString("usedBy") != null) {
			throw new ShopServer.Fail(code.getIntValue("usedBy") == me.getIntValue("id") ? "1100106" : ShopServer.REFUSED,
					code.getIntValue("usedBy") == me.getIntValue("id") ? "该兑换商品已在购物车中" : "兑换码已被使用");
		}
		JSONObject p = c.store.product(code.get("productId"));
		Cart.addOffer(c, p, code.getIntValue("num"), o("productId", p.get("id"), "promoId", code.get("code"), "type", "exchange_goods_type", "price", 0));
		code.putAll(o("usedBy", me.get("id"), "usedTime", Store.now(), "owner", me.get("id")));
		return o("msg", "兑换成功，" + p.get("name") + "已加入购物车");
	}

	/** flag 1: the user's codes not used yet; else the used ones. */
	static JSONObject codes(Call c) {
		JSONObject me = c.me();
		boolean open = c.i("flag", 1) == 1;
		JSONArray list = new JSONArray();
		for (Object o : c.store.list("exchangeCodes")) {
			JSONObject code = (JSONObject) o;
			if (code.getIntValue("owner") == me.getIntValue("id") && open == (code.getString("usedBy") == null)) {
				JSONObject p = c.store.product(code.get("productId"));
				list.add(o("code", code.get("code"), "title", p.get("name") + " x" + code.get("num"), "url", c.store.url(p.getString("image")),
						"source", code.get("source"), "isNewCustomer", false, "addCartTip", "确定将" + p.get("name") + "加入购物车吗？",
						"rightTip", open ? "去兑换" : "已兑换", "havePackage", false,
						"operate", o("canDelete", open, "exchangeCodeDisable", !open, "exchangeCodeTip", open ? "" : "已于" + code.get("usedTime") + "兑换",
								"colorOfTip", "#999999", "transparency", open ? 1 : 0.5, "transparencyOfPic", open ? 1 : 0.5, "transparencyOfTip", 1)));
			}
		}
		return o("isShowRecommendproduct", list.isEmpty(), "list", list);
	}
}
