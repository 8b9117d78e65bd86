/*
 * Signs a wallet user in with a four-digit PIN typed into a hidden EditText and echoed one
 * character per box into four TextViews. setupValue loads the saved token when the view is first
 * built, and onStart then asks the service to validate it each time the fragment starts. If the
 * service rejects the token and the user confirms, the saved account is cleared and
 * WalletRegisterFragment opens. A successful login saves the returned account and opens
 * MyBalanceFragment; the forgot-PIN button opens WalletForgotPinFragment.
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
import com.britenex.app.model.AccountParser;
import com.britenex.app.model.StatusRequest;
import com.britenex.app.utils.ConnectionServiceUtils;
import com.britenex.app.utils.DeviceUtil;
import com.britenex.app.utils.SharedPreferencesGlobalUtil;
import com.google.gson.Gson;
import com.quadelia.multipay.AsyncTaskListener;
import com.quadelia.multipay.Result;

public class WalletLoginFragment extends BaseFragment{
	private MainActivity activity;
	
	private TextView txt0;
	private TextView txt1;
	private TextView txt2;
	private TextView txt3;
	
	/**
	 * Boxes in character order, so index i displays character i of editText.
	 */
	private TextView[] txtCode;
	
	private EditText editText;
	
	private View btnForgetPin;
	private View btnLogin;
	
	/**
	 * Set by setupValue to the saved token, or empty when none is stored; both validateToken and
	 * loginPIN send it.
	 */
	private String token;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view==null) {
			this.inflater = inflater;
			
			activity = (MainActivity) getActivity();
			if(MainActivity.isRunning){
				view = inflater.inflate(R.layout.aaa_wallet_login_layout, null);
				setupLayout();
				setupListener();
				setupValue();
			}  			
		} 
		else {
			try {
				((ViewGroup) view.getParent()).removeView(view);
			} catch (Exception e) {
			}
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	private void setupLayout() {
		btnLogin = view.findViewById(R.id.wallet_login_pin_btn_login);
		btnForgetPin = view.findViewById(R.id.wallet_login_pin_btn_forgot_pin);
		
		editText = (EditText) view.findViewById(R.id.wallet_login_pin_text_temp);

		txt0 = (TextView) view.findViewById(R.id.wallet_login_pin_txtcode_0);
		txt1 = (TextView) view.findViewById(R.id.wallet_login_pin_txtcode_1);
		txt2 = (TextView) view.findViewById(R.id.wallet_login_pin_txtcode_2);
		txt3 = (TextView) view.findViewById(R.id.wallet_login_pin_txtcode_3);
		txtCode = new TextView[]{txt0, txt1, txt2, txt3};
		// Starts from an empty PIN with the keyboard open, so typing goes straight into the hidden
		// field.
		editText.setText("");
		showKeyboard();
	}
	private void setupListener() {
		// The boxes only display editText's content, so tapping any of them refocuses the hidden
		// field and reopens the keyboard.
		txt0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showKeyboard();
			}
		});
        txt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
        txt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
        txt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// For positions past the end, charAt throws and the box is blanked, so "12" shows
				// 1, 2 and two empty boxes, and characters after the fourth are not shown.
				for (int i = 0; i < txtCode.length; i++) {
					try {
						txtCode[i].setText(String.valueOf(s.charAt(i)));
					}catch(Exception e){
						txtCode[i].setText("");
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pin = editText.getText().toString();
				// Only exactly four characters are accepted; any other length shows the fill
				// message.
				if(pin.length() == 4){
					loginPIN(pin);
				}else{
					activity.setNotifyError(getString(R.string.ms_fill));
				}
			}
		});
		btnForgetPin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WalletForgotPinFragment frg = new WalletForgotPinFragment();
				activity.nextFragment(frg);
			}
		});
	}
	
	private void setupValue() {
		token = "";
		try {
			String json = SharedPreferencesGlobalUtil.getValue(activity, "wallet_info_account");
			AccountInfo accountInfo = new Gson().fromJson(json, AccountInfo.class);
			if(accountInfo != null) {
				if (!TextUtils.isEmpty(accountInfo.getToken())) {
					token = accountInfo.getToken();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void showKeyboard(){
		DeviceUtil.showSoftKeyboard(activity);
		editText.requestFocus();
	}
	@Override
	public void onStart() {
		super.onStart();
		try {
			activity.setTitleApp(getString(R.string.tab_barbottom_wallet),MainActivity.INDEX_WALLET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// It relies on setupValue having set token in onCreateView, which runs earlier in the
		// fragment lifecycle.
		validateToken();
	}
	
	private void loginPIN(String pin){
		DialogLoading.showLoading(activity);
		AsyncTaskListener listener = new AsyncTaskListener() {

			@Override
			public void onNotify(Result result) {
				DialogLoading.cancel();
				if(result != null && result.getResult() != null){
					AccountParser accountParser = (AccountParser)result.getResult();
					if(accountParser.getCode().equals("1")){
						// When the login reply has no token, the one used for the request is kept,
						// so the saved account still carries the token that the other wallet
						// screens read from this key.
						if(TextUtils.isEmpty(accountParser.getAccountInfo().getToken())){
							accountParser.getAccountInfo().setToken(token);
						}
						String json = new Gson().toJson(accountParser.getAccountInfo());
						SharedPreferencesGlobalUtil.setValue(activity, "wallet_info_account", json);

						MyBalanceFragment frg = new MyBalanceFragment();
						activity.nextFragmentClearAll(frg, true);
					}else{
						DialogHDV.showNotify(activity, accountParser.getDescription(), null);
					}
				}else if(result != null && !result.getErrorCode().equals("-1")){
					DialogHDV.showNotify(activity, result.getErrorMsg(), null);
				}else{
					DialogHDV.showNotify(activity, R.string.network_error, null);
				}
			}
		};
		ConnectionServiceUtils.walletLoginPIN(listener, activity, activity.loadLangFromPre(),token, pin);
	}
	
	private void validateToken(){
		DialogLoading.showLoading(activity);
		AsyncTaskListener listener = new AsyncTaskListener() {

			@Override
			public void onNotify(Result result) {
				DialogLoading.cancel();
				if(result != null && result.getResult() != null){
					StatusRequest parser = (StatusRequest)result.getResult();
					// Only a code other than "1" reacts; a valid token leaves the screen as it is,
					// and cancelling the dialog keeps the stored account.
					if(!parser.getCode().equals("1")){
						DialogHDV.showNotify(activity, parser.getDescription(), new DialogHDV.DialogHDVCallback() {
							
							@Override
							public void okDialog() {
								// Stores null under the account key, then opens registration
								// through nextFragmentClearAll.
								SharedPreferencesGlobalUtil.setValue(activity, "wallet_info_account", null);
								WalletRegisterFragment frg = new WalletRegisterFragment();
		    					activity.nextFragmentClearAll(frg, true);
							}
							
							@Override
							public void cancelDialog() {										
							}
						});
					}
				}else if(result != null && !result.getErrorCode().equals("-1")){
					DialogHDV.showNotify(activity, result.getErrorMsg(), null);
				}else{
					DialogHDV.showNotify(activity, R.string.network_error, null);
				}
			}
		};
		ConnectionServiceUtils.walletValidateToken(listener, activity, activity.loadLangFromPre(),token);
	}
}
