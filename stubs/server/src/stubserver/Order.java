// Stand-in for the shop's server: orders (the shop's and the near-by stores'), made from the carts and kept per user in memory.
package stubserver;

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
	}

	static JSONObject o2oOrder(Call c, String sn) {
		JSONObject order = Store.find(Store.of(c.me(), "orders"), "sn", sn);
		if (order == null || order.getIntValue("store") == 0) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "订单不存在");
		}
		return order;
	}

	/** The checked lines of the user's cart at a store, as the order pages list them. */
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
				"businessHours", st.get("open") + "-" + st.get("close"), "deliveryMode", 0, "distributionRange", st.get("range"),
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

	static double payTotal(JSONObject order) {
		return Math.max(0, goodsTotal(order) + order.getDoubleValue("freight") - order.getDoubleValue("discount"));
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
		logs.add(o("logTime", t, "content", "订单已提交", "type", 0, "orderCancelTime", t + 30 * 60 * 1000));
		for (int s = 1; s <= Math.min(state, 4); s++) {
			logs.add(0, o("logTime", t + s * 600000L, "content", O2O_STATES[s], "type", s, "orderCancelTime", 0));
		}
		if (state == 5) {
			logs.add(0, o("logTime", t + 60000, "content", "订单已取消", "type", 5, "orderCancelTime", 0));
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
