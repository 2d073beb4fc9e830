// Stand-in for the shop's server: orders (the shop's and the near-by stores'), made from the carts and kept per user in memory.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;

import static stubserver.Store.o;

class Order {
	/** Store order states, as orderStatusCode. */
	static final String[] O2O_STATES = {"待付款", "待接单", "备货中", "配送中", "已完成", "已取消"};

	static void register(ShopServer s) {
		s.on("/order/confirm", Order::o2oConfirm);
		s.on("/order/add", Order::o2oAdd);
		s.on("/order/detail", c -> o2oDetail(c, o2oOrder(c, c.need("orderSn"))));
		s.on("/order/myOrder", Order::o2oList);
		s.on("/order/cancel", c -> {
			JSONObject order = o2oOrder(c, c.need("orderSn"));
			if (order.getIntValue("state") >= 3) {
				throw new ShopServer.Fail(ShopServer.REFUSED, "订单已在配送中，不能取消");
			}
			order.put("state", 5);
			for (Object o : order.getJSONArray("items")) {
				JSONObject p = c.store.find("products", ((JSONObject) o).get("productId"));
				p.put("stock", p.getIntValue("stock") + ((JSONObject) o).getIntValue("num"));
			}
			order.put("cancelReason", c.p("cancelBz", String.valueOf(Store.find(c.store.list("cancelReasons"), "id", c.p("cancelReasonId")))));
			return null;
		});
		s.on("/order/delete", c -> {
			JSONObject order = o2oOrder(c, c.need("orderSn"));
			if (order.getIntValue("state") < 4) {
				throw new ShopServer.Fail(ShopServer.REFUSED, "只能删除已完成或已取消的订单");
			}
			Store.of(c.me(), "orders").remove(order);
			return null;
		});
		s.on("/order/copyOrder", Order::o2oCopy);
		s.on("/order/getOrderCancelReasonDict", Order::cancelReasons);
		s.on("/order/log", c -> o2oLogistics(c, o2oOrder(c, c.need("orderSn"))));
		s.on("/order/storedPayInfo", Order::storedPayInfo);
		s.on("/order/storedPay", Order::storedPay);
		s.on("/order/address", Order::o2oAddresses);
		s.on("/order/invoiceList", c -> o("invoices", Store.of(c.me(), "invoices")));
		s.on("/order/invoiceEdit", Order::invoiceEdit);
		s.on("/order/invoiceDelete", c -> {
			Store.of(c.me(), "invoices").remove(Store.find(Store.of(c.me(), "invoices"), "id", c.need("id")));
			return null;
		});
		s.on("/orderset/settlement.htm", c -> prepare(c, JSON.parseObject(c.need("orderSetInfo")), false));
		s.on("/orderset/addorder.htm", c -> prepare(c, JSON.parseObject(c.need("orderAddInfo")), true));
		s.on("/orderset/couponList.htm", Order::couponList);
		s.on("/orderset/lookupPasswdErrTimes.htm", c -> o("errTimesNum", c.me().getIntValue("payErrors"),
				"returnMessage", c.me().getIntValue("payErrors") > 0 ? "支付密码已输错" + c.me().getIntValue("payErrors") + "次" : ""));
		s.on("/cashier/index.htm", Order::cashier);
		s.on("/cashier/pay.htm", Order::pay);
		s.on("/order/getOrderList.htm", Order::list);
		s.on("/order/getOrderDetails.htm", c -> detail(c, order(c)));
		s.on("/order/cancelOrder.htm", c -> {
			JSONObject order = order(c);
			if (order.getIntValue("state") != 0) {
				throw new ShopServer.Fail(ShopServer.REFUSED, "订单已付款，不能取消");
			}
			order.put("state", 5);
			restock(c, order);
			c.me().put("cashback", Store.money(c.me().getDoubleValue("cashback") + order.getDoubleValue("cashPaid")));
			return null;
		});
		s.on("/order/confirmReceived.htm", c -> {
			JSONObject order = order(c);
			if (order.getIntValue("state") != 3) {
				throw new ShopServer.Fail(ShopServer.REFUSED, "订单尚未发货");
			}
			order.put("state", 4);
			return null;
		});
		s.on("/order/deleteDoneOrder.htm", c -> {
			JSONObject order = order(c);
			if (order.getIntValue("state") < 4) {
				throw new ShopServer.Fail(ShopServer.REFUSED, "只能删除已完成或已取消的订单");
			}
			Store.of(c.me(), "orders").remove(order);
			return null;
		});
		s.on("/order/buyAgain.htm", c -> {
			for (Object o : order(c).getJSONArray("items")) {
				Cart.add(c, c.store.product(((JSONObject) o).get("productId")), ((JSONObject) o).getIntValue("num"), false);
			}
			return null;
		});
		s.on("/order/getOrderLogistics.htm", c -> {
			JSONObject order = order(c);
			return o("orderSN", order.get("sn"), "state", order.getIntValue("state"), "deliveryCompanyName", order.getIntValue("state") >= 3 ? "顺丰速运" : "",
					"freightNumber", order.getIntValue("state") >= 3 ? "SF" + order.get("id") : "", "orderTrace", trace(order));
		});
		s.on("/order/orderProducts.htm", c -> {
			JSONArray list = new JSONArray();
			for (Object o : order(c).getJSONArray("items")) {
				JSONObject i = (JSONObject) o;
				list.add(o("productId", i.get("productId"), "buyNum", i.get("num"), "buyPrice", i.get("price")));
			}
			return o("productList", list);
		});
		s.on("/order/adv.htm", c -> {
			JSONArray list = new JSONArray();
			for (Object o : c.store.list("banners")) {
				JSONObject b = (JSONObject) o;
				if ("order".equals(b.getString("place"))) {
					list.add(o("advType", 1, "buttonText", b.get("title"), "heigth", b.get("height"), "id", b.getString("id"),
							"imageUrl", c.store.url(b.getString("image")), "url", c.store.url(b.getString("url")), "width", b.get("width")));
				}
			}
			return o("list", list);
		});
		s.on("/order/getEvaluationList.htm", Order::evaluationList);
		s.on("/home/preventCheatRemind.htm", c -> o("safeInfo", "谨防诈骗：客服不会以任何理由要求您退款或提供验证码"));
		s.on("/activity/getActivity.htm", c -> {
			StringBuilder sb = new StringBuilder();
			for (Object o : c.store.list("promotions")) {
				sb.append(sb.length() == 0 ? "" : "；").append(((JSONObject) o).getString("desc"));
			}
			return o("promotionContent", sb.toString());
		});
		s.on("/activity/couponInstructions.htm", c -> {
			JSONArray t = new JSONArray();
			for (Object o : c.store.list("coupons")) {
				t.add(((JSONObject) o).getString("name") + "：" + ((JSONObject) o).getString("desc"));
			}
			return o("titels", t);
		});
	}

	/** Shop order states, by the same numbers as the store orders. */
	static final String[] STATES = {"待付款", "待发货", "待发货", "待收货", "已完成", "已取消"};

	/** The signed-in user's shop order named by orderSN or orderId. */
	static JSONObject order(Call c) {
		for (Object o : Store.of(c.me(), "orders")) {
			JSONObject order = (JSONObject) o;
			if (order.getIntValue("store") == 0 && (order.getString("sn").equals(c.p("orderSN")) || order.getString("id").equals(c.p("orderId")))) {
				return order;
			}
		}
		throw new ShopServer.Fail(ShopServer.REFUSED, "订单不存在");
	}

	static void restock(Call c, JSONObject order) {
		for (Object o : order.getJSONArray("items")) {
			JSONObject p = c.store.find("products", ((JSONObject) o).get("productId"));
			p.put("stock", p.getIntValue("stock") + ((JSONObject) o).getIntValue("num"));
		}
	}

	/**
	 * The lines to settle: the products bought at once, or the checked lines and pick-any sets of the shop cart; a set
	 * gives a line for each pick, at its share of the set's price, lost (not settled) when the stock lacks any pick.
	 */
	static JSONArray lines(Call c, JSONObject info) {
		JSONArray out = new JSONArray();
		JSONObject now = info.getJSONObject("productInfo");
		if (info.getIntValue("isBuyImmediately") == 1 && now != null && now.getJSONArray("normalList") != null) {
			for (Object o : now.getJSONArray("normalList")) {
				out.add(o("productId", ((JSONObject) o).get("productId"), "num", ((JSONObject) o).getIntValue("buyNum"), "checked", true));
			}
			c.me().put("buyNow", out);
			return out;
		}
		if (info.getIntValue("isBuyImmediately") == 1 && c.me().containsKey("buyNow")) {
			// the order page sends the bought products with its first calls only, not with the commit
			return c.me().getJSONArray("buyNow");
		}
		for (Object o : Store.of(c.me(), "cart")) {
			if (((JSONObject) o).getBooleanValue("checked")) {
				out.add(o);
			}
		}
		for (Object o : Cart.groups(c)) {
			JSONObject g = (JSONObject) o;
			JSONArray picks = g.getBooleanValue("checked") ? g.getJSONArray("picks") : new JSONArray();
			boolean lost = false;
			for (Object x : picks) {
				lost |= c.store.product(((JSONObject) x).get("productId")).getIntValue("stock") < ((JSONObject) x).getIntValue("num") * g.getIntValue("num");
			}
			for (Object x : picks) {
				out.add(o("productId", ((JSONObject) x).get("productId"), "num", ((JSONObject) x).getIntValue("num") * g.getIntValue("num"),
						"price", Cart.setTotal(c, g) / g.getIntValue("num") / Cart.count(picks), "set", g.get("id"), "promoId", g.get("promoId"), "lost", lost));
			}
		}
		return out;
	}

	/** The user's coupons that fit the shop products of lines: [couponId, usable]. */
	static JSONArray shopCoupons(Call c, JSONArray lines) {
		JSONArray out = new JSONArray();
		for (Object o : Store.of(c.me(), "coupons")) {
			JSONObject cp = c.store.find("coupons", ((JSONObject) o).get("couponId"));
			if (cp == null || ((JSONObject) o).getIntValue("state") != 1 || cp.getIntValue("type") == 3) {
				continue;
			}
			double sum = 0;
			for (Object l : lines) {
				JSONObject line = (JSONObject) l;
				if (cp.getJSONArray("products").isEmpty() || cp.getJSONArray("products").contains(line.getIntValue("productId"))) {
					sum += (line.get("price") != null ? line.getDoubleValue("price") : c.store.product(line.get("productId")).getDoubleValue("price")) * line.getIntValue("num");
				}
			}
			out.add(o("coupon", cp, "usable", sum >= cp.getDoubleValue("minAmount") && sum > 0));
		}
		return out;
	}

	/** Settles (or, with commit, places) a shop order from the order page's choices. */
	static JSONObject prepare(Call c, JSONObject info, boolean commit) {
		JSONObject me = c.me();
		JSONArray lines = lines(c, info), shops = new JSONArray(), items = new JSONArray(), unable = new JSONArray(), single = new JSONArray();
		double goods = 0;
		for (Object o : lines) {
			JSONObject l = (JSONObject) o;
			JSONObject p = c.store.product(l.get("productId"));
			double price = l.get("price") != null ? l.getDoubleValue("price") : Cart.shopPrice(c, p); // a set or an offer line carries its price
			boolean fits = p.getIntValue("stock") >= l.getIntValue("num") && !l.getBooleanValue("lost");
			JSONObject shop = Store.find(shops, "shopName", p.get("shop"));
			if (shop == null) {
				shop = o("shopName", p.get("shop"), "selfShop", p.getIntValue("isOwn") == 1, "products", new JSONArray());
				shops.add(shop);
			}
			JSONObject item = o("productId", p.get("id"), "name", p.get("name"), "imgUrl", c.store.url(p.getString("image")),
					"price", Store.money(price), "num", l.get("num"), "isDisableCoupon", 0, "promoLabel", l.get("set") != null || "markup_purchase".equals(l.get("type")) ? c.store.find("promotions", l.get("promoId")).get("name")
							: l.get("promoId") != null || p.getJSONArray("promotions").isEmpty() ? "" : c.store.find("promotions", p.getJSONArray("promotions").get(0)).get("name"));
			(fits ? shop.getJSONArray("products") : unable).add(item);
			if (fits) {
				goods += price * l.getIntValue("num");
				items.add(o("productId", p.get("id"), "num", l.get("num"), "price", price, "set", l.get("set"), "line", l.get("id")));
				if (l.get("promoId") == null) { // a set or an offer's line joins no other promotion, as in the cart
					single.add(items.get(items.size() - 1));
				}
			}
		}
		if (items.isEmpty()) {
			throw new ShopServer.Fail(ShopServer.REFUSED, unable.isEmpty() ? "请选择要结算的商品" : "所选商品库存不足");
		}
		JSONArray addresses = Store.of(me, "addresses");
		JSONObject address = Store.find(addresses, "id", info.get("addressId"));
		for (Object o : addresses) {
			address = address == null && ((JSONObject) o).getIntValue("isMain") == 1 ? (JSONObject) o : address;
		}
		JSONArray coupons = shopCoupons(c, items);
		String couponId = info.getString("couponId");
		JSONObject coupon = null;
		int usable = 0;
		for (Object o : coupons) {
			JSONObject k = (JSONObject) o;
			usable += k.getBooleanValue("usable") ? 1 : 0;
			coupon = k.getBooleanValue("usable") && k.getJSONObject("coupon").getString("id").equals(couponId) ? k.getJSONObject("coupon") : coupon;
		}
		double cut = Cart.discount(c, single), off = coupon == null ? 0 : coupon.getDoubleValue("amount");
		JSONObject fee = c.store.obj("config").getJSONObject("freight");
		double freight = goods - cut >= fee.getDoubleValue("free") ? 0 : fee.getDoubleValue("fee");
		double pay = Math.max(0, goods - cut - off + freight);
		int payType = info.getIntValue("payType") == 2 ? 2 : 1;
		// invKind 1 electronic, 2 paper, else none; invType 1 personal, 2 company
		int invKind = info.getIntValue("invKind") == 1 || info.getIntValue("invKind") == 2 ? info.getIntValue("invKind") : 0;
		double cash = me.getDoubleValue("cashback"), byCash = info.getIntValue("toUseCashBack") == 1 ? Math.min(cash, pay) : 0;
		if (commit) {
			if (address == null) {
				throw new ShopServer.Fail(ShopServer.REFUSED, "请选择收货地址");
			}
			if (byCash > 0) {
				checkPayPassword(c, info.getString("payPassWd"));
			}
			JSONObject order = newOrder(c, 0, items, address, freight, cut + off);
			order.put("state", payType == 2 || pay <= byCash ? 1 : 0);
			order.put("payType", payType);
			order.put("remark", info.getString("userLeaveMessage") == null ? "" : info.getString("userLeaveMessage"));
			order.put("invoiceTitle", invKind == 0 ? null : info.getString("invTitle"));
			order.put("taxpayerId", invKind == 0 ? null : info.getString("taxpayerId"));
			order.put("invKind", invKind);
			order.put("invContent", invKind == 0 ? null : info.getString("invContent"));
			if (byCash > 0) {
				order.put("cashPaid", byCash);
				me.put("cashback", Store.money(cash - byCash));
				Store.of(me, "cashbackLog").add(0, o("changeDescription", "订单支付", "changeDate", Store.now(), "changeAmount", "-" + Store.money(byCash),
						"orderCode", order.get("sn")));
			}
			for (Object o : items) {
				JSONObject p = c.store.find("products", ((JSONObject) o).get("productId"));
				p.put("stock", p.getIntValue("stock") - ((JSONObject) o).getIntValue("num"));
				p.put("sales", p.getIntValue("sales") + ((JSONObject) o).getIntValue("num"));
				if (info.getIntValue("isBuyImmediately") != 1) {
					Object set = ((JSONObject) o).get("set");
					Object line = ((JSONObject) o).get("line");
					JSONArray from = set != null ? Cart.groups(c) : Store.of(me, "cart");
					from.remove(set != null ? Store.find(from, "id", set) : line != null ? Store.find(from, "id", line) : Cart.plain(me, p.get("id")));
				}
			}
			if (coupon != null) {
				Store.find(Store.of(me, "coupons"), "couponId", coupon.get("id")).put("state", 2);
			}
			return o("orderSN", order.get("sn"), "orderId", order.get("id"), "payPrice", Store.money(pay - byCash), "payType", payType,
					"payName", payType == 2 ? "货到付款" : "在线支付", "userAddressInfo", o("districtId", address.get("districtId"),
							"province", region(c, address, 0), "city", region(c, address, 1), "district", region(c, address, 2)));
		}
		JSONArray list = new JSONArray();
		for (Object o : addresses) {
			list.add(Account.mainAddress(c, (JSONObject) o));
		}
		JSONObject addr = o("alertNewAddress", address == null, "userAddressList", list);
		if (address != null) {
			addr.putAll(o("id", address.get("id"), "name", address.get("consignee"), "phoneNumber", address.get("mobile"),
					"address", Account.fullAddress(c, address), "isDefault", address.getIntValue("isMain")));
		}
		JSONArray prices = new JSONArray();
		prices.add(o("name", "商品金额", "type", "expenses", "price", Store.money(goods)));
		prices.add(o("name", "活动优惠", "type", "promotion", "price", Store.money(cut)));
		prices.add(o("name", "优惠券", "type", "coupon", "price", Store.money(off)));
		prices.add(o("name", "运费", "type", "expenses", "price", Store.money(freight)));
		if (byCash > 0) {
			prices.add(o("name", "现金余额", "type", "cashback", "price", Store.money(byCash)));
		}
		JSONArray transport = new JSONArray();
		transport.add(o("id", 1));
		JSONObject out = o("addressInfo", addr, "productsList", shops, "transportTypes", transport, "invKind", invKind,
				"invType", info.getIntValue("invType") == 2 ? 2 : 1, "invoiceTitle", invKind == 0 ? "" : info.getString("invTitle"),
				"invoiceType", invKind == 0 ? "" : info.getString("invContent"), "taxpayerId", invKind == 0 ? "" : info.getString("taxpayerId"),
				"invMobile", info.getString("invMobile"), "canUseCashBack", cash > 0, "allCashbackMoney", cash, "toUseCashbackMoney", byCash > 0 ? 1 : 0,
				"useCouponIds", coupon == null ? "" : coupon.getString("id"), "totalCouponCount", coupons.size(), "couponsEnable", usable > 0 ? 0 : 1,
				"availableCouponCount", usable, "useCouponCount", coupon == null ? 0 : 1, "useCouponTotalPrice", Store.money(off).toString(),
				"payType", payType, "payAftreDelivery", 1, "payAftreDeliveryShow", 1, "isBuyImmediately", info.getIntValue("isBuyImmediately"),
				"allProductDormenex", shops.size() == 1 && Store.find(shops, "selfShop", true) != null, "priceInfoList", prices,
				"totalPrice", Store.money(goods), "payPrice", Store.money(pay - byCash), "freightPrice", Store.money(freight),
				"bindMobil", me.get("mobile"), "mobile", me.get("mobile"), "hasSetPayPwd", me.getString("payPassword") != null && !me.getString("payPassword").isEmpty(),
				"freePostTitle", freight > 0 ? "再购" + Store.money(fee.getDoubleValue("free") - goods + cut) + "元免运费" : "");
		if (!unable.isEmpty()) {
			out.put("unableProducts", o("title", "以下商品库存不足，将不会提交", "products", unable, "cancelBtnTxt", "返回购物车", "confirmBtnTxt", "继续结算"));
		}
		return out;
	}

	/** Province (0), city (1) or district (2) name of an address. */
	static String region(Call c, JSONObject a, int level) {
		JSONObject pc = Account.city(c, a.get("cityId"), null);
		if (pc == null) {
			return "";
		}
		JSONObject d = Store.find(pc.getJSONObject("city").getJSONArray("districts"), "id", a.get("districtId"));
		return level == 0 ? pc.getJSONObject("province").getString("name") : level == 1 ? pc.getJSONObject("city").getString("name") : d == null ? "" : d.getString("name");
	}

	/** The coupons of the order page, usable ones first; useCouponIds marks the chosen ones, couponId with isCheck 1 or 0 adds or drops one. */
	static JSONObject couponList(Call c) {
		JSONArray lines = lines(c, o("isBuyImmediately", c.i("isBuyImmediately", 0)));
		JSONArray ok = new JSONArray(), not = new JSONArray();
		String chosen = c.p("useCouponIds", ""), id = c.p("couponId", "0");
		chosen = (("," + chosen + ",").replace("," + id + ",", ",") + ("1".equals(c.p("isCheck")) ? id : "")).replaceAll("^,+|,+$", "");
		for (Object o : shopCoupons(c, lines)) {
			JSONObject cp = ((JSONObject) o).getJSONObject("coupon");
			(((JSONObject) o).getBooleanValue("usable") ? ok : not).add(o("bonusId", cp.get("id"), "time", cp.get("start") + "至" + cp.get("end"),
					"headName", cp.getIntValue("minAmount") > 0 ? "满减券" : "直减券", "title", cp.get("name"), "money", Store.money(cp.getDoubleValue("amount")).toString(),
					"couponType", cp.get("type"), "details", cp.get("desc"), "isCheck", ("," + chosen + ",").contains("," + cp.get("id") + ",") ? 1 : 0));
		}
		return o("id", chosen, "availableList", ok, "disAvailableList", not);
	}

	/** The ways to pay a shop order: the seed's pay types and the stored balance. */
	static JSONObject cashier(Call c) {
		JSONObject order = "XLS".equals(c.p("systemType")) ? o2oOrder(c, c.need("orderSN")) : order(c);
		if (order.getIntValue("state") != 0) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "订单无需支付");
		}
		JSONArray ways = new JSONArray();
		for (Object o : c.store.list("payTypes")) {
			JSONObject t = (JSONObject) o;
			ways.add(o("name", t.get("name"), "enumName", ("wxpay".equals(t.getString("code")) ? "weixin" : t.getString("code")) + "_android",
					"checked", ways.isEmpty() ? 1 : 0, "lgsPaywayId", t.get("id"), "describe", "", "redLabel", ways.isEmpty() ? "推荐" : ""));
		}
		return o("payPrice", Store.money(payTotal(order)), "configPayWayList", o("payPaymentPayWayList", ways,
				"payPaymentConfig", o("defaultPaywayId", c.store.list("payTypes").getJSONObject(0).get("id"), "describe1", "请在30分钟内完成支付",
						"describe3", "", "reminder", "")));
	}

	/** Hands the pay way its order: the payment itself happens (and, in the stand-ins, is never made) in the pay app. */
	static JSONObject pay(Call c) {
		JSONObject order = "XLS".equals(c.p("systemType")) ? o2oOrder(c, c.need("orderSN")) : order(c);
		if (order.getIntValue("state") != 0) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "订单无需支付");
		}
		String way = c.need("payWay"), amount = Store.money(payTotal(order)).toString(), sign = md5(order.get("sn") + amount);
		switch (way) {
		case "weixin_android":
			// appId and partnerId are empty, prepayId is the order number and sign is only the MD5
			// of order number plus amount. WeChat Pay's app payment needs the merchant's app and
			// partner ids and a prepay id issued by WeChat, with the fields signed using the
			// merchant's key, so the WeChat app will not complete a payment from these values.
			return o("wechat", o("appId", "", "partnerId", "", "prepayId", order.get("sn"), "noncestr", sign.substring(0, 16),
					"timestamp", String.valueOf(millis(order.getString("time")) / 1000), "packageStr", "Sign=WXPay", "sign", sign));
		case "unionpay_android":
			// UnionPay's mobile payment control starts from a transaction number issued by
			// UnionPay's own server; here the shop's order number is passed in its place.
			return o("unionPay", order.get("sn"));
		case "bestpay_android":
			return o("bestpay", "orderSeq=" + order.get("sn") + "&orderAmount=" + amount + "&sign=" + sign);
		case "jd_android":
		case "jd_baitiao_android":
			return o("jdPay", o("orderId", order.get("sn"), "signData", sign));
		default:
			// Alipay's app order string also carries the partner and seller ids, subject and
			// notify URL, and is signed with the merchant's RSA key. This string has only three
			// fields and an MD5 of order number and amount, so Alipay will not accept it as a
			// payment request.
			return o("alipay", "out_trade_no=\"" + order.get("sn") + "\"&total_fee=\"" + amount + "\"&sign=\"" + sign + "\"");
		}
	}

	/** List tabs: 0 all, 1 to pay, 7 to ship, 8 to receive, 15 to comment. */
	static boolean inTab(JSONObject order, int tab) {
		int state = order.getIntValue("state");
		switch (tab) {
		case 1: return state == 0;
		case 7: return state == 1 || state == 2;
		case 8: return state == 3;
		case 15: return state == 4 && !order.getBooleanValue("comment");
		default: return true;
		}
	}

	/** The buttons of a shop order: 0 cancel, 1 pay, 2 buy again, 4 comment, 5 confirm receipt, 6 delete. */
	static JSONArray buttons(JSONObject order, boolean detail) {
		JSONArray b = new JSONArray();
		int state = order.getIntValue("state");
		if (state == 0 && detail) {
			b.add(button(0, "取消订单", false));
		}
		if (state == 0) {
			b.add(button(1, "去支付", true));
		}
		if (state == 3) {
			b.add(button(5, "确认收货", true));
		}
		if (state == 4 && !order.getBooleanValue("comment")) {
			b.add(button(4, "评价晒单", true));
		}
		if (state >= 1) {
			b.add(button(2, "再次购买", false));
		}
		if (state >= 4) {
			b.add(button(6, "删除订单", false));
		}
		return b;
	}

	static JSONObject button(int type, String title, boolean main) {
		return o("operateType", type, "buttonTitle", title, "buttonTitleColor", main ? "#ffffff" : "#333333",
				"buttonBgColor", main ? "#e4393c" : "#ffffff", "buttonBorderColor", main ? "#e4393c" : "#cccccc");
	}

	static JSONArray images(Call c, JSONObject p) {
		String url = c.store.url(p.getString("image"));
		JSONArray a = new JSONArray();
		a.add(o("smallImage", url, "bigImage", url));
		return a;
	}

	static JSONArray products(Call c, JSONObject order) {
		JSONArray list = new JSONArray();
		for (Object o : order.getJSONArray("items")) {
			JSONObject i = (JSONObject) o;
			JSONObject p = c.store.find("products", i.get("productId"));
			list.add(o("productId", p.get("id"), "productName", p.get("name"), "buyPrice", Store.money(i.getDoubleValue("price")),
					"buyNum", i.get("num"), "isOnSale", p.getIntValue("stock") > 0 ? 1 : 0, "images", images(c, p)));
		}
		return list;
	}

	/** Left to pay, in milliseconds: a shop order waits 30 minutes for its payment. */
	static long countdown(JSONObject order) {
		return order.getIntValue("state") == 0 ? Math.max(0, millis(order.getString("time")) + 30 * 60000L - System.currentTimeMillis()) : 0;
	}

	static JSONObject list(Call c) {
		JSONArray all = new JSONArray();
		String kw = c.p("keywords");
		for (Object o : Store.of(c.me(), "orders")) {
			JSONObject order = (JSONObject) o;
			if (order.getIntValue("store") == 0 && inTab(order, c.i("orderState", 0)) && (kw == null || order.getString("sn").contains(kw) || names(c, order).contains(kw))) {
				int count = 0;
				for (Object i : order.getJSONArray("items")) {
					count += ((JSONObject) i).getIntValue("num");
				}
				JSONObject p = c.store.find("products", order.getJSONArray("items").getJSONObject(0).get("productId"));
				all.add(o("orderId", order.get("id"), "orderSN", order.get("sn"), "payAmount", Store.money(payTotal(order)),
						"payAmountTitle", order.getIntValue("state") == 0 ? "需付款" : "实付款", "isShop", p.getIntValue("isOwn") == 0,
						"shopName", p.get("shop"), "showButton", 1, "stateName", STATES[order.getIntValue("state")], "countdown", countdown(order),
						"productCount", count, "productList", products(c, order), "operateButtonList", buttons(order, false)));
			}
		}
		int size = c.i("pageSize", 10);
		return o("pageCount", Store.pageCount(all.size(), size), "recordList", Store.page(all, c.i("pageIndex", 1), size));
	}

	/** The shop order's history: placed, paid, shipped, received or cancelled. */
	static JSONArray trace(JSONObject order) {
		JSONArray t = new JSONArray();
		long at = millis(order.getString("time"));
		int state = order.getIntValue("state");
		t.add(o("traceInfo", "您提交了订单，请等待系统确认", "createTime", at));
		String[] steps = {null, "订单已付款，等待出库", null, "您的订单已出库，由顺丰速运配送", "您已确认收货，感谢您的光临", "订单已取消"};
		for (int k = 1; k < steps.length; k++) {
			if (steps[k] != null && (k <= state && state < 5 || k == state)) {
				t.add(0, o("traceInfo", steps[k], "createTime", at + k * 3600000L));
			}
		}
		return t;
	}

	static JSONObject detail(Call c, JSONObject order) {
		int state = order.getIntValue("state");
		JSONObject a = Store.find(Store.of(c.me(), "addresses"), "id", order.get("addressId"));
		JSONObject p = c.store.find("products", order.getJSONArray("items").getJSONObject(0).get("productId"));
		int[] shown = {0, 1, 1, 6, 7, 2};
		JSONArray act = new JSONArray();
		act.add(o("name", "优惠", "price", Store.money(order.getDoubleValue("discount"))));
		act.add(o("name", "运费", "price", Store.money(order.getDoubleValue("freight"))));
		return o("origin", 1, "orderId", order.get("id"), "orderSN", order.get("sn"), "orderTitle", STATES[state],
				"orderDesc", state == 0 ? "请在30分钟内完成支付" : "", "orderState", state == 0 ? 1 : state == 3 ? 8 : state == 4 ? 15 : 0,
				"state", shown[state], "countdown", countdown(order), "operateButtonList", buttons(order, true), "orderTrace", trace(order),
				"consigneeName", a == null ? "" : a.get("consignee"), "consigneeAddress", a == null ? "" : Account.fullAddress(c, a),
				"consigneeMobile", a == null ? "" : a.get("mobile"), "isPayed", state == 0 || state == 5 ? 0 : 1,
				"paymentTypeId", order.getIntValue("payType") == 2 ? 2 : 1, "paymentTypeName", order.getIntValue("payType") == 2 ? "货到付款" : "在线支付",
				"netPayFee", Store.money(payTotal(order)), "totalAmountFee", Store.money(goodsTotal(order)), "deliveryModeName", "快递配送",
				"invoiceKind", order.get("invoiceTitle") == null ? 0 : order.getIntValue("invKind") == 2 ? 2 : 1,
				"invoiceName", order.get("invoiceTitle") == null ? "不开发票" : order.get("invoiceTitle"), "invoiceTypeName", order.get("invContent"),
				"invoiceDetails", invoices(c, order),
				"taxpayerId", order.get("taxpayerId"), "orderPostscript", order.get("remark"), "isShop", p.getIntValue("isOwn") == 0,
				"shopName", p.get("shop"), "shopPhone", c.store.obj("config").get("serviceTel"), "act", act, "isPresents", false,
				"productList", products(c, order));
	}

	/** The electronic invoices of a finished order that asked for one: one for each of its lines. */
	static JSONArray invoices(Call c, JSONObject order) {
		JSONArray out = new JSONArray();
		JSONArray items = order.getJSONArray("items");
		for (int k = 0; order.get("invoiceTitle") != null && order.getIntValue("invKind") != 2 && order.getIntValue("state") == 4 && k < items.size(); k++) {
			String no = order.getString("sn") + "-" + (k + 1);
			out.add(o("invoiceCode", "044001900111", "invoiceNO", no, "invoiceLink", c.store.url("/web/invoice.htm?no=" + no),
					"amount", Store.money(items.getJSONObject(k).getDoubleValue("price") * items.getJSONObject(k).getIntValue("num")).toString()));
		}
		return out;
	}

	/** The products of the user's finished orders (or of one order), and whether each still waits for its comment. */
	static JSONObject evaluationList(Call c) {
		JSONArray all = new JSONArray();
		for (Object o : Store.of(c.me(), "orders")) {
			JSONObject order = (JSONObject) o;
			if (order.getIntValue("store") == 0 && order.getIntValue("state") == 4 && (c.p("orderSN") == null || order.getString("sn").equals(c.p("orderSN")))
					&& (c.p("orderId") == null || order.getString("id").equals(c.p("orderId")))) {
				for (Object i : order.getJSONArray("items")) {
					JSONObject p = c.store.find("products", ((JSONObject) i).get("productId"));
					all.add(o("orderId", order.get("id"), "orderSN", order.get("sn"), "productId", p.get("id"), "productName", p.get("name"),
							"whetherEvaluate", Product.commentOf(c, order, p) == null, "isOnSale", p.getIntValue("stock") > 0 ? 1 : 0, "images", images(c, p)));
				}
			}
		}
		int size = c.i("pageSize", 10);
		return o("pageCount", Store.pageCount(all.size(), size), "commentList", Store.page(all, c.i("pageIndex", 1), size));
	}

	static JSONObject o2oOrder(Call c, String sn) {
		JSONObject order = Store.find(Store.of(c.me(), "orders"), "sn", sn);
		if (order == null || order.getIntValue("store") == 0) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "订单不存在");
		}
		return order;
	}

	/** The lines of the user's cart at a store, checked or not (the cart page shows both). */
	static JSONObject o2oCart(Call c, String dep) {
		JSONObject st = c.store.store(dep);
		JSONArray items = new JSONArray();
		JSONArray lines = Cart.o2oLines(c.me(), st.getString("id"));
		for (Object o : lines) {
			JSONObject l = (JSONObject) o;
			JSONObject p = c.store.find("products", l.get("productId"));
			items.add(o("itemId", Cart.itemId(l), "count", l.get("num"), "salePrice", Store.money(p.getDoubleValue("o2oPrice")),
					"saleable", p.getIntValue("stock") >= l.getIntValue("num"), "checked", l.get("checked"),
					"products", JSONArray.parseArray(JSONArray.toJSONString(new Object[] {o("productName", p.get("name"), "productId", p.get("id"),
							"unitCount", 1, "imageUrl", c.store.url(p.getString("image")), "authorized", true)})),
					"inventory", p.get("stock"), "onPromo", !p.getJSONArray("promotions").isEmpty()));
		}
		double[] t = Cart.totals(c, lines);
		return o("items", items, "departmentId", st.get("id"), "departmentName", st.get("name"), "totalPrice", Store.money(t[0]),
				"savePrice", Store.money(t[1]), "preventToast", Cart.preventToast(c, st.getString("id"), t[0]),
				"giftCollections", new JSONArray(), "groupItems", new JSONArray(), "selfPickOnly", false);
	}

	static JSONObject o2oAddress(Call c, JSONObject a) {
		return Account.o2oAddress(c, a);
	}

	/** Coupons the user holds that fit an amount: {couponCode ...} of the store order page. */
	static JSONArray usableCoupons(Call c, double amount) {
		JSONArray out = new JSONArray();
		for (Object o : Store.of(c.me(), "coupons")) {
			JSONObject mine = (JSONObject) o;
			JSONObject cp = c.store.find("coupons", mine.get("couponId"));
			if (cp != null && mine.getIntValue("state") == 1) {
				out.add(o("couponCode", cp.getString("id"), "couponName", cp.get("name"), "minSpending", cp.getString("minAmount"),
						"conditionEnough", amount >= cp.getDoubleValue("minAmount"), "period", cp.get("start") + "至" + cp.get("end"),
						"description", cp.get("desc"), "faceValue", Store.money(cp.getDoubleValue("amount"))));
			}
		}
		return out;
	}

	static JSONObject o2oConfirm(Call c) {
		String dep = Cart.dep(c);
		JSONObject st = c.store.store(dep);
		JSONObject cart = o2oCart(c, dep);
		cart.getJSONArray("items").removeIf(i -> !((JSONObject) i).getBooleanValue("checked"));
		double total = cart.getBigDecimal("totalPrice").doubleValue();
		if (total <= 0) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "请选择要结算的商品");
		}
		double postage = total >= st.getDoubleValue("startPrice") * 2 ? 0 : st.getDoubleValue("deliveryFee");
		JSONArray addresses = Store.of(c.me(), "addresses");
		JSONObject def = null;
		for (Object o : addresses) {
			if (def == null || ((JSONObject) o).getIntValue("isMain") == 1) {
				def = (JSONObject) o;
			}
		}
		JSONObject out = o("coupons", usableCoupons(c, total), "cart", cart, "postage", Store.money(postage),
				"mFreePostagePrice", Store.money(st.getDoubleValue("startPrice") * 2), "shopInfo", o("shopName", st.get("name"),
						"address", st.get("address"), "businessTime", st.get("open") + "-" + st.get("close"), "phone", st.get("phone")),
				"payPrice", Store.money(total + postage), "selfPickPayPrice", Store.money(total),
				"businessHours", st.get("open") + "-" + st.get("close"), "deliveryMode", 3, "distributionRange", st.get("range"),
				"realPersonVerifyStatus", "1");
		if (def != null) {
			out.put("defaultAddress", o2oAddress(c, def));
		}
		return out;
	}

	static JSONObject o2oAdd(Call c) {
		JSONObject me = c.me();
		String dep = Cart.dep(c);
		JSONObject st = c.store.store(dep);
		boolean selfPick = c.flag("selfPick");
		JSONObject address = selfPick ? null : Store.find(Store.of(me, "addresses"), "id", c.need("addressId"));
		if (!selfPick && address == null) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "请选择收货地址");
		}
		JSONArray items = new JSONArray();
		JSONArray lines = Cart.o2oLines(me, dep);
		for (Object o : lines) {
			JSONObject l = (JSONObject) o;
			JSONObject p = c.store.find("products", l.get("productId"));
			if (l.getBooleanValue("checked")) {
				if (p.getIntValue("stock") < l.getIntValue("num")) {
					throw new ShopServer.Fail(ShopServer.REFUSED, p.getString("name") + " 库存不足");
				}
				items.add(o("productId", p.get("id"), "num", l.get("num"), "price", p.get("o2oPrice")));
			}
		}
		if (items.isEmpty()) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "请选择要结算的商品");
		}
		double total = Cart.totals(c, lines)[0];
		double discount = 0;
		JSONObject coupon = takeCoupon(c, c.p("couponCode"), total);
		if (coupon != null) {
			discount = coupon.getDoubleValue("amount");
		}
		double freight = selfPick || total >= st.getDoubleValue("startPrice") * 2 ? 0 : st.getDoubleValue("deliveryFee");
		JSONObject order = newOrder(c, st.getIntValue("id"), items, address, freight, discount);
		order.put("selfPick", selfPick);
		order.put("appointTime", c.p("appointTime"));
		order.put("remark", c.p("remark", ""));
		order.put("invoiceTitle", c.p("invoiceTitle"));
		order.put("taxpayerId", c.p("taxpayerId"));
		order.put("state", 0);
		for (Object o : items) {
			JSONObject i = (JSONObject) o;
			JSONObject p = c.store.find("products", i.get("productId"));
			p.put("stock", p.getIntValue("stock") - i.getIntValue("num"));
		}
		lines.forEach(l -> {
			if (((JSONObject) l).getBooleanValue("checked")) {
				Store.of(me, "o2oCart").remove(l);
			}
		});
		return o("orderSn", order.get("sn"));
	}

	/** Marks a coupon of the user as used when it fits total; null when no code is given. */
	static JSONObject takeCoupon(Call c, String code, double total) {
		if (code == null) {
			return null;
		}
		JSONObject mine = Store.find(Store.of(c.me(), "coupons"), "couponId", code);
		JSONObject cp = c.store.find("coupons", code);
		if (mine == null || cp == null || mine.getIntValue("state") != 1 || total < cp.getDoubleValue("minAmount")) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "优惠券不可用");
		}
		mine.put("state", 2);
		return cp;
	}

	static JSONObject newOrder(Call c, int store, JSONArray items, JSONObject address, double freight, double discount) {
		long id = c.store.nextId();
		JSONObject order = o("id", id, "sn", (store == 0 ? "SO" : "MD") + id, "state", 1, "time", Store.now(), "payType", 0,
				"store", store, "addressId", address == null ? 0 : address.get("id"), "freight", freight, "discount", discount,
				"remark", "", "comment", false, "items", items);
		Store.of(c.me(), "orders").add(0, order);
		return order;
	}

	static double goodsTotal(JSONObject order) {
		double sum = 0;
		for (Object o : order.getJSONArray("items")) {
			sum += ((JSONObject) o).getDoubleValue("price") * ((JSONObject) o).getIntValue("num");
		}
		return sum;
	}

	/** Left to pay: goods and freight, less the discounts and what the cash back account paid. */
	static double payTotal(JSONObject order) {
		return Math.max(0, goodsTotal(order) + order.getDoubleValue("freight") - order.getDoubleValue("discount") - order.getDoubleValue("cashPaid"));
	}

	/** Refuses, counting the error, a payment password that is not the user's (given plain or as its MD5). */
	static void checkPayPassword(Call c, String given) {
		JSONObject me = c.me();
		String pwd = me.getString("payPassword");
		if (pwd == null || pwd.isEmpty()) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "请先设置支付密码");
		}
		if (given == null || !pwd.equals(given) && !md5(pwd).equalsIgnoreCase(given)) {
			int n = me.getIntValue("payErrors") + 1;
			me.put("payErrors", n);
			ShopServer.Fail f = new ShopServer.Fail(ShopServer.REFUSED, "支付密码错误");
			f.result = o("payPasswdErrer", o("errkey", n >= 5 ? 3 : 1, "errmesg", n >= 5 ? "支付密码已输错5次，请找回密码" : "支付密码错误，还可以输入" + (5 - n) + "次"));
			throw f;
		}
	}

	static long millis(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** The store order's history, one entry per state it went through. */
	static JSONArray o2oTrace(JSONObject order) {
		JSONArray logs = new JSONArray();
		long t = millis(order.getString("time"));
		int state = order.getIntValue("state");
		logs.add(o("logTime", t, "content", "订单已提交", "type", 0, "orderCancelTime",
				state == 0 ? Math.max(0, t + 30 * 60 * 1000 - System.currentTimeMillis()) : -1));
		for (int s = 1; s <= Math.min(state, 4); s++) {
			logs.add(0, o("logTime", t + s * 600000L, "content", O2O_STATES[s], "type", s, "orderCancelTime", -1));
		}
		if (state == 5) {
			logs.add(0, o("logTime", t + 60000, "content", "订单已取消", "type", 5, "orderCancelTime", -1));
		}
		return logs;
	}

	static JSONObject o2oDetail(Call c, JSONObject order) {
		JSONObject st = c.store.store(order.get("store"));
		JSONObject a = Store.find(Store.of(c.me(), "addresses"), "id", order.get("addressId"));
		JSONArray products = new JSONArray();
		for (Object o : order.getJSONArray("items")) {
			JSONObject i = (JSONObject) o;
			JSONObject p = c.store.find("products", i.get("productId"));
			products.add(o("count", i.get("num"), "imageUrl", c.store.url(p.getString("image")), "productId", p.get("id"),
					"productName", p.get("name"), "salePrice", Store.money(i.getDoubleValue("price"))));
		}
		int state = order.getIntValue("state");
		return o("addTime", order.get("time"), "addTime2", millis(order.getString("time")), "orderSn", order.get("sn"),
				"orderSource", "Android", "departmentId", st.get("id"), "departmentName", st.get("name"),
				"corporationId", st.get("corporationId"), "corporationName", st.get("corporationName"),
				"consignee", a == null ? "" : a.get("consignee"), "address", a == null ? st.get("address") : Account.fullAddress(c, a),
				"phone", a == null ? "" : a.get("mobile"), "orderStatus", O2O_STATES[state], "orderStatusCode", state,
				"payType", order.getIntValue("payType") == 0 ? "在线支付" : "余额支付", "productsPrice", Store.money(goodsTotal(order)),
				"benefitPrice", Store.money(order.getDoubleValue("discount")), "payPrice", Store.money(payTotal(order)),
				"postagePrice", Store.money(order.getDoubleValue("freight")), "taxpayerId", order.get("taxpayerId"),
				"note", order.get("remark"), "invoiceMsg", order.get("invoiceTitle") == null ? "不开发票" : order.get("invoiceTitle"),
				"delivery", state >= 3 ? o("deliveryId", 1, "deliveryName", st.get("name") + "配送员", "mobile", st.get("phone")) : null,
				"logs", o2oTrace(order), "canCancel", state < 3, "canDelete", state >= 4, "products", products, "gifts", new JSONArray(),
				"packBuyPromoVOS", new JSONArray(), "orderTrackBtnShow", state == 3, "goPayBtnShow", state == 0,
				"appointTime", order.get("appointTime"), "deliver_lng", st.get("lng"), "deliver_lat", st.get("lat"),
				"receive_lng", a == null ? st.get("lng") : a.get("lng"), "receive_lat", a == null ? st.get("lat") : a.get("lat"),
				"StoreDetailVO", O2o.storeDetail(c, st), "isShipping", order.getBooleanValue("selfPick") ? 0 : 1);
	}

	/** status: 0 all, 1 to pay, 2 under way, 3 done. */
	static JSONObject o2oList(Call c) {
		int tab = c.i("status", 0);
		String kw = c.p("keywords");
		JSONArray all = new JSONArray();
		for (Object o : Store.of(c.me(), "orders")) {
			JSONObject order = (JSONObject) o;
			int state = order.getIntValue("state");
			boolean inTab = tab == 0 || tab == 1 && state == 0 || tab == 2 && state >= 1 && state <= 3 || tab == 3 && state == 4;
			if (order.getIntValue("store") > 0 && inTab && (kw == null || order.toJSONString().contains(kw) || names(c, order).contains(kw))) {
				all.add(o2oDetail(c, order));
			}
		}
		return o("orders", Store.page(all, c.i("pageIndex", 1), 10));
	}

	static String names(Call c, JSONObject order) {
		StringBuilder sb = new StringBuilder();
		for (Object o : order.getJSONArray("items")) {
			sb.append(c.store.find("products", ((JSONObject) o).get("productId")).getString("name")).append(' ');
		}
		return sb.toString();
	}

	/** Puts the products of an earlier store order back into that store's cart. */
	static Object o2oCopy(Call c) {
		JSONObject order = o2oOrder(c, c.need("orderSn"));
		for (Object o : order.getJSONArray("items")) {
			JSONObject i = (JSONObject) o;
			Cart.addO2o(c, order.getString("store"), c.store.product(i.get("productId")), i.getIntValue("num"), false);
		}
		return null;
	}

	static JSONObject cancelReasons(Call c) {
		JSONArray list = new JSONArray();
		for (Object o : c.store.list("cancelReasons")) {
			list.add(o("rejectedStatusId", ((JSONObject) o).get("id"), "reasonRejection", ((JSONObject) o).get("name")));
		}
		return o("cancelReasonDict", list);
	}

	static JSONObject o2oLogistics(Call c, JSONObject order) {
		JSONObject d = o2oDetail(c, order);
		return o("deliver_lng", d.get("deliver_lng"), "deliver_lat", d.get("deliver_lat"), "receive_lng", d.get("receive_lng"),
				"receive_lat", d.get("receive_lat"), "logs", d.get("logs"));
	}

	static JSONObject storedPayInfo(Call c) {
		JSONObject order = o2oOrder(c, c.need("orderSN"));
		JSONArray ways = new JSONArray();
		ways.add(o("name", "余额支付", "enumName", "storedMoney_android", "checked", 1));
		for (Object o : c.store.list("payTypes")) {
			JSONObject t = (JSONObject) o;
			ways.add(o("name", t.get("name"), "enumName", ("wxpay".equals(t.getString("code")) ? "weixin" : t.getString("code")) + "_android", "checked", 0));
		}
		return o("payAmount", payTotal(order), "paymentMethods", ways, "couponPaid", order.getDoubleValue("discount"),
				"prepaidBalance", c.me().getDoubleValue("balance"), "departmentId", order.get("store"));
	}

	static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Pays a store order from the user's stored balance, checked against the payment password. */
	static Object storedPay(Call c) {
		JSONObject me = c.me();
		JSONObject order = o2oOrder(c, c.need("orderSN"));
		String pwd = me.getString("payPassword");
		if (pwd == null || pwd.isEmpty()) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "请先设置支付密码");
		}
		if (!md5(pwd).equalsIgnoreCase(c.p("password", "")) && !pwd.equals(c.p("password"))) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "支付密码错误");
		}
		double amount = payTotal(order);
		if (order.getIntValue("state") != 0) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "订单无需支付");
		}
		if (me.getDoubleValue("balance") < amount) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "余额不足");
		}
		me.put("balance", Store.money(me.getDoubleValue("balance") - amount));
		Store.of(me, "balanceLog").add(0, o("changeDescription", "门店订单支付", "changeDate", Store.now(), "bindGiftCardNumber", "",
				"changeType", "2", "changeAmount", "-" + Store.money(amount), "orderCode", order.get("sn")));
		order.put("state", 1);
		order.put("payType", 1);
		return null;
	}

	/** The user's addresses, split by whether the store delivers there. */
	static JSONObject o2oAddresses(Call c) {
		JSONObject st = c.store.store(c.p("optDepartmentId"));
		JSONArray in = new JSONArray(), out = new JSONArray();
		for (Object o : Store.of(c.me(), "addresses")) {
			JSONObject a = (JSONObject) o;
			boolean near = Store.distance(st.getDoubleValue("lat"), st.getDoubleValue("lng"), a.getDoubleValue("lat"), a.getDoubleValue("lng"))
					<= st.getIntValue("range");
			(near ? in : out).add(o2oAddress(c, a));
		}
		return o("addressList", in, "unavailables", out);
	}

	static JSONObject invoiceEdit(Call c) {
		JSONArray list = Store.of(c.me(), "invoices");
		JSONObject inv = Store.find(list, "id", c.p("id"));
		if (inv == null) {
			inv = o("id", c.store.nextId());
			list.add(inv);
		}
		inv.put("invoiceType", c.i("invoiceType", 1));
		inv.put("title", c.need("title"));
		inv.put("identifyNo", c.p("identifyNo", ""));
		return null;
	}
}
