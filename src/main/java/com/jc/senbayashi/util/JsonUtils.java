/*
 * Parses JSON into an instance of the given class with a new Gson each call.
 */
package com.jc.senbayashi.util;

import com.google.gson.Gson;

/**
 * JSON 解析
 */
public class JsonUtils {

	public static <T> T string2Object(String json, Class<T> clazz) {
		return new Gson().fromJson(json, clazz);
	}
}
