// Stand-in for the shop's server: one API call, its parameters and the signed-in user they name.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

public class Call {
	final Store store;
	final String path;
	final Map<String, String> params;
	/** Names of the files a multipart upload carried. */
	final List<String> files;

	Call(Store store, String path, Map<String, String> params, List<String> files) {
		this.store = store;
		this.path = path;
		this.params = params;
		this.files = files;
	}

	String p(String key) {
		String v = params.get(key);
		return v == null || v.isEmpty() || "null".equals(v) ? null : v;
	}

	String p(String key, String def) {
		String v = p(key);
		return v == null ? def : v;
	}

	String need(String key) {
		String v = p(key);
		if (v == null) {
			throw new ShopServer.Fail(ShopServer.REFUSED, "请填写完整信息");
		}
		return v;
	}

	long l(String key, long def) {
		try {
			return Long.parseLong(p(key).trim());
		} catch (Exception e) {
			return def;
		}
	}

	int i(String key, int def) {
		return (int) l(key, def);
	}

	double d(String key, double def) {
		try {
			return Double.parseDouble(p(key).trim());
		} catch (Exception e) {
			return def;
		}
	}

	boolean flag(String key) {
		String v = p(key, "");
		return "1".equals(v) || "true".equalsIgnoreCase(v);
	}

	/** The user whose token came with the call, or null. */
	JSONObject user() {
		String token = p("token");
		return token == null ? null : store.sessions.get(token);
	}

	/**
	 * The signed-in user. A call without a token is refused as not signed in; one with a token the server no longer
	 * knows is refused as token out of date, which makes the app sign out.
	 */
	JSONObject me() {
		JSONObject u = user();
		if (u == null) {
			String token = p("token");
			throw new ShopServer.Fail(token == null || token.isEmpty() ? ShopServer.NO_SIGN_IN : ShopServer.NOT_LOGGED_IN, "请先登录");
		}
		return u;
	}
}
