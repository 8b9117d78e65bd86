/*
 * Verifies a phone number with the code sent to it, or asks for the code to be resent. The phone
 * number and the isForgotPIN flag come from the two-argument constructor; the no-argument one
 * leaves phone null. On successful activation in the forgot-PIN flow, the user goes straight to
 * WalletLoginFragment. Otherwise, if the response carries a token, the account info is saved with
 * the phone under "wallet_info_account" before moving to login. Without a token,
 * WalletDetailRegisterFragment receives the phone and code. Resending sends the stored token
 * (empty if none) with the phone number.
 */
package com.britenex.app.fragment.wallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dealer.britenex.R;
import com.britenex.app.activity.MainActivity;
import com.britenex.app.fragment.BaseFragment;
import com.britenex.app.global.DialogHDV;
import com.britenex.app.global.DialogLoading;
import com.britenex.app.model.AccountInfo;
import com.britenex.app.model.AccountParser;
import com.britenex.app.model.StatusRequest;
import com.britenex.app.utils.ConnectionServiceUtils;
import com.britenex.app.utils.DeviceUtil;
import com.britenex.app.utils.SharedPreferencesGlobalUtil;
import com.google.gson.Gson;
import com.quadelia.multipay.AsyncTaskListener;
import com.quadelia.multipay.Result;

public class WalletActivateCodeFragment extends BaseFragment {
	private MainActivity activity;
	private EditText editText;
	private View btnResendCode;
	private View btnActivate;
	private String phone;
	/**
	 * Chooses where a successful activation leads.
	 */
	private boolean isForgotPIN;

	public WalletActivateCodeFragment() {
		super();
	}

	public WalletActivateCodeFragment(String phone, boolean isForgotPIN) {
		super();
		this.phone = phone;
		this.isForgotPIN = isForgotPIN;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and reused, and a reused view is detached from its old parent
		// before being returned.
		if (view == null) {
			this.inflater = inflater;
			this.activity = (MainActivity) getActivity();
			if (MainActivity.isRunning) {
				this.view = this.inflater.inflate(
						R.layout.aaa_wallet_activate_code_layout, null);
				this.setupLayout();
				this.setupListener();
				this.setupValue();
			}
		} else {
			try {
				ViewGroup parent = (ViewGroup) view.getParent();
				parent.removeView(view);
			} catch (Exception e) {

			}
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void setupListener() {
		btnResendCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resendCodeToPhone();
			}
		});

		btnActivate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String  code = editText.getText().toString();
				// Only emptiness is checked. The code is not trimmed, so whitespace passes.
				if (TextUtils.isEmpty(code)) {
					activity.setNotifyError(getString(R.string.ms_fill));
				} else {
					activateCode(code);
				}
			}
		});
	}

	private void setupLayout() {
		editText = (EditText) view.findViewById(R.id.wallet_activate_code_txt_code);
		btnResendCode = view.findViewById(R.id.wallet_activate_code_btn_resend_code);
		btnActivate = view.findViewById(R.id.wallet_activate_code_btn_activate);
	}

	private void setupValue() {

	}
	
	@Override
	public void onStart() {
		super.onStart();
		try {
			activity.setTitleApp(getString(R.string.tab_barbottom_wallet),
					MainActivity.INDEX_WALLET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Focuses the code field and opens the keyboard on every start. onStop hides it again
		// using the same field.
		editText.requestFocus();
		DeviceUtil.showSoftKeyboard(activity);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		DeviceUtil.hideKeyboard(activity,editText);
	}

	private void activateCode(final String code) {
		DialogLoading.showLoading(activity);
		final AsyncTaskListener listener = new AsyncTaskListener() {

			@Override
			public void onNotify(final Result result) {
				DialogLoading.cancel();
				if (result != null && result.getResult() != null) {
					final AccountParser item = (AccountParser) result
							.getResult();
					// The code "1" means the activation succeeded.
					if (item.getCode().equals("1")) {
						// In the forgot-PIN flow the response is not stored. The user goes to
						// login with the back stack cleared.
						if (isForgotPIN) {
							WalletLoginFragment f = new WalletLoginFragment();
							activity.nextFragmentClearAll(f, true);
						} else {
							AccountInfo accountInfo = item
									.getAccountInfo();
							// Only null is checked here, so an empty token still takes the
							// save-and-login branch.
							if (accountInfo != null
									&& accountInfo.getToken() != null) {
								// The phone is added to the returned info before it is saved as
								// JSON.
								accountInfo.setPhoneNo(phone);
								String AccountInfoStr = new Gson()
										.toJson(accountInfo);
								SharedPreferencesGlobalUtil.setValue(activity,
										"wallet_info_account", AccountInfoStr);
								WalletLoginFragment f = new WalletLoginFragment();
								activity.nextFragmentClearAll(f, true);
							} else {
								// With no token, registration continues, and the screen receives
								// the verified phone and code.
								WalletDetailRegisterFragment f = new WalletDetailRegisterFragment(
										phone, code);
								activity.nextFragment(f);
							}
						}
					} else {
						DialogHDV.showNotify(activity, item
								.getDescription(), null);
					}
				} else {
					// A null result or error code "-1" is shown as a network error. Otherwise the
					// result's error message is shown.
					if (result == null
							|| result.getErrorCode().equals("-1")) {
						DialogHDV.showNotify(activity,
								R.string.network_error, null);
					} else {
						DialogHDV.showNotify(activity,
								result.getErrorMsg(), null);
					}
				}

			}
		};

		ConnectionServiceUtils.walletSendActivateCode(listener, activity,
				activity.loadLangFromPre(), phone, code);
	}

	private void resendCodeToPhone() {
		DialogLoading.showLoading(activity);
		final AsyncTaskListener listener = new AsyncTaskListener() {

			@Override
			public void onNotify(final Result result) {
				DialogLoading.cancel();
				if (result != null && result.getResult() != null) {
					final StatusRequest item = (StatusRequest) result
							.getResult();
					// Success and failure both show the server's description, so the code does not
					// change the outcome.
					if (item.getCode().equals("1")) {
						DialogHDV.showNotify(activity, item
								.getDescription(), null);
					} else {
						DialogHDV.showNotify(activity, item
								.getDescription(), null);
					}
				} else {
					if (result == null
							|| result.getErrorCode().equals("-1")) {
						DialogHDV.showNotify(activity,
								R.string.network_error, null);
					} else {
						DialogHDV.showNotify(activity,
								result.getErrorMsg(), null);
					}
				}

			}
		};

		// Stays empty when no account is stored, because Gson returns null for a null string, or
		// when the stored JSON fails to parse.
		String token = "";
		try {
			String strAccountInfo = SharedPreferencesGlobalUtil.getValue(
					activity, "wallet_info_account");
			AccountInfo accountInfo = new Gson().fromJson(strAccountInfo,
					AccountInfo.class);
			if (accountInfo != null
					&& !TextUtils.isEmpty(accountInfo.getToken())) {
				token = accountInfo.getToken();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		ConnectionServiceUtils.walletResendCodeToPhone(listener, activity,
				activity.loadLangFromPre(), phone, token);
	}

}
