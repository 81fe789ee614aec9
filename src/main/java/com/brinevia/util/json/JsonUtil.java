/*
 * Turns JSON text into an object of the given class, with Gson.
 */
package com.brinevia.util.json;

import com.google.gson.Gson;

public class JsonUtil {
	public <T> T parserJson(String json, Class<T> type) {
		return new Gson().fromJson(json, type);
	}
}
