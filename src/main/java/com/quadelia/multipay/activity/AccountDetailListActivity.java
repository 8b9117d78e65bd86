/*
 * Lists the accounts under one payment profile, given by the PDID and Name intent extras. From
 * there the user can pick accounts to pay, switch to edit mode, add an account or delete the
 * profile. Each server call passes a listener that reads the outcome from the shared CacheData
 * code: "1" is success, "-1" is a connection error and anything else is a server message. The
 * listener then changes which layouts are visible. A 20-second timer shows the connection error
 * panel if the code is still empty. Checked accounts with a nonzero due amount are stored in
 * CacheData before PayListActivity opens.
 */
package com.quadelia.multipay.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dealer.britenex.R;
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

import java.util.ArrayList;

public class AccountDetailListActivity extends Activity {

	TextView name, email, profile_name;
	Button btnDeleteProfile;
	ImageView arrow;
	ListView lv_profile;
	LinearLayout proceedForPaymentLayout, listviewLayout;
	AccountListAdapter adapter;
	ArrayList<AccountList> dataList, dataListChecked;
	LinearLayout ln_con_error, ln_refresh, fr_progress;
	/**
	 * True while the list is shown in edit mode; only onClickEditProfile flips it.
	 */
	boolean isEdit = false;
	/**
	 * Profile ID and name from the launching intent; both are forwarded as extras to the payment
	 * and add-account screens, and the ID is sent with the delete call.
	 */
	String strPDID = "", strProfileName = "";

	/**
	 * Texts for the delete confirmation, filled in the stored language each time the dialog opens.
	 */
	String messager, ok, cancel;

	/**
	 * Language read from preferences in onCreate and passed to adapters, service calls and
	 * dialogs.
	 */
	int mLangValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mLangValue = loadLangFromPre();
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

		// Arabic uses a separate layout file, and both layouts must define the same view IDs
		// because init looks every view up by ID.
		if (Constants.LANG_ARA == loadLangFromPre())
			setContentView(R.layout.account_details_list_layout_ar);
		else
			setContentView(R.layout.account_details_list_layout);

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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK refreshes anything; a cancelled child screen leaves the list as it is.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// Request 1 comes from onClickAddPayment and reloads the list from the server. Request 2
		// comes from onClickEditAccount and only rebuilds the greeting from the name cached in
		// CacheData.
		switch (requestCode) {
		case 1:
			getAccountDetails();
			break;
		case 2:
			if (Constants.LANG_ARA == loadLangFromPre())
				name.setText(getResources().getString(R.string.hello_ar) + " "
						+ CacheData.getInstant().getName());
			else
				name.setText(getResources().getString(R.string.hello) + " "
						+ CacheData.getInstant().getName());

			break;
		default:
			break;
		}
	}

	protected void init() {
		SQLiteDatabaseAdapter.setContext(this);
		name = (TextView) findViewById(R.id.notification_item_txt_title);
		email = (TextView) findViewById(R.id.email);
		profile_name = (TextView) findViewById(R.id.profile_name);
		btnDeleteProfile = (Button) findViewById(R.id.btnDeleteProfile);
		arrow = (ImageView) findViewById(R.id.arrow);

		proceedForPaymentLayout = (LinearLayout) findViewById(R.id.proceedForPaymentLayout);
		listviewLayout = (LinearLayout) findViewById(R.id.listviewLayout);
		ln_con_error = (LinearLayout) findViewById(R.id.ln_con_error);
		ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
		fr_progress = (LinearLayout) findViewById(R.id.fr_progress);
		// Both start hidden; getAccountDetails shows the progress overlay as soon as loading
		// begins.
		ln_con_error.setVisibility(View.GONE);
		fr_progress.setVisibility(View.GONE);
		ln_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restart this screen with the same intent to retry loading
				Intent mainIntent = new Intent(getIntent());
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// The old instance finishes before the copy starts, so it leaves the stack; the
				// copied intent keeps PDID and Name, so the same profile loads again.
				finish();
				startActivity(mainIntent);

			}
		});

		lv_profile = (ListView) findViewById(R.id.lv_profile);
		// getStringExtra returns null for an extra the caller did not set.
		strPDID = getIntent().getStringExtra("PDID");
		strProfileName = getIntent().getStringExtra("Name");

		if (Constants.LANG_ARA == loadLangFromPre())
			name.setText(getResources().getString(R.string.hello_ar) + " "
					+ AccountDetailsDao.getAccountDetails().getmName());
		else
			name.setText(getResources().getString(R.string.hello) + " "
					+ AccountDetailsDao.getAccountDetails().getmName());

		email.setText(AccountDetailsDao.getAccountDetails().getmEmail());
		profile_name.setText(strProfileName);
		// Starts empty, so proceeding before the server answers finds nothing selected and shows
		// the no-payment dialog.
		dataList = new ArrayList<AccountList>();
		getAccountDetails();
	}

	private void getAccountDetails() {
		// The overlay stays up until the listener or the 20-second timeout hides it.
		fr_progress.setVisibility(View.VISIBLE);
		AsyncTaskListener mListner = new AsyncTaskListener() {

			@Override
			public void onNotify(Result result) {
				// Status comes from the CacheData singleton, not from the Result;
				// result.getResult() is read only on code "1" and cast to the account list.
				if (CacheData.getInstant().getCode().equals("1")) {
					dataList = (ArrayList<AccountList>) result.getResult();
					// With accounts, the list and payment bar are shown and the delete button is
					// hidden; with none it is the reverse, so the delete button is offered only
					// for an empty profile.
					if (dataList.size() > 0) {
						proceedForPaymentLayout.setVisibility(View.VISIBLE);
						listviewLayout.setVisibility(View.VISIBLE);
						btnDeleteProfile.setVisibility(View.GONE);
						arrow.setVisibility(View.VISIBLE);

						// Accounts with a positive due amount start checked: "12.5" is checked,
						// while "0" stays unchecked. A non-numeric amount makes Double.parseDouble
						// throw NumberFormatException.
						for (int i = 0; i < dataList.size(); i++) {
							if (Double.parseDouble((dataList.get(i)
									.getmDueAmt())) > 0) {
								dataList.get(i).setCheckBox(true);
							}
						}

						adapter = new AccountListAdapter(
								AccountDetailListActivity.this, dataList, Constants.ACCOUNT_LIST_SHOW,
								mLangValue);
						// The list height is set to fit every row before the adapter is attached.
						updateListViewHeight(adapter, lv_profile);
						lv_profile.setAdapter(adapter);

					} else {
						proceedForPaymentLayout.setVisibility(View.GONE);
						listviewLayout.setVisibility(View.GONE);
						btnDeleteProfile.setVisibility(View.VISIBLE);
						arrow.setVisibility(View.GONE);
					}
				} else if (CacheData.getInstant().getCode().equals("-1")) {
					fr_progress.setVisibility(View.GONE);
					ln_con_error.setVisibility(View.VISIBLE);
				}

				else {
					proceedForPaymentLayout.setVisibility(View.GONE);
					listviewLayout.setVisibility(View.GONE);
					btnDeleteProfile.setVisibility(View.VISIBLE);
					arrow.setVisibility(View.GONE);

					// The description "Invalid Tocken" marks the user logged out and shows the
					// invalid-token message, with MultiPaymentActivity passed to showDialog. Any
					// other description is shown as is for both languages.
					if (CacheData.getInstant().getDescription()
							.equals("Invalid Tocken")) {
						CacheData.getInstant().setLogin(false);
						CommonUtils
						.showDialog(
								AccountDetailListActivity.this,
								mLangValue,
								getResources().getString(
										R.string.invalid_token),
										getResources().getString(
												R.string.invalid_token_ar), false,
												MultiPaymentActivity.class);
					} else {
						CommonUtils.showDialog(AccountDetailListActivity.this,
								mLangValue, CacheData.getInstant()
								.getDescription(), CacheData
								.getInstant().getDescription(), false);
					}
				}
				// Hides the overlay on every path, including branches that already hid it.
				fr_progress.setVisibility(View.GONE);
			}
		};
		ConnectionServiceUtils.getAccountDetailsListServer(mListner,
				AccountDetailListActivity.this, mLangValue,
				AccountDetailsDao.getAccountDetails().getmTocken(), strPDID);
		// After 20000 ms (20 seconds), an empty code means no reply has set it, so the error panel
		// replaces the overlay. The timer runs whether or not the listener has already fired and
		// checks only the code.
		Handler handremove = new Handler();
		handremove.postDelayed(new Runnable() {
			public void run() {
				if ((CacheData.getInstant().getCode().equals(""))) {
					fr_progress.setVisibility(View.GONE);
					ln_con_error.setVisibility(View.VISIBLE);
				}
			}
		}, 20000);
	}

	/**
	 * Sizes the ListView to the sum of all row heights plus dividers so no row is cut off. Each
	 * row is built through the adapter and measured with unspecified specs (0, 0). For example, 3
	 * rows of 60 px with 2 px dividers give 180 + 2 × 2 = 184 px.
	 */
	public static void updateListViewHeight(AccountListAdapter myListAdapter,
			ListView myListView) {
		// A null adapter leaves the list's layout params untouched.
		if (myListAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		int adapterCount = myListAdapter.getCount();
		for (int i = 0; i < adapterCount; i++) {

			View listItem = myListAdapter.getView(i, null, myListView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = myListView.getLayoutParams();
		params.height = totalHeight
				+ (myListView.getDividerHeight() * (adapterCount - 1));
		myListView.setLayoutParams(params);
	}

	/**
	 * Opened as request 2, so a RESULT_OK return refreshes only the greeting.
	 */
	public void onClickEditAccount(View v) {
		Intent mainIntent = new Intent(AccountDetailListActivity.this,
				EditAccountActivity.class);
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		startActivityForResult(mainIntent, 2);
	}

	/**
	 * Toggles between adapter mode ACCOUNT_LIST_SHOW, the normal list with the payment bar, and
	 * ACCOUNT_LIST_EDIT, edit with the bar hidden. Both rebuild over the same dataList, so
	 * checkbox states carry over.
	 */
	public void onClickEditProfile(View v) {
		DebugLog.loge("onClickEditProfile");
		if (isEdit) {
			isEdit = false;
			adapter = new AccountListAdapter(AccountDetailListActivity.this,
					dataList, Constants.ACCOUNT_LIST_SHOW, mLangValue);
			updateListViewHeight(adapter, lv_profile);
			lv_profile.setAdapter(adapter);
			proceedForPaymentLayout.setVisibility(View.VISIBLE);
		} else {
			isEdit = true;
			adapter = new AccountListAdapter(AccountDetailListActivity.this,
					dataList, Constants.ACCOUNT_LIST_EDIT, mLangValue);
			updateListViewHeight(adapter, lv_profile);
			lv_profile.setAdapter(adapter);
			proceedForPaymentLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Asks in the stored language before deleting the profile identified by strPDID.
	 */
	public void onClickDeleteProfile(View v) {

		if (Constants.LANG_ARA == loadLangFromPre()) {
			messager = getResources().getString(R.string.areyousure_ar);
			ok = getResources().getString(R.string.ok_ar);
			cancel = getResources().getString(R.string.cancel_ar);

		} else {
			messager = getResources().getString(R.string.areyousure);
			ok = getResources().getString(R.string.ok);
			cancel = getResources().getString(R.string.cancel);

		}

		AlertDialog.Builder builder = new AlertDialog.Builder(
				AccountDetailListActivity.this);

		builder.setMessage(messager);

		builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				fr_progress.setVisibility(View.VISIBLE);
				// Whatever code the delete call sets, both branches return to the multipay screen.
				AsyncTaskListener mListner = new AsyncTaskListener() {
					@Override
					public void onNotify(Result result) {
						if (CacheData.getInstant().getCode().equals("1")) {
							MenuIntentUtil
							.startMultipay(AccountDetailListActivity.this);

						} else {
							MenuIntentUtil
							.startMultipay(AccountDetailListActivity.this);
						}
					}
				};
				ConnectionServiceUtils.deleteProfile(mListner,
						AccountDetailListActivity.this, mLangValue,
						AccountDetailsDao.getAccountDetails().getmTocken(),
						strPDID);
				// The same 20-second fallback as getAccountDetails: an empty code shows the error
				// panel.
				Handler handremove = new Handler();
				handremove.postDelayed(new Runnable() {
					public void run() {
						if ((CacheData.getInstant().getCode().equals(""))) {
							fr_progress.setVisibility(View.GONE);
							ln_con_error.setVisibility(View.VISIBLE);
						}
					}
				}, 20000);
			}
		});
		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert11 = builder.create();
		alert11.show();
	}

	/**
	 * Collects checked accounts whose due amount is not exactly the text "0", and q counts them.
	 * For example, checked amounts "50", "0" and "0.00" keep "50" and "0.00", since only the
	 * string "0" is skipped.
	 */
	public void onClickProceedForPayment(View v) {
		dataListChecked = new ArrayList<AccountList>();
		int q = 0;
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).getCheckBox()) {
				if (!dataList.get(i).getmDueAmt().equals("0")) {
					dataListChecked.add(dataList.get(i));
					q++;
				}
			}
		}

		// Stored even when empty, so any earlier selection held in CacheData is replaced.
		CacheData.getInstant().setDataListChecked(dataListChecked);

		for (int i = 0; i < q; i++) {
			DebugLog.loge(CacheData.getInstant()
					.getDataListChecked().get(i).getmAccountNo());
		}

		// With nothing selected, a dialog is shown and PayListActivity is not opened.
		if (q == 0) {
			CommonUtils.showDialog(AccountDetailListActivity.this, mLangValue,
					getResources().getString(R.string.nopaymentselected), getResources()
					.getString(R.string.nopaymentselected_ar),
					false);
		} else {
			Intent mainIntent = new Intent(AccountDetailListActivity.this,
					PayListActivity.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			mainIntent.putExtra("PDID", strPDID);
			mainIntent.putExtra("Name", strProfileName);
			startActivity(mainIntent);
		}
	}

	/**
	 * Opened as request 1, so a RESULT_OK return reloads the account list from the server.
	 */
	public void onClickAddPayment(View v) {
		Intent mainIntent = new Intent(AccountDetailListActivity.this,
				NewPaymentActivity.class);
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		mainIntent.putExtra("PDID", strPDID);
		mainIntent.putExtra("Name", strProfileName);
		startActivityForResult(mainIntent, 1);
	}

	/**
	 * Writes the same PRE_LANG key that loadLangFromPre reads; commit writes synchronously.
	 */
	protected void saveLangToPre(int lang) {
		SharedPreferences prefs = getSharedPreferences(
				"com.dealer.britenex_preferences", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt("PRE_LANG", lang);
		editor.commit();
	}

	protected int loadLangFromPre() {
		SharedPreferences prefs = getSharedPreferences(
				"com.dealer.britenex_preferences", Context.MODE_PRIVATE);
		// Returns 0 when no language has been saved.
		return prefs.getInt("PRE_LANG", 0);

	}

	@Override
	public void onBackPressed() {
		// The transition is overridden after finish, so the screen slides out to the right.
		finish();
		overridePendingTransition(0, R.anim.slide_out_right);
	}
}
