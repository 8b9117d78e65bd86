/*
 * Lets a wallet user set a new PIN by entering a civil ID and the PIN twice, then sends these to
 * the wallet forgot-PIN service. A click on the register button runs checkFullFill, which requires
 * all three fields to be filled and the two PINs to match, and marks the fields with ok or not-ok
 * icons. Only when that passes does runForgot read the saved account's phone number and token and
 * send the request. A reply with code "1" opens WalletActivateCodeFragment for that phone number,
 * and any other outcome shows a notice.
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

public class WalletForgotPinFragment extends BaseFragment{
	private MainActivity activity;
 
	private TextView txtCivilIDLabel;
	private TextView txtPinCodeLabel;
	private TextView txtConfirmPinCodeLabel;
	
	private EditText edCivilID;
	private EditText edPinCode;
	private EditText edConfirmPinCode;
	private View btnRegister;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept in the inherited view field, so later calls reuse it with its
		// typed text and listeners instead of building it again. When MainActivity.isRunning is
		// false nothing is inflated and view stays null, so the next call tries again.
		if (view==null) {
			this.inflater = inflater;
			
			activity = (MainActivity) getActivity();
			if(MainActivity.isRunning){
				view = inflater.inflate(R.layout.aaa_wallet_forgotpin_layout, null);
				setupLayout();
				setupListener();
				setupValue();
			}  			
		} 
		else {
			// A reused view may still be attached to its previous container, and Android refuses
			// to add a view that already has a parent; a view with no parent throws here, which is
			// ignored.
			try {
				((ViewGroup) view.getParent()).removeView(view);
			} catch (Exception e) {
			}
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	private void setupLayout() {
		txtCivilIDLabel = (TextView) view.findViewById(R.id.wallet_forgot_pin_txt_civillid_label);
		txtPinCodeLabel = (TextView) view.findViewById(R.id.wallet_forgot_pin_txt_pin_code_label);
		txtConfirmPinCodeLabel = (TextView) view.findViewById(R.id.wallet_forgot_pin_txt_confirm_pin_code_label);
		
		
		edCivilID = (EditText) view.findViewById(R.id.wallet_forgot_pin_txt_civilID);
		edPinCode = (EditText) view.findViewById(R.id.wallet_forgot_pin_txt_pin_code);
		edConfirmPinCode = (EditText) view.findViewById(R.id.wallet_forgot_pin_txt_confirm_pin_code);
		
		btnRegister = view.findViewById(R.id.wallet_forgot_pin_btn_register);
		
	}
	private void setupListener() {
		setTextChangeListener();
		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// checkFullFill also updates the field icons, so it runs before the values are
				// read. Validation uses the raw text while the values sent are trimmed, so "1234 "
				// typed in both PIN fields passes and is sent as "1234".
				if(checkFullFill()){
					String civilID = edCivilID.getText().toString().trim();
					String newPin = edPinCode.getText().toString().trim();
					runForgot(civilID,newPin);
				}else{
					activity.setNotifyError(getString(R.string.ms_fill));
				}
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, including on return to this screen; a failure is printed and does
		// not stop the start.
		try {
			activity.setTitleApp(getString(R.string.tab_barbottom_wallet),MainActivity.INDEX_WALLET);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setTextChangeListener(){
		// Gaining focus colours that field's label bluex and the other two gray_4; losing focus
		// greys only its own label, because the newly focused field's listener recolours the rest.
		edCivilID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    public void onFocusChange(View v, boolean hasFocus) {
		    	if(hasFocus){
		    		txtCivilIDLabel.setTextColor(getResources().getColor(R.color.bluex));
		    		txtPinCodeLabel.setTextColor(getResources().getColor(R.color.gray_4));
		    		txtConfirmPinCodeLabel.setTextColor(getResources().getColor(R.color.gray_4));
		    	}
		    	else{
		    		txtCivilIDLabel.setTextColor(getResources().getColor(R.color.gray_4));
		    	}
		    }
		});
		edPinCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    public void onFocusChange(View v, boolean hasFocus) {
		    	if(hasFocus){
		    		txtCivilIDLabel.setTextColor(getResources().getColor(R.color.gray_4));
		    		txtPinCodeLabel.setTextColor(getResources().getColor(R.color.bluex));
		    		txtConfirmPinCodeLabel.setTextColor(getResources().getColor(R.color.gray_4));
		    	}
		    	else{
		    		txtPinCodeLabel.setTextColor(getResources().getColor(R.color.gray_4));
		    	}
		    }
		});
		edConfirmPinCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    public void onFocusChange(View v, boolean hasFocus) {
		    	if(hasFocus){
		    		txtCivilIDLabel.setTextColor(getResources().getColor(R.color.gray_4));
		    		txtPinCodeLabel.setTextColor(getResources().getColor(R.color.gray_4));
		    		txtConfirmPinCodeLabel.setTextColor(getResources().getColor(R.color.bluex));
		    	}
		    	else{
		    		txtConfirmPinCodeLabel.setTextColor(getResources().getColor(R.color.gray_4));
		    	}
		    }
		});
		// A label is visible only while its field has text; INVISIBLE keeps its space, so the form
		// does not shift while typing.
		edCivilID.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if(s.length()>0){
					txtCivilIDLabel.setVisibility(View.VISIBLE);
				}else{
					txtCivilIDLabel.setVisibility(View.INVISIBLE);
				}
			}	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		edPinCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()>0){
					txtPinCodeLabel.setVisibility(View.VISIBLE);
				}else{
					txtPinCodeLabel.setVisibility(View.INVISIBLE);
				}
			}	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		edConfirmPinCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()>0){
					txtConfirmPinCodeLabel.setVisibility(View.VISIBLE);
				}else{
					txtConfirmPinCodeLabel.setVisibility(View.INVISIBLE);
				}
			}	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	/**
	 * Returns false at once when any field is empty, leaving the icons unchanged; otherwise,
	 * because of &&, the PIN check runs only if the civil ID check passes.
	 */
	private boolean checkFullFill(){
		if(TextUtils.isEmpty(edCivilID.getText().toString())||TextUtils.isEmpty(edPinCode.getText().toString()) || TextUtils.isEmpty(edConfirmPinCode.getText().toString())){
			return false;
		}
		return checkCivilID(edCivilID.getText().toString()) && checkPinCode(edPinCode.getText().toString(), edConfirmPinCode.getText().toString());
	}
	
	/**
	 * Reached from checkFullFill only with non-empty text, so on that path it always sets the ok
	 * icon and returns true.
	 */
	private boolean checkCivilID(String civilID){
		if(TextUtils.isEmpty(civilID)){
			edCivilID.setCompoundDrawablesWithIntrinsicBounds(0, 0,  R.drawable.phonenotok, 0);
			return false;
		} else {
			edCivilID.setCompoundDrawablesWithIntrinsicBounds(0, 0,  R.drawable.phoneok, 0);
			return true;
		}
	}
	
	/**
	 * Both PIN fields get the same icon: "1234" against "1243" marks both phonenotok and returns
	 * false, while "1234" twice marks both phoneok.
	 */
	private boolean checkPinCode(String pin, String confirmPin){
		if(pin.length()==0 || confirmPin.length()==0 || !pin.equals(confirmPin)){
			edPinCode.setCompoundDrawablesWithIntrinsicBounds(0, 0,  R.drawable.phonenotok, 0);
			edConfirmPinCode.setCompoundDrawablesWithIntrinsicBounds(0, 0,  R.drawable.phonenotok, 0);
			return false;
		}
		edPinCode.setCompoundDrawablesWithIntrinsicBounds(0, 0,  R.drawable.phoneok, 0);
		edConfirmPinCode.setCompoundDrawablesWithIntrinsicBounds(0, 0,  R.drawable.phoneok, 0);
		return true;
	}
	private void runForgot(String civilID, String pin){
		DialogLoading.showLoading(activity);
		String token = "";
		String phoneNo = "";
		try {
			// The phone number is taken only when the saved token is non-empty; if anything here
			// throws, the phone number is reset to empty and the request is still sent.
			String json = SharedPreferencesGlobalUtil.getValue(activity, "wallet_info_account");
			AccountInfo accountInfo = new Gson().fromJson(json, AccountInfo.class);
			if(accountInfo != null) {
				if (!TextUtils.isEmpty(accountInfo.getToken())) {
					token = accountInfo.getToken();
					phoneNo = accountInfo.getPhoneNo();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			phoneNo = "";
		}
		// The anonymous listener can capture only a final local, and this phone number, possibly
		// empty, is what the activation screen receives.
		final String finalPhoneNo = phoneNo;
		AsyncTaskListener listener = new AsyncTaskListener() {

			@Override
			public void onNotify(Result result) {
				DialogLoading.cancel();
				// A parsed StatusRequest succeeds only on code "1", and other codes show its
				// description. A Result with no parsed object and an error code other than "-1"
				// shows its error message. A null Result or code "-1" shows network_error.
				if (result != null && result.getResult() != null) {
					StatusRequest parser = (StatusRequest) result.getResult();
					if (parser.getCode().equals("1")) {
						WalletActivateCodeFragment frg = new WalletActivateCodeFragment(finalPhoneNo, true);
						activity.nextFragment(frg);
					} else {
						DialogHDV.showNotify(activity, parser.getDescription(), null);
					}
				} else if (result != null && !result.getErrorCode().equals("-1")) {
					DialogHDV.showNotify(activity, result.getErrorMsg(), null);
				} else {
					DialogHDV.showNotify(activity, R.string.network_error, null);
				}
			}
		};
		ConnectionServiceUtils.walletForgotPin(listener, activity, activity.loadLangFromPre(), phoneNo, civilID, token, pin);
	}
	private void setupValue() {
		
	}
}
