/*
 * Turns JSON text into beans through JsonUtils and cleans parsed beans afterwards. parseResult
 * reads the response envelope into RootResult, and parseData then passes that envelope's mResult
 * string to parse for the requested class. verify walks a bean's public fields that carry a
 * non-empty JSONField name. It removes null entries from list fields, recurses into list elements
 * and non-simple objects, and logs how long the walk took.
 */
package com.dormenex.api.net;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.dormenex.api.ApiConfig;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.util.JsonUtils;
import com.dormenex.log.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 结果解析器
 */
public class ResultParser {
	private static final boolean DEBUG = ApiConfig.DEBUG;
	/**
	 * Holds a single null so that removeAll(NULL_ITEMS) strips every null element from a list;
	 * e.g. [a, null, b, null] becomes [a, b].
	 */
	private static final List<Object> NULL_ITEMS = new ArrayList<Object>();
	private static final Class<?>[] WRAPPER_TYPES = { Byte.class, Short.class,
			Character.class, Integer.class, Long.class, Float.class,
			Double.class, Boolean.class };
	private static final Class<?>[] PRIMITIVE_TYPES = { byte.class,
			short.class, char.class, int.class, long.class, float.class,
			double.class, boolean.class, };
	private static final Class<?>[] STRING_TYPES = { String.class };
	static {
		NULL_ITEMS.add(null);
	}

	/**
	 * 解析返回结果结构
	 */
	public static RootResult<?> parseResult(JSONObject json) throws Exception {
		RootResult<?> result = JsonUtils.fromJson(json, RootResult.class);
		return result;
	}

	/**
	 * Returns null for null or empty text and for EmptyResult, so EmptyResult requests yield null
	 * rather than an instance; malformed JSON throws from the JSONObject constructor.
	 */
	public static <T> T parse(String json, Class<T> clazz) throws Exception {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		
		//没有bean做处理的走这里
		if(clazz == EmptyResult.class){
			return null;
		}

		JSONObject jsonObject = new JSONObject(json);

		return JsonUtils.fromJson(jsonObject, clazz);
	}

	static <T> T parseData(RootResult<?> result, Class<T> clazz)
			throws Exception {
		return parse(result.mResult, clazz);
	}

	/*
	 * --------------------------------------------------------------------------
	 * -------
	 * 
	 * Verify 校验字段
	 * 
	 * ---------------------------------
	 * -----------------------------------------
	 */

	/**
	 * 校验字段. null list items -> remove
	 */
	public static void verify(Object data) {
		long s = System.currentTimeMillis();
		verifyFields(data);
		long e = System.currentTimeMillis();
		Logger.info("ParserUtil", "verify time = " + (e - s));
	}

	/**
	 * 递归校验带JSONField名称的公共字段
	 */
	private static void verifyFields(Object data) {
		if (data == null) {
			return;
		}

		// getFields returns only public fields, including inherited ones, so private annotated
		// fields are never checked.
		Field[] fields = data.getClass().getFields();

		if (fields == null) {
			return;
		}

		for (Field field : fields) {
			if (!hasJsonName(field)) {
				continue;
			}

			if (List.class.isAssignableFrom(field.getType())) {
				try {
					List<?> l = (List<?>) field.get(data);
					if (l != null) {
						if (l.removeAll(NULL_ITEMS)) {
							Logger.debug("ParserUtil", "verify null field is = " + field);
						}
						// Each remaining element is verified recursively, so nested beans inside
						// lists are cleaned too.
						Iterator<?> it = l.iterator();

						while (it.hasNext()) {
							verifyFields(it.next());
						}
					}
				} catch (Exception e) {
					if (DEBUG) {
						e.printStackTrace();
					}
				}
			} else if (!isSimpleType(field)) {
				if (!hasJsonName(field)) {
					continue;
				}
				try {
					Object object = field.get(data);
					verifyFields(object);
				} catch (Exception e) {
					if (DEBUG) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Simple types are primitives, their wrappers and String; these are leaves that are not
	 * recursed into. Because these classes are final, isAssignableFrom matches only the exact
	 * type.
	 */
	private static boolean isSimpleType(Field field) {
		boolean result = false;
		Class<?> type = field.getType();
		for (Class<?> clazz : WRAPPER_TYPES) {
			result = clazz.isAssignableFrom(type);
			if (result) {
				return result;
			}
		}
		for (Class<?> clazz : PRIMITIVE_TYPES) {
			result = clazz.isAssignableFrom(type);
			if (result) {
				return result;
			}
		}
		for (Class<?> clazz : STRING_TYPES) {
			result = clazz.isAssignableFrom(type);
			if (result) {
				return result;
			}
		}
		return result;
	}

	/**
	 * True only when the field has a JSONField annotation with a non-empty name; any reflection
	 * error yields false.
	 */
	private static boolean hasJsonName(Field field) {
		try {
			if (field != null) {
				JSONField jsonField = field.getAnnotation(JSONField.class);
				if (jsonField != null) {
					String str = jsonField.name();
					if (!TextUtils.isEmpty(str)) {
						return true;
					}
				}
			}
		} catch (Throwable e) {
			if (DEBUG) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
