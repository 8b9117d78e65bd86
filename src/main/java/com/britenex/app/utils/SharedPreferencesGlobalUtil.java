package com.britenex.app.utils;

import android.content.Context;

import com.britenex.app.global.Constants;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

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

	/** A list stored as Gson JSON under key; never null (absent or unreadable reads as empty). */
	public static <T> ArrayList<T> getList(Context context, String key, Type listType) {
		try {
			ArrayList<T> list = new Gson().fromJson(getValue(context, key), listType);
			if (list != null) {
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<>();
	}
}
