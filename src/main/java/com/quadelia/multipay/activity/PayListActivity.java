/*
 * Shows the accounts picked on the previous screen, adds up their due amounts and lets the user
 * pay them in one go by KNET or by card. During init the checked list is taken from the shared
 * CacheData, turned into a running total and a comma-separated datalist string, and sent with the
 * session token to fetch service charges. The response handler fills the KNET and card charges,
 * which the two radio buttons then use to recompute the total and set strPtype. onClickProceed
 * joins these values into one form body and posts it inside the embedded WebView, which is shown
 * once the page finishes loading.
 */
package com.quadelia.multipay.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dealer.britenex.R;
import com.britenex.app.utils.TextNumberUtil;
import com.quadelia.multipay.AccountDetailsDao;
import com.quadelia.multipay.AccountList;
import com.quadelia.multipay.AccountListAdapter;
import com.quadelia.multipay.AsyncTaskListener;
import com.quadelia.multipay.CacheData;
import com.quadelia.multipay.CommonUtils;
import com.quadelia.multipay.Constants;
import com.quadelia.multipay.ConnectionServiceUtils;
import com.quadelia.multipay.DebugLog;
import com.quadelia.multipay.MenuIntentUtil;
import com.quadelia.multipay.Result;
import com.quadelia.multipay.SQLiteDatabaseAdapter;
import android.net.http.SslError;

import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

public class PayListActivity extends Activity{
	TextView name,email,amount,service_charge,total_amount;
	ListView lv_profile;
	RadioButton btnRadio1,btnRadio2;
	Button btnDelete;
	ImageView arrow;
	RadioGroup btnRadio;
	/**
	 * strPDID and strProfileName come from the launching intent's extras; total holds the
	 * formatted sum of due amounts.
	 */
	String strPDID = "",strProfileName = "",total;
	LinearLayout proceedForPaymentLayout,listviewLayout,ln_con_error,ln_refresh,fr_progress;
	ArrayList<AccountList> accountList;
	AccountListAdapter adapter;
	ScrollView sv_scroller;
	FrameLayout fr_webview;
	WebView wv_pay;
	/**
	 * The KNET and card charges stay empty strings until a service-charge response with code "1"
	 * fills them; strPtype records which one the user picked.
	 */
	String srvCharge = "", strKnetChg = "", strCCChg = "", strTotalAmt = "",strPtype = "";
	double sum;
	/**
	 * datalist is the per-account string built in init and sent both to the service-charge request
	 * and in the payment body.
	 */
	String messager, ok, cancel, datalist = "";
	int mLangValue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The language is read from preferences before super.onCreate so the adapter and dialogs
		// later get the same value used to choose the layout.
		mLangValue = loadLangFromPre();
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		// An Arabic language value selects the right-to-left layout; every other value uses the
		// default layout.
		if(Constants.LANG_ARA == loadLangFromPre()){
			setContentView(R.layout.pay_list_layout_ar);
		}else{
			setContentView(R.layout.pay_list_layout);
		}
		
		setActiveFooterBtn(); 
		init();
	}
	
	public void homeButtonClick(View v) {
		MenuIntentUtil.startHome(this);
	}

	public void multiPayButtonClick(View v) {
		MenuIntentUtil.startMultipay(this);
	}

	public void aboutButtonClick(View v) {
		MenuIntentUtil.startAboutUs(this);
	}

	public void contactButtonClick(View v) {
		MenuIntentUtil.startContactUs(this);
	}

	public void setActiveFooterBtn() {
		findViewById(R.id.footer_muilti_pay).setBackgroundResource(
				R.drawable.background_selected);

		findViewById(R.id.im_multi_pay).setBackgroundResource(
				R.drawable.tab2_selected);

	}
	
	
	protected void init() {
		SQLiteDatabaseAdapter.setContext(this);
		sv_scroller = (ScrollView) findViewById(R.id.sv_scroller);
		name = (TextView) findViewById(R.id.notification_item_txt_title);
		email = (TextView) findViewById(R.id.email);
		amount = (TextView) findViewById(R.id.amount);
		service_charge = (TextView) findViewById(R.id.service_charge);
		total_amount = (TextView) findViewById(R.id.total_amount);
		btnDelete = (Button) findViewById(R.id.btnDelete);
		btnRadio = (RadioGroup) findViewById(R.id.btnRadio);
		btnRadio1 = (RadioButton) findViewById(R.id.btnRadio1);
		btnRadio2 = (RadioButton) findViewById(R.id.btnRadio2);
		
		proceedForPaymentLayout = (LinearLayout) findViewById(R.id.proceedForPaymentLayout);
		listviewLayout = (LinearLayout) findViewById(R.id.listviewLayout);
		ln_con_error = (LinearLayout) findViewById(R.id.ln_con_error);
		ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
		fr_progress = (LinearLayout) findViewById(R.id.fr_progress);
		
		fr_webview = (FrameLayout) findViewById(R.id.fr_webview);
		wv_pay = (WebView) findViewById(R.id.wv_pay);
		
		// The error, progress and web views start hidden; the service-charge request and
		// onClickProceed each show them again when needed.
		ln_con_error.setVisibility(View.GONE);
		fr_progress.setVisibility(View.GONE);
		fr_webview.setVisibility(View.GONE);
		
		ln_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Refresh closes this screen and returns to the account detail list, bringing any
				// existing instance forward rather than stacking a new one.
				Intent in = new Intent(PayListActivity.this, AccountDetailListActivity.class);
				in.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				finish();
				startActivity(in);
				
			}
		});
		
		lv_profile = (ListView) findViewById(R.id.lv_profile);
		
		strPDID = getIntent().getStringExtra("PDID");
		strProfileName = getIntent().getStringExtra("Name");
		
		if(Constants.LANG_ARA == loadLangFromPre()){
			name.setText(getResources().getString(R.string.hello_ar)+" "+AccountDetailsDao
					.getAccountDetails().getmName());
		}else{
			name.setText(getResources().getString(R.string.hello)+" "+AccountDetailsDao
					.getAccountDetails().getmName());
		}
		email.setText(AccountDetailsDao.getAccountDetails().getmEmail());
		accountList = new ArrayList<AccountList>();
		// The checked accounts are handed over through the shared cache and cleared right away, so
		// a later screen does not get the same selection again; this activity keeps its own
		// reference.
		accountList = CacheData.getInstant().getDataListChecked();
		CacheData.getInstant().setDataListChecked(null);
		adapter = new AccountListAdapter(PayListActivity.this, accountList, Constants.ACCOUNT_LIST_PAY, mLangValue);
		// The height is set before the adapter is attached, so the list shows every row at full
		// height inside the scroll view.
		updateListViewHeight(adapter, lv_profile);
		lv_profile.setAdapter(adapter);
		sum = 0;
		// Each due amount is parsed as a double and added up, so amounts "2.500" and "1.250" give
		// a sum of 3.75; a non-numeric amount throws NumberFormatException.
		for(int i=0;i<accountList.size();i++){
			sum = sum + Double.parseDouble(accountList.get(i).getmDueAmt());
		}
		total = TextNumberUtil.parseNumber(null, sum);
		StringBuilder stringBuilder = new StringBuilder();
		// Each account becomes "ID:..;SCID:..;AccountNo:..;Amount:.." and the entries are joined
		// by commas with none after the last one, e.g. two accounts give
		// "ID:1;SCID:4;AccountNo:77;Amount:2.5,ID:2;SCID:4;AccountNo:88;Amount:1.25".
		for(int i=0;i<accountList.size();i++){
			if(i == accountList.size() - 1){
				stringBuilder.append("ID:" + accountList.get(i).getmID() +
						";SCID:" + accountList.get(i).getmSubCompID() + 
						";AccountNo:" + accountList.get(i).getmAccountNo() +
						";Amount:" + accountList.get(i).getmDueAmt());
			}else{
				stringBuilder.append("ID:" + accountList.get(i).getmID() +
						";SCID:" + accountList.get(i).getmSubCompID() + 
						";AccountNo:" + accountList.get(i).getmAccountNo() +
						";Amount:" + accountList.get(i).getmDueAmt() + ",");
			}
			
		}
		datalist = stringBuilder.toString();
		// Any commas in the formatted total are shown as dots.
		amount.setText(total.replaceAll(",", "."));
		
		// KNET is the default payment type, matching the KNET charge the success handler puts into
		// the total.
		strPtype = "KNET";
		
		btnRadio1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Until a successful service-charge response there is no charge to add.
				if(strKnetChg.equals("")){
					return;
				}
				strTotalAmt = TextNumberUtil.parseNumber(null, sum + Double.parseDouble(strKnetChg));
				service_charge.setText(strKnetChg);
				total_amount.setText(strTotalAmt.replaceAll(",", "."));
				strPtype = "KNET";
			}
			
		});
		
		btnRadio2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without the charges the type stays KNET, the one the response shows.
				if(strCCChg.equals("")){
					btnRadio1.setChecked(true);
					return;
				}
				strTotalAmt = TextNumberUtil.parseNumber(null, sum + Double.parseDouble(strCCChg));
				service_charge.setText(strCCChg);
				total_amount.setText(strTotalAmt.replaceAll(",", "."));
				strPtype = "CC";
			}
			
		});
		
		// The progress view stays up until the service-charge callback or the 20-second timeout
		// hides it.
		fr_progress.setVisibility(View.VISIBLE);
		ConnectionServiceUtils.getServiceCharge(new AsyncTaskListener() {

			@Override
			public void onNotify(Result result) {
				// The handler branches on the result code saved in the shared cache rather than on
				// the Result argument.
				if(CacheData.getInstant().getCode().equals("1")){
					strKnetChg = CacheData.getInstant().getKnetChg();
					strCCChg = CacheData.getInstant().getCCChg();
					// The first total always adds the KNET charge, which matches the default
					// strPtype.
					strTotalAmt = TextNumberUtil.parseNumber(null, sum + Double.parseDouble(strKnetChg));
					service_charge.setText(strKnetChg);
					total_amount.setText(strTotalAmt.replaceAll(",", "."));
					// The scroll is posted so it runs after the new text has been laid out and the
					// bottom of the content can be reached.
					sv_scroller.post(new Runnable() {

				        @Override
				        public void run() {
				        	sv_scroller.fullScroll(ScrollView.FOCUS_DOWN);
				        }
				    });
				}else if(CacheData.getInstant().getCode().equals("-1")){
					fr_progress.setVisibility(View.GONE);
					ln_con_error.setVisibility(View.VISIBLE);
				}else{
					// Any other code hides the payment and list sections, shows the delete button
					// and then puts up a dialog with the server's description.
					proceedForPaymentLayout.setVisibility(View.GONE);
					listviewLayout.setVisibility(View.GONE);
					btnDelete.setVisibility(View.VISIBLE);
					// arrow is never bound to a view in this screen
					if(arrow != null){
						arrow.setVisibility(View.GONE);
					}
					// This exact description marks the user as logged out and passes
					// MultiPaymentActivity to the dialog; other descriptions appear unchanged in
					// both language slots.
					if(CacheData.getInstant().getDescription().equals("Invalid Tocken")){
						CacheData.getInstant().setLogin(false);
						CommonUtils.showDialog(PayListActivity.this,mLangValue, getResources().getString(R.string.invalid_token), 
								getResources().getString(R.string.invalid_token_ar), false, MultiPaymentActivity.class);
					}else {
						CommonUtils.showDialog(PayListActivity.this, mLangValue, CacheData.getInstant().getDescription(), 
								CacheData.getInstant().getDescription(), false);
					}
				}
				fr_progress.setVisibility(View.GONE);
			}
		}, PayListActivity.this, mLangValue, AccountDetailsDao
				.getAccountDetails().getmTocken(), strPDID, datalist);
		
		Handler handler = new Handler();
		// After 20 seconds the connection error is shown only if the cached code is still the
		// empty string, so a response that arrived sooner leaves the screen unchanged.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(CacheData.getInstant().getCode().equals("")){
					fr_progress.setVisibility(View.GONE);
					ln_con_error.setVisibility(View.VISIBLE);
				}
			}
		}, 20000);
	}
	
	/**
	 * Gives a ListView inside a ScrollView enough height for all of its rows, so the list never
	 * needs to scroll by itself.
	 */
	public static void updateListViewHeight(AccountListAdapter adapter, ListView listView) {

	    if (adapter == null) {
	        //pre-condition
	        return;
	    }

	    int totalHeight = 0;
	    for (int i = 0; i < adapter.getCount(); i++) {
	        // measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural
	        // height.
	        View listItem = adapter.getView(i, null, listView);
	        listItem.measure(0, 0);
	        totalHeight += listItem.getMeasuredHeight();
	    }

	    ViewGroup.LayoutParams params = listView.getLayoutParams();
	    // Row heights plus one divider between each pair of rows: three rows of 100 px with 2 px
	    // dividers give 300 + 2 × 2 = 304.
	    params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
	    listView.setLayoutParams(params);
	}
	
	public void onClickEditAccount(View v){
		Intent in = new Intent(PayListActivity.this, EditAccountActivity.class);
		in.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// Request code 1 is the one onActivityResult checks to refresh the greeting.
		startActivityForResult(in, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for request 1 updates the greeting, using the name the edit screen
		// left in the shared cache.
		if(resultCode != RESULT_OK){
    		return;
    	}
		
		if(requestCode == 1){
			if(Constants.LANG_ARA == loadLangFromPre()){
				name.setText(getResources().getString(R.string.hello_ar)+" "+CacheData.getInstant().getName());
			}else{
				name.setText(getResources().getString(R.string.hello)+" "+CacheData.getInstant().getName());
			}
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void onClickProceed(View v){
		
		// Any type other than "KNET" sends the card charge.
		if(strPtype.equals("KNET")){
			srvCharge = strKnetChg;
		}else{
			srvCharge = strCCChg; 
		}
	
		StringBuilder strData = new StringBuilder();
		// Fields are joined by semicolons, and the account datalist follows a "|" separator; the
		// total's commas become dots as on screen.
		strData.append("cmd=pay;lang="+ mLangValue +";ptype=" +strPtype  + ";tocken=" + 
				AccountDetailsDao.getAccountDetails().getmTocken() + ";PDID=" + strPDID + ";TotalAmt=" + strTotalAmt.replaceAll(",", ".") + ";SrvCharge=" + srvCharge + 
				"|datalist=" + datalist);

		fr_progress.setVisibility(View.VISIBLE);
		
		// JavaScript and zoom are turned on each time proceed is pressed, before the payment page
		// is requested.
		wv_pay.getSettings().setJavaScriptEnabled(true);
		wv_pay.getSettings().setBuiltInZoomControls(true);
		
		wv_pay.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// show the payment page once it has fully loaded
				if (progress == 100) {
					fr_webview.setVisibility(View.VISIBLE);
				}
			}
		});
		// Links load in this same WebView and return true so the system browser never takes over
		// the payment flow.
		wv_pay.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any SSL error cancels the load, so a page with a bad certificate is never shown.
				handler.cancel();
			}
		});

		// the post body carries the session token, so only the endpoint is logged
		String Url = "https://gateway.example/MultipayMobApp/IProcessing.aspx";
		DebugLog.loge(Url);
		// The body is sent as a POST to the gateway page inside the embedded WebView.
		wv_pay.postUrl(Url, EncodingUtils.getBytes(strData.toString(),"BASE64"));
		
		
		
	}
	
	@Override
	public void onBackPressed() {
		// The activity finishes first, then the slide-out-right animation runs as it leaves.
		finish();
		overridePendingTransition(0, R.anim.slide_out_right);
	}
	/**
	 * The language value goes to the same private preferences file and key that loadLangFromPre
	 * reads, and commit writes it synchronously.
	 */
	protected void saveLangToPre(int viewLan) {
		SharedPreferences preferences = getSharedPreferences(
				"com.dealer.britenex_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("PRE_LANG", viewLan);
		editor.commit();
	}

	/**
	 * Returns 0 when no language has been saved yet.
	 */
	protected int loadLangFromPre() {
		SharedPreferences prefers = getSharedPreferences(
				"com.dealer.britenex_preferences", Context.MODE_PRIVATE);
		return prefers.getInt("PRE_LANG", 0);
	}
}
