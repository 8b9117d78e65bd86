/*
 * Lets a signed-in user change their first name, last name and mobile number. init fills the
 * fields from AccountDetailsDao. onClickSave sends them through ConnectionServiceUtils.editAccount
 * and reads the outcome from the shared CacheData instance. On success it stores an updated
 * AccountDetails and returns RESULT_OK. An "Invalid Tocken" reply clears the login flag and shows
 * a dialog leading to MultiPaymentActivity; any other failure shows a toast. A 20-second timer
 * shows a connection-error panel if no code has arrived by then. A "PRE_LANG" value in shared
 * preferences chooses between Arabic and English layouts and messages.
 */
package com.quadelia.multipay.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dealer.britenex.R;
import com.quadelia.multipay.AccountDetails;
import com.quadelia.multipay.AccountDetailsDao;
import com.quadelia.multipay.AsyncTaskListener;
import com.quadelia.multipay.CacheData;
import com.quadelia.multipay.CommonUtils;
import com.quadelia.multipay.ConnectionServiceUtils;
import com.quadelia.multipay.Constants;
import com.quadelia.multipay.MenuIntentUtil;
import com.quadelia.multipay.Result;
import com.quadelia.multipay.SQLiteDatabaseAdapter;

public class EditAccountActivity extends Activity {

	EditText firstname, lastname, email, mobilenumber;
	String ok;
	LinearLayout fr_progress, ln_con_error, ln_refresh;
	String messager;
	int mLangValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read once and passed to the server call and the dialog. The toast text re-reads the
		// preference when it is shown.
		mLangValue = loadLangFromPre();
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
		if(Constants.LANG_ARA==loadLangFromPre()){
			setContentView(R.layout.edit_account_layout_ar);
		 }
		 else{
		setContentView(R.layout.edit_account_layout);
		 }
		setActiveFooterBtn();
		init();

	}

	public void homeButtonClick(View front) {
		MenuIntentUtil.startHome(EditAccountActivity.this);
	}

	public void multiPayButtonClick(View front) {
		MenuIntentUtil.startMultipay(EditAccountActivity.this);
	}

	public void aboutButtonClick(View front) {
		MenuIntentUtil.startAboutUs(EditAccountActivity.this);
	}
	public void contactButtonClick(View v) {
		MenuIntentUtil.startContactUs(EditAccountActivity.this);

	}
	public void setActiveFooterBtn() {
		findViewById(R.id.footer_muilti_pay).setBackgroundResource(
				R.drawable.background_selected);
		findViewById(R.id.im_multi_pay).setBackgroundResource(
				R.drawable.tab2_selected);
	}

	protected void init() {
		SQLiteDatabaseAdapter.setContext(this);

		firstname = (EditText) findViewById(R.id.firstname);
		lastname = (EditText) findViewById(R.id.lastname);
		email = (EditText) findViewById(R.id.email);
		mobilenumber = (EditText) findViewById(R.id.mobilenumber);

		firstname.setText(AccountDetailsDao.getAccountDetails().getmName());
		lastname.setText(AccountDetailsDao.getAccountDetails().getmLName());
		// The email is shown but not read back on save, so it cannot be changed from this screen.
		email.setText(AccountDetailsDao.getAccountDetails().getmEmail());
		mobilenumber.setText(AccountDetailsDao.getAccountDetails().getmMobile());

		ln_con_error = (LinearLayout) findViewById(R.id.ln_con_error);
		ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
		fr_progress = (LinearLayout) findViewById(R.id.fr_progress);
		ln_con_error.setVisibility(View.GONE);
		fr_progress.setVisibility(View.GONE);

		ln_refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Restarts the screen with a copy of the original intent, so any extras are kept.
				Intent intent = new Intent(getIntent());
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				finish();

				startActivity(intent);
			}
		});

	}

	public void onClickSave(View v) {
		final String tocken = AccountDetailsDao.getAccountDetails().getmTocken();
		final String txtfirstname = firstname.getText().toString();
		final String txtlastname = lastname.getText().toString();
		final String txtmobilenumber = mobilenumber.getText().toString();

		fr_progress.setVisibility(View.VISIBLE);

		ConnectionServiceUtils.editAccount(new AsyncTaskListener() {
			public void onNotify(Result result) {

				// The result object is not used; success is the case where the CacheData code
				// equals "1".
				if (CacheData.getInstant().getCode().equals("1")) {

					// The new record keeps the stored token, points, balance, email and password,
					// and replaces only the first name, last name and mobile number.
					AccountDetailsDao.setAccount(new AccountDetails(tocken,
							AccountDetailsDao.getAccountDetails().getmPoints(),
							AccountDetailsDao.getAccountDetails().getmBalance(),
							txtfirstname, txtlastname, txtmobilenumber,
							AccountDetailsDao.getAccountDetails().getmEmail(),
							AccountDetailsDao.getAccountDetails().getmPassword()));

					CacheData.getInstant().setName(txtfirstname);
					Intent intent = getIntent();
					setResult(Activity.RESULT_OK, intent);
					finish();
					overridePendingTransition(0, R.anim.slide_out_right);

				} else {
					// The description is matched exactly against "Invalid Tocken"; any other text
					// goes to the generic error toast.
					if (CacheData.getInstant().getDescription()
							.equals("Invalid Tocken")) {
						CacheData.getInstant().setLogin(false);

						CommonUtils.showDialog(
								EditAccountActivity.this,
								mLangValue,getResources().getString(R.string.invalid_token),
								EditAccountActivity.this.getResources().getString(R.string.invalid_token_ar),
								false, MultiPaymentActivity.class);
					} else {
						if(Constants.LANG_ARA == loadLangFromPre()){
						messager = getResources().getString(R.string.errortryagain_ar);
						}else{
						messager = getResources().getString(R.string.errortryagain);	
						}
						Toast.makeText(EditAccountActivity.this, messager,
								Toast.LENGTH_SHORT).show();
					}
				}
				fr_progress.setVisibility(View.GONE);
			}

		}, this, mLangValue,tocken,txtmobilenumber, txtfirstname ,txtlastname);

		// After 20,000 ms, a code that is still an empty string is treated as no reply, so the
		// progress panel is hidden and the connection-error panel is shown.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (CacheData.getInstant().getCode().equals("")) {
					fr_progress.setVisibility(View.GONE);
					ln_con_error.setVisibility(View.VISIBLE);
				}
			}
		}, 1000 * 20);

	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, R.anim.slide_out_right);
	}

	public void onClickSignOut(View v) {
		// The stored account is deleted and the login flag cleared before MultiPaymentActivity
		// opens.
		AccountDetailsDao.delAccount();
		CacheData.getInstant().setLogin(false);

		Intent multiPay = new Intent(EditAccountActivity.this,
				MultiPaymentActivity.class);
		startActivity(multiPay);
		overridePendingTransition(R.anim.slide_in_right, 0);
		finish();
	}
	
	protected void saveLangToPre(int lang){
  		String key = "PRE_LANG";
  		SharedPreferences mPrefs = getSharedPreferences("com.dealer.britenex_preferences", MODE_PRIVATE);
  		SharedPreferences.Editor mEdit = mPrefs.edit();
  		// commit writes synchronously, so a read right after this sees the new value.
  		mEdit.putInt(key, lang);
  		mEdit.commit();
  	}
  		
  	protected int loadLangFromPre(){
  		String key = "PRE_LANG";
  		SharedPreferences mPrefs = getSharedPreferences("com.dealer.britenex_preferences",MODE_PRIVATE);
  		// Returns 0 when no language has been stored, and that value is compared with
  		// Constants.LANG_ARA.
  		return mPrefs.getInt(key, 0);//retrives the info
  	}

}
