package com.britenex.app.utils;

import android.widget.EditText;

import com.britenex.app.activity.BaseActivity;
import com.dealer.britenex.R;

/**
 * A Kuwait mobile number is 8 digits starting with 5, 6 or 9 (the rule of the One Pay screens,
 * see ValidateActivity and PinListActivity), e.g. "98765432"; no country code, no leading zero.
 */
public class CheckPhoneInputKuwait {

	public static boolean isValidNumber(String number) {
		return number != null && number.matches("[965][0-9]{7}");
	}

	// Also shows the phone icon with the ok / not ok status on the field.
	public static boolean isValidNumber(int lang, EditText editText) {
		boolean valid = isValidNumber(editText.getText().toString());
		EditTextDrawableDirection.setDrawable(lang, editText, R.drawable.phone_edtxt_ic_chg,
				valid ? R.drawable.phoneok : R.drawable.phonenotok);
		return valid;
	}

	public static boolean isValidNumber(BaseActivity activity, EditText editText) {
		return isValidNumber(activity.loadLangFromPre(), editText);
	}
}
