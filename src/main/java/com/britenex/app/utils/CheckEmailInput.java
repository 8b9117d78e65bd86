package com.britenex.app.utils;

import android.widget.EditText;

import com.dealer.britenex.R;

public class CheckEmailInput {

	// Same rule as the wallet registration screen.
	private static final String EMAIL_REGEX = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}";

	/**
	 * Returns whether the field holds an email address and shows the ok / not ok icon on it.
	 */
	public static boolean checkEmailInput(int lang, EditText editText) {
		boolean valid = editText.getText().toString().matches(EMAIL_REGEX);
		EditTextDrawableDirection.setDrawable(lang, editText, R.drawable.email_icon_edttxt_chg,
				valid ? R.drawable.phoneok : R.drawable.phonenotok);
		return valid;
	}
}
