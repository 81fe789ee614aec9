/*
 * Holds the SDK's log call, under the sdk_log tag, and fills an InitParam from a properties file
 * in the assets.
 */
package com.brinevia.sdk;

import android.content.Context;
import android.util.Log;

import com.brinevia.sdk.pojo.InitParam;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Properties;

public class Util {
	/** The settings file in the assets; its keys are InitParam's field names. */
	private static final String INIT_PARAMS_FILE = "initparam.properties";

	public static void log(String msg) {
		Log.i("sdk_log", msg);
	}

	public static void loadInitParams(Context context, InitParam initParam) throws IOException {
		Properties props = new Properties();
		try (InputStream in = context.getAssets().open(INIT_PARAMS_FILE)) {
			props.load(in);
		}
		try {
			for (Field field : InitParam.class.getDeclaredFields()) {
				field.setAccessible(true);
				// Sets each declared field to the property of the same name, or null when the
				// property is missing. Every field must be a String, or set fails.
				field.set(initParam, props.getProperty(field.getName()));
			}
		} catch (IllegalAccessException e) {
			throw new IOException(e);
		}
	}
}
