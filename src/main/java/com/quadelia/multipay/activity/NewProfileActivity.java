/*
 * Screen for creating a new payment profile: the user enters a profile name, account number and
 * description and picks a service in SelectServiceActivity. The saved language preference chooses
 * the layout and which greeting string is used. Child screens are started for result: request 1
 * reads the chosen company from the CacheData singleton, and request 2 rebuilds the greeting after
 * an account edit. On submit, ConnectionServiceUtils.addProfile runs with a listener. That
 * listener and a 20-second timer both read the shared CacheData code; success opens
 * ProfileListActivity, and other codes show the connection error panel or a dialog.
 */
package com.quadelia.multipay.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dealer.britenex.R;
import com.quadelia.multipay.AccountDetailsDao;
import com.quadelia.multipay.AsyncTaskListener;
import com.quadelia.multipay.CacheData;
import com.quadelia.multipay.CommonUtils;
import com.quadelia.multipay.ConnectionServiceUtils;
import com.quadelia.multipay.Constants;
import com.quadelia.multipay.DebugLog;
import com.quadelia.multipay.MenuIntentUtil;
import com.quadelia.multipay.Result;
import com.quadelia.multipay.SQLiteDatabaseAdapter;

public class NewProfileActivity extends Activity {

	LinearLayout fr_progress, ln_con_error, ln_refresh;
	TextView service_name, name, email;
	EditText account_number, description, profile_name;

	ImageView im_icon;

	/** Multi Language */
	int mLangValue;

	/**
	 * Company id, set only when a service selection returns (request 1); while still empty,
	 * onClickAddProfile refuses to submit.
	 */
	String cid = "";

	/** Mutli Language Strings */
	String messager, cancel, ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so mLangValue is ready for every later dialog call; gives 0
		// when no language has been saved.
		mLangValue = loadLangFromPre();

		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

		// 1 selects the Arabic layout
		if (Constants.LANG_ARA == loadLangFromPre()) {
			setContentView(R.layout.new_profile_layout_ar);
		} else {
			setContentView(R.layout.new_profile_layout);
		}
		// Both calls look up views by id, so they must come after setContentView has inflated the
		// chosen layout.
		setActiveFooterBtn();
		init();
	}

	/**
	 * On Click button Home.
	 * 
	 * @param view
	 */
	public void homeButtonClick(View view) {
		MenuIntentUtil.startHome(this);
	}

	/**
	 * On Click button Multi-Pay.
	 * 
	 * @param view
	 */
	public void multiPayButtonClick(View view) {
		MenuIntentUtil.startMultipay(this);
	}

	/**
	 * On Click button AboutUs.
	 * 
	 * @param view
	 */
	public void aboutButtonClick(View view) {
		MenuIntentUtil.startAboutUs(this);
	}

	/**
	 * On Click button ContactUs.
	 * 
	 * @param view
	 */
	public void contactButtonClick(View view) {
		MenuIntentUtil.startContactUs(this);
	}

	public void setActiveFooterBtn() {
		findViewById(R.id.footer_muilti_pay).setBackgroundResource(
				R.drawable.background_selected);
		((ImageView) findViewById(R.id.im_multi_pay))
				.setBackgroundResource(R.drawable.tab2_selected);
	}

	protected void init() {
		SQLiteDatabaseAdapter.setContext(this);

		name = (TextView) findViewById(R.id.notification_item_txt_title);
		email = (TextView) findViewById(R.id.email);

		service_name = (TextView) findViewById(R.id.service_name);
		im_icon = (ImageView) findViewById(R.id.im_icon);
		// The service icon stays hidden until a service has been chosen in onActivityResult.
		im_icon.setVisibility(View.GONE);

		// Unlike the payment screen, the profile name here is an editable field that the user
		// types.
		profile_name = (EditText) findViewById(R.id.profile_name);
		account_number = (EditText) findViewById(R.id.account_number);
		description = (EditText) findViewById(R.id.description);

		// The greeting joins the language-specific hello string, a space and the account name
		// stored in AccountDetailsDao.
		if (Constants.LANG_ARA == loadLangFromPre()) {
			name.setText(getResources().getString(R.string.hello_ar) + " "
					+ AccountDetailsDao.getAccountDetails().getmName());
		} else {
			name.setText(getResources().getString(R.string.hello) + " "
					+ AccountDetailsDao.getAccountDetails().getmName());
		}
		email.setText(AccountDetailsDao.getAccountDetails().getmEmail());

		ln_con_error = (LinearLayout) findViewById(R.id.ln_con_error);
		ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
		fr_progress = (LinearLayout) findViewById(R.id.fr_progress);

		// Both panels start hidden; only a submit, its listener or the timeout check shows them.
		ln_con_error.setVisibility(View.GONE);
		fr_progress.setVisibility(View.GONE);

		ln_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Restarts this screen from a copy of the launching intent, which resets every
				// typed field and the chosen service.
				Intent intentObj = new Intent(getIntent());
				intentObj.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				finish();
				startActivity(intentObj);
			}
		});

	}

	public void onClickSelectService(View view) {
		Intent intentAddPayment = new Intent(this, SelectServiceActivity.class);
		intentAddPayment.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// Request code 1 is the one onActivityResult handles as a service selection.
		startActivityForResult(intentAddPayment, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A canceled child screen leaves the form unchanged.
		if (resultCode != Activity.RESULT_OK) {
			return;
		} else {
			switch (requestCode) {
			case 1:
				// The chosen service is not read from the data intent but from the CacheData
				// singleton that the child screen left behind.
				DebugLog.loge(CacheData.getInstant().getCompanyID());
				im_icon.setVisibility(View.VISIBLE);

				service_name.setText(CacheData.getInstant().getCompanyName());
				cid = CacheData.getInstant().getCompanyID();

				// The icon asset is the company id plus ".gif", e.g. id "12" gives "12.gif".
				String imName = cid + ".gif";

				DebugLog.loge(imName);

				Bitmap bit = CommonUtils.getBitmapFromAsset(this, imName);

				// When no bitmap comes back for that asset name, the generic caticon is shown.
				if (bit != null) {
					im_icon.setImageBitmap(bit);
				} else {
					im_icon.setImageResource(R.drawable.caticon);
				}

				break;

			case 2:
				// After an account edit, the greeting is rebuilt from the name in CacheData rather
				// than AccountDetailsDao.
				if (Constants.LANG_ARA == loadLangFromPre()) {
					name.setText(getResources().getString(R.string.hello_ar)
							+ " " + CacheData.getInstant().getName());
				} else {
					name.setText(getResources().getString(R.string.hello) + " "
							+ CacheData.getInstant().getName());
				}
				break;
			default:
				break;
			}
		}
	}

	public void onClickAddProfile(View view) {
		String strProfileName = profile_name.getText().toString();
		String strAccountNumber = account_number.getText().toString();
		String strDescription = description.getText().toString();

		// Checks run in a fixed order and stop at the first failure, so only one English/Arabic
		// dialog is shown per tap, with the missing service checked last.
		if (strProfileName.equals("")) {
			CommonUtils.showDialog(NewProfileActivity.this, mLangValue,
					getResources().getString(R.string.invalidprofilename),
					getResources().getString(R.string.invalidprofilename_ar),
					true);
		} else if (strAccountNumber.equals("")) {
			CommonUtils.showDialog(NewProfileActivity.this, mLangValue,
					getResources().getString(R.string.invalidaccountnumber),
					getResources()
							.getString(R.string.invalidaccountnumber_ar), true);
		} else if (strDescription.equals("")) {
			CommonUtils.showDialog(NewProfileActivity.this, mLangValue,
					getResources().getString(R.string.invaliddescription),
					getResources()
							.getString(R.string.invaliddescription_ar), true);
		} else if (cid.equals("")) {
			CommonUtils.showDialog(NewProfileActivity.this, mLangValue,
					getResources().getString(R.string.invalidservice),
					getResources().getString(R.string.invalidservice_ar), true);
		} else {
			// The progress overlay stays up until the listener or the timeout hides it.
			fr_progress.setVisibility(View.VISIBLE);

			AsyncTaskListener notify = new AsyncTaskListener() {

				@Override
				public void onNotify(Result result) {

					// The Result argument is ignored; when CacheData holds code "1",
					// ProfileListActivity opens and this screen closes.
					if (CacheData.getInstant().getCode().equals("1")) {
						Intent intentHome = new Intent(NewProfileActivity.this,
								ProfileListActivity.class);
						startActivity(intentHome);
						finish();
					} else {

						// Code "-1" shows the connection error panel, whose refresh button
						// restarts this screen.
						if (CacheData.getInstant().getCode().equals("-1")) {
							fr_progress.setVisibility(View.GONE);
							ln_con_error.setVisibility(View.VISIBLE);
						} else {
							// The description must match "Invalid Tocken" exactly; that case
							// clears the login flag and the dialog is given MultiPaymentActivity
							// as its target.
							if (CacheData.getInstant().getDescription()
									.equals("Invalid Tocken")) {
								CacheData.getInstant().setLogin(false);
								CommonUtils.showDialog(
										NewProfileActivity.this, mLangValue,
										getResources().getString(
												R.string.invalid_token),
										getResources().getString(
												R.string.invalid_token_ar),
										false, MultiPaymentActivity.class);
							} else {
								// Any other code shows the stored description, passed as both the
								// English and the Arabic text.
								CommonUtils.showDialog(
										NewProfileActivity.this,
										mLangValue,
										CacheData.getInstant().getDescription(),
										CacheData.getInstant().getDescription(),
										false);
							}
						}

					}
					// Reached on every path, so the overlay is always hidden once a response is
					// handled.
					fr_progress.setVisibility(View.GONE);
				}
			};
			// Arguments go in order: listener, context, language, session token, profile name,
			// account number, description, company id.
			ConnectionServiceUtils.addProfile(notify, NewProfileActivity.this,
					mLangValue, AccountDetailsDao.getAccountDetails()
							.getmTocken(), strProfileName, strAccountNumber,
					strDescription, cid);

			/** Time Out Checker */
			int timeout = 20000;
			// After 20000 ms, a code that is still empty counts as no response, and the connection
			// error panel replaces the overlay.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (CacheData.getInstant().getCode().equals("")) {
						fr_progress.setVisibility(View.GONE);
						ln_con_error.setVisibility(View.VISIBLE);
					}
				}
			}, timeout);
		}
	}

	public void onClickEditAccount(View view) {
		Intent intentAccount = new Intent(this, EditAccountActivity.class);
		intentAccount.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// Request code 2 makes onActivityResult refresh the greeting.
		startActivityForResult(intentAccount, 2);

	}

	@Override
	public void onBackPressed() {

		finish();

		// Plays the slide-out exit that matches the slide-in used in onCreate.
		overridePendingTransition(0, R.anim.slide_out_right);

	}

	/**
	 * Set Language to Phone
	 */
	protected void saveLangToPre(int lanType) {
		// Writes to the same preferences file and key that loadLangFromPre reads; commit saves
		// synchronously.
		SharedPreferences sharedPreferences = getSharedPreferences(
				"com.dealer.britenex_preferences", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("PRE_LANG", lanType);
		editor.commit();
	}

	/**
	 * Get Language From Phone
	 */
	protected int loadLangFromPre() {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"com.dealer.britenex_preferences", MODE_PRIVATE);
		// Returns 0 when no language has been saved.
		return sharedPreferences.getInt("PRE_LANG", 0);
	}
}
