// Stand-in for the shop's server: sign-in, registration, the user's profile, security and addresses.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static stubserver.Store.o;

/**
 * Registers the app's account, address, coupon, allowance and message paths on ShopServer and
 * answers them from c.store. A handler gives a JSON body or null, or throws ShopServer.Fail with a
 * code and a message. Where a live server would text a code, nothing is sent here: checkCode
 * accepts only smsCode of the mobile, so 13800138000 must send 138000.
 */
class Account {

	static void register(ShopServer s) {
		s.on("/user/loginUserNamePassWd.htm", Account::login);
		s.on("/user/loginMobileFast.htm", Account::loginFast);
		s.on("/user/regist.htm", Account::regist);
		s.on("/user/registPreVerify.htm", c -> {
			checkCode(c, c.need("mobile"));
			return null;
		});
		s.on("/user/getUserInfo.htm", c -> info(c, c.me(), c.p("token"), false));
		s.on("/user/loginOut.htm", c -> {
			c.store.sessions.remove(c.p("token"));
			return null;
		});
		// Sends nothing, unlike a live code request: it only checks a picture code when one is
		// given and, for type 3, refuses a mobile already held by a user.
		s.on("/messages/mobileCode.htm", c -> {
			String mobile = c.need("mobile");
			if (c.p("code") != null && !graphText(mobile).equalsIgnoreCase(c.p("code"))) {
				throw new ShopServer.Fail(ShopServer.REFUSED, "图形验证码错误");
			}
			if ("3".equals(c.p("type")) && byLogin(c, mobile) != null) {
				throw new ShopServer.Fail("1200009", "该手机号已注册");
			}
			return null;
		});
		s.on("/user/backPassWord.htm", c -> {
			checkCode(c, c.need("mobile"));
			return null;
		});
		s.on("/user/resetPassWord.htm", c -> {
			checkCode(c, c.need("mobile"));
			JSONObject u = byLogin(c, c.p("mobile"));
			if (u == null) {
				throw new ShopServer.Fail(ShopServer.REFUSED, "该手机号未注册");
			}
			u.put("password", c.need("newPassWord"));
			return null;
		});
		s.on("/user/address", c -> o("addresses", o2oAddresses(c)));
		s.on("/user/address/update", Account::o2oSave);
		s.on("/user/address/del", c -> {
			removeAddress(c, c.need("addressId"));
			return null;
		});
		s.on("/user/address/isRang", c -> {
			JSONObject st = c.store.store(c.p("departmentId"));
			return o("isRang", Store.distance(st.getDoubleValue("lat"), st.getDoubleValue("lng"), c.d("latitude", 0), c.d("longitude", 0))
					<= st.getIntValue("range") ? 1 : 0);
		});
		s.on("/user/myWinebibber.htm", Account::center);
		s.on("/user/getModuleData.htm", c -> {
			JSONArray list = new JSONArray();
			for (Object o : c.store.list("userModules")) {
				JSONObject m = (JSONObject) o;
				list.add(o("type", m.get("type"), "key", m.get("key"), "name", m.get("name"), "imageUrl", c.store.url(m.getString("image")),
						"tel", "TEL".equals(m.getString("type")) ? c.store.obj("config").get("serviceTel") : "", "url", c.store.url(m.getString("url"))));
			}
			return o("listData", list);
		});
		s.on("/clubUser/getClubUserProduct.htm", c -> {
			JSONArray list = new JSONArray();
			for (Object o : Store.page(c.store.search(null), c.i("pageIndex", 1), c.i("pageSize", 10))) {
				JSONObject p = (JSONObject) o;
				list.add(o("productId", p.get("id"), "name", p.get("name"), "imgPath", c.store.url(p.getString("image")), "price", p.get("price"), "clubPrice", p.get("clubPrice")));
			}
			return o("listData", list);
		});
		s.on("/user/getAccountInfo.htm", c -> {
			JSONObject me = c.me();
			return o("accountInfo", o("balanceMoney", Store.money(me.getDoubleValue("balance")).toString(), "cashbackMoney", Store.money(me.getDoubleValue("cashback")).toString(),
					"goldMoney", me.getIntValue("gold"), "couponCount", usableCoupons(c).size(), "allowanceAmount", Store.money(allowance(c)).toString()));
		});
		s.on("/user/getAccountDetailList.htm", Account::accountDetail);
		s.on("/user/getAccountSecurity.htm", c -> {
			JSONObject me = c.me();
			return o("mobile", mask(me.getString("mobile")), "setupPaymentPassword", !me.getString("payPassword").isEmpty(), "loginWay", 1,
					"notCompleteMobile", me.getString("mobile") == null, "verifyUrl", c.store.url("/web/verify.htm"), "isBing", me.getString("mobile") == null ? 0 : 1,
					"isRealNameVerified", me.getBooleanValue("realName"));
		});
		s.on("/coupon/getCouponList.htm", Account::couponList);
		s.on("/coupon/getMoreCouponlist.htm", Account::moreCoupons);
		s.on("/coupon/receiveCoupon.htm", c -> {
			pickCoupon(c, c.store.find("coupons", c.need("couponId")));
			return o("canDraw", false);
		});
		s.on("/coupon/addCoupon.htm", c -> {
			JSONObject code = Store.find(c.store.list("couponCodes"), "code", c.need("couponAccount"));
			if (code == null || code.getBooleanValue("used")) {
				throw new ShopServer.Fail(ShopServer.REFUSED, "兑换码无效或已使用");
			}
			pickCoupon(c, c.store.find("coupons", code.get("couponId")));
			code.put("used", true);
			return null;
		});
		s.on("/coupon/pickable.htm", c -> cartCoupons(c, false));
		s.on("/coupon/picked.htm", c -> cartCoupons(c, true));
		s.on("/user/purse/coupon", Account::o2oCoupons);
		s.on("/user/prepaidDetail", c -> {
			JSONArray log = new JSONArray();
			for (Object e : Store.of(c.me(), "balanceLog")) {
				JSONObject row = (JSONObject) ((JSONObject) e).clone();
				row.put("changeType", "1".equals(row.getString("changeType")) ? "充值" : "消费");
				log.add(row);
			}
			return o("totalPage", Store.pageCount(log.size(), 10), "prepaidBalance", Store.money(c.me().getDoubleValue("balance")),
					"prepaidConsumeDetailList", Store.page(log, c.i("pageIndex", 1), 10));
		});
		s.on("/user/index", c -> {
			JSONObject me = c.me();
			return o("userInfo", o("headerPicUrl", c.store.url(me.getString("avatar")), "coins", me.getIntValue("gold"), "userName", me.get("nickName"),
					"prepaidBalance", Store.money(me.getDoubleValue("balance")), "couponCount", String.valueOf(usableCoupons(c).size())));
		});
		s.on("/user/oftenBuyList", Account::oftenBuy);
		s.on("/address/getAddressList.htm", c -> {
			JSONArray list = new JSONArray();
			for (Object o : Store.of(c.me(), "addresses")) {
				list.add(mainAddress(c, (JSONObject) o));
			}
			return o("addrList", list);
		});
		s.on("/address/addOrUpdateAddr.htm", Account::save);
		s.on("/address/delAddr.htm", c -> {
			removeAddress(c, c.need("addrId"));
			return null;
		});
		s.on("/address/getCacheAddress.htm", c -> {
			JSONObject a = Store.find(Store.of(c.me(), "addresses"), "id", c.me().get("cacheAddressId"));
			return a == null ? o() : o("cacheAddress", mainAddress(c, a));
		});
		s.on("/address/setCacheAddress.htm", c -> {
			JSONObject a = Store.find(Store.of(c.me(), "addresses"), "id", c.need("addrId"));
			if (a == null) {
				throw new ShopServer.Fail(ShopServer.REFUSED, "地址不存在");
			}
			c.me().put("cacheAddressId", a.get("id"));
			return o("cacheAddress", mainAddress(c, a));
		});
		s.on("/product/regionList.htm", Account::regions);
		s.on("/infomation/allCount.htm", c -> {
			int n = 0;
			for (Object o : Store.of(c.me(), "messages")) {
				JSONObject m = (JSONObject) o;
				n += !m.getBooleanValue("read") && (c.p("type") == null || "0".equals(c.p("type")) || m.getString("type").equals(c.p("type"))) ? 1 : 0;
			}
			return o("count", n);
		});
		s.on("/infomation/list.htm", Account::messageCenter);
		s.on("/infomation/promotion.htm", Account::messages);
		s.on("/home/getSettingSwitchInfo.htm", c -> {
			JSONObject me = c.me();
			JSONArray list = new JSONArray();
			for (Object o : c.store.list("pushSwitches")) {
				JSONObject sw = (JSONObject) o;
				list.add(o("switchType", sw.get("type"), "switchName", sw.get("name"), "switchStatus", String.valueOf(!Store.of(me, "switchesOff").contains(sw.get("type")))));
			}
			JSONObject quiet = me.getJSONObject("quietHours");
			return o("switchInfos", list, "timeQuantum", quiet == null ? o("startHour", 22, "endHour", 8) : quiet);
		});
		s.on("/home/setSwitchInfo.htm", c -> {
			JSONObject me = c.me();
			String type = c.p("switchType"); // the quiet hours come alone
			Store.of(me, "switchesOff").remove(type);
			if ("0".equals(c.p("switchStatus"))) {
				Store.of(me, "switchesOff").add(type);
			}
			if (c.p("startHour") != null) {
				me.put("quietHours", o("startHour", c.i("startHour", 22), "endHour", c.i("endHour", 8)));
			}
			return null;
		});
		s.on("/feedBack/tips.htm", c -> o("feedbackHint", "请描述您遇到的问题（" + c.store.list("feedbackTypes").size() + "类：功能建议、商品问题、物流问题）"));
		s.on("/feedBack/addfeedback.htm", c -> {
			c.store.list("feedbacks").add(o("userId", c.me().get("id"), "type", c.p("type"), "content", c.need("content"),
					"contact", c.p("contact"), "pictures", c.p("pictures"), "time", Store.now()));
			return null;
		});
		s.on("/user/updateUserInfo.htm", c -> {
			JSONObject me = c.me();
			for (String key : new String[] {"nickName", "sex", "birthday"}) {
				if (c.p(key) != null) {
					me.put(key, "sex".equals(key) ? (Object) c.i(key, 0) // the birthday comes in milliseconds and is kept as a date
							: "birthday".equals(key) ? new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(c.l(key, 0))) : c.p(key));
				}
			}
			return null;
		});
		s.on("/user/uploadHeadPortrait.htm", c -> {
			c.me().put("avatar", c.need("path"));
			return o("imageUrl", c.store.url(c.p("path")));
		});
		s.on("/picture/upload", c -> {
			JSONArray urls = new JSONArray();
			for (String f : c.files) {
				urls.add(c.store.url("/upload/" + c.store.nextId() + "-" + f));
			}
			return o("imageUrl", urls.isEmpty() ? null : urls.get(0), "imageUrls", urls);
		});
		s.on("/user/validateOrignalPwd.htm", c -> {
			if (!c.need("password").equals(c.me().getString("password")) && !c.p("password").equalsIgnoreCase(Order.md5(c.me().getString("password")))) {
				throw new ShopServer.Fail(ShopServer.REFUSED, "原密码错误");
			}
			c.me().put("verified", true);
			return null;
		});
		s.on("/user/validateMobileQuickLogin.htm", Account::verifyMine);
		s.on("/user/setupPaymentPwdValidate.htm", Account::verifyMine);
		s.on("/user/setupPwd.htm", c -> {
			String pwd = c.need("newPassword");
			if (!pwd.equals(c.p("confirmNewPassword")) || !c.me().getBooleanValue("verified")) {
				throw new ShopServer.Fail(ShopServer.REFUSED, pwd.equals(c.p("confirmNewPassword")) ? "请先验证身份" : "两次输入的密码不一致");
			}
			c.me().put("password", pwd);
			c.me().remove("verified");
			return null;
		});
		s.on("/user/setupPaymentPwd.htm", c -> {
			String pwd = c.need("password");
			if (!pwd.equals(c.p("confirmPassword")) || !c.me().getBooleanValue("verified")) {
				throw new ShopServer.Fail(ShopServer.REFUSED, pwd.equals(c.p("confirmPassword")) ? "请先验证身份" : "两次输入的密码不一致");
			}
			c.me().put("payPassword", pwd);
			c.me().remove("verified");
			return null;
		});
		s.on("/user/bindingMobile.htm", c -> {
			String mobile = c.need("mobile");
			checkCode(c, mobile);
			JSONObject other = byLogin(c, mobile);
			if (other != null && other != c.me()) {
				throw new ShopServer.Fail(ShopServer.REFUSED, "该手机号已绑定其他账号");
			}
			c.me().put("mobile", mobile);
			return o("playCouponTip", false);
		});
		s.on("/user/replacementMobile.htm", Account::verifyMine);
		s.on("/user/acc/newpassword.htm", c -> {
			JSONObject u = byLogin(c, c.need("mobile"));
			if (u == null) {
				throw new ShopServer.Fail(ShopServer.REFUSED, "该手机号未注册");
			}
			u.put("password", c.need("password"));
			return signIn(c, u, false);
		});
		// SMS_SUCCESS is a fixed true, as no message goes out here; MOBILE_EXIST is true when the
		// mobile matches any user's name or mobile.
		s.on("/user/verify/mobile.htm", c -> {
			String mobile = c.need("mobile");
			JSONObject u = byLogin(c, mobile);
			return o("userName", u == null ? null : u.get("userName"), "userHeadImg", u == null ? null : c.store.url(u.getString("avatar")),
					"SMS_SUCCESS", true, "MOBILE_EXIST", u != null);
		});
		s.on("/user/preUnregister.htm", c -> {
			JSONArray tips = new JSONArray();
			tips.add("账户余额" + Store.money(c.me().getDoubleValue("balance")) + "元将被清空");
			tips.add("未使用的优惠券" + usableCoupons(c).size() + "张将失效");
			return o("xuzhi", "注销后账号无法恢复", "mobile", mask(c.me().getString("mobile")), "tip", "请确认以下事项", "tipList", tips);
		});
		s.on("/user/unregister.htm", c -> {
			JSONObject me = c.me();
			checkCode(c, me.getString("mobile"));
			c.store.list("users").remove(me);
			c.store.sessions.values().removeIf(u -> u == me);
			return null;
		});
		s.on("/messages/graphCode.htm", c -> o("imgCode", graphCode(c, c.p("mobile", c.p("token", "")))));
		s.on("/messages/graphValidate.htm", c -> {
			if (!graphText(c.p("mobile", "")).equalsIgnoreCase(c.p("code", ""))) {
				throw new ShopServer.Fail(ShopServer.REFUSED, "图形验证码错误");
			}
			return null;
		});
		// Third-party sign-in is always refused as not bound to a mobile, and no account is looked
		// up.
		s.on("/user/loginUnion.htm", c -> {
			throw new ShopServer.Fail(ShopServer.REFUSED, "该账号尚未绑定手机号");
		});
		s.on("/user/accountboundphone.htm", c -> {
			String mobile = c.need("phone");
			checkCode(c, mobile);
			// a known mobile is bound and signed in (1800101); a new one gets an account that still needs its password (1800102)
			if (byLogin(c, mobile) == null) {
				newUser(c, mobile, "");
				throw new ShopServer.Fail("1800102", "请设置登录密码");
			}
			ShopServer.Fail bound = new ShopServer.Fail("1800101", "绑定成功");
			bound.result = signIn(c, byLogin(c, mobile), false);
			throw bound;
		});
		s.on("/user/loginUserScan.htm", c -> scan(c, "scanned"));
		s.on("/user/loginUserScanConfirm.htm", c -> scan(c, "confirmed"));
		s.on("/user/loginUserScanCancel.htm", c -> scan(c, "cancelled"));
		s.on("/allowance/list.htm", c -> {
			JSONArray all = new JSONArray();
			for (Object o : Store.of(c.me(), "allowances")) {
				JSONObject a = (JSONObject) o;
				all.add(o("name", a.get("name"), "price", a.get("amount"), "useCondition", condition(a), "validTime", "有效期至" + a.get("end")));
			}
			return o("pageCount", Store.pageCount(all.size(), 10), "ruleUrl", c.store.url("/web/allowance-rule.htm"), "allowanceList", Store.page(all, c.i("pageIndex", 1), 10));
		});
		s.on("/allowance/draw.htm", c -> {
			JSONObject a = Store.find(c.store.list("allowances"), "id", c.need("allowanceId"));
			if (a == null || Store.find(Store.of(c.me(), "allowances"), "id", a.get("id")) != null) {
				throw new ShopServer.Fail(ShopServer.REFUSED, a == null ? "津贴不存在" : "您已领取过该津贴");
			}
			Store.of(c.me(), "allowances").add(a);
			return o("toast", "成功领取" + Store.money(a.getDoubleValue("amount")) + "元津贴");
		});
		s.on("/rpauthentication/verificationToken.htm", Account::verifyToken);
		s.on("/rpauthentication/authenticationToken.htm", Account::verifyToken);
		s.on("/rpauthentication/verificationCallback.htm", c -> o("status", c.me().getBooleanValue("realName") ? 1 : 0, "token", c.me().get("verifyToken"), "ticketId", c.p("ticketId")));
		s.on("/rpauthentication/authenticationCallback.htm", c -> o("status", c.me().getBooleanValue("realName") ? 1 : 0, "ticketId", c.p("ticketId")));
		s.on("/home/getXinKeDialog.htm", Account::newcomer);
	}

	static String mask(String mobile) {
		return mobile == null || mobile.length() < 11 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(7);
	}

	/** Checks the SMS code sent to the signed-in user's own mobile and marks them as verified. */
	static Object verifyMine(Call c) {
		checkCode(c, c.me().getString("mobile"));
		c.me().put("verified", true);
		return null;
	}

	/** Opens a real-name check for the user; the check itself is done by the verifying SDK. */
	static JSONObject verifyToken(Call c) {
		String token = Order.md5("verify-" + c.me().get("id") + "-" + c.store.nextId());
		c.me().put("verifyToken", token);
		return o("token", token, "ticketId", token.substring(0, 12));
	}

	/** Marks a QR sign-in code as scanned, confirmed or cancelled by the signed-in user. */
	static Object scan(Call c, String state) {
		c.store.list("scans").removeIf(x -> c.need("code").equals(((JSONObject) x).getString("code")));
		c.store.list("scans").add(o("code", c.p("code"), "userId", c.me().get("id"), "state", state));
		return null;
	}

	/** The text of the picture code for a key: four letters made from it. */
	static String graphText(String key) {
		// The picture code is fixed per key rather than random: the first four characters of
		// Order.md5 of "graph" plus the key, upper-cased, so one key always draws the same code.
		return Order.md5("graph" + key).substring(0, 4).toUpperCase();
	}

	/** The picture code as a base64 PNG. */
	static String graphCode(Call c, String key) {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(100, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, 100, 40);
		g.setColor(java.awt.Color.DARK_GRAY);
		g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.BOLD, 26));
		g.drawString(graphText(key), 14, 30);
		g.dispose();
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		try {
			javax.imageio.ImageIO.write(img, "png", out);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return java.util.Base64.getEncoder().encodeToString(out.toByteArray());
	}

	/** The user's coupon entries (couponId, state 1 usable, 2 used) with the seed coupon, expired ones as state 3. */
	static JSONArray myCoupons(Call c) {
		JSONArray out = new JSONArray();
		for (Object o : Store.of(c.me(), "coupons")) {
			JSONObject mine = (JSONObject) o;
			JSONObject cp = c.store.find("coupons", mine.get("couponId"));
			if (cp != null) {
				int state = mine.getIntValue("state") == 1 && cp.getString("end").compareTo(Store.now()) < 0 ? 3 : mine.getIntValue("state");
				out.add(o("coupon", cp, "state", state));
			}
		}
		return out;
	}

	static JSONArray usableCoupons(Call c) {
		JSONArray out = new JSONArray();
		for (Object o : myCoupons(c)) {
			if (((JSONObject) o).getIntValue("state") == 1) {
				out.add(((JSONObject) o).getJSONObject("coupon"));
			}
		}
		return out;
	}

	/** Gives the signed-in user a coupon, once. */
	static void pickCoupon(Call c, JSONObject cp) {
		if (cp == null) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "优惠券不存在");
		}
		if (Store.find(Store.of(c.me(), "coupons"), "couponId", cp.get("id")) != null) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "您已领取过该优惠券");
		}
		Store.of(c.me(), "coupons").add(o("couponId", cp.get("id"), "state", 1));
	}

	static String condition(JSONObject cp) {
		return cp.getDoubleValue("minAmount") > 0 ? "满" + Store.money(cp.getDoubleValue("minAmount")) + "元可用" : "无门槛";
	}

	/** type: 1 usable, 2 used, 3 expired. */
	static JSONObject couponList(Call c) {
		JSONArray all = new JSONArray();
		for (Object o : myCoupons(c)) {
			JSONObject cp = ((JSONObject) o).getJSONObject("coupon");
			if (((JSONObject) o).getIntValue("state") == c.i("type", 1)) {
				all.add(o("couponId", cp.get("id"), "couponName", cp.get("name"), "couponPrice", cp.get("amount"), "useCondition", condition(cp),
						"timeTip", cp.get("start") + "至" + cp.get("end"), "couponType", cp.get("type"), "couponTarget", 2,
						"csort", all.size(), "shopuRL", ""));
			}
		}
		int size = c.i("pageSize", 0) > 0 ? c.i("pageSize", 0) : 10;
		return o("couponInfo", o("pageCount", Store.pageCount(all.size(), size), "userCouponList", Store.page(all, c.i("pageIndex", 1), size)));
	}

	/** Coupons still to pick, by tab (0 all, else the coupon type). */
	static JSONObject moreCoupons(Call c) {
		JSONArray tabs = new JSONArray(), all = new JSONArray();
		tabs.add(o("tabName", "全部", "tabType", 0));
		tabs.add(o("tabName", "全场券", "tabType", 1));
		tabs.add(o("tabName", "品类券", "tabType", 2));
		JSONObject me = c.user();
		for (Object o : c.store.list("coupons")) {
			JSONObject cp = (JSONObject) o;
			boolean mine = me != null && Store.find(Store.of(me, "coupons"), "couponId", cp.get("id")) != null;
			if (!mine && (c.i("tabType", 0) == 0 || cp.getIntValue("type") == c.i("tabType", 0)) && (c.i("actId", 0) <= 0 || cp.getString("actId").equals(c.p("actId")))) {
				all.add(o("couponId", cp.getString("id"), "actId", cp.getString("actId"), "couponName", cp.get("name"), "couponPrice", cp.get("amount"),
						"timeTip", cp.get("start") + "至" + cp.get("end"), "useCondition", condition(cp), "couponType", cp.get("type"),
						"userRangeTag", "", "userRangeDesc", cp.get("desc")));
			}
		}
		return o("couponInfo", o("tabList", tabs, "pageCount", Store.pageCount(all.size(), 10), "couponList", Store.page(all, c.i("pageIndex", 1), 10)));
	}

	/** Coupons for the cart's products: those still to pick, or (picked) those the user holds. */
	static JSONObject cartCoupons(Call c, boolean picked) {
		JSONArray list = new JSONArray();
		String ids = "," + c.p("productIds", "") + ",";
		JSONObject me = c.user();
		for (Object o : c.store.list("coupons")) {
			JSONObject cp = (JSONObject) o;
			boolean mine = me != null && Store.find(Store.of(me, "coupons"), "couponId", cp.get("id")) != null;
			JSONArray fit = new JSONArray();
			for (Object id : cp.getJSONArray("products")) {
				if (ids.contains("," + id + ",")) {
					JSONObject p = c.store.find("products", id);
					fit.add(o("productId", id, "imgUrl", c.store.url(p.getString("image"))));
				}
			}
			if (mine == picked && cp.getIntValue("type") != 3 && (cp.getJSONArray("products").isEmpty() || !fit.isEmpty())) {
				list.add(o("couponName", cp.get("name"), "couponPrice", Store.money(cp.getDoubleValue("amount")).toString(), "condition", condition(cp),
						"couponId", cp.getString("id"), "couponActId", cp.getString("actId"), "platformType", 1, "timeTip", cp.get("start") + "至" + cp.get("end"),
						"couponType", cp.getDoubleValue("minAmount") > 0 ? "FULL_CUT_COUPON" : "STRAIGHT_CUT_COUPON", "userRangeTip", "",
						"validResult", picked ? "USER_RECEIVED_LIST" : "PICKABLE", "satisfiedProduct", fit));
			}
		}
		return o("dataList", list);
	}

	static JSONObject o2oCoupons(Call c) {
		JSONArray all = new JSONArray();
		for (Object o : myCoupons(c)) {
			JSONObject cp = ((JSONObject) o).getJSONObject("coupon");
			int state = ((JSONObject) o).getIntValue("state");
			all.add(o("couponCode", cp.getString("id"), "type", cp.get("type"), "price", Store.money(cp.getDoubleValue("amount")), "minspending",
					cp.getDoubleValue("minAmount") > 0 ? "满" + Store.money(cp.getDoubleValue("minAmount")) + "元可用" : "无门槛",
					"name", cp.get("name"), "status", state, "conditionEnough", state == 1, "validTime", cp.get("start") + "至" + cp.get("end"), "isUsed", state == 2 ? 1 : 0));
		}
		return o("couponList", Store.page(all, c.i("pageIndex", 1), 10));
	}

	static double allowance(Call c) {
		double sum = 0;
		for (Object o : Store.of(c.me(), "allowances")) {
			sum += ((JSONObject) o).getDoubleValue("amount");
		}
		return sum;
	}

	/** The user page: profile, order counts, purse and collections. */
	static JSONObject center(Call c) {
		JSONObject me = c.me();
		int[] n = new int[4];
		for (Object o : Store.of(me, "orders")) {
			JSONObject order = (JSONObject) o;
			int state = order.getIntValue("state");
			n[0] += state == 0 ? 1 : 0;
			n[1] += state == 1 || state == 2 ? 1 : 0;
			n[2] += state == 3 ? 1 : 0;
			n[3] += state == 4 && !order.getBooleanValue("comment") && order.getIntValue("store") == 0 ? 1 : 0;
		}
		JSONObject a = null;
		for (Object o : Store.of(me, "addresses")) {
			a = a == null || ((JSONObject) o).getIntValue("isMain") == 1 ? (JSONObject) o : a;
		}
		int waiting = Mall.codes(c).getJSONArray("list").size(); // the exchange codes not used yet
		JSONObject out = o("userCenterInfo", o("userName", me.get("userName"), "nickName", me.get("nickName"), "userImage", c.store.url(me.getString("avatar")),
				"rankName", me.get("level"), "isClubUser", me.getBooleanValue("club"), "clubRightsInfo", me.getBooleanValue("club") ? "会员价购物" : "开通会员享会员价",
				"clubUserState", me.getBooleanValue("club") ? 1 : 0, "tryClubCopy", me.getBooleanValue("club") ? "" : "免费试用会员"),
				"clubUserWapUrl", c.store.url("/web/club.htm"),
				"clubOrder", o("unPayCount", n[0], "unSendCount", n[1], "unReceiveCount", n[2], "unCommentCount", n[3]),
				"clubPurse", o("balanceMoney", me.getDoubleValue("balance"), "cashBackMoney", me.getDoubleValue("cashback"), "goldMoney", me.getIntValue("gold"),
						"couponCount", usableCoupons(c).size(), "allowanceAmount", allowance(c)),
				"clubCollect", o("collCount", Store.of(me, "favourites").size(), "exchangeCount", String.valueOf(waiting), "unReadUnreceivedNums", waiting));
		if (a != null) {
			out.put("userAddressInfo", o("districtId", a.get("districtId"), "province", Order.region(c, a, 0), "city", Order.region(c, a, 1), "district", Order.region(c, a, 2)));
		}
		return out;
	}

	/** type 1 balance, 2 cash back, 3 gold: the user's log of that account. */
	static JSONObject accountDetail(Call c) {
		JSONObject me = c.me();
		int type = c.i("type", 1);
		String key = type == 1 ? "balanceLog" : type == 2 ? "cashbackLog" : "goldLog";
		JSONArray all = new JSONArray();
		for (Object o : Store.of(me, key)) {
			JSONObject e = (JSONObject) o;
			String amount = e.getString("changeAmount");
			all.add(o("type", amount.startsWith("-") ? 2 : 1, "typeName", amount.startsWith("-") ? "支出" : "收入", "desc", e.get("changeDescription"),
					"changeAccount", amount, "createTime", Order.millis(e.getString("changeDate")), "source", e.get("orderCode")));
		}
		int size = c.i("pageSize", 10);
		String usable = type == 1 ? Store.money(me.getDoubleValue("balance")).toString() : type == 2 ? Store.money(me.getDoubleValue("cashback")).toString() : me.getString("gold");
		return o("accountInfo", o("usableAccount", usable, "pageCount", Store.pageCount(all.size(), size), "accountList", Store.page(all, c.i("pageIndex", 1), size)),
				"goldRuleUrl", c.store.url("/web/gold-rule.htm"));
	}

	/** Products of the user's paid orders, most bought first: each counts the paid orders that hold it. */
	static JSONObject oftenBuy(Call c) {
		java.util.Map<Integer, Integer> counts = new java.util.LinkedHashMap<>();
		for (Object o : Store.of(c.me(), "orders")) {
			int state = ((JSONObject) o).getIntValue("state");
			if (state != 0 && state != 5) { // paid, as the order detail's isPayed: neither unpaid nor cancelled
				((JSONObject) o).getJSONArray("items").stream().map(i -> ((JSONObject) i).getIntValue("productId")).distinct().forEach(id -> counts.merge(id, 1, Integer::sum));
			}
		}
		JSONArray list = new JSONArray();
		counts.entrySet().stream().sorted((x, y) -> y.getValue() - x.getValue()).forEach(e -> {
			JSONObject p = c.store.find("products", e.getKey());
			list.add(o("imgPath", c.store.url(p.getString("image")), "prodcutName", p.get("name"), "buyCount", String.valueOf(e.getValue()), "productId", p.get("id")));
		});
		return o("oftenBuyProductList", list);
	}

	static JSONObject mainAddress(Call c, JSONObject a) {
		return o("addrId", a.get("id"), "consignee", a.get("consignee"), "mobile", a.get("mobile"), "phone", a.get("phone"),
				"provinceId", a.get("provinceId"), "province", Order.region(c, a, 0), "cityId", a.get("cityId"), "city", Order.region(c, a, 1),
				"districtId", a.get("districtId"), "district", Order.region(c, a, 2), "addressMore", placeAndDetail(a), "isMain", a.getIntValue("isMain"));
	}

	static JSONObject save(Call c) {
		String name = c.need("consignee"), mobile = c.need("mobile");
		if (city(c, c.need("cityId"), null) == null) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "请选择所在地区");
		}
		JSONObject a = addressFor(c, c.p("addrId"));
		a.put("consignee", name);
		a.put("mobile", mobile);
		a.put("phone", c.p("phone", ""));
		a.put("provinceId", c.i("provinceId", 0));
		a.put("cityId", c.i("cityId", 0));
		a.put("districtId", c.i("districtId", 0));
		a.put("detail", c.p("addressMore", ""));
		if (c.i("isMain", 0) == 1) {
			for (Object o : Store.of(c.me(), "addresses")) {
				((JSONObject) o).put("isMain", o == a ? 1 : 0);
			}
		}
		return o("addrId", a.get("id"));
	}

	static JSONObject regions(Call c) {
		JSONArray provinces = new JSONArray();
		for (Object p : c.store.list("regions")) {
			JSONObject prov = (JSONObject) p;
			JSONArray cities = new JSONArray();
			for (Object ci : prov.getJSONArray("cities")) {
				JSONObject city = (JSONObject) ci;
				cities.add(o("id", city.get("id"), "name", city.get("name"), "districtList", city.getJSONArray("districts")));
			}
			provinces.add(o("id", prov.get("id"), "name", prov.get("name"), "cityList", cities));
		}
		return o("provinceList", provinces);
	}

	/** The message centre: for each kind of message the newest one and the unread count. */
	static JSONObject messageCenter(Call c) {
		JSONArray list = new JSONArray();
		for (Object k : c.store.list("messageTypes")) {
			JSONObject kind = (JSONObject) k;
			JSONObject newest = null;
			int unread = 0;
			for (Object o : Store.of(c.me(), "messages")) {
				JSONObject m = (JSONObject) o;
				if (m.getIntValue("type") == kind.getIntValue("id")) {
					newest = newest == null || m.getString("time").compareTo(newest.getString("time")) > 0 ? m : newest;
					unread += m.getBooleanValue("read") ? 0 : 1;
				}
			}
			list.add(o("type", kind.get("id"), "title", kind.get("name"), "description", newest == null ? "暂无消息" : newest.get("title"),
					"unreadNum", unread, "informTime", newest == null ? 0 : Order.millis(newest.getString("time")), "current", System.currentTimeMillis()));
		}
		return o("list", list);
	}

	/** One kind of message, newest first; reading them marks them read. */
	static JSONObject messages(Call c) {
		JSONArray all = new JSONArray();
		for (Object o : Store.of(c.me(), "messages")) {
			JSONObject m = (JSONObject) o;
			if (m.getString("type").equals(c.p("type", m.getString("type")))) {
				all.add(o("infoId", m.get("id"), "infoType", m.getString(m.containsKey("infoType") ? "infoType" : "type"), "title", m.get("title"), "description", m.get("content"),
						"extraField", m.getString("productId"), "price", m.containsKey("couponId") ? Store.money(Store.find(c.store.list("coupons"), "id", m.get("couponId")).getDoubleValue("amount")).toString() : null, "image", new JSONArray(), "time", m.get("time"), "createTime", Order.millis(m.getString("time")), "current", System.currentTimeMillis()));
				m.put("read", true);
			}
		}
		all.sort((x, y) -> Long.compare(((JSONObject) y).getLongValue("createTime"), ((JSONObject) x).getLongValue("createTime")));
		int size = c.i("pageSize", 10);
		return o("list", Store.page(all, c.i("pageIndex", 1), size), "pageCount", Store.pageCount(all.size(), size));
	}

	/** The new-customer gift: shown to a signed-in user with no orders yet. */
	static JSONObject newcomer(Call c) {
		JSONObject me = c.user();
		boolean isNew = me != null && Store.of(me, "orders").isEmpty();
		JSONArray gifts = new JSONArray();
		for (Object o : c.store.list("coupons")) {
			JSONObject cp = (JSONObject) o;
			if (isNew && cp.getIntValue("type") == 1) {
				gifts.add(o("giftPrice", cp.get("amount"), "useCondition", condition(cp), "giftName", cp.get("name"), "validTime", cp.get("start") + "至" + cp.get("end"), "giftType", 1));
			}
		}
		return o("switches", isNew ? 1 : 0, "type", isNew ? 1 : 0, "appHomeLibaoGiftList", gifts);
	}

	/** The signed-in user's sign-in answer; a new token is opened for them. */
	static JSONObject signIn(Call c, JSONObject u, boolean isNew) {
		String token = "token-" + u.get("userName") + "-" + c.store.nextId();
		c.store.sessions.put(token, u);
		return info(c, u, token, isNew);
	}

	static JSONObject info(Call c, JSONObject u, String token, boolean isNew) {
		return o("userInfo", o("token", token, "userId", u.getString("id"), "userName", u.get("userName"),
				"nickName", u.get("nickName"), "userImage", c.store.url(u.getString("avatar")), "isNewUser", isNew,
				"isBindMobile", u.getString("mobile") == null, "sex", u.getIntValue("sex"),
				"birthday", u.getString("birthday") == null || u.getString("birthday").isEmpty() ? null : Order.millis(u.getString("birthday") + " 00:00:00")), "notCompleteAuthorization", false);
	}

	static JSONObject byLogin(Call c, String name) {
		for (Object o : c.store.list("users")) {
			JSONObject u = (JSONObject) o;
			if (name.equals(u.getString("userName")) || name.equals(u.getString("mobile"))) {
				return u;
			}
		}
		return null;
	}

	/** The code "sent" to a mobile: its last six digits (the stand-in sends no SMS). */
	static String smsCode(String mobile) {
		return mobile.length() > 6 ? mobile.substring(mobile.length() - 6) : mobile;
	}

	/**
	 * Takes verifyCode, or code when verifyCode is absent; against 13800138000 only 138000 passes,
	 * and a mobile of six characters or fewer is its own code.
	 */
	static void checkCode(Call c, String mobile) {
		if (!smsCode(mobile).equals(c.p("verifyCode", c.p("code")))) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "验证码错误");
		}
	}

	static JSONObject login(Call c) {
		JSONObject u = byLogin(c, c.need("userName"));
		String pwd = c.need("passWord");
		if (u == null || !(pwd.equals(u.getString("password")) || pwd.equalsIgnoreCase(Order.md5(u.getString("password"))))) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "用户名或密码错误");
		}
		return signIn(c, u, false);
	}

	/** Sign-in by mobile and SMS code; an unknown mobile becomes a new user. */
	static JSONObject loginFast(Call c) {
		String mobile = c.need("mobile");
		checkCode(c, mobile);
		JSONObject u = byLogin(c, mobile);
		boolean isNew = u == null;
		if (isNew) {
			u = newUser(c, mobile, "");
		}
		return signIn(c, u, isNew);
	}

	static JSONObject newUser(Call c, String mobile, String password) {
		long id = c.store.nextId();
		JSONObject u = o("id", id, "userName", "u" + mobile, "password", password, "payPassword", "", "mobile", mobile,
				"nickName", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)), "avatar", "/img/u/default.jpg", "sex", 0,
				"birthday", "", "level", "普通", "balance", 0, "points", 0, "gold", 0, "club", false);
		c.store.list("users").add(u);
		return u;
	}

	static JSONObject regist(Call c) {
		String mobile = c.need("mobile");
		checkCode(c, mobile);
		if (byLogin(c, mobile) != null) {
			throw new ShopServer.Fail("1200009", "该手机号已注册");
		}
		return signIn(c, newUser(c, mobile, c.need("passWord")), true);
	}

	/** Province, city and district names of an address, then its detail. */
	static String fullAddress(Call c, JSONObject a) {
		StringBuilder sb = new StringBuilder();
		for (Object p : c.store.list("regions")) {
			JSONObject prov = (JSONObject) p;
			if (prov.getIntValue("id") == a.getIntValue("provinceId")) {
				sb.append(prov.getString("name"));
				for (Object ci : prov.getJSONArray("cities")) {
					JSONObject city = (JSONObject) ci;
					if (city.getIntValue("id") == a.getIntValue("cityId")) {
						sb.append(city.getString("name"));
						JSONObject d = Store.find(city.getJSONArray("districts"), "id", a.get("districtId"));
						sb.append(d == null ? "" : d.getString("name"));
					}
				}
			}
		}
		return sb + placeAndDetail(a);
	}

	/** The detail, after a near-by store address's place unless the detail starts with it. */
	static String placeAndDetail(JSONObject a) {
		String place = a.getString("addressHeader");
		return (place == null || a.getString("detail").startsWith(place) ? "" : place) + a.getString("detail");
	}

	static JSONObject city(Call c, Object cityId, String code) {
		for (Object p : c.store.list("regions")) {
			for (Object ci : ((JSONObject) p).getJSONArray("cities")) {
				JSONObject city = (JSONObject) ci;
				if (city.getString("id").equals(String.valueOf(cityId)) || city.getString("code").equals(code)) {
					return o("province", p, "city", city);
				}
			}
		}
		return null;
	}

	static JSONObject o2oAddress(Call c, JSONObject a) {
		JSONObject city = city(c, a.get("cityId"), null);
		return o("id", a.getString("id"), "customerName", a.get("consignee"), "customerPhone", a.get("mobile"),
				"address", a.get("detail"), "addressHeader", a.getString("addressHeader") == null ? fullAddress(c, a) : a.get("addressHeader"),
				"coordinates", a.get("lng") + "," + a.get("lat"), "gender", a.getString("gender"),
				"areacode", a.getString("districtId"), "cityCode", city == null ? null : city.getJSONObject("city").get("code"),
				"latitude", a.getString("lat"), "longitude", a.getString("lng"), "tag", a.get("tag"));
	}

	static JSONArray o2oAddresses(Call c) {
		JSONArray out = new JSONArray();
		for (Object o : Store.of(c.me(), "addresses")) {
			out.add(o2oAddress(c, (JSONObject) o));
		}
		return out;
	}

	/** The user's address with id, or a new one added to the list when id is empty. */
	static JSONObject addressFor(Call c, String id) {
		JSONArray list = Store.of(c.me(), "addresses");
		if (id == null || "0".equals(id)) {
			JSONObject a = o("id", c.store.nextId(), "isMain", list.isEmpty() ? 1 : 0);
			list.add(a);
			return a;
		}
		JSONObject a = Store.find(list, "id", id);
		if (a == null) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "地址不存在");
		}
		return a;
	}

	static void removeAddress(Call c, String id) {
		JSONArray list = Store.of(c.me(), "addresses");
		JSONObject a = Store.find(list, "id", id);
		if (a == null) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "地址不存在");
		}
		list.remove(a);
		if (a.getIntValue("isMain") == 1 && !list.isEmpty()) {
			list.getJSONObject(0).put("isMain", 1);
		}
	}

	static JSONObject o2oSave(Call c) {
		String name = c.need("customerName"), phone = c.need("customerPhone");
		JSONObject a = addressFor(c, c.p("id"));
		JSONObject city = city(c, null, c.p("cityCode"));
		a.put("consignee", name);
		a.put("mobile", phone);
		a.put("detail", c.p("address", ""));
		a.put("addressHeader", c.p("addressHeader"));
		a.put("lat", c.d("latitude", 0));
		a.put("lng", c.d("longitude", 0));
		a.put("gender", c.p("gender", "1"));
		a.put("tag", c.p("tag"));
		if (city != null) {
			a.put("provinceId", city.getJSONObject("province").get("id"));
			a.put("cityId", city.getJSONObject("city").get("id"));
		}
		return o("addressId", a.get("id"));
	}
}
