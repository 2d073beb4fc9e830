// Stand-in for the shop's server: sign-in, registration, the user's profile, security and addresses.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static stubserver.Store.o;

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
		s.on("/messages/mobileCode.htm", c -> {
			c.need("mobile");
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
				"isBindMobile", u.getString("mobile") != null), "notCompleteAuthorization", false);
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
				"birthday", "", "level", "普通会员", "balance", 0, "points", 0, "gold", 0, "club", false);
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
		return sb + a.getString("detail");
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
