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
