/*
 * Shows the page at the EX_URL extra inside an in-app WebView with JavaScript enabled, filling in
 * BaseActivity's hooks for the layout, footer highlight and setup. The progress overlay hides once
 * loading reaches 100, and links keep loading in the same view.
 */
package com.quadelia.multipay.activity;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dealer.britenex.R;
import com.quadelia.multipay.MenuIntentUtil;
import com.quadelia.multipay.SQLiteDatabaseAdapter;

public class PayActivity extends BaseActivity {

	private String mExtraGetUrl;

	@Override
	public void homeButtonClick(View view) {
		MenuIntentUtil.startHome(this);
	}

	@Override
	public void multiPayButtonClick(View view) {
		MenuIntentUtil.startMultipay(this);
	}

	@Override
	public void aboutButtonClick(View view) {
		MenuIntentUtil.startAboutUs(this);
	}

	@Override
	public void contactButtonClick(View view) {
		MenuIntentUtil.startContactUs(this);
	}

	@Override
	public void setActiveFooterBtn() {
		findViewById(R.id.footer_home).setBackgroundResource(
				R.drawable.background_selected);
		findViewById(R.id.im_home)
				.setBackgroundResource(R.drawable.tab1_selected);
	}

	@Override
	protected void init() {

		SQLiteDatabaseAdapter.setContext(this);

		// The URL comes only from the launching intent's EX_URL extra.
		mExtraGetUrl = getIntent().getStringExtra("EX_URL");

		WebView wvMultipay = (WebView) findViewById(R.id.wv_multipay);
		wvMultipay.getSettings().setJavaScriptEnabled(true);
		wvMultipay.getSettings().setBuiltInZoomControls(true);

		wvMultipay.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {

				// The overlay is hidden only when progress reaches 100, so a load that stalls
				// earlier keeps it visible.
				if (progress == 100) {
					findViewById(R.id.fr_progress).setVisibility(View.GONE);
				}
			}
		});
		wvMultipay.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling on any SSL error stops that page from loading.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the link here keeps navigation inside this WebView.
				view.loadUrl(url);

				return true;
			}
		});
		wvMultipay.loadUrl(mExtraGetUrl);
	}

	@Override
	protected void onPause() {
		// Finishing on every pause means leaving the screen, even just to the background, ends it
		// and its page.
		finish();

		super.onPause();
	}

	@Override
	protected int getListLayoutId() {
		return R.layout.multi_pay_layout;
	}

}
