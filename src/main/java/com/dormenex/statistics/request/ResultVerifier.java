/*
 * Parses a JSON reply into a RootResult and cleans the parsed payload in place. verify walks the
 * public fields that carry a non-empty JSONField name, strips null elements from List fields and
 * descends into list elements and into any field that is not a primitive, boxed primitive or
 * String. Errors met on a field are swallowed and printed only in debug mode.
 */
package com.dormenex.statistics.request;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.dormenex.client.util.JsonUtils;
import com.dormenex.log.Logger;
import com.dormenex.statistics.contract.StatisticsConfig;
import com.dormenex.statistics.result.RootResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 结果解析器
 */
public class ResultVerifier {

    /**
     * Read once at class initialization, so later changes to StatisticsConfig.debug are not seen
     * here.
     */
    private static final boolean debug = StatisticsConfig.debug;
    
    /**
     * Holds a single null, so removeAll with it deletes every null from a list, e.g. [a, null, b,
     * null] becomes [a, b].
     */
    private static final List<Object> nullMarkers = new ArrayList<Object>();
    
    /**
     * With primitiveTypes and stringTypes, lists the leaf types that verifyFields does not descend
     * into.
     */
    private static final Class<?>[] boxedTypes = { Byte.class, Short.class, Character.class, Integer.class, Long.class, Float.class, Double.class, Boolean.class };

    private static final Class<?>[] primitiveTypes = { byte.class, short.class, char.class, int.class, long.class, float.class, double.class, boolean.class };

    private static final Class<?>[] stringTypes = { String.class };
    
    static {
        nullMarkers.add(null);
    }
	
	/**
	 * Passes the raw RootResult class to the parser, so the generic type of mData is not handed
	 * along.
	 */
	public static RootResult<?> parseResult(JSONObject jsonObj) throws Exception {
		return JsonUtils.fromJson(jsonObj, RootResult.class);
	}
	
	/**
	 * Cleans the object graph in place; in debug mode it logs the elapsed milliseconds.
	 */
	public static void verify(Object object) {
	    long start = System.currentTimeMillis();
	    verifyFields(object);
	    if (debug) {
            Logger.info("ParserUtil", "verify time = " + String.valueOf(System.currentTimeMillis() - start));
        }
	}
	
    private static void verifyFields(Object target) {
        if (target == null) {
            return;
        }

        // 属性为空时跳过处理，属性集合中的null元素会被移除
        Class<?> clazz = target.getClass();
        // getFields yields public fields only, inherited ones included, so private or protected
        // fields are never visited.
        Field[] fields = clazz.getFields();
        if (fields == null) {
            return;
        }

        for (Field field : fields) {
            
            if (!hasJsonName(field)) {
                continue;
            }
            
            if (List.class.isAssignableFrom(field.getType())) {
                try {
                    List<?> list = (List<?>) field.get(target);
                    if (list != null) {
                        // True when at least one null was removed; a list that rejects removal may
                        // throw here, and the catch below then skips the rest of this field.
                        boolean removed = list.removeAll(nullMarkers);
                        if (debug && removed) {
                            Logger.warn("ParserUtil", "verify null field is = " + field);
                        }
                        for (Object element : list) {
                            // recurse
                            verifyFields(element);
                        }
                    }
                } catch (Exception e) {
                    if (debug) {
                        e.printStackTrace();
                    }
                }
            } else if (!isSimpleField(field) && hasJsonName(field)) {
                // recurse
                try {
                    verifyFields(field.get(target));
                } catch (Exception e) {
                    if (debug) {
                        e.printStackTrace();
                    }
                }
            }

        }

    }
    
    /**
     * Simple means the declared type is one of the eight boxed types, the eight primitives or
     * String; List fields are handled before this check is reached.
     */
    private static boolean isSimpleField(Field field) {
        Class<?> type = field.getType();

        boolean simple = false;
        for (Class<?> boxedType : boxedTypes) {
            if (boxedType.isAssignableFrom(type)) {
                simple = true;
                break;
            }
        }

        if (!simple) {
            for (Class<?> primitiveType : primitiveTypes) {
                if (primitiveType.isAssignableFrom(type)) {
                    simple = true;
                    break;
                }
            }
        }

        if (!simple) {
            for (Class<?> stringType : stringTypes) {
                if (stringType.isAssignableFrom(type)) {
                    simple = true;
                    break;
                }
            }
        }

        return simple;
    }

    /**
     * A field counts only when it has a JSONField annotation with a non-empty name;
     * RootResult.mData, for example, has none.
     */
    private static boolean hasJsonName(Field field) {
        if (field != null) {
            JSONField json = field.getAnnotation(JSONField.class);
            if (json != null && !TextUtils.isEmpty(json.name())) {
                return true;
            }
        }

        return false;
    }
	
}
