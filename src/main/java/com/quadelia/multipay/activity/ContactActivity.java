/*
 * Shows a contact page. onCreate loads the about_us layout, highlights the contact footer tab, and
 * init puts a bundled HTML asset into a WebView with JavaScript enabled. The footer buttons open
 * the other screens through MenuIntentUtil. The contact button's handler is empty, so tapping the
 * current tab does nothing.
 */
package com.quadelia.multipay.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dealer.britenex.R;
import com.quadelia.multipay.MenuIntentUtil;

public class ContactActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		setActiveFooterBtn();
		init();
	}

	public void homeButtonClick(View front) {
		MenuIntentUtil.startHome(ContactActivity.this);		
	}

	public void multiPayButtonClick(View front) {
		MenuIntentUtil.startMultipay(ContactActivity.this);

	}

	public void contactButtonClick(View v) {

	}

	public void aboutButtonClick(View front) {
		MenuIntentUtil.startAboutUs(ContactActivity.this);
		
	}

	public void setActiveFooterBtn() {
		findViewById(R.id.footer_contact_us).setBackgroundResource(
				R.drawable.background_selected);
		findViewById(R.id.im_contact).setBackgroundResource(
				R.drawable.tab4_selected);
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void init() {
		setScreenTitle(getString(R.string.contact), View.GONE);
		WebView mWebView;
		mWebView = (WebView) findViewById(R.id.wv_multipay);

		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.loadUrl("file:///android_asset/contactus.html");
	}

	protected void setScreenTitle(String title, int visibilityMenu) {
		((TextView) findViewById(R.id.tv_screen_title)).setText(title);
	}

	@Override
	public void onBackPressed() {
		finish();
		// A 0 enter animation and a slide-out-right exit make the page slide away on back.
		overridePendingTransition(0, R.anim.slide_out_right);
	}
}
