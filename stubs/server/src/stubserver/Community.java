// Stand-in for the shop's server: the community (topics, comments, praise, circles, people, messages) and its IM groups.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;

import static stubserver.Store.o;

class Community {
	static void register(ShopServer s) {
		s.on("/community/getRecommendedInformationFlow.htm", c -> topics(c, all(c, null), Comparator.comparingInt(t -> -score((JSONObject) t))));
		s.on("/community/getNewInformationFlow.htm", c -> topics(c, all(c, null), null));
		s.on("/community/getAlcoholFriendsCircleDetailFlow.htm", c -> topics(c, all(c, t -> t.getString("circleId").equals(c.p("fid"))), null));
		s.on("/community/getAlcoholFriendsCircleDetailFlowByShopType.htm", c -> topics(c, all(c, null), null));
		s.on("/community/getActiveDetailThreadList.htm", c -> topics(c, all(c, t -> t.getString("activityId").equals(c.p("activityId"))), null));
		s.on("/community/getMyFavoriteTopicList.htm", c -> topics(c, all(c, t -> t.getJSONArray("favouredBy").contains(uid(c))), null));
		s.on("/community/getMyPublishTopicList.htm", c -> topics(c, all(c, t -> t.getIntValue("userId") == uid(c)), null));
		s.on("/community/getMyRecommendedInformationFlow.htm", Community::states);
		s.on("/community/getContentDetail.htm", Community::detail);
		s.on("/community/getContentDetailCommentList.htm", Community::replies);
		s.on("/community/getContentDetailStatus.htm", c -> {
			JSONObject t = c.store.find("topics", c.need("tid"));
			return o("hasReport", t != null && Store.of(t, "reportedBy").contains(c.me().get("id")), "state", t == null ? "DELETED" : "NORMAL");
		});
		s.on("/community/pushComment.htm", Community::reply);
		s.on("/community/delComment.htm", c -> {
			for (Object o : c.store.list("topics")) {
				((JSONObject) o).getJSONArray("replies").removeIf(r -> ((JSONObject) r).getString("id").equals(c.p("pid"))
						&& (((JSONObject) r).getIntValue("userId") == c.me().getIntValue("id") || ((JSONObject) o).getIntValue("userId") == c.me().getIntValue("id")));
			}
			return o("success", true);
		});
		s.on("/community/pushPraise.htm", c -> {
			JSONObject t = topic(c);
			Integer me = c.me().getInteger("id");
			t.getJSONArray("praisedBy").remove(me);
			if (c.i("type", 1) == 1) {
				t.getJSONArray("praisedBy").add(me);
				notify(c, t.getIntValue("userId"), "BE_POINT_LIKE_NOTICE", t, c.me().getString("nickName") + " 赞了你的帖子");
			}
			return o("alreadyPraise", c.i("type", 1) == 1, "tid", t.get("id"));
		});
		s.on("/community/pushMixedWineTopic.htm", Community::publish);
		s.on("/community/pushContentDetailStatus.htm", Community::manage);
		s.on("/community/reportContentDetail.htm", c -> {
			Store.of(topic(c), "reportedBy").add(c.me().get("id"));
			return null;
		});
		s.on("/community/getRecommendedAlcoholFriendsCircleList.htm", c -> circles(c, false));
		s.on("/community/getMyAlcoholFriendsCircleList.htm", c -> circles(c, true));
		s.on("/community/getAlcoholFriendsCircleDetail.htm", c -> circle(c, circleOf(c)));
		s.on("/community/joinToAlcoholFriendsCircle.htm", c -> join(c, true));
		s.on("/community/signOutAlcoholFriendsCircle.htm", c -> join(c, false));
		s.on("/community/getPersonalInformation.htm", c -> member(c, person(c, c.p("queryForUid"))));
		s.on("/community/getPersonalTab.htm", c -> {
			JSONObject u = person(c, c.p("queryForUid"));
			return o("publishTopicCount", all(c, t -> t.getIntValue("userId") == u.getIntValue("id")).size(),
					"favoriteTopicCount", all(c, t -> t.getJSONArray("favouredBy").contains(u.getInteger("id"))).size(),
					"groupCount", groupsOf(c, u).size(), "attentionCount", Store.of(u, "follows").size(), "fansCount", Store.of(u, "fans").size());
		});
		s.on("/community/attention.htm", c -> follow(c, true));
		s.on("/community/cancleAttention.htm", c -> follow(c, false));
		s.on("/community/isAttention.htm", c -> {
			JSONObject u = Account.byLogin(c, c.need("attentionedUserName"));
			return o("isAttention", u != null && Store.of(c.me(), "follows").contains(u.getInteger("id")));
		});
		s.on("/community/getAttentionList.htm", c -> people(c, Store.of(person(c, c.p("queryForUid")), "follows"), false));
		s.on("/community/getFansList.htm", c -> people(c, Store.of(person(c, c.p("queryForUid")), "fans"), false));
		s.on("/community/removeFans.htm", c -> {
			JSONObject fan = person(c, c.need("fansUid"));
			Store.of(c.me(), "fans").remove(fan.getInteger("id"));
			Store.of(fan, "follows").remove(c.me().getInteger("id"));
			return null;
		});
		s.on("/community/addBlackList.htm", c -> {
			JSONObject u = person(c, c.need("crimeUid"));
			if (!c.me().getBooleanValue("admin")) {
				throw new ShopServer.Fail(ShopServer.REFUSED, "只有管理员可以拉黑");
			}
			u.put("forbidden", true);
			return o("success", true);
		});
		s.on("/community/defriend.htm", c -> defriend(c, true));
		s.on("/community/delDefriend.htm", c -> defriend(c, false));
		s.on("/community/getDefriendList.htm", c -> people(c, Store.of(c.me(), "blacklist"), true));
		s.on("/community/isDefriend.htm", c -> o("isDefriend", Store.of(c.me(), "blacklist").contains(c.i("defriendUid", 0)) ? 1 : 0));
		s.on("/community/getTalentList.htm", Community::talents);
		s.on("/community/getUserIdByName.htm", c -> o("uid", person(c, null).get("id")));
		s.on("/community/getMyMessages.htm", c -> {
			JSONArray list = Store.of(c.me(), "communityMessages");
			return o("list", Store.page(list, c.i("pageIndex", 1), c.i("pageSize", 10)), "totalPage", Store.pageCount(list.size(), c.i("pageSize", 10)));
		});
		s.on("/community/hasNewestMessage.htm", c -> o("hasUnRead", Store.find(Store.of(c.me(), "communityMessages"), "isNew", true) != null));
		s.on("/community/pushMyMessageReadFlag.htm", c -> {
			JSONObject m = message(c);
			m.put("isNew", false);
			return o("success", true, "tid", m.get("nid"));
		});
		s.on("/community/delMyMessage.htm", c -> {
			JSONObject m = message(c);
			Store.of(c.me(), "communityMessages").remove(m);
			return o("success", true, "tid", m.get("nid"));
		});
		s.on("/community/getAdvertisingList.htm", c -> {
			JSONArray list = new JSONArray();
			for (Object o : c.store.list("banners")) {
				JSONObject b = (JSONObject) o;
				if ("community".equals(b.getString("place"))) {
					list.add(o("advertisingId", b.get("id"), "bannerFullImgPath", c.store.url(b.getString("image")), "redirectType", "URL",
							"redirectTypeAppertain", c.store.url(b.getString("url"))));
				}
			}
			return o("list", list);
		});
		s.on("/community/getActiveList.htm", c -> {
			JSONArray list = new JSONArray();
			for (Object o : c.store.list("activities")) {
				list.add(activity(c, (JSONObject) o));
			}
			return o("totalPage", Store.pageCount(list.size(), c.i("pageSize", 10)), "promotionResultList", Store.page(list, c.i("pageIndex", 1), c.i("pageSize", 10)));
		});
		s.on("/community/getActiveDetail.htm", c -> {
			JSONObject a = c.store.find("activities", c.need("activityId"));
			if (a == null) {
				throw new ShopServer.Fail(ShopServer.REFUSED, "活动不存在");
			}
			JSONObject out = activity(c, a);
			out.putAll(o("promotionContent", a.get("desc"), "promotionType", "SHOW", "shareImage", c.store.url(a.getString("image")),
					"shareLink", c.store.url("/web/community/activity/" + a.get("id") + ".htm"), "awardResultList", new JSONArray()));
			return out;
		});
		s.on("/community/getCreditRule.htm", c -> {
			JSONArray rules = new JSONArray();
			for (Object o : c.store.list("creditRules")) {
				JSONObject r = (JSONObject) o;
				rules.add(o("actionName", r.get("name"), "scoreText", "+" + r.get("score"), "limitScore", "每日上限" + r.get("limit"), "score", r.get("score")));
			}
			return o("data", JSONArray.parseArray(JSON.toJSONString(new Object[] {o("nameText", "经验值规则", "nameCode", 1, "ruleList", rules)})));
		});
		s.on("/community/getMyCreditRuleFlow.htm", c -> {
			JSONArray days = new JSONArray();
			for (Object o : Store.of(c.me(), "creditLog")) {
				JSONObject e = (JSONObject) o;
				String day = e.getString("time").substring(0, 10);
				JSONObject d = Store.find(days, "dateline", day);
				if (d == null) {
					d = o("dateline", day, "recordList", new JSONArray());
					days.add(d);
				}
				d.getJSONArray("recordList").add(o("actionName", e.get("name"), "scoreText", "+" + e.get("score"), "score", e.get("score")));
			}
			return o("totalPage", Store.pageCount(days.size(), c.i("pageSize", 10)), "data", Store.page(days, c.i("pageIndex", 1), c.i("pageSize", 10)));
		});
		s.on("/community/pushClientCreditRule.htm", Community::credit);
		s.on("/community/registerMemberInfoInner.htm", c -> {
			c.me().put("communityMember", true);
			return o("success", true);
		});
		s.on("/community/getDrinkingBuddiesText.htm", c -> o("message", "已有" + c.store.list("users").size() + "位酒友分享了" + c.store.list("topics").size() + "款好酒"));
		s.on("/community/getMyWineList.htm", Community::myWines);
		s.on("/community/search.htm", Community::search);
		s.on("/community/getHomepageTabList.htm", c -> {
			JSONArray tabs = new JSONArray();
			for (Object o : c.store.list("communityTabs")) {
				tabs.add(o("code", ((JSONObject) o).get("code"), "tabName", ((JSONObject) o).get("name")));
			}
			return o("tabConfigList", tabs);
		});
		s.on("/community/getActivityTabIcon.htm", c -> {
			for (Object o : c.store.list("activities")) {
				JSONObject a = (JSONObject) o;
				if (a.getString("tabIcon") != null && activity(c, a).getBooleanValue("promotionNew")) {
					return o("defaultUrl", c.store.url(a.getString("tabIcon")), "selectedUrl", c.store.url(a.getString("tabIconOn")));
				}
			}
			return o();
		});
		// the photos of a topic, one file a call; the answer is the whole body: each file's field (its path on the phone) and its address here
		s.on("/upload.htm", c -> {
			JSONArray files = new JSONArray();
			for (java.util.Map.Entry<String, String> e : c.params.entrySet()) {
				if (c.files.contains(e.getValue())) {
					files.add(o("fieldName", e.getKey(), "path", c.store.url("/upload/" + c.store.nextId() + "-" + e.getValue())));
				}
			}
			ShopServer.Bare out = new ShopServer.Bare();
			out.putAll(o("status", files.isEmpty() ? 0 : 1, "files", files));
			return out;
		});
		s.on("/im/getSign.htm", c -> o("sign", Order.md5("im-" + c.need("identifier") + "-" + c.me().get("id"))));
		s.on("/im/getUnreadMsgNum.htm", c -> o("unreadMsgNum", Store.of(c.me(), "imUnread").size()));
		s.on("/im/getJoinedGroupList.htm", Community::groups);
		s.on("/im/getGroupInfo.htm", c -> groupInfo(c, group(c)));
		s.on("/im/getGroupMemberInfo.htm", c -> {
			JSONArray list = new JSONArray();
			for (Object id : group(c).getJSONArray("members")) {
				JSONObject u = c.store.user(id);
				list.add(o("userId", u.get("id"), "userName", u.get("userName"), "nickName", u.get("nickName"), "imgPath", c.store.url(u.getString("avatar")),
						"level", u.get("level"), "isTallent", u.getBooleanValue("talent")));
			}
			return o("memberList", Store.page(list, c.i("pageIndex", 1), c.i("pageSize", 20)));
		});
		s.on("/im/addGroupMember.htm", c -> {
			JSONObject g = group(c);
			if (!g.getJSONArray("members").contains(c.me().getInteger("id"))) {
				g.getJSONArray("members").add(c.me().getInteger("id"));
			}
			return groupInfo(c, g);
		});
		s.on("/im/applyGroup.htm", c -> {
			JSONObject g = o("id", String.valueOf(c.store.nextId()), "name", c.me().getString("nickName") + "的酒友群", "owner", c.me().get("id"), "notice", "");
			g.put("members", JSONArray.parseArray("[" + c.me().get("id") + "]"));
			c.store.list("groups").add(g);
			return null;
		});
		s.on("/im/deleteGroupMember.htm", c -> {
			JSONObject g = group(c);
			JSONObject u = Account.byLogin(c, c.need("userName"));
			if (u == null || g.getIntValue("owner") != c.me().getIntValue("id") && u != c.me()) {
				throw new ShopServer.Fail(ShopServer.REFUSED, "只有群主可以移除成员");
			}
			g.getJSONArray("members").remove(u.getInteger("id"));
			return null;
		});
		s.on("/im/modifyGroup.htm", c -> {
			JSONObject g = group(c);
			if (g.getIntValue("owner") != c.me().getIntValue("id")) {
				throw new ShopServer.Fail(ShopServer.REFUSED, "只有群主可以修改群名称");
			}
			g.put("name", c.need("name"));
			return groupInfo(c, g);
		});
		s.on("/im/setGroupRemark.htm", c -> {
			JSONObject remarks = c.me().getJSONObject("groupRemarks");
			if (remarks == null) {
				remarks = new JSONObject();
				c.me().put("groupRemarks", remarks);
			}
			remarks.put(group(c).getString("id"), c.flag("reset") ? null : c.p("remark"));
			return null;
		});
		s.on("/im/report.htm", c -> {
			c.store.list("reports").add(o("userId", c.me().get("id"), "type", c.p("reportType"), "content", c.p("reportContent", c.p("msgContent")), "time", Store.now()));
			return null;
		});
	}

	interface Filter {
		boolean keep(JSONObject topic);
	}

	static int uid(Call c) {
		return person(c, c.p("queryForUid")).getIntValue("id");
	}

	/** The user named by uid (or userName), else the signed-in user. */
	static JSONObject person(Call c, String uid) {
		JSONObject u = uid == null || "0".equals(uid) ? null : c.store.user(uid);
		if (u == null && c.p("userName") != null) {
			u = Account.byLogin(c, c.p("userName"));
		}
		return u != null ? u : c.me();
	}

	static int score(JSONObject t) {
		return t.getJSONArray("praisedBy").size() * 2 + t.getJSONArray("replies").size() + (t.getBooleanValue("top") ? 100 : 0);
	}

	/** The topics a filter keeps, newest first, leaving out those of people the user has blocked. */
	static JSONArray all(Call c, Filter f) {
		JSONArray out = new JSONArray();
		JSONObject me = c.user();
		for (Object o : c.store.list("topics")) {
			JSONObject t = (JSONObject) o;
			if ((f == null || f.keep(t)) && (me == null || !Store.of(me, "blacklist").contains(t.getInteger("userId")))) {
				out.add(t);
			}
		}
		out.sort(Comparator.comparing(t -> ((JSONObject) t).getString("time")).reversed());
		return out;
	}

	static JSONObject member(Call c, JSONObject u) {
		JSONObject me = c.user();
		int level = Math.min(5, 1 + Store.of(u, "creditLog").size() / 5);
		return o("uid", u.get("id"), "userName", u.get("userName"), "nickName", u.get("nickName"), "headPortrait", c.store.url(u.getString("avatar")),
				"role", u.getBooleanValue("admin") ? "ADMIN" : "MEMBER", "isAdmin", u.getBooleanValue("admin"), "level", "V" + level,
				"tallentDesc", u.getBooleanValue("talent") ? "品酒达人" : "", "experenceValue", u.getIntValue("points"),
				"isBlackList", u.getBooleanValue("forbidden"), "isAttention", me != null && Store.of(me, "follows").contains(u.getInteger("id")),
				"isAttentioned", me != null && Store.of(me, "follows").contains(u.getInteger("id")),
				"groupId", groupsOf(c, u).isEmpty() ? null : groupsOf(c, u).getJSONObject(0).get("id"), "groupToast", "");
	}

	static JSONObject topicItem(Call c, JSONObject t) {
		JSONObject me = c.user();
		JSONObject author = c.store.user(t.get("userId"));
		boolean mine = me != null && (me.getIntValue("id") == t.getIntValue("userId") || me.getBooleanValue("admin"));
		JSONArray images = new JSONArray();
		for (Object i : t.getJSONArray("images")) {
			images.add(o("smallImageUrl", c.store.url((String) i), "bigImageUrl", c.store.url((String) i)));
		}
		return o("tid", t.get("id"), "topicType", t.getJSONArray("products").isEmpty() ? "TEXT" : "WINE", "subject", t.get("subject"),
				"message", t.get("content"), "showTasteText", "", "datelineText", t.getString("time").substring(0, 16),
				"viewsTextNum", String.valueOf(t.getIntValue("views")), "praise", t.getJSONArray("praisedBy").size(), "replies", t.getJSONArray("replies").size(),
				"alreadyPraise", me != null && t.getJSONArray("praisedBy").contains(me.getInteger("id")),
				"alreadyView", me != null && Store.of(t, "viewedBy").contains(me.getInteger("id")),
				"isBlacklist", author.getBooleanValue("forbidden"), "forbiddenPublishComment", me != null && me.getBooleanValue("forbidden"), "canDel", mine,
				"isCircleTop", t.getBooleanValue("circleTop"), "isHomePageTop", t.getBooleanValue("top"), "isActivityTop", t.getBooleanValue("activityTop"),
				"memberBo", member(c, author), "images", images);
	}

	static JSONObject topics(Call c, JSONArray list, Comparator<Object> order) {
		if (order != null) {
			list.sort(order);
		}
		int size = c.i("pageSize", 10);
		JSONArray out = new JSONArray();
		for (Object o : Store.page(list, c.i("pageIndex", 1), size)) {
			out.add(topicItem(c, (JSONObject) o));
		}
		return o("totalPage", Store.pageCount(list.size(), size), "pageIndex", c.i("pageIndex", 1), "articleResultList", out);
	}

	/** The praise, view and delete states of the topics named in tids. */
	static JSONObject states(Call c) {
		JSONArray list = new JSONArray();
		for (String id : c.p("tids", "").split(",")) {
			JSONObject t = c.store.find("topics", id.trim());
			if (t != null) {
				JSONObject item = topicItem(c, t);
				list.add(o("tid", t.get("id"), "alreadyPraise", item.get("alreadyPraise"), "alreadyView", item.get("alreadyView"),
						"isBlacklist", item.get("isBlacklist"), "forbiddenPublishComment", item.get("forbiddenPublishComment"), "canDel", item.get("canDel")));
			}
		}
		return o("recommendResultList", list);
	}

	static JSONObject topic(Call c) {
		JSONObject t = c.store.find("topics", c.need("tid"));
		if (t == null) {
			throw new ShopServer.Fail("51", "帖子已删除"); // the code the app reads as a deleted topic
		}
		return t;
	}

	static JSONObject wine(Call c, JSONObject p) {
		return o("listImagePath", c.store.url(p.getString("image")), "name", p.get("name"), "price", Store.money(p.getDoubleValue("price")).toString(),
				"showTasteText", p.get("subTitle"), "pid", p.get("id"));
	}

	/** A topic with its circle, wines and mixed body; reading it counts a view. */
	static JSONObject detail(Call c) {
		JSONObject t = topic(c);
		t.put("views", t.getIntValue("views") + 1);
		JSONObject me = c.user();
		if (me != null && !Store.of(t, "viewedBy").contains(me.getInteger("id"))) {
			Store.of(t, "viewedBy").add(me.getInteger("id"));
		}
		JSONObject out = topicItem(c, t);
		JSONArray wines = new JSONArray(), mixed = new JSONArray();
		mixed.add(o("mixedType", "TYPE_1", "content", t.get("content")));
		for (Object i : t.getJSONArray("images")) {
			mixed.add(o("mixedType", "TYPE_2", "bigImageUrl", c.store.url((String) i)));
		}
		for (Object id : t.getJSONArray("products")) {
			JSONObject p = c.store.find("products", id);
			wines.add(wine(c, p));
			mixed.add(o("mixedType", "TYPE_3", "pid", p.get("id"), "proName", p.get("name"), "proImgUrl", c.store.url(p.getString("image")),
					"proPrice", Store.money(p.getDoubleValue("price")).toString()));
		}
		out.remove("viewsTextNum");
		out.putAll(o("isMixed", true, "circleInfo", circle(c, c.store.find("circles", t.get("circleId"))), "proInfo", wines,
				"shareText", t.get("subject"), "shareImage", t.getJSONArray("images").isEmpty() ? null : c.store.url(t.getJSONArray("images").getString(0)),
				"shareLink", c.store.url("/web/community/topic/" + t.get("id") + ".htm"), "viewNum", t.getIntValue("views"), "mixedDataList", mixed));
		return out;
	}

	static JSONObject replyItem(Call c, JSONObject t, JSONObject r) {
		JSONObject out = o("pid", r.get("id"), "tid", t.get("id"), "message", r.get("content"), "dateline", r.get("time"),
				"memberBo", member(c, c.store.user(r.get("userId"))));
		JSONObject to = Store.find(t.getJSONArray("replies"), "id", r.get("replyTo"));
		if (to != null) {
			out.put("replyToAnyone", o("pid", to.get("id"), "tid", t.get("id"), "message", to.get("content"), "dateline", to.get("time"),
					"memberBo", member(c, c.store.user(to.get("userId")))));
		}
		return out;
	}

	static JSONObject replies(Call c) {
		JSONObject t = topic(c);
		JSONArray all = new JSONArray();
		for (Object r : t.getJSONArray("replies")) {
			all.add(replyItem(c, t, (JSONObject) r));
		}
		int size = c.i("pageSize", 10);
		return o("list", Store.page(all, c.i("pageIndex", 1), size), "totalPage", Store.pageCount(all.size(), size), "totalRecord", all.size());
	}

	/** Words the community does not take (from the seed), found in a text. */
	static JSONArray banned(Call c, String text) {
		JSONArray hit = new JSONArray();
		for (Object w : c.store.list("bannedWords")) {
			if (text != null && text.contains((String) w)) {
				hit.add(w);
			}
		}
		return hit;
	}

	static JSONObject reply(Call c) {
		JSONObject me = c.me();
		JSONObject t = topic(c);
		String text = c.need("message");
		JSONArray bad = banned(c, text);
		if (me.getBooleanValue("forbidden") || !bad.isEmpty()) {
			return o("success", false, "illegallyList", bad, "sensitivityList", new JSONArray());
		}
		JSONObject r = o("id", c.store.nextId(), "userId", me.get("id"), "content", text, "time", Store.now(), "replyTo", c.l("replyToAnyonePid", 0));
		t.getJSONArray("replies").add(r);
		JSONObject to = Store.find(t.getJSONArray("replies"), "id", r.get("replyTo"));
		notify(c, to == null ? t.getIntValue("userId") : to.getIntValue("userId"), "COMMENT_ON_THE_NOTICE", t, me.getString("nickName") + " 回复了你：" + text);
		return o("success", true);
	}

	/** Puts a community message in the inbox of user uid, unless the user is the sender. */
	static void notify(Call c, int uid, String code, JSONObject t, String text) {
		JSONObject u = c.store.user(uid);
		if (u == null || u == c.me()) {
			return;
		}
		Store.of(u, "communityMessages").add(0, o("nid", c.store.nextId(), "isNew", true, "notificationCode", code, "tid", t.get("id"),
				"fid", t.get("circleId"), "activityId", t.get("activityId"), "headImg", c.store.url(c.me().getString("avatar")), "title", t.get("subject"),
				"message", text, "dateline", Store.now()));
	}

	/** A new topic (or, with tid, the user's topic rewritten) from the mixed body: text, pictures and wines. */
	static JSONObject publish(Call c) {
		JSONObject me = c.me();
		String subject = c.p("subject", "");
		StringBuilder text = new StringBuilder();
		JSONArray images = new JSONArray(), products = new JSONArray();
		for (Object o : JSON.parseArray(c.need("mixed"))) {
			JSONObject m = (JSONObject) o;
			if ("TYPE_2".equals(m.getString("mixedType"))) {
				images.add(m.getString("imagePath"));
			} else if ("TYPE_3".equals(m.getString("mixedType"))) {
				products.add(m.getInteger("productId"));
			} else if (m.getString("data") != null) {
				text.append(text.length() == 0 ? "" : "\n").append(m.getString("data"));
			}
		}
		JSONArray bad = banned(c, subject + text);
		if (me.getBooleanValue("forbidden") || !bad.isEmpty()) {
			return o("success", false, "illegallyList", bad, "sensitivityList", new JSONArray());
		}
		JSONObject t = c.p("tid") == null ? null : topic(c);
		if (t != null && t.getIntValue("userId") != me.getIntValue("id")) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "只能编辑自己的帖子");
		}
		if (t == null) {
			t = o("id", c.store.nextId(), "userId", me.get("id"), "time", Store.now(), "praisedBy", new JSONArray(), "favouredBy", new JSONArray(),
					"top", false, "replies", new JSONArray());
			c.store.list("topics").add(0, t);
		}
		t.putAll(o("circleId", c.i("fid", c.store.list("circles").getJSONObject(0).getIntValue("id")), "activityId", c.i("activityId", 0),
				"subject", subject, "content", text.toString(), "images", images, "products", products));
		return o("success", true);
	}

	/** An admin (or the author, for deleting) tops or deletes a topic. */
	static JSONObject manage(Call c) {
		JSONObject t = topic(c);
		JSONObject me = c.me();
		boolean admin = me.getBooleanValue("admin");
		if (c.flag("del") && (admin || t.getIntValue("userId") == me.getIntValue("id"))) {
			c.store.list("topics").remove(t);
			return o("success", true);
		}
		if (!admin) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "只有管理员可以置顶");
		}
		for (String[] k : new String[][] {{"circleTop", "circleTop"}, {"homePageTop", "top"}, {"activityTop", "activityTop"}}) {
			if (c.p(k[0]) != null) {
				t.put(k[1], c.flag(k[0]));
			}
		}
		return o("success", true);
	}

	static JSONObject circleOf(Call c) {
		JSONObject f = c.store.find("circles", c.need("fid"));
		if (f == null) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "酒友圈不存在");
		}
		return f;
	}

	static JSONObject circle(Call c, JSONObject f) {
		if (f == null) {
			return null;
		}
		int members = 0;
		for (Object u : c.store.list("users")) {
			members += Store.of((JSONObject) u, "circles").contains(f.getInteger("id")) ? 1 : 0;
		}
		JSONObject admin = c.store.user(f.get("owner"));
		return o("fid", f.get("id"), "circleName", f.get("name"), "circleImg", c.store.url(f.getString("image")),
				"topicNum", all(c, t -> t.getString("circleId").equals(f.getString("id"))).size(), "popularityNum", members,
				"adminId", f.get("owner"), "adminName", admin == null ? "" : admin.get("nickName"),
				"alreadyJoin", c.user() != null && Store.of(c.user(), "circles").contains(f.getInteger("id")));
	}

	/** The circles the user has joined (mine), or the others, busiest first. */
	static JSONObject circles(Call c, boolean mine) {
		JSONArray list = new JSONArray();
		for (Object o : c.store.list("circles")) {
			JSONObject info = circle(c, (JSONObject) o);
			if (mine == info.getBooleanValue("alreadyJoin")) {
				list.add(info);
			}
		}
		list.sort(Comparator.comparingInt(x -> -((JSONObject) x).getIntValue("popularityNum")));
		int size = c.i("pageSize", 20);
		return o("totalPage", Store.pageCount(list.size(), size), "pageIndex", c.i("pageIndex", 1), "circleListResult", Store.page(list, c.i("pageIndex", 1), size));
	}

	static JSONObject join(Call c, boolean in) {
		JSONObject f = circleOf(c);
		JSONArray mine = Store.of(c.me(), "circles");
		mine.remove(f.getInteger("id"));
		if (in) {
			mine.add(f.getInteger("id"));
		}
		return o("id", f.get("id"), "success", true);
	}

	static Object follow(Call c, boolean on) {
		JSONObject me = c.me();
		JSONObject u = c.p("attentionedUid") != null ? c.store.user(c.p("attentionedUid")) : Account.byLogin(c, c.need("attentionedUserName"));
		if (u == null || u == me) {
			throw new ShopServer.Fail(ShopServer.REFUSED, u == null ? "用户不存在" : "不能关注自己");
		}
		Store.of(me, "follows").remove(u.getInteger("id"));
		Store.of(u, "fans").remove(me.getInteger("id"));
		if (on) {
			Store.of(me, "follows").add(u.getInteger("id"));
			Store.of(u, "fans").add(me.getInteger("id"));
		}
		return null;
	}

	static JSONObject people(Call c, JSONArray ids, boolean blocked) {
		JSONArray list = new JSONArray();
		for (Object id : ids) {
			JSONObject u = c.store.user(id);
			if (u != null) {
				JSONObject item = o("userId", u.get("id"), "userName", u.get("userName"), "nickName", u.get("nickName"), "imgPath", c.store.url(u.getString("avatar")),
						"level", member(c, u).get("level"), "isAdmin", u.getBooleanValue("admin"), "isTalent", u.getBooleanValue("talent"),
						"talentNo", u.getIntValue("talentNo"), "fansNum", Store.of(u, "fans").size());
				if (blocked) {
					item.put("defriendType", 1);
				}
				list.add(item);
			}
		}
		int size = c.i("pageSize", 10);
		return o("dataList", Store.page(list, c.i("pageIndex", 1), size), "totalPage", Store.pageCount(list.size(), size));
	}

	static Object defriend(Call c, boolean on) {
		Integer id = c.i("defriendUid", 0);
		if (c.store.user(id) == null) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "用户不存在");
		}
		Store.of(c.me(), "blacklist").remove(id);
		if (on) {
			Store.of(c.me(), "blacklist").add(id);
		}
		return null;
	}

	/** People whose topics drew the most praise. */
	static JSONObject talents(Call c) {
		JSONArray users = new JSONArray();
		users.addAll(c.store.list("users"));
		users.sort(Comparator.comparingInt(u -> -all(c, t -> t.getIntValue("userId") == ((JSONObject) u).getIntValue("id")).stream()
				.mapToInt(t -> ((JSONObject) t).getJSONArray("praisedBy").size()).sum()));
		JSONArray list = new JSONArray();
		JSONObject me = c.user();
		for (Object o : users) {
			JSONObject u = (JSONObject) o;
			list.add(o("userId", u.get("id"), "userName", u.get("userName"), "nickName", u.get("nickName"), "imgPath", c.store.url(u.getString("avatar")),
					"isAdmin", u.getBooleanValue("admin"), "isAttentioned", me != null && Store.of(me, "follows").contains(u.getInteger("id"))));
		}
		return o("talentList", list);
	}

	static JSONObject message(Call c) {
		JSONObject m = Store.find(Store.of(c.me(), "communityMessages"), "nid", c.need("nid"));
		if (m == null) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "消息不存在");
		}
		return m;
	}

	static JSONObject activity(Call c, JSONObject a) {
		return o("promotionId", a.get("id"), "promotionTitle", a.get("title"), "bannerImage", c.store.url(a.getString("image")),
				"promotionPopular", all(c, t -> t.getString("activityId").equals(a.getString("id"))).size(),
				"hasAlreadyExpire", a.getString("end").compareTo(Store.now()) < 0, "hasAlreadyOffline", false,
				"promotionNew", a.getString("start").compareTo(Store.now().substring(0, 10)) <= 0 && a.getString("end").compareTo(Store.now()) >= 0);
	}

	/** Experience for an action of type (once a day each): returns the toast. */
	static JSONObject credit(Call c) {
		JSONObject me = c.me();
		JSONObject rule = Store.find(c.store.list("creditRules"), "type", c.need("type"));
		if (rule == null) {
			return o("success", false, "toast", "");
		}
		String today = Store.now().substring(0, 10);
		for (Object o : Store.of(me, "creditLog")) {
			JSONObject e = (JSONObject) o;
			if (e.getString("type").equals(rule.getString("type")) && e.getString("time").startsWith(today)) {
				return o("success", false, "toast", "");
			}
		}
		Store.of(me, "creditLog").add(0, o("type", rule.get("type"), "name", rule.get("name"), "score", rule.get("score"), "time", Store.now()));
		me.put("points", me.getIntValue("points") + rule.getIntValue("score"));
		return o("success", true, "toast", rule.get("name") + "，经验+" + rule.get("score"));
	}

	/** Wines the user bought (from their orders) to share in a topic. */
	static JSONObject myWines(Call c) {
		JSONArray list = new JSONArray();
		for (Object o : Store.of(c.me(), "orders")) {
			for (Object i : ((JSONObject) o).getJSONArray("items")) {
				JSONObject p = c.store.find("products", ((JSONObject) i).get("productId"));
				if (Store.find(list, "pid", p.get("id")) == null) {
					list.add(wine(c, p));
				}
			}
		}
		int size = c.i("pageSize", 10);
		return o("totalPage", Store.pageCount(list.size(), size), "pageIndex", c.i("pageIndex", 1), "circleListResult", Store.page(list, c.i("pageIndex", 1), size));
	}

	/** Without tabId the tabs (1 topics, 2 people) with their page counts; with it that tab's page of what holds the keywords. */
	static JSONObject search(Call c) {
		String kw = c.p("keywords", "");
		JSONArray ids = new JSONArray();
		for (Object o : c.store.list("users")) {
			if (((JSONObject) o).getString("nickName").contains(kw)) {
				ids.add(((JSONObject) o).get("id"));
			}
		}
		JSONObject people = people(c, ids, false);
		for (Object o : people.getJSONArray("dataList")) {
			JSONObject u = (JSONObject) o;
			u.put("hasAttention", c.user() != null && Store.of(c.user(), "follows").contains(u.getInteger("userId")));
		}
		JSONObject topics = topics(c, all(c, t -> (t.getString("subject") + t.getString("content")).contains(kw)), null);
		if (c.i("tabId", 0) == 2) {
			return people;
		}
		if (c.i("tabId", 0) == 1) {
			return o("dataList", topics.get("articleResultList"), "totalPage", topics.get("totalPage"));
		}
		JSONArray tabs = new JSONArray();
		tabs.add(o("tabId", 1, "tabName", "帖子", "type", 1, "totalPage", topics.get("totalPage")));
		tabs.add(o("tabId", 2, "tabName", "用户", "type", 2, "totalPage", people.get("totalPage")));
		return o("dataList", tabs, "defTabId", topics.getJSONArray("articleResultList").isEmpty() && !ids.isEmpty() ? 2 : 1);
	}

	static JSONArray groupsOf(Call c, JSONObject u) {
		JSONArray out = new JSONArray();
		for (Object o : c.store.list("groups")) {
			if (((JSONObject) o).getJSONArray("members").contains(u.getInteger("id"))) {
				out.add(o);
			}
		}
		return out;
	}

	static JSONObject group(Call c) {
		JSONObject g = c.store.find("groups", c.need("groupId"));
		if (g == null) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "群不存在");
		}
		return g;
	}

	static JSONObject groupInfo(Call c, JSONObject g) {
		JSONObject remarks = c.me().getJSONObject("groupRemarks");
		return o("groupId", g.get("id"), "myFirstGroup", g.get("name"),
				"groupRemark", remarks == null ? null : remarks.get(g.getString("id")), "memberNum", g.getJSONArray("members").size(),
				"isOwner", g.getIntValue("owner") == c.me().getIntValue("id"));
	}

	static JSONObject groups(Call c) {
		JSONObject u = person(c, c.p("queryForUid"));
		JSONObject remarks = c.me().getJSONObject("groupRemarks");
		JSONArray list = new JSONArray();
		for (Object o : groupsOf(c, u)) {
			JSONObject g = (JSONObject) o;
			JSONObject owner = c.store.user(g.get("owner"));
			list.add(o("groupId", g.get("id"), "groupName", g.get("name"), "groupToast", "", "remark", remarks == null ? null : remarks.get(g.getString("id")),
					"nickName", owner.get("nickName"), "userName", owner.get("userName"), "level", member(c, owner).get("level"),
					"isOwner", g.getIntValue("owner") == u.getIntValue("id"), "isAdmin", owner.getBooleanValue("admin"), "isTalent", owner.getBooleanValue("talent"),
					"memberCount", g.getJSONArray("members").size()));
		}
		int size = c.i("pageSize", 10);
		return o("dataList", Store.page(list, c.i("pageIndex", 1), size), "totalPage", Store.pageCount(list.size(), size));
	}
}
