/*
 * Stores the token as Gson JSON under one key of a private preferences file and parses it back
 * with JsonUtil.
 */
package com.brinevia.util.other;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinevia.sdk.pojo.Token;
import com.brinevia.util.json.JsonUtil;
import com.google.gson.Gson;

/**
 * Keeps the signed-in user's token in SharedPreferences.
 */
public class SharedPrefUtil {
	private static final String PREFS = "dragon_sdk";
	private static final String KEY_TOKEN = "user_token";

	public static void setUserToken(Context context, Token token) {
		// apply writes to disk later but updates memory at once, so getUserToken sees the token
		// right away.
		prefs(context).edit().putString(KEY_TOKEN, new Gson().toJson(token)).apply();
	}

	/** The kept token, or null when none is kept. */
	public static Token getUserToken(Context context) {
		String json = prefs(context).getString(KEY_TOKEN, null);
		return json == null ? null : new JsonUtil().parserJson(json, Token.class);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
