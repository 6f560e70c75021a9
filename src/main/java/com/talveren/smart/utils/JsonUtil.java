/*
 * Wraps one shared Gson that leaves characters such as < and = unescaped and keeps numbers read
 * into Object as their original text, so the JSON and the signing map built from the same bean
 * agree.
 */
package com.talveren.smart.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * JSON 工具（Gson，null 字段不输出）
 */
public class JsonUtil {

	// 数字保持原文（5 不变成 5.0），签名字符串才和 JSON 一致
	private static final Gson gson = new GsonBuilder().disableHtmlEscaping()
			.setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create();

	public static String toJsonString(Object obj) {
		return gson.toJson(obj);
	}

	public static JsonObject toJsonObject(Object obj) {
		// Throws IllegalStateException when the object does not serialise to a JSON object, for
		// example a bare string or null.
		return gson.toJsonTree(obj).getAsJsonObject();
	}

	/**
	 * 内容为空或不是合法 JSON 时返回 null
	 */
	public static <T> T fromJsonString(String json, Class<T> cls) {
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			return gson.fromJson(json, cls);
		} catch (JsonParseException e) {
			return null;
		}
	}

	public static <T> T fromJsonObject(JsonObject jsonObj, Class<T> cls) {
		return gson.fromJson(jsonObj, cls);
	}

	/**
	 * 对象字段转 Map（供签名用）：null 字段不出现，列表为 ArrayList
	 */
	public static Map<String, Object> toHashMap(Object obj) {
		// Makes a round trip through a JSON string; nested objects come back as maps, and numbers
		// keep their source text.
		return gson.fromJson(gson.toJson(obj), new TypeToken<HashMap<String, Object>>() {
		}.getType());
	}
}
