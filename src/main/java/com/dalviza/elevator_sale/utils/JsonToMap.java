/*
 * Turns JSON text into plain Java collections. parseJson gives a JSONObject, and toMap walks it
 * with toValue recursing, so nested objects become maps and nested arrays become lists. Strings,
 * numbers, booleans and JSONObject.NULL pass through unchanged.
 */
package com.dalviza.elevator_sale.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON文本转Map：嵌套的JSONObject转成Map，JSONArray转成List
 * （所以一元素数组 ["x"] 的 toString() 是 [x]，调用处去掉首尾的[]即得值）
 */
public class JsonToMap {

	/* 把JSON文本解析成JSONObject，解析失败返回空的JSONObject */
	public static JSONObject parseJson(String jsonStr) {
		try {
			// A null argument makes the constructor throw NullPointerException, which is caught
			// below, so both null and malformed text give an empty object.
			return new JSONObject(jsonStr);
		} catch (JSONException e) {
			LogUtil.w("JsonToMap", "parseJson: " + e);
			return new JSONObject();
		} catch (NullPointerException e) {
			LogUtil.w("JsonToMap", "parseJson: " + e);
			return new JSONObject();
		}
	}

	/* JSONObject转Map */
	public static Map<String, Object> toMap(JSONObject jsonObject) {
		Map<String, Object> map = new JsonMap();
		if (jsonObject == null) {
			// A null object yields an empty map, never null.
			return map;
		}
		Iterator<String> keys = jsonObject.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, toValue(jsonObject.opt(key)));
		}
		return map;
	}

	/* JSONArray转List */
	private static List<Object> toList(JSONArray jsonArray) {
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < jsonArray.length(); i++) {
			list.add(toValue(jsonArray.opt(i)));
		}
		return list;
	}

	private static Object toValue(Object value) {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		} else if (value instanceof JSONArray) {
			return toList((JSONArray) value);
		}
		return value;
	}

	/* toString()输出JSON文本，以便 parseJson(map.toString()) 能原样再解析 */
	private static class JsonMap extends HashMap<String, Object> {
		private static final long serialVersionUID = 1L;

		@Override
		public String toString() {
			// Example: a map holding sid as the list ["abc"] prints {"sid":["abc"]} rather than
			// the HashMap form {sid=[abc]}.
			return new JSONObject(this).toString();
		}
	}
}
