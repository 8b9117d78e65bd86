package com.britenex.app.utils;

import android.widget.TextView;

import com.britenex.app.global.Constants;

/**
 * Puts the field icon on the reading start side and the status icon (ok / not ok) on the end
 * side: left and right for English (lang 0), mirrored for Arabic. 0 means no icon.
 */
public class EditTextDrawableDirection {

	public static void setDrawable(int lang, TextView view, int icon, int status) {
		if (lang == Constants.LANG_ENG) {
			view.setCompoundDrawablesWithIntrinsicBounds(icon, 0, status, 0);
		} else {
			view.setCompoundDrawablesWithIntrinsicBounds(status, 0, icon, 0);
		}
	}
}
