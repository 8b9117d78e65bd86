/*
 * Lets the user edit their OnePay account name and mobile number, sign out, or open the
 * change-password page. The form is prefilled from AccountDetailsDao, and email and balance are
 * shown read-only. Save validates the input locally, then sends editAccount. On code "1" it
 * rebuilds the stored AccountDetails with the new values, updates CacheData's name and goes back.
 * Sign out clears the stored account and login flag and restarts the OnePay flow with a cleared
 * stack.
 */
package com.britenex.app.fragment.onepay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dealer.britenex.R;
import com.britenex.app.activity.MainActivity;
import com.britenex.app.fragment.BaseFragment;
import com.britenex.app.global.Constants;
import com.britenex.app.global.DialogHDV;
import com.britenex.app.global.DialogLoading;
import com.britenex.app.global.ToastHDV;
import com.britenex.app.utils.CheckPhoneInputKuwait;
import com.britenex.app.utils.ConnectionServiceUtils;
import com.britenex.app.utils.TextNumberUtil;
import com.quadelia.multipay.AccountDetails;
import com.quadelia.multipay.AccountDetailsDao;
import com.quadelia.multipay.AsyncTaskListener;
import com.quadelia.multipay.CacheData;
import com.quadelia.multipay.Result;

public class EditAccountFragment extends BaseFragment {
	private MainActivity activity;
	private EditText firstname, lastname, email, mobilenumber,
			profileBalance;
	private View btnSave, btnSignOut, btnChangePass;
	private String message;
	private int mLangValue;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// As in the other OnePay fragments, the view is built once and detached from its previous
		// parent on reuse.
		if (view == null) {
			this.inflater = inflater;
			activity = (MainActivity) getActivity();
			if (MainActivity.isRunning) {
				view = inflater.inflate(R.layout.aaa_editaccount_layout, null);
				setupLayout();
				setupListener();
				setupValue();
			}
		} else {
			try {
				((ViewGroup) view.getParent()).removeView(view);
			} catch (Exception e) {
			}
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}
	public void onStart(){
		super.onStart();
		// setTitleApp failures are swallowed, for example when activity was never set.
		try {
			activity.setTitleApp(activity.getString(R.string.edit_account), MainActivity.INDEX_ONEPAY);
		}catch (Exception e){}
	}
	private void setupLayout() {
		firstname = (EditText) view.findViewById(R.id.firstname);
		lastname = (EditText) view.findViewById(R.id.lastname);
		email = (EditText) view.findViewById(R.id.email);
		mobilenumber = (EditText) view.findViewById(R.id.mobilenumber);
		profileBalance = (EditText) view.findViewById(R.id.profile_balance);

		btnSave = view.findViewById(R.id.editaccount_btn_save);
		btnSignOut = view.findViewById(R.id.editaccount_btn_sign_out);
		btnChangePass = view.findViewById(R.id.editaccount_btn_change_pass);

	}

	private void setupListener() {
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickSave();
			}
		});
		btnSignOut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickSignOut();
			}
		});
		btnChangePass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickChangePass();
			}
		});
	}

	private void setupValue() {
		firstname.setText(AccountDetailsDao.getAccountDetails().getmName());
		lastname.setText(AccountDetailsDao.getAccountDetails().getmLName());
		email.setText(AccountDetailsDao.getAccountDetails().getmEmail());
		mobilenumber.setText(AccountDetailsDao.getAccountDetails().getmMobile());
		// The stored balance string goes through Float.valueOf before formatting, so a non-numeric
		// balance throws here.
		profileBalance.setText(TextNumberUtil.parseNumber(null,Float.valueOf(AccountDetailsDao.getAccountDetails().getmBalance()).floatValue()));

		// disable
		email.setEnabled(false);
		email.setFocusable(false);
		profileBalance.setEnabled(false);
		profileBalance.setFocusable(false);
		// The language is cached for the save request; onClickChangePass reads it again at click
		// time.
		mLangValue = activity.loadLangFromPre();

	}

	private void onClickSave() {
		// Values are captured once as finals, so the callback stores exactly what was sent, even
		// if the fields change while the request runs.
		final String tocken = AccountDetailsDao.getAccountDetails().getmTocken();
		final String txtfirstname = firstname.getText().toString()
				, txtlastname = lastname.getText().toString()
				, txtmobilenumber = mobilenumber.getText().toString();
		if(checkInputs(txtfirstname, txtlastname, txtmobilenumber)){
			DialogLoading.showLoading(activity);
			// call Interface
			AsyncTaskListener listener = new AsyncTaskListener() {
				@Override
				public void onNotify(Result result) {
					DialogLoading.cancel();
					// On success, points, balance, email and password are copied from the current
					// account, and only the names and mobile number take the new values.
					if (CacheData.getInstant().getCode().equals("1")) {
						//update
						AccountDetailsDao.setAccount(new AccountDetails(tocken,
								AccountDetailsDao.getAccountDetails().getmPoints(),
								AccountDetailsDao.getAccountDetails().getmBalance(),
								txtfirstname,
								txtlastname,
								txtmobilenumber,
								AccountDetailsDao.getAccountDetails().getmEmail(),
								AccountDetailsDao.getAccountDetails().getmPassword()));

						// AccountDetailListFragment.onStart builds its greeting from this cached
						// name.
						CacheData.getInstant().setName(txtfirstname);
                        activity.onBackPressed();

					} else if (CacheData.getInstant().getDescription().equals("Invalid Tocken")) {
						CacheData.getInstant().setLogin(false);

						DialogHDV.DialogHDVCallback dialogHDVCallback = new DialogHDV.DialogHDVCallback() {
							@Override
							public void okDialog() {
								OnePayFragment fragment = new OnePayFragment();
								activity.nextFragmentClearAll(fragment);
							}

							@Override
							public void cancelDialog() {

							}
						};
						DialogHDV.showNotify(activity, R.string.invalid_token, dialogHDVCallback);

					} else {
						// Any other failure shows a generic retry toast and keeps the user on the
						// form.
						message = activity.getResources().getString(R.string.errortryagain);
						ToastHDV.show(activity, message);
					}
				}
			};
			// run
			ConnectionServiceUtils.editAccount(listener, activity,mLangValue, tocken, txtmobilenumber,
					txtfirstname, txtlastname);
		}else{
			// The same checks as checkInputs are repeated in the same order, so the message names
			// the first field that failed. The generic fill message is the fallback.
			if(firstname.length()==0){
                activity.setNotifyError(getResources().getString(R.string.invalidfirstname));
				return;
			}
			if(lastname.length() == 0){
                activity.setNotifyError(getResources().getString(R.string.invalidlastname));
				return;
			}
			if(!CheckPhoneInputKuwait.isValidNumber(mobilenumber.getText().toString())){
                activity.setNotifyError(getResources().getString(R.string.invalidmobile));
				return;
			}
			activity.setNotifyError( getString(R.string.ms_fill));
		}
	}
	/**
	 * Returns false at the first failing check, in the order first name, last name, mobile. Only
	 * the mobile number is validated beyond being non-empty.
	 */
	private boolean checkInputs(String txtfirstname, String txtlastname, String txtmobilenumber){
		if(txtfirstname.length() == 0){
			return false;
		}
		if(txtlastname.length()==0){
			return false;
		}
		if(!CheckPhoneInputKuwait.isValidNumber(txtmobilenumber)){
			return false;
		}
		return true;
	}
	private void onClickSignOut() {
		// The stored account is removed before navigating, so the restarted OnePay screen sees no
		// logged-in account.
		AccountDetailsDao.delAccount();
		CacheData.getInstant().setLogin(false);
		OnePayFragment fragment = new OnePayFragment();
		activity.nextFragmentClearAll(fragment);
	}

	private void onClickChangePass() {
		mLangValue = activity.loadLangFromPre();
		String url;
		// The Arabic language constant picks the page with lang=ar; every other language gets
		// lang=en.
		if (Constants.LANG_ARA == mLangValue)
			url = "https://onepay.example/ChangePassword.aspx?EPGQS=AwLmJJRQ~~$NU=&msgid=60d22477-a734-4166-8a24-011d1b126fe5&lang=ar";
		else
			url = "https://onepay.example/ChangePassword.aspx?EPGQS=AwLmJJRQ~~$NU=&msgid=60d22477-a734-4166-8a24-011d1b126fe5&lang=en";
		Intent intentUrl;
		// startActivity throws if no app can handle the URL. That is caught and printed, so the
		// click then does nothing.
		try {
			intentUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intentUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
