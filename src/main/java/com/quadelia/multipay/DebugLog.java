/*
 * Logs messages at error level under one tag; null logs as "null".
 */
package com.quadelia.multipay;

import android.util.Log;

public class DebugLog {
	private static final String TAG = "MultiPay";

	public static void loge(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
