// Stand-in for the shop's server: product detail, comments and praise.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static stubserver.Store.o;

class Product {
	/** Comment tabs: 0 all, 1 good, 2 medium, 3 bad, 4 with pictures. */
	private static final String[] TABS = {"全部", "好评", "中评", "差评", "有图"};

	static void register(ShopServer s) {
		s.on("/comment/getProductDetailComments", Product::o2oDetailComments);
		s.on("/comment/productCommentList", Product::o2oCommentList);
		s.on("/comment/commentStatistics4Product", Product::o2oCommentTabs);
		s.on("/comment/praise", Product::o2oPraise);
		s.on("/comment/detail", Product::o2oCommentDetail);
		s.on("/comment/getHomeData.htm", Product::centerHeader);
		s.on("/comment/getCommentList.htm", Product::centerList);
		s.on("/comment/getShowOrderList.htm", Product::orderItems);
		s.on("/comment/getOrderHaveComment.htm", c -> {
			JSONObject order = Order.order(c);
			return o("orderHaveComment", order.getBooleanValue("comment") ? 1 : 0);
		});
		s.on("/comment/addComment.htm", Product::add);
		s.on("/comment/getCommentDetail.htm", Product::detail);
		s.on("/comment/getLabels.htm", c -> o("labelList", labels(c, null)));
		s.on("/comment/commentPraise.htm", c -> { // succ: done, either way (the app then toggles its praise)
			praise(c, c.need("commentId"), !"DELETE".equals(c.p("dbOperateType")));
			return o("succ", true);
		});
		s.on("/comment/getProductComment.htm", Product::tab);
		s.on("/comment/getProductCommentDetail.htm", Product::page);
		s.on("/comment/getBigPictures.htm", Product::pictures);
		s.on("/product/evaluateList.htm", Product::evaluateList);
		s.on("/comment/saveCommentInfo", Product::o2oSave);
		s.on("/comment/commentCenter", Product::o2oCenter);
		s.on("/product/proDetail.htm", Product::proDetail);
		s.on("/product/proDetailNavigation.htm", c -> {
			JSONArray list = new JSONArray();
			for (Object o : c.store.list("productMenu")) {
				JSONObject m = (JSONObject) o;
				list.add(o("itemName", m.get("name"), "itemImg", c.store.url(m.getString("image")), "itemUrl", c.store.url(m.getString("url")), "itemEventId", "menu_" + list.size()));
			}
			return o("naviList", list);
		});
		s.on("/product/intendingDeliveryTime.htm", c -> {
			JSONObject p = c.store.product(c.need("proId"));
			JSONObject k = c.store.obj("seckill");
			boolean near = region(c, c.p("areaId")) != null && region(c, c.p("areaId")).getIntValue("compartment") == 1;
			return o("arriveTime", p.getIntValue("stock") <= 0 ? "暂时无货" : near ? "现在下单，预计明天送达" : "现在下单，预计3天内送达",
					"miaoshaDeliveryFeeInfo", Store.find(k.getJSONArray("products"), "productId", p.get("id")) == null ? null : o("arriveTime", "秒杀商品预计3天内送达"),
					"jumpProId", 0, "storeDetail", storeDetail(p));
		});
	}

	/** The region (province) that holds a province, city or district id, or null. */
	static JSONObject region(Call c, String id) {
		for (Object o : c.store.list("regions")) {
			JSONObject r = (JSONObject) o;
			if (id != null && (r.toJSONString().contains(":" + id + ",") || r.toJSONString().contains(":" + id + "}"))) {
				return r;
			}
		}
		return null;
	}

	/** 1: can be put in the cart; 4: out of stock, the user may ask to be told when it is back. */
	static JSONObject storeDetail(JSONObject p) {
		return p.getIntValue("stock") > 0 ? o("code", 1, "text", "加入购物车") : o("code", 4, "text", "到货通知");
	}

	/** Which promotion page each promotion type opens: 1 full-cut, 2 add-price, 3 pick-any, 4 package, 5 one product's add-price, 6 full-gift. */
	static int pageType(JSONObject promo) {
		int k = java.util.Arrays.asList("mj", "jjg", "rnt", "tz", "dpjjg", "mz").indexOf(promo.getString("type"));
		return k < 0 ? 0 : k + 1;
	}

	static JSONObject proDetail(Call c) {
		JSONObject p = c.store.product(c.need("proId"));
		JSONObject me = c.user();
		JSONObject cate = c.store.find("categories", p.get("categoryId"));
		JSONArray images = new JSONArray(), promos = new JSONArray(), gifts = new JSONArray(), coupons = new JSONArray(), allowances = new JSONArray();
		for (Object i : p.containsKey("images") ? p.getJSONArray("images") : java.util.List.of(p.getString("image"))) {
			images.add(o("bigImage", c.store.url((String) i), "smallImage", c.store.url((String) i)));
		}
		JSONObject current = null;
		for (Object o : c.store.list("promotions")) {
			JSONObject pr = (JSONObject) o;
			if (pr.getJSONArray("products").contains(p.getIntValue("id"))) {
				promos.add(o("promotionId", pr.get("id"), "pageType", pageType(pr), "promotionName", pr.get("desc"), "promotionTypeName", pr.get("name"),
						"promotionTagColor", pr.get("color")));
				current = current == null ? o("name", pr.get("name"), "color", pr.get("color"), "promotionType", pageType(pr)) : current;
				for (Object g : pr.getJSONArray("gifts")) {
					JSONObject gift = (JSONObject) g;
					gifts.add(o("productId", gift.get("id"), "productName", gift.get("name"), "productImage", c.store.url(gift.getString("image")), "number", gift.get("num")));
				}
			}
		}
		for (Object o : c.store.list("coupons")) {
			JSONObject cp = (JSONObject) o;
			if (cp.getIntValue("type") != 3 && (cp.getJSONArray("products").isEmpty() || cp.getJSONArray("products").contains(p.getIntValue("id")))) {
				coupons.add(cp.getString("name"));
			}
		}
		for (Object o : c.store.list("allowances")) {
			JSONObject a = (JSONObject) o;
			allowances.add(o("actId", a.get("id"), "allowanceId", a.get("id"), "allowancePrice", Store.money(a.getDoubleValue("amount")).toString(),
					"allowanceReduceTip", "满" + Store.money(a.getDoubleValue("minAmount")) + "可用", "allowanceIndate", "有效期至" + a.get("end")));
		}
		JSONObject k = c.store.obj("seckill");
		JSONObject kill = Store.find(k.getJSONArray("products"), "productId", p.get("id"));
		boolean going = kill != null && Content.started(k) && !Content.ended(k);
		JSONObject out = o("proId", p.get("id"), "proName", p.get("name"), "subTitle", p.get("subTitle"), "sn", p.get("barCode"), "imageList", images,
				"belongType", p.getIntValue("isOwn") == 1 ? 1 : 3, "isSelection", p.getIntValue("isOwn") == 1, "jumpProId", 0,
				"proPrice", p.get("price"), "showProPrice", true, "clubPrice", p.get("clubPrice"), "isClub", me != null && me.getBooleanValue("club"),
				"clubTip", "会员价¥" + Store.money(p.getDoubleValue("clubPrice")), "clubBuyUrl", c.store.url("/web/club.htm"), "classAPromotionType", "",
				"limitNum", 0, "currentPromotion", current, "promotions", promos, "largesses", gifts, "hasMiaosha", going,
				"storeDetail", storeDetail(p), "couponNameList", coupons, "allowanceList", allowances, "allowanceTip", allowances.isEmpty() ? "" : "下单可用津贴",
				"giftGoldCoinNumber", (int) p.getDoubleValue("price") / 10, "brandId", p.getString("brand").hashCode() & 0xffff,
				"brandCategoryId", p.get("categoryId"), "brandName", p.get("brand"), "brandImage", c.store.url(p.getString("image")),
				"brandInfo", cate == null ? "" : cate.get("name"), "shopName", p.get("shop"), "shopLogo", c.store.url("/img/shop/logo.png"),
				"shopPhoneNumber", c.store.obj("config").get("serviceTel"), "shopDevilieryFeeInfo", "满" + c.store.obj("config").getJSONObject("freight").get("free") + "元包邮",
				"alreadyCollection", me != null && Store.of(me, "favourites").contains(p.getIntValue("id")), "authenticationType", -1,
				"productIntroductUrl", c.store.url("/web/product/" + p.get("id") + "/intro.htm"), "productShareUrl", c.store.url("/web/product/" + p.get("id") + ".htm"),
				"productForgeryDiagramUrl", c.store.url("/web/forgery/" + p.get("id") + ".htm"), "imageUrl", c.store.url(p.getString("image")),
				"videoUrl", p.getBooleanValue("video") ? c.store.url("/video/" + p.get("id") + ".mp4") : null, "showVideoIcon", p.getBooleanValue("video"), "presellId", 0,
				"serviceGroupId", "kf_pre_" + Integer.toHexString(String.valueOf(p.get("shop")).hashCode()), "receiveGroupIdAfter", "kf_after_" + Integer.toHexString(String.valueOf(p.get("shop")).hashCode()));
		if (kill != null) {
			out.put("proMiaoShaInfo", o("promotionId", k.get("id"), "miaoShaPrice", kill.get("price"), "surplusTime", Content.remain(k) / 1000,
					"advWords", k.get("title"), "linkWord", "去秒杀", "linkUrl", c.store.url("/web/seckill.htm"), "promotionTitle", o("name", "秒杀", "color", "#e4393c"),
					"storeDetail", going && kill.getIntValue("sold") < kill.getIntValue("total") ? o("code", 7, "text", "立即秒杀") : o("code", 4, "text", going ? "已抢光" : Content.ended(k) ? "已结束" : k.get("start") + "开抢")));
		}
		return out;
	}

	/** The user's products of finished store orders: type 1 to comment, 2 to append to, 3 done. */
	static JSONObject o2oCenter(Call c) {
		JSONArray all = new JSONArray();
		String[] names = {"", "去点评", "追加点评", "查看点评"};
		for (Object o : Store.of(c.me(), "orders")) {
			JSONObject order = (JSONObject) o;
			JSONArray items = order.getJSONArray("items");
			for (int k = 0; order.getIntValue("store") != 0 && order.getIntValue("state") == 4 && k < items.size(); k++) {
				JSONObject p = c.store.find("products", items.getJSONObject(k).get("productId"));
				JSONObject m = commentOf(c, order, p);
				int s = m == null ? 1 : m.getString("append") == null ? 2 : 3;
				if (s == c.i("type", 1)) {
					all.add(o("commentId", m == null ? null : m.getString("id"), "orderCode", order.get("sn"), "productId", p.getString("id"),
							"productImg", c.store.url(p.getString("image")), "productName", p.get("name"), "status", new String[] {"", "3", "4", "0"}[s],
							"statusDisplayName", names[s], "orderItemId", order.getLongValue("id") * 100 + k));
				}
			}
		}
		return o("pageCount", Store.pageCount(all.size(), 10), "center", Store.page(all, c.i("pager", 1), 10));
	}

	/** The user's comment on a product of an order (the first, not the appended one), or null. */
	static JSONObject commentOf(Call c, JSONObject order, JSONObject p) {
		for (Object o : c.store.list("comments")) {
			JSONObject m = (JSONObject) o;
			if (m.getString("orderId").equals(order.getString("id")) && m.getIntValue("productId") == p.getIntValue("id")) {
				return m;
			}
		}
		return null;
	}

	/** The products of the user's finished shop orders: state 1 to comment, 2 to append to, 3 done. */
	static JSONArray items(Call c, int state, String orderId) {
		JSONArray out = new JSONArray();
		for (Object o : Store.of(c.me(), "orders")) {
			JSONObject order = (JSONObject) o;
			JSONArray items = order.getJSONArray("items");
			for (int k = 0; order.getIntValue("store") == 0 && order.getIntValue("state") == 4 && k < items.size(); k++) {
				JSONObject p = c.store.find("products", items.getJSONObject(k).get("productId"));
				JSONObject m = commentOf(c, order, p);
				int s = m == null ? 1 : m.getString("append") == null ? 2 : 3;
				if ((state == 0 || s == state) && (orderId == null || orderId.equals(order.getString("id")))) {
					out.add(o("orderId", order.get("id"), "orderItemId", order.getLongValue("id") * 100 + k, "productId", p.get("id"),
							"productName", p.get("name"), "imgUrl", c.store.url(p.getString("image")), "buyTime", order.get("time"),
							"evaluateType", s, "auditState", 1, "productState", p.getIntValue("stock") > 0 ? 1 : 0, "commentId", m == null ? 0 : m.get("id"),
							"showButton", s, "alertGoldCoinInfo", s == 1 ? "评价得10金币" : "", "alertAuditInfo", ""));
				}
			}
		}
		return out;
	}

	static JSONObject centerHeader(Call c) {
		JSONArray banners = new JSONArray(), tabs = new JSONArray();
		for (Object o : c.store.list("banners")) {
			JSONObject b = (JSONObject) o;
			if ("comment".equals(b.getString("place"))) {
				banners.add(o("imgUrl", c.store.url(b.getString("image")), "linkUrl", c.store.url(b.getString("url"))));
			}
		}
		String[] names = {"待评价", "待追评", "已评价"};
		for (int k = 1; k <= 3; k++) {
			tabs.add(o("state", k, "name", names[k - 1], "productNum", items(c, k, null).size()));
		}
		return o("goldNum", c.me().getIntValue("gold"), "ruleLink", c.store.url("/web/gold-rule.htm"), "bannerList", banners, "tabList", tabs);
	}

	static JSONObject centerList(Call c) {
		JSONArray all = items(c, c.i("state", 1), null);
		return o("totalPager", Store.pageCount(all.size(), 10), "productList", Store.page(all, c.i("pager", 1), 10));
	}

	static JSONObject orderItems(Call c) {
		JSONArray all = items(c, 0, c.p("orderId"));
		return o("list", Store.page(all, c.i("pager", 1), 10), "pageCount", Store.pageCount(all.size(), 10), "totalCount", all.size());
	}

	/** A new comment (type 0) on a product of a finished order, or (type 1) the appended one; a new one earns 10 gold. */
	static JSONObject add(Call c) {
		JSONObject me = c.me();
		JSONObject order = Order.order(c);
		JSONObject p = c.store.product(c.need("productId"));
		JSONObject m = commentOf(c, order, p);
		String content = c.p("content");
		if (content == null) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "请填写评价内容");
		}
		if (order.getIntValue("state") != 4) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "确认收货后才能评价");
		}
		if (c.i("type", 0) == 1) {
			if (m == null || m.getString("append") != null) {
				throw new ShopServer.Fail(ShopServer.REFUSED, m == null ? "请先评价" : "已追加过评价");
			}
			m.put("append", content);
			m.put("appendTime", Store.now());
			return o("state", 1, "commentId", m.getString("id"));
		}
		if (m != null) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "已评价过该商品");
		}
		JSONArray images = new JSONArray(), labels = new JSONArray();
		for (String u : c.p("imgUrls", "").split(",")) {
			if (!u.isEmpty()) {
				images.add(u);
			}
		}
		for (String l : c.p("labels", "").split(",")) {
			JSONObject label = Store.find(c.store.list("commentLabels"), "id", l.trim());
			if (label != null) {
				labels.add(label.get("name"));
			}
		}
		m = o("id", c.store.nextId(), "productId", p.get("id"), "userId", me.get("id"), "orderId", order.get("id"), "orderItemId", c.p("orderItemId"),
				"score", c.i("commentScore", 5), "packageScore", c.i("packageScore", 5), "deliveryScore", c.i("deliverySpeedScore", 5),
				"serviceScore", c.i("serviceAttitudeScore", 5), "anonymity", c.i("anonymity", 0), "content", content, "images", images,
				"labels", labels, "time", Store.now(), "praise", 0, "praisedBy", new JSONArray(), "reply", "");
		c.store.list("comments").add(0, m);
		p.put("comments", p.getIntValue("comments") + 1);
		me.put("gold", me.getIntValue("gold") + 10);
		Store.of(me, "goldLog").add(0, o("changeDescription", "评价奖励", "changeDate", Store.now(), "changeAmount", "10", "orderCode", order.get("sn")));
		boolean all = true;
		for (Object i : order.getJSONArray("items")) {
			all &= commentOf(c, order, c.store.find("products", ((JSONObject) i).get("productId"))) != null;
		}
		order.put("comment", all);
		return o("state", 1, "commentId", m.getString("id"));
	}

	static JSONArray labels(Call c, JSONArray chosen) {
		JSONArray out = new JSONArray();
		for (Object o : c.store.list("commentLabels")) {
			JSONObject l = (JSONObject) o;
			if (chosen == null || chosen.contains(l.get("name"))) {
				out.add(o("labelId", l.get("id"), "content", l.get("name"), "color", "#e4393c", "transparency", 90));
			}
		}
		return out;
	}

	static JSONObject detail(Call c) {
		JSONObject m = c.store.find("comments", c.need("commentId"));
		if (m == null) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "评价不存在");
		}
		JSONObject p = c.store.find("products", m.get("productId"));
		JSONArray imgs = new JSONArray();
		for (Object i : m.getJSONArray("images")) {
			imgs.add(c.store.url((String) i));
		}
		boolean replied = m.getString("reply") != null && !m.getString("reply").isEmpty();
		JSONObject first = o("id", m.get("id"), "comentId", m.get("id"), "praiseCount", m.getJSONArray("praisedBy").size() + m.getIntValue("praise"),
				"praiseOfme", praisedByMe(c, m), "comment", m.get("content"), "stars", m.get("score"), "starsPackage", m.getIntValue("packageScore"),
				"starsDelivery", m.getIntValue("deliveryScore"), "starsService", m.getIntValue("serviceScore"), "imageUrls", imgs,
				"responseTypeText", replied ? "商家回复：" : "", "responseOfService", replied ? m.get("reply") : "");
		JSONObject out = o("productImage", c.store.url(p.getString("image")), "productName", p.get("name"), "firstComment", first,
				"labels", labels(c, m.getJSONArray("labels")), "isAnonymity", m.getIntValue("anonymity"), "statusInfo", "审核通过", "productId", p.get("id"));
		if (m.getString("append") != null) {
			out.put("onceComment", o("id", m.get("id"), "comentId", m.get("id"), "comment", m.get("append"), "imageUrls", new JSONArray()));
		}
		return out;
	}

	/** A comment as the product pages list it. */
	static JSONObject tabItem(Call c, JSONObject m) {
		JSONObject u = c.store.user(m.get("userId"));
		JSONArray imgs = new JSONArray();
		JSONArray images = m.getJSONArray("images");
		for (int k = 0; k < images.size(); k++) {
			imgs.add(o("imgId", m.getIntValue("id") * 10 + k, "imgUrl", c.store.url(images.getString(k))));
		}
		boolean replied = m.getString("reply") != null && !m.getString("reply").isEmpty();
		long days = Math.max(0, (Order.millis(m.getString("appendTime")) - Order.millis(m.getString("time"))) / 86400000L);
		JSONObject out = o("userImg", m.getIntValue("anonymity") == 1 || u == null ? null : c.store.url(u.getString("avatar")),
				"userName", m.getIntValue("anonymity") == 1 ? "匿名用户" : userName(c, m), "isClubUser", u != null && u.getBooleanValue("club"),
				"createTime", Order.millis(m.getString("time")),
				"firstComment", o("id", m.get("id"), "comentId", m.get("id"), "praiseCount", m.getJSONArray("praisedBy").size() + m.getIntValue("praise"),
						"praiseOfme", praisedByMe(c, m), "coment", m.get("content"), "comentScore", m.get("score"), "commentScore", m.get("score"),
						"imgList", imgs, "responseTypeText", replied ? "商家回复：" : "", "responseOfService", replied ? m.get("reply") : ""));
		if (m.getString("append") != null) {
			out.put("onceComment", o("id", m.get("id"), "comentId", m.get("id"), "coment", m.get("append"), "imgList", new JSONArray(),
					"afterDaysText", days == 0 ? "当天追评" : days + "天后追评", "afterDays", days));
		}
		return out;
	}

	/** The labels of a product's comments with their counts. */
	static JSONArray productLabels(Call c, JSONArray comments) {
		JSONArray out = new JSONArray();
		for (Object o : labels(c, null)) {
			JSONObject l = (JSONObject) o;
			int n = 0;
			for (Object m : comments) {
				n += ((JSONObject) m).getJSONArray("labels").contains(l.get("content")) ? 1 : 0;
			}
			if (n > 0) {
				l.put("content", l.get("content") + "(" + n + ")");
				out.add(l);
			}
		}
		return out;
	}

	/** The comment part of the product page: count, rate, labels and the first two comments. */
	static JSONObject tab(Call c) {
		JSONObject p = c.store.product(c.need("productId"));
		JSONArray all = commentsOf(c, p.getIntValue("id")), list = new JSONArray();
		for (Object o : Store.page(all, 1, 2)) {
			JSONObject item = tabItem(c, (JSONObject) o);
			item.remove("onceComment");
			list.add(item);
		}
		return o("commentCount", all.size(), "rate", goodRate(all), "labeltList", productLabels(c, all), "commentList", list);
	}

	/** The app's own filters, labelId 999999994 to 999999999: bad, medium, good, appended (-1), with pictures, all. */
	private static final int[] FILTERS = {3, 2, 1, -1, 4, 0};

	/** labelId: 0 or 999999999 all, -1 or 999999998 with pictures, the other filters above, else the comments carrying that label. */
	static JSONObject page(Call c) {
		JSONObject p = c.store.product(c.need("productId"));
		JSONArray all = commentsOf(c, p.getIntValue("id")), hit = new JSONArray();
		JSONObject label = c.store.find("commentLabels", c.p("labelId"));
		int id = c.i("labelId", 0), tab = id == 0 ? 0 : id == -1 ? 4 : id >= 999999994 && id <= 999999999 ? FILTERS[id - 999999994] : -2;
		for (Object o : all) {
			JSONObject m = (JSONObject) o;
			if (tab == -1 ? m.getString("append") != null : tab >= 0 ? inTab(m, tab)
					: label != null && m.getJSONArray("labels").contains(label.get("name"))) {
				hit.add(tabItem(c, m));
			}
		}
		return o("labeltList", productLabels(c, all), "pager", c.i("pager", 1), "totalPager", Store.pageCount(hit.size(), 10),
				"commentList", Store.page(hit, c.i("pager", 1), 10), "labelUnifyStyle", "1");
	}

	/** The pictures of a product's comments (or of one comment), one page of ten. */
	static JSONObject pictures(Call c) {
		JSONArray all = new JSONArray();
		for (Object o : commentsOf(c, c.store.product(c.need("productId")).getIntValue("id"))) {
			JSONObject m = (JSONObject) o;
			if (c.p("commentId") != null && !c.p("commentId").equals(m.getString("id")) && !"0".equals(c.p("commentId"))) {
				continue;
			}
			JSONObject item = tabItem(c, m);
			for (Object i : item.getJSONObject("firstComment").getJSONArray("imgList")) {
				JSONObject img = (JSONObject) i;
				all.add(o("imgId", img.get("imgId"), "imgUrl", img.get("imgUrl"), "userName", item.get("userName"), "buyTime", item.get("createTime"),
						"firstComment", item.get("firstComment"), "onceComment", item.get("onceComment")));
			}
		}
		for (int k = 0; k < all.size(); k++) {
			all.getJSONObject(k).put("pagerAlert", (k + 1) + "/" + all.size()); // the picture's place among all, as the screen shows it
		}
		return o("imgList", Store.page(all, c.i("pager", 1), 10), "pager", c.i("pager", 1), "totalPager", Store.pageCount(all.size(), 10));
	}

	/** type: 0 all, 1 good, 2 medium, 3 bad, 4 with pictures. */
	static JSONObject evaluateList(Call c) {
		JSONArray all = new JSONArray();
		for (Object o : commentsOf(c, c.store.product(c.need("proId")).getIntValue("id"))) {
			JSONObject m = (JSONObject) o;
			if (inTab(m, c.i("type", 0))) {
				JSONObject u = c.store.user(m.get("userId"));
				JSONArray imgs = new JSONArray();
				for (Object i : m.getJSONArray("images")) {
					imgs.add(o("smallImage", c.store.url((String) i), "bigImage", c.store.url((String) i)));
				}
				all.add(o("userName", userName(c, m), "userImage", u == null ? null : c.store.url(u.getString("avatar")), "userLevel", u == null ? "" : u.get("level"),
						"createTime", m.get("time"), "content", m.get("content"), "star", m.get("score"), "imageList", imgs));
			}
		}
		int size = c.i("pageSize", 10);
		return o("pageCount", Store.pageCount(all.size(), size), "list", Store.page(all, c.i("pageIndex", 1), size));
	}

	/** A comment (or, with commentId, the appended one) on a product of a finished store order. */
	static JSONObject o2oSave(Call c) {
		JSONObject m = c.store.find("comments", c.p("commentId"));
		if (m != null && m.get("userId").equals(c.me().get("id"))) { // an append names only the comment
			m.put("append", c.need("content"));
			m.put("appendTime", Store.now());
			return o("comment", true);
		}
		JSONObject order = Order.o2oOrder(c, c.need("orderCode"));
		if (order.getIntValue("state") != 4) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "订单完成后才能评价");
		}
		JSONObject p = c.store.product(c.need("productId"));
		JSONArray images = new JSONArray();
		for (String u : c.p("commentImgs", "").split(",")) {
			if (!u.isEmpty()) {
				images.add(u);
			}
		}
		c.store.list("comments").add(0, o("id", c.store.nextId(), "productId", p.get("id"), "userId", c.me().get("id"), "orderId", order.get("id"),
				"orderSn", order.get("sn"), "orderItemId", c.p("orderItemId"), "score", c.i("commentScore", 5), "deliveryScore", c.i("deliveryScore", 5),
				"serviceScore", c.i("serviceScore", 5), "anonymity", c.i("anonymity", 0), "content", c.need("content"), "images", images,
				"labels", new JSONArray(), "time", Store.now(), "praise", 0, "praisedBy", new JSONArray(), "reply", ""));
		return o("comment", true);
	}

	static JSONArray commentsOf(Call c, int productId) {
		JSONArray out = new JSONArray();
		for (Object o : c.store.list("comments")) {
			if (((JSONObject) o).getIntValue("productId") == productId) {
				out.add(o);
			}
		}
		return out;
	}

	static boolean inTab(JSONObject comment, int tab) {
		int score = comment.getIntValue("score");
		switch (tab) {
		case 1: return score >= 4;
		case 2: return score == 3;
		case 3: return score <= 2;
		case 4: return !comment.getJSONArray("images").isEmpty();
		default: return true;
		}
	}

	static String goodRate(JSONArray comments) {
		if (comments.isEmpty()) {
			return "100%";
		}
		int good = 0;
		for (Object o : comments) {
			good += inTab((JSONObject) o, 1) ? 1 : 0;
		}
		return Math.round(100.0 * good / comments.size()) + "%";
	}

	static String userName(Call c, JSONObject comment) {
		JSONObject u = c.store.user(comment.get("userId"));
		return u == null ? "匿名用户" : u.getString("nickName");
	}

	static boolean praisedByMe(Call c, JSONObject comment) {
		JSONObject me = c.user();
		return me != null && comment.getJSONArray("praisedBy").contains(me.getIntValue("id"));
	}

	static JSONArray o2oImgs(Call c, JSONObject comment) {
		JSONArray imgs = new JSONArray();
		for (Object i : comment.getJSONArray("images")) {
			String url = c.store.url((String) i);
			imgs.add(o("image1", url, "image2", url));
		}
		return imgs;
	}

	static JSONArray scores(JSONObject comment) {
		JSONArray s = new JSONArray();
		s.add(o("name", "商品", "score", comment.getIntValue("score")));
		return s;
	}

	static JSONArray reviews(JSONObject comment) {
		JSONArray r = new JSONArray();
		if (comment.getString("reply") != null && !comment.getString("reply").isEmpty()) {
			r.add(o("type", 1, "typeName", "商家回复", "content", comment.get("reply")));
		}
		if (comment.getString("append") != null) {
			r.add(o("type", 2, "typeName", "追加评论", "content", comment.get("append")));
		}
		return r;
	}

	/** One comment as the store product pages read it. */
	static JSONObject commentItem(Call c, JSONObject m) {
		return o("commentId", m.get("id"), "anonymity", m.getIntValue("anonymity"), "userTitleImg", avatar(c, m),
				"userName", userName(c, m), "content", m.get("content"), "praiseCount", m.getJSONArray("praisedBy").size() + m.getIntValue("praise"),
				"praiseOfMe", praisedByMe(c, m), "createTime", m.get("time"), "commentImgs", o2oImgs(c, m),
				"commentScore", scores(m), "reviewComments", reviews(m));
	}

	static String avatar(Call c, JSONObject comment) {
		JSONObject u = c.store.user(comment.get("userId"));
		return u == null ? null : c.store.url(u.getString("avatar"));
	}

	static JSONObject o2oDetailComments(Call c) {
		JSONObject p = c.store.product(c.need("productId"));
		JSONArray all = commentsOf(c, p.getIntValue("id"));
		JSONArray vos = new JSONArray();
		for (Object o : Store.page(all, 1, 3)) {
			JSONObject m = (JSONObject) o;
			JSONObject item = commentItem(c, m);
			item.put("praiseCount", String.valueOf(item.get("praiseCount")));
			item.put("praiseOfMe", String.valueOf(item.get("praiseOfMe")));
			vos.add(item);
		}
		JSONObject st = O2o.storeDetail(c, c.store.store(c.p("departmentId")));
		return o("ProductDetailComment", o("productId", p.get("id"), "commentCount", all.size(), "nicePercent", goodRate(all),
				"commentVOs", vos, "storeDetailVO", o("address", st.get("address"), "storeId", st.get("storeId"),
						"storeName", st.get("storeName"), "storeImg", st.get("storeImg"), "storeScores", st.get("storeScores"))));
	}

	static JSONObject o2oCommentList(Call c) {
		JSONArray all = new JSONArray();
		for (Object o : commentsOf(c, c.store.product(c.need("productId")).getIntValue("id"))) {
			if (inTab((JSONObject) o, c.i("type", 0))) {
				all.add(commentItem(c, (JSONObject) o));
			}
		}
		return o("CommentList", Store.page(all, c.i("pager", 1), 10));
	}

	static JSONObject o2oCommentTabs(Call c) {
		JSONArray all = commentsOf(c, c.store.product(c.need("productId")).getIntValue("id"));
		JSONArray tabs = new JSONArray();
		for (int t = 0; t < TABS.length; t++) {
			int n = 0;
			for (Object o : all) {
				n += inTab((JSONObject) o, t) ? 1 : 0;
			}
			tabs.add(o("dispalyName", TABS[t] + "(" + n + ")", "type", t));
		}
		return o("CommentLabel", tabs);
	}

	/** Praises (type 1) or takes back the praise of a comment for the signed-in user. */
	static boolean praise(Call c, Object commentId, boolean on) {
		JSONObject m = c.store.find("comments", commentId);
		if (m == null) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "评价不存在");
		}
		JSONArray by = m.getJSONArray("praisedBy");
		Integer me = c.me().getInteger("id");
		by.remove(me);
		if (on) {
			by.add(me);
		}
		return on;
	}

	static JSONObject o2oPraise(Call c) {
		return o("praise", praise(c, c.need("commentId"), "1".equals(c.p("type", "1"))));
	}

	static JSONObject o2oCommentDetail(Call c) {
		JSONObject m = c.store.find("comments", c.need("commentId"));
		if (m == null) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "评价不存在");
		}
		JSONObject p = c.store.find("products", m.get("productId"));
		JSONObject item = commentItem(c, m);
		return o("detail", o("commentId", m.getString("id"), "orderItemId", m.getString("orderItemId"), "productId", m.getString("productId"),
				"productName", p.get("name"), "orderCode", m.getString("orderSn"), "praiseOfMe", item.get("praiseOfMe"),
				"praiseCount", item.get("praiseCount"), "content", m.get("content"), "anonymity", m.getIntValue("anonymity"),
				"commentScore", item.get("commentScore"), "commentImgs", item.get("commentImgs"), "reviewComments", item.get("reviewComments"),
				"createTime", m.get("time"), "productImg", c.store.url(p.getString("image"))));
	}
}
