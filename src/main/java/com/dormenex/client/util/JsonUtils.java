/*
 * Converts between typed objects and org.json values through JsonMapper. Each call builds a fresh
 * mapper, and any Throwable is logged and turned into a null return, so callers must check for
 * null. isValidJson checks syntax separately with fastjson and builds no object.
 */
package com.dormenex.client.util;

import android.text.TextUtils;

import com.dormenex.log.Logger;
import com.dormenex.core.json.mapper.JsonMapper;
import com.dormenex.core.json.mapper.builder.JsonMapperBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class JsonUtils {
	
	public static <T> T fromJson(JSONObject jsonObject, Class<T> tClass) {
		JsonMapper jsonMapper = new JsonMapperBuilder().build();
		try {
			return jsonMapper.fromJson(jsonObject, tClass);
		} catch (Throwable throwable) {
			Logger.logError(throwable);
		}
		return null;
	}

	/**
	 * A malformed string throws in the JSONObject constructor and also yields null.
	 */
	public static <T> T fromJson(String jsonStr, Class<T> tClass) {
		JsonMapper jsonMapper = new JsonMapperBuilder().build();
		try {
			return jsonMapper.fromJson(new JSONObject(jsonStr), tClass);
		} catch (Throwable throwable) {
			Logger.logError(throwable);
		}
		return null;
	}

	public static JSONObject toJson(Object object) {
		JsonMapper jsonMapper = new JsonMapperBuilder().build();
		try {
			return jsonMapper.toJson(object);
		} catch (Throwable throwable) {
			Logger.logError(throwable);
		}
		return null;
	}

	/**
	 * Returns null, not the text "null", when conversion fails.
	 */
	public static String toJsonString(Object object) {
		JsonMapper jsonMapper = new JsonMapperBuilder().build();
		JSONObject jsonObject = null;
		try {
			jsonObject = jsonMapper.toJson(object);
		} catch (Throwable throwable) {
			Logger.logError(throwable);
		}
		if(jsonObject == null){
			return null;
		}
		return jsonObject.toString();
	}

	public static JSONArray toJsonArray(Object object) {
		JsonMapper jsonMapper = new JsonMapperBuilder().build();
		try {
			return jsonMapper.toJsonArray(object);
		} catch (Throwable throwable) {
			Logger.logError(throwable);
		}
		return null;
	}
	
	//fastjson
	public static boolean isValidJson(String json) {
		// Null or empty input is rejected without parsing; any other string is valid only if
		// parseObject accepts it without throwing.
		if(TextUtils.isEmpty(json)){
			return false;
		}
		try {
			com.alibaba.fastjson.JSONObject.parseObject(json);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

}
