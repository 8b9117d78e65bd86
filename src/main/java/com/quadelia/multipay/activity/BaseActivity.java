/*
 * A base for screens that supply a layout ID and an init step. onCreate inflates the layout, runs
 * init and then setActiveFooterBtn, so both can find their views. Email and language are kept in
 * one private preferences file under the keys PRE_EMAIL and PRE_LANG.
 */
package com.quadelia.multipay.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;

import com.quadelia.multipay.IMenuButtonClick;

public abstract class BaseActivity extends Activity implements
		IMenuButtonClick {

	private static final String APP_SHARED_PREFS = "com.dealer.britenex_preferences";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getListLayoutId());
		init();
		setActiveFooterBtn();
	}

	@Override
	protected void onResume() {
		// Passing 0, 0 turns off the transition animation whenever the screen resumes.
		overridePendingTransition(0, 0);
		super.onResume();
	}

	/**
	 * @return layout ID of list layout
	 */
	protected abstract int getListLayoutId();

	protected abstract void init();

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	protected void saveEmailToPre(String data) {
		SharedPreferences prefs = getSharedPreferences(APP_SHARED_PREFS,
				Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("PRE_EMAIL", data);
		editor.commit();
	}

	protected String loadEmailFromPre() {
		SharedPreferences prefs = getSharedPreferences(APP_SHARED_PREFS,
				Context.MODE_PRIVATE);
		// Returns an empty string when no email has been saved.
		return prefs.getString("PRE_EMAIL", "");

	}

	protected void saveLangToPre(int lang) {
		SharedPreferences prefs = getSharedPreferences(APP_SHARED_PREFS,
				Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt("PRE_LANG", lang);
		editor.commit();
	}

	protected int loadLangFromPre() {
		SharedPreferences prefs = getSharedPreferences(APP_SHARED_PREFS,
				Context.MODE_PRIVATE);
		// Returns 0 when no language has been saved.
		return prefs.getInt("PRE_LANG", 0);

	}
}
