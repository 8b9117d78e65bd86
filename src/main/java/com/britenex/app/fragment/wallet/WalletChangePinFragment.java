/*
 * Lets a wallet user change their PIN through three fields (old PIN, new PIN, confirmation) whose
 * labels react to focus and content, plus a submit button. On click, checkFullFill validates the
 * fields and marks each with an ok or not-ok icon. Only if every check passes does runChangePin
 * read the stored account JSON, show a loading dialog and call the PIN-change service. The service
 * callback dismisses the loading dialog and shows the outcome. On the success code, confirming the
 * dialog clears the navigation stack and opens the wallet login screen.
 */
package com.britenex.app.fragment.wallet;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dealer.britenex.R;
import com.britenex.app.activity.MainActivity;
import com.britenex.app.fragment.BaseFragment;
import com.britenex.app.global.DialogHDV;
import com.britenex.app.global.DialogLoading;
import com.britenex.app.model.AccountInfo;
import com.britenex.app.model.StatusRequest;
import com.britenex.app.utils.ConnectionServiceUtils;
import com.britenex.app.utils.SharedPreferencesGlobalUtil;
import com.google.gson.Gson;
import com.quadelia.multipay.AsyncTaskListener;
import com.quadelia.multipay.Result;

public class WalletChangePinFragment extends BaseFragment {

	/**
	 * Host activity, cast when the view is first built and then used for notifications, the title
	 * bar, navigation and dialogs.
	 */
	private MainActivity activity;
	private EditText edOldPinCode, edPinCode, edConfirmPinCode;
	private View btnRegister;
	private TextView txtOldPinCode, txtPinCodeLabel, txtConfirmPinCodeLabel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across calls, so building happens only the first time. When
		// MainActivity.isRunning is false nothing is built, view stays null, and the next call
		// tries again.
		if (view == null) {
			this.inflater = inflater;
			activity = (MainActivity) getActivity();
			if (MainActivity.isRunning) {
				// Inflated with no parent. setupLayout must run before setupListener, because the
				// listeners are attached to the views it looks up.
				view = inflater.inflate(R.layout.aaa_wallet_changepin_layout,
						null);
				setupLayout();
				setupListener();
				setupValue();
			}
		} else {
			// On a repeated call the cached view is detached from its previous parent so it can be
			// attached again; if it has no parent, the resulting exception is ignored.
			try {
				((ViewGroup) view.getParent()).removeView(view);
			} catch (Exception ex) {
			}
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void setupLayout() {
		txtOldPinCode = (TextView) view.findViewById(R.id.wallet_change_pin_txt_pin_code_old_label);
		txtPinCodeLabel = (TextView) view.findViewById(R.id.wallet_change_pin_txt_pin_code_label);
		txtConfirmPinCodeLabel = (TextView) view.findViewById(R.id.wallet_change_pin_txt_confirm_pin_code_label);

		edOldPinCode = (EditText) view.findViewById(R.id.wallet_change_pin_txt_pin_code_old);
		edPinCode = (EditText) view.findViewById(R.id.wallet_change_pin_txt_pin_code);
		edConfirmPinCode = (EditText) view.findViewById(R.id.wallet_change_pin_txt_confirm_pin_code);

		btnRegister = view
				.findViewById(R.id.wallet_change_pin_btn_register);

	}

	private void setupListener() {
		setTextChangeListener();
		btnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A failed check shows one generic fill-in message, while the per-field icons set
				// by the checks show which fields failed.
				if (checkFullFill()) {

					// Only the old and new PIN are sent; the confirmation field serves only to be
					// matched against the new PIN in checkPinCode.
					String oldPin = edOldPinCode.getText().toString().trim();
					String pinCode = edPinCode.getText().toString().trim();
					runChangePin(oldPin, pinCode);
				} else {
					activity.setNotifyError(getString(R.string.ms_fill));
				}
			}
		});
	}

	private void setupValue() {
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			// Sets the shared title bar to the wallet tab each time the fragment starts; any
			// failure is only logged.
			activity.setTitleApp(getString(R.string.tab_barbottom_wallet), MainActivity.INDEX_WALLET);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void setTextChangeListener() {

		// Gaining focus colors this field's label bluex and grays the other two, while losing
		// focus grays only its own label, so at most one label is highlighted at a time.
		edOldPinCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					txtOldPinCode.setTextColor(getResources().getColor(R.color.bluex));
					txtPinCodeLabel.setTextColor(getResources().getColor(R.color.gray_4));
					txtConfirmPinCodeLabel.setTextColor(getResources().getColor(R.color.gray_4));
				} else {
					txtOldPinCode.setTextColor(getResources().getColor(R.color.gray_4));
				}

			}
		});

		edPinCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					txtOldPinCode.setTextColor(getResources().getColor(R.color.gray_4));
					txtPinCodeLabel.setTextColor(getResources().getColor(R.color.bluex));
					txtConfirmPinCodeLabel.setTextColor(getResources().getColor(R.color.gray_4));
				} else {
					txtPinCodeLabel.setTextColor(getResources().getColor(R.color.gray_4));
				}

			}
		});

		edConfirmPinCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					txtOldPinCode.setTextColor(getResources().getColor(R.color.gray_4));
					txtPinCodeLabel.setTextColor(getResources().getColor(R.color.gray_4));
					txtConfirmPinCodeLabel.setTextColor(getResources().getColor(R.color.bluex));
				} else {
					txtConfirmPinCodeLabel.setTextColor(getResources().getColor(R.color.gray_4));
				}
			}
		});

		// Each label is shown only while its field holds at least one character; INVISIBLE rather
		// than GONE keeps the label's space, so the layout does not shift as the user types.
		edOldPinCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence text, int start, int count,
					int arg3) {
				if (text.length() > 0) {
					txtOldPinCode.setVisibility(View.VISIBLE);
				} else {
					txtOldPinCode.setVisibility(View.INVISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
										  int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		edPinCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence text, int start, int count,
					int arg3) {
				if (text.length() > 0) {
					txtPinCodeLabel.setVisibility(View.VISIBLE);
				} else {
					txtPinCodeLabel.setVisibility(View.INVISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
										  int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		edConfirmPinCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence text, int start, int count,
					int arg3) {
				if (text.length() > 0) {
					txtConfirmPinCodeLabel.setVisibility(View.VISIBLE);
				} else {
					txtConfirmPinCodeLabel.setVisibility(View.INVISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
										  int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	/**
	 * Returns false as soon as any field is empty, without touching the icons. Only when all three
	 * fields have text do the icon-setting checks run, and the && skips checkPinCode when
	 * checkOldPin fails.
	 */
	private boolean checkFullFill() {
		if (TextUtils.isEmpty(edOldPinCode.getText().toString())
				|| TextUtils.isEmpty(edPinCode.getText().toString())
				|| TextUtils.isEmpty(edConfirmPinCode.getText().toString()))
			return false;
		return checkOldPin(edOldPinCode.getText().toString())
				&& checkPinCode(edPinCode.getText().toString(),
				edConfirmPinCode.getText().toString());
	}

	/**
	 * Sets the old-PIN field's trailing icon to phonenotok for empty input and phoneok otherwise,
	 * and returns the same verdict.
	 */
	private boolean checkOldPin(String oldPinCode) {
		if (TextUtils.isEmpty(oldPinCode)) {
			edOldPinCode.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.phonenotok, 0);
			return false;
		}
		edOldPinCode.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.phoneok, 0);
		return true;
	}

	/**
	 * Both new-PIN fields always get the same icon. For pin1 "1234" and pin2 "1243" the strings
	 * differ, so both show phonenotok and the method returns false; "1234" and "1234" give phoneok
	 * on both and true.
	 */
	private boolean checkPinCode(String pin1, String pin2) {
		if (pin1.length() == 0 || pin2.length() == 0 || !pin1.equals(pin2)) {
			edPinCode.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.phonenotok, 0);
			edConfirmPinCode.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.phonenotok, 0);
			return false;
		}
		edPinCode.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.phoneok, 0);
		edConfirmPinCode.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.phoneok, 0);
		return true;
	}

	private void runChangePin(String oldPin, String pinCode) {

		// The loading dialog opened here is cancelled at the start of onNotify, whatever the
		// result.
		DialogLoading.showLoading(activity);

		// These defaults are what gets sent when no stored account is found, the stored token is
		// empty, or parsing fails.
		String token = "";
		String phone = "";
		String civilId = "";

		try {
			// The account saved under "wallet_info_account" is JSON for AccountInfo; its fields
			// are taken only when the token is non-empty.
			String json = SharedPreferencesGlobalUtil.getValue(activity,
					"wallet_info_account");
			Gson gson = new Gson();
			AccountInfo account = gson.fromJson(json, AccountInfo.class);
			if (account != null && !TextUtils.isEmpty(account.getToken())) {
				token = account.getToken();
				phone = account.getPhoneNo();
				civilId =  account.getCivilID();
			}
		} catch (Exception e) {
			e.printStackTrace();
			civilId = "";
		}

		AsyncTaskListener taskListener = new AsyncTaskListener() {
			@Override
			public void onNotify(Result result) {
				DialogLoading.cancel();
				// There are three outcomes. A StatusRequest payload is shown by its description; a
				// non-null result whose error code is not "-1" shows the service's error message;
				// anything else, including a null result, shows the generic network error.
				if (result != null && result.getResult() != null) {
					StatusRequest status = (StatusRequest) result.getResult();
					// Only code "1" gets a callback: pressing OK clears the fragment stack and
					// opens WalletLoginFragment. Any other code only shows the description.
					if (status.getCode().equals("1")) {
						DialogHDV.showNotify(activity, status.getDescription(), new DialogHDV.DialogHDVCallback() {
							@Override
							public void okDialog() {
								WalletLoginFragment fragment = new WalletLoginFragment();
								activity.nextFragmentClearAll(fragment);
							}

							@Override
							public void cancelDialog() {

							}
						});
					} else {
						DialogHDV.showNotify(activity, status.getDescription(), null);
					}
				} else if (result != null && !result.getErrorCode().equals("-1")) {
					DialogHDV.showNotify(activity, result.getErrorMsg(), null);
				} else {
					DialogHDV.showNotify(activity, R.string.network_error, null);
				}

			}
		};
		// The language comes from the activity's saved preference; phone, civil ID and token go
		// along with the old and new PIN.
		ConnectionServiceUtils.walletChangePin(taskListener, activity, activity.loadLangFromPre(), phone, civilId, token, oldPin, pinCode);
	}
}
