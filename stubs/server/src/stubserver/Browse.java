// Stand-in for the shop's server: Browse area.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;

class Browse {
	/** Sorts products: orderBy 1 price up, 2 price down, 3 sales, 4 comments; else as seeded. */
	static void sort(JSONArray products, String orderBy, String priceKey) {
		Comparator<Object> price = Comparator.comparingDouble(x -> ((JSONObject) x).getDoubleValue(priceKey));
		if ("1".equals(orderBy)) {
			products.sort(price);
		} else if ("2".equals(orderBy)) {
			products.sort(price.reversed());
		} else if ("3".equals(orderBy)) {
			products.sort(Comparator.comparingInt(x -> -((JSONObject) x).getIntValue("sales")));
		} else if ("4".equals(orderBy)) {
			products.sort(Comparator.comparingInt(x -> -((JSONObject) x).getIntValue("comments")));
		}
	}

	static void register(ShopServer s) {
	}
}
