/*
 * Shows the about screen: it highlights the about tab in the footer, sets the title and loads a
 * bundled HTML page into a WebView with JavaScript enabled. The footer handlers open other screens
 * through MenuIntentUtil.
 */
package com.quadelia.multipay.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dealer.britenex.R;
import com.quadelia.multipay.MenuIntentUtil;

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		setActiveFooterBtn();
		init();
	}

	public void homeButtonClick(View v) {
		MenuIntentUtil.startHome(this);
	}

	public void multiPayButtonClick(View v) {
		MenuIntentUtil.startMultipay(this);
	}

	/**
	 * Does nothing because the user is already on the about screen.
	 */
	public void aboutButtonClick(View v) {

	}

	public void contactButtonClick(View v) {
		MenuIntentUtil.startContactUs(this);
	}

	public void setActiveFooterBtn() {
		findViewById(R.id.footer_about_us).setBackgroundResource(
				R.drawable.background_selected);
		findViewById(R.id.im_about).setBackgroundResource(
				R.drawable.tab3_selected);
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void init() {

		setScreenTitle(getString(R.string.about), View.GONE);

		WebView webview = (WebView) findViewById(R.id.wv_multipay);
		webview.getSettings().setJavaScriptEnabled(true);
		// Returning true after loading the URL in the same view keeps clicked links inside this
		// WebView instead of handing them to another app.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webview.loadUrl("file:///android_asset/aboutus.html");
	}

	protected void setScreenTitle(String text, int arabicRefresh) {
		TextView tv;
		tv = (TextView) findViewById(R.id.tv_screen_title);
		tv.setText(text);
	}

	@Override
	public void onBackPressed() {
		// The transition is overridden after finish, so the screen slides out to the right and the
		// screen beneath gets no enter animation (0).
		finish();
		overridePendingTransition(0, R.anim.slide_out_right);
	}
}
