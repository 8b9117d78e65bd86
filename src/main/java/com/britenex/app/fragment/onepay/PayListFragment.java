/*
 * Shows the accounts the user checked for payment, adds up their due amounts, asks the server for
 * the charges of the two payment types, and then posts a payment request into an embedded web
 * view. setupLayout reads the checked list from the cache, builds sum and the datalist string, and
 * wires the two payment-type buttons. getServiceCharge then sends that datalist and fills
 * strKnetChg and strCCChg, which the buttons and onClickProceed depend on. Because onCreateView
 * calls setupLayout before getServiceCharge, datalist is already built when the request goes out.
 * The view is inflated once and reused; on later calls it is only detached from its old parent.
 */
package com.britenex.app.fragment.onepay;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dealer.britenex.R;
import com.britenex.app.activity.MainActivity;
import com.britenex.app.fragment.BaseFragment;
import com.britenex.app.global.Constants;
import com.britenex.app.global.DialogHDV;
import com.britenex.app.global.DialogLoading;
import com.britenex.app.utils.ConnectionServiceUtils;
import com.britenex.app.utils.DeviceUtil;
import com.britenex.app.utils.TextNumberUtil;
import com.quadelia.multipay.AccountDetailsDao;
import com.quadelia.multipay.AccountList;
import com.quadelia.multipay.AccountListAdapter;
import com.quadelia.multipay.AsyncTaskListener;
import com.quadelia.multipay.CacheData;
import com.quadelia.multipay.Result;

import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

public class PayListFragment extends BaseFragment {
	private MainActivity activity;
	TextView name, email, amount, total_amount, service_charge;
	View btnKNET, btnCreditCard;
	LinearLayout listviewLayout;
	/**
	 * strKnetChg and strCCChg stay empty until the service-charge reply arrives, and the button
	 * handlers treat the empty value as "not loaded yet". strPtype holds "KNET" or "CC" and picks
	 * which charge onClickProceed sends. strTotalAmt is set only once a charge is known.
	 */
	String strPDID="",strProfileName="", srvCharge="", strKnetChg="", strCCChg="", total,strTotalAmt="", strPtype="", datalist="";
	ListView lv_profile;
	AccountListAdapter adapter;
	ArrayList<AccountList> accountList;
	/**
	 * Total of getmDueAmt over the checked accounts, computed once in setupLayout. Each displayed
	 * total adds exactly one charge to it.
	 */
	double sum;
	ScrollView sv_scroller;
	WebView wv_pay;
	FrameLayout fr_webview;
	
	public PayListFragment() {
	}

	/**
	 * strPDID is sent with both the service-charge request and the payment post.
	 */
	public PayListFragment(String strPDID, String strProfileName) {
		this.strPDID=strPDID;
		this.strProfileName=strProfileName;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The setup chain runs only on the first call and only while MainActivity.isRunning. If
		// that flag is false, view stays null, so the next call tries again.
		if(view == null) {
			this.inflater=inflater;
			activity = (MainActivity) getActivity();
			if(MainActivity.isRunning) {
				view = inflater.inflate(R.layout.aaa_onepay_paylist_layout, null);
				setupLayout();
				setupListener();
				setupValue();
				getServiceCharge();
			}
		} else {
			// A reused view must leave its previous parent before it can be attached again. A view
			// without a parent throws here, and that exception is ignored.
			try {
				((ViewGroup)view.getParent()).removeView(view);
			} catch (Exception e) {
			}
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start and replaces the greeting set in setupLayout with the name from
		// CacheData. Exceptions are swallowed, for example when name is still null because the
		// view was never built.
		try{
			activity.setTitleApp(activity.getString(R.string.proceed),MainActivity.INDEX_ONEPAY);
			
			if(Constants.LANG_ARA==activity.loadLangFromPre()){
				name.setText(getResources().getString(R.string.hello_ar) + " " + CacheData.getInstant().getName());
			}else{
				name.setText(getResources().getString(R.string.hello) + " " + CacheData.getInstant().getName());
			}
		}
		catch (Exception ex){}
	}
	
	private void setupLayout() {
		// Splits the screen width, less 2dp, into three. For example, on a 1080px screen where 2dp
		// converts to 6px, each button gets (1080-6)/3 = 358px.
		int widthBtn=(int) ((DeviceUtil.getWidthScreen(activity)-DeviceUtil.convertDpToPixel(activity,2)) / 3.0F);
		sv_scroller = (ScrollView)view.findViewById(R.id.sv_scroller);
		name = (TextView) view.findViewById(R.id.notification_item_txt_title);
		email = (TextView) view.findViewById(R.id.email);
		amount = (TextView) view.findViewById(R.id.amount);
		service_charge = (TextView) view.findViewById(R.id.service_charge);
		total_amount = (TextView) view.findViewById(R.id.total_amount);

		btnKNET = view.findViewById(R.id.onepay_paylist_btn_knet);
		resizeButton(widthBtn, btnKNET);
		btnCreditCard = view.findViewById(R.id.onepay_paylist_btn_creditcard);
		resizeButton(widthBtn, btnCreditCard);
		fr_webview = (FrameLayout) view.findViewById(R.id.fr_webview);
		wv_pay = (WebView)view.findViewById(R.id.wv_pay);
		// Stays hidden until the payment page reports full progress in onProgressChanged.
		fr_webview.setVisibility(View.GONE);
		
		listviewLayout = (LinearLayout) view.findViewById(R.id.listviewLayout);
		lv_profile = (ListView) view.findViewById(R.id.lv_profile);
			
		if(Constants.LANG_ARA==activity.loadLangFromPre()){
			name.setText(getResources().getString(R.string.hello_ar)+" "+ AccountDetailsDao.getAccountDetails().getmName());
		}else{
			name.setText(getResources().getString(R.string.hello)+" "+AccountDetailsDao.getAccountDetails().getmName());	
		}
		
		email.setText(AccountDetailsDao.getAccountDetails().getmEmail());

		accountList = new ArrayList<AccountList>();
		// The selection is taken from the cache and the cache entry is set to null. From here on,
		// this fragment holds the list. With no cached selection, e.g. when the system rebuilds
		// this screen, the list stays empty.
		if (CacheData.getInstant().getDataListChecked() != null)
			accountList = CacheData.getInstant().getDataListChecked();
		CacheData.getInstant().setDataListChecked(null);

		adapter = new AccountListAdapter(activity, accountList, Constants.ACCOUNT_LIST_PAY,activity.loadLangFromPre());
		updateListViewHeight(adapter, lv_profile);
		lv_profile.setAdapter(adapter);

		// Every due amount must parse as a double; a non-numeric value throws out of setupLayout.
		// Null entries are skipped. For example, dues "10.5" and "4.25" give 14.75, and an empty
		// list gives 0.
		sum = 0d;
		for (int j = 0; j < accountList.size(); j++) {
			if (accountList != null && accountList.get(j) != null) {
				sum += Double.parseDouble(accountList.get(j).getmDueAmt());
			}
		}

		total = TextNumberUtil.parseNumber(null, sum);
		// Writes one "ID:…;SCID:…;AccountNo:…;Amount:…" record per account, with records joined by
		// commas and no trailing comma, e.g. "ID:1;SCID:2;AccountNo:A;Amount:10.5,ID:3;…". An
		// empty list yields an empty datalist.
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < accountList.size(); i++) {
			if (i == accountList.size() - 1) {
				builder.append("ID:" + accountList.get(i).getmID() + ";SCID:"
						+ accountList.get(i).getmSubCompID() + ";AccountNo:"
						+ accountList.get(i).getmAccountNo() + ";Amount:"
						+ accountList.get(i).getmDueAmt());
			} else {
				builder.append("ID:" + accountList.get(i).getmID() + ";SCID:"
						+ accountList.get(i).getmSubCompID() + ";AccountNo:"
						+ accountList.get(i).getmAccountNo() + ";Amount:"
						+ accountList.get(i).getmDueAmt() + ",");
			}
		}

		datalist = builder.toString();
		// Every comma in the formatted number becomes a dot; the two totals below are shown the
		// same way.
		amount.setText(total.replaceAll(",", "."));
		// KNET is the default payment type before either button is tapped.
		strPtype="KNET";
		
		btnKNET.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// strKnetChg is filled by getServiceCharge. Until then it is empty and the tap does
				// nothing.
				if (strKnetChg.equals("")) return;
				// Adds the KNET charge to the sum; for example, a sum of 14.75 and a charge of
				// "0.5" show 15.25.
				strTotalAmt = TextNumberUtil.parseNumber(null,sum+ Double.parseDouble(strKnetChg));
				service_charge.setText(strKnetChg);
				total_amount.setText(strTotalAmt.replaceAll(",", "."));
				strPtype = "KNET";
				btnKNET.setSelected(true);
				// Both buttons are updated each time, so only the tapped one shows the selected
				// state and background.
				btnKNET.setBackground(getResources().getDrawable(R.drawable.selected_rectangle_chg));
				btnCreditCard.setSelected(false);
				btnCreditCard.setBackground(getResources().getDrawable(R.drawable.unselected_rectangle_chg));	
			}
		});

		btnCreditCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same guard as the KNET button, using the credit-card charge.
				if (strCCChg.equals("")) return;
				strTotalAmt = TextNumberUtil.parseNumber(null, sum+ Double.parseDouble(strCCChg));
				service_charge.setText(strCCChg);
				total_amount.setText(strTotalAmt.replaceAll(",", "."));
				strPtype = "CC";
				btnKNET.setSelected(false);
				btnKNET.setBackground(getResources().getDrawable(R.drawable.unselected_rectangle_chg));
				btnCreditCard.setSelected(true);
				btnCreditCard.setBackground(getResources().getDrawable(R.drawable.selected_rectangle_chg));
			}
		});
	}
	
	private void resizeButton(int widthBtn, View view) {
		// The cast requires the buttons to sit in a LinearLayout. setLayoutParams is not called;
		// the changed width is picked up when the freshly inflated view is first laid out.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		params.width = widthBtn;
	}
	
	private void setupListener() {
		view.findViewById(R.id.paylist_btn_editaccount).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EditAccountFragment fragment = new EditAccountFragment();
						activity.nextFragment(fragment);
					}
				});

		view.findViewById(R.id.paylist_btn_process).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onClickProceed();
					}
				});
	}
	
	private void getServiceCharge() {
		// This dialog is closed at the end of onNotify, whatever code comes back.
		DialogLoading.showLoading(activity);
		AsyncTaskListener myCallFiveSetting = new AsyncTaskListener() {
			@Override
			public void onNotify(Result mRes) {
				// The callback reads its outcome from CacheData rather than from mRes. On code "1"
				// it fills the balance and both charges, then shows the KNET total. Float.valueOf
				// throws if the balance is not numeric.
				if (CacheData.getInstant().getCode().equals("1")) {
					TextView balance = ((TextView) view
							.findViewById(R.id.paylist_txt_profile_balance));
					balance.setText(TextNumberUtil.parseNumber(
							null,
							Float.valueOf(
									AccountDetailsDao.getAccountDetails()
											.getmBalance()).floatValue()));
					strKnetChg = CacheData.getInstant().getKnetChg();
					strCCChg = CacheData.getInstant().getCCChg();
					strTotalAmt = TextNumberUtil.parseNumber(null,sum+ Double.parseDouble(strKnetChg));
					service_charge.setText(strKnetChg);
					total_amount.setText(strTotalAmt.replaceAll(",", "."));
					// The posted runnable runs after the current layout pass. It scrolls to the
					// bottom and reapplies the KNET total and selection, so KNET appears chosen
					// once the charges arrive.
					sv_scroller.post(new Runnable() {
				        @Override
				        public void run() {
				        	sv_scroller.fullScroll(ScrollView.FOCUS_DOWN);
				        	strTotalAmt = TextNumberUtil.parseNumber(null,sum+ Double.parseDouble(strKnetChg));
							service_charge.setText(strKnetChg);
							total_amount.setText(strTotalAmt.replaceAll(",", "."));

							strPtype = "KNET";
							btnKNET.setSelected(true);
							btnKNET.setBackground(getResources().getDrawable(R.drawable.selected_rectangle_chg));
							btnCreditCard.setSelected(false);
							btnCreditCard.setBackground(getResources().getDrawable(R.drawable.unselected_rectangle_chg));
				        }
				    });
					
				} else if (CacheData.getInstant().getCode().equals("-1")) {
					DialogHDV.showNotify(activity, R.string.network_error, null);
				} else {
					// Any other code hides the account list. The description "Invalid Tocken" also
					// clears the login flag, and OK in its dialog opens OnePayFragment through
					// nextFragmentClearAll.
					listviewLayout.setVisibility(View.GONE);
					if (CacheData.getInstant().getDescription().equals("Invalid Tocken")) {
						CacheData.getInstant().setLogin(false);
						DialogHDV.DialogHDVCallback cb = new DialogHDV.DialogHDVCallback() {

							@Override
							public void okDialog() {
								OnePayFragment fragment = new OnePayFragment();
								activity.nextFragmentClearAll(fragment);
							}

							@Override
							public void cancelDialog() {

							}
						};
						
						DialogHDV.showNotify(activity, R.string.invalid_token,cb);

					} else {
						DialogHDV.showNotify(activity, CacheData.getInstant().getDescription(), null);
					}
				}
				DialogLoading.cancel();
			}
		};
		// The request carries the language, the session token, strPDID and the datalist built in
		// setupLayout.
		ConnectionServiceUtils.getServiceCharge(
				myCallFiveSetting, activity,activity.loadLangFromPre(),
				AccountDetailsDao.getAccountDetails().getmTocken(), strPDID,datalist);
	}
	
	/**
	 * Measures every row without constraints and sets the list height to the sum of the rows plus
	 * the dividers between them, so the ListView shows all rows inside the ScrollView. For
	 * example, three 100px rows with 2px dividers give 300 + 2×2 = 304px.
	 */
	private void updateListViewHeight(BaseAdapter adapter, ListView listView) {
		if (adapter == null) {
			return;
		}

		int totalHeight = 0;
		int sizeOfItems = adapter.getCount();
		for (int i = 0; i < sizeOfItems; i++) {
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		final int heightVal = totalHeight+ (listView.getDividerHeight() * (sizeOfItems - 1));
		params.height = heightVal;
		listView.setLayoutParams(params);
	}
	
	private void setupValue() {
	}

	/**
	 * The charge sent follows strPtype. The body is a set of semicolon-separated key=value pairs,
	 * then "|datalist=" followed by the records built in setupLayout.
	 */
	private void onClickProceed() {
		if (strPtype.equals("KNET")) {
			srvCharge = strKnetChg;
		} else {
			srvCharge = strCCChg;
		}
		
		String paymentUrl="cmd=pay;lang=" + activity.loadLangFromPre() + ";ptype="+ strPtype + ";tocken="
				+ AccountDetailsDao.getAccountDetails().getmTocken() + ";"
				+ "PDID=" + strPDID  
				+ ";TotalAmt=" + strTotalAmt.replaceAll(",", ".")
				+ ";SrvCharge=" + srvCharge  
				+ "|datalist=" + datalist;
		
		DialogLoading.showLoading(activity);
		
		// The client and listeners are set up again on every tap, before the post.
		wv_pay.getSettings().setJavaScriptEnabled(true);
		wv_pay.getSettings().setBuiltInZoomControls(true);
		
		wv_pay.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Reveals the page frame and closes the loading dialog only once progress reaches
				// 100.
				if(progress == 100) {
					fr_webview.setVisibility(View.VISIBLE);
					DialogLoading.cancel();
				}
			}   
		});
		
		wv_pay.setWebViewClient(new WebViewClient() {

			// Loads followed links inside this same WebView; returning true tells the WebView the
			// navigation has been handled here.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		
		// the post body carries the session token, so only the endpoint is logged
		Log.d("SLISTVERNOzzz: ","https://pay.example/MultipayMobApp/IProcessing.aspx");
		// postUrl sends the encoded paymentUrl bytes as the POST body to the payment endpoint.
		wv_pay.postUrl("https://pay.example/MultipayMobApp/IProcessing.aspx",EncodingUtils.getBytes(paymentUrl, "BASE64"));
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
