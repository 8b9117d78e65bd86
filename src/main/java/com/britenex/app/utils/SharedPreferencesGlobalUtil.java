package com.britenex.app.utils;

import android.content.Context;

import com.britenex.app.global.Constants;

/**
 * App-wide string values in the "global_britenex" preference file. A missing key reads as null,
 * and storing null makes it read as null again.
 */
public class SharedPreferencesGlobalUtil {

	public static String getValue(Context context, String key) {
		return context.getSharedPreferences(Constants.SHARED_PREFERENCES_GLOBAL, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void setValue(Context context, String key, String value) {
		context.getSharedPreferences(Constants.SHARED_PREFERENCES_GLOBAL, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
}
