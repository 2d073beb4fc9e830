package com.dormenex.core.json.mapper;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Maps between org.json values and beans, by the fastjson @JSONField names of the beans.
 */
public class JsonMapper {

	public <T> T fromJson(JSONObject json, Class<T> clazz) throws Exception {
		if (json == null) {
			return null;
		}
		return JSON.parseObject(json.toString(), clazz);
	}

	public JSONObject toJson(Object object) throws Exception {
		if (object == null) {
			return null;
		}
		return new JSONObject(JSON.toJSONString(object));
	}

	public JSONArray toJsonArray(Object object) throws Exception {
		if (object == null) {
			return null;
		}
		return new JSONArray(JSON.toJSONString(object));
	}
}
