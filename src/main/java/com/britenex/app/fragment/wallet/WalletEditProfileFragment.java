/*
 * Shows the wallet profile form (name, civil ID, email, mobile), filled in from the JSON account
 * record stored in shared preferences under "wallet_info_account". Focus and text listeners tint
 * each field's label and show or hide it. Save first validates the four fields, then sends them
 * with the stored token through ConnectionServiceUtils.walletEditProfile. When the reply code is
 * "1" and the user confirms the dialog, the same stored record is rewritten with the new values
 * and the fragment navigates back. The view is built once and kept in the inherited view field, so
 * later calls to onCreateView reuse it.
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

public class WalletEditProfileFragment extends BaseFragment{

	/**
	 * Host activity, cast to MainActivity in onCreateView; used for notifications, preferences,
	 * dialogs, the title and back navigation.
	 */
	private MainActivity activity;
	/**
	 * Labels above each field: visible only while the field has text, and blue only while that
	 * field has focus.
	 */
	private TextView txtNameLabel, txtCivilIDLabel, txtEmailLabel, txtMobileLabel;
	private EditText edName;
	private EditText edCivilID;
	private EditText edEmail;
	private EditText edMobile;
	private View btnSave;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is built only on the first call. If MainActivity.isRunning is false, view
		// stays null and the next call tries again.
		if ( view == null) {
			this.inflater = inflater;
			// The cast throws ClassCastException if the fragment is hosted by any other activity.
			activity = (MainActivity) getActivity();
			if(MainActivity.isRunning){
				// Inflating with a null parent leaves the view unattached here, so it can be kept
				// and added to whichever container later shows it.
				view = inflater.inflate(R.layout.aaa_wallet_edit_profile_layout, null);
				// Order matters: setupLayout finds the widgets the next two calls use. setupValue
				// runs after the text watchers exist, so filling the fields also makes the labels
				// of non-empty fields visible.
				setupLayout();
				setupListener();
				setupValue();
			}
		} else {
			// Detach the cached view from its previous parent before reuse
			try {
				((ViewGroup)view.getParent()).removeView(view);
			} catch (Exception e) {
			}
		}
		// This method only prepares the inherited view and inflater fields; the returned view
		// comes from BaseFragment's own onCreateView.
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	private void setupLayout()
	{
		txtNameLabel = (TextView) view.findViewById(R.id.wallet_edit_profile_txt_name_label);
		txtCivilIDLabel = (TextView) view.findViewById(R.id.wallet_edit_profile_txt_civillid_label);
		txtEmailLabel = (TextView) view.findViewById(R.id.wallet_edit_profile_txt_email_label);
		txtMobileLabel = (TextView) view.findViewById(R.id.wallet_edit_profile_txt_mobile_label);
		
		edName = (EditText) view.findViewById(R.id.wallet_edit_profile_txt_name);
		edCivilID = (EditText) view.findViewById(R.id.wallet_edit_profile_txt_civilID);
		edEmail = (EditText) view.findViewById(R.id.wallet_edit_profile_txt_email);
		edMobile = (EditText) view.findViewById(R.id.wallet_edit_profile_txt_mobile);
		
		btnSave = view.findViewById(R.id.wallet_edit_profile_btn_save);
	}
	
	private void setupListener()
	{
		setTextChangeListener();
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The values sent are trimmed, matching the trimmed emptiness test in
				// checkFullFill.
				if(checkFullFill()){
					
					String name = edName.getText().toString().trim();
					String civilid = edCivilID.getText().toString().trim();
					String phone = edMobile.getText().toString().trim();
					String email = edEmail.getText().toString().trim();
					runSave(name, civilid, email, phone);
				}else{
					activity.setNotifyError(getString(R.string.ms_fill));
				}
				
			}
		});
		
	}
	
	/**
	 * If no record is stored, Gson returns null for the null JSON, the first getter throws, the
	 * exception is caught and the fields stay empty.
	 */
	private void setupValue()
	{
		try {
			String jsonInfo = SharedPreferencesGlobalUtil.getValue(activity, "wallet_info_account");
			AccountInfo info = new Gson().fromJson(jsonInfo, AccountInfo.class);
			
			edName.setText(info.getCustomerName());
			edEmail.setText(info.getEmail());
			edMobile.setText(info.getPhoneNo());
			edCivilID.setText(info.getCivilID());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		try {
			// Marks the wallet tab as current in the host's title bar; a failure is only logged.
			activity.setTitleApp(getString(R.string.tab_barbottom_wallet), MainActivity.INDEX_WALLET);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setTextChangeListener()
	{
		// Each focus listener follows one rule: gaining focus turns its own label blue and the
		// other three gray, and losing focus turns only its own label gray.
		edName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if(hasFocus){
					txtNameLabel.setTextColor(getResources().getColor(R.color.bluex));
					txtCivilIDLabel.setTextColor(getResources().getColor(R.color.gray_4));
					txtEmailLabel.setTextColor(getResources().getColor(R.color.gray_4));
					txtMobileLabel.setTextColor(getResources().getColor(R.color.gray_4));
				}else{
					txtNameLabel.setTextColor(getResources().getColor(R.color.gray_4));
				}
			}
		});
		edCivilID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if(hasFocus){
					txtNameLabel.setTextColor(getResources().getColor(R.color.gray_4));
					txtCivilIDLabel.setTextColor(getResources().getColor(R.color.bluex));
					txtEmailLabel.setTextColor(getResources().getColor(R.color.gray_4));
					txtMobileLabel.setTextColor(getResources().getColor(R.color.gray_4));
				}else{
					txtCivilIDLabel.setTextColor(getResources().getColor(R.color.gray_4));
				}
			}
		});
		edEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if(hasFocus){
					txtNameLabel.setTextColor(getResources().getColor(R.color.gray_4));
					txtCivilIDLabel.setTextColor(getResources().getColor(R.color.gray_4));
					txtEmailLabel.setTextColor(getResources().getColor(R.color.bluex));
					txtMobileLabel.setTextColor(getResources().getColor(R.color.gray_4));
				}else{
					txtEmailLabel.setTextColor(getResources().getColor(R.color.gray_4));
				}
			}
		});
		edMobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if(hasFocus){
					txtNameLabel.setTextColor(getResources().getColor(R.color.gray_4));
					txtCivilIDLabel.setTextColor(getResources().getColor(R.color.gray_4));
					txtEmailLabel.setTextColor(getResources().getColor(R.color.gray_4));
					txtMobileLabel.setTextColor(getResources().getColor(R.color.bluex));
				}else{
					txtMobileLabel.setTextColor(getResources().getColor(R.color.gray_4));
				}
			}
		});
		
		// INVISIBLE rather than GONE keeps the label's space, so the field does not shift when its
		// first character is typed or its last one is deleted.
		edName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				if(s.length() > 0){
					txtNameLabel.setVisibility(View.VISIBLE);
				}else{
					txtNameLabel.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		edCivilID.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				if(s.length() > 0){
					txtCivilIDLabel.setVisibility(View.VISIBLE);
				}else{
					txtCivilIDLabel.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		edEmail.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				if(s.length() > 0){
					txtEmailLabel.setVisibility(View.VISIBLE);
				}else{
					txtEmailLabel.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		edMobile.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				if(s.length() > 0){
					txtMobileLabel.setVisibility(View.VISIBLE);
				}else{
					txtMobileLabel.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
	}
	
	private boolean checkFullFill()
	{
		// Emptiness is checked on the trimmed text that the click handler sends, so a field of
		// only spaces fails here.
		if(TextUtils.isEmpty(edName.getText().toString().trim()) || TextUtils.isEmpty(edCivilID.getText().toString().trim()) || TextUtils.isEmpty(edEmail.getText().toString().trim())
				|| TextUtils.isEmpty(edMobile.getText().toString().trim())){
			return false;
		}
		
		return checkName(edName.getText().toString()) && checkCivilID(edCivilID.getText().toString()) && checkEmailInput(edEmail.getText().toString()) 
				&& checkMobile(edMobile.getText().toString());
	}
	
	/**
	 * checkName, checkCivilID and checkMobile share one pattern: an empty value returns false and
	 * shows the not-ok icon at the field's right end, and anything else returns true and shows the
	 * ok icon.
	 */
	private boolean checkName(String values)
	{
		boolean status = true;
		if (TextUtils.isEmpty(values)) {
			status = false;
			edName.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.phonenotok, 0);
		} else {
			edName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.phoneok, 0);
		}
		return status;
		
	}
	
	private boolean checkCivilID(String values)
	{
		boolean status = true;
		if (TextUtils.isEmpty(values)) {
			status = false;
			edCivilID.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.phonenotok, 0);
		} else {
			edCivilID.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.phoneok, 0);
		}
		return status;
		
	}
	
	private boolean checkMobile(String values)
	{
		boolean status = true;
		if (TextUtils.isEmpty(values)) {
			status = false;
			edMobile.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.phonenotok, 0);
		} else {
			edMobile.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.phoneok, 0);
		}
		return status;
		
	}
	
	private boolean checkEmailInput(String email) {
		// Returns false at once without changing the icon.
		if (email.length() == 0) {
			return false;
		}
		if (email
				.matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")) {
			edEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.phoneok, 0);
			return true;
		} else {
			edEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.phonenotok, 0);
			return false;
		}
	}
	
	/**
	 * Shows the loading dialog, then sends the request; the listener below dismisses it first
	 * whatever the outcome.
	 */
	private void runSave(final String name, final String civilid, final String email, final String phone)
	{
		DialogLoading.showLoading(activity);
		AsyncTaskListener listener = new AsyncTaskListener() {
			
			@Override
			public void onNotify(Result result) {
				DialogLoading.cancel();
				// A reply object means the server answered; it is read as a StatusRequest whose
				// code "1" means the change was accepted, and any other code shows its
				// description.
				if(result != null && result.getResult() != null){
					StatusRequest status = (StatusRequest)result.getResult();
					if(status.getCode().equals("1")){
						// On confirmation, store the edited profile locally and go back
						DialogHDV.showNotify(activity, status.getDescription(), new DialogHDV.DialogHDVCallback() {							
							@Override
							public void okDialog() {
								// The stored record is re-read rather than rebuilt, so only the
								// four edited fields change and the rest, such as the token, is
								// kept. If the record is missing, the exception is caught, nothing
								// is saved, but navigation back still happens.
								try {
									String jsonInfo = SharedPreferencesGlobalUtil.getValue(activity, "wallet_info_account");
									Gson gson = new Gson();
									AccountInfo info = gson.fromJson(jsonInfo, AccountInfo.class);
									info.setCustomerName(name);
									info.setEmail(email);
									info.setCivilID(civilid);
									info.setPhoneNo(phone);
									
									
									jsonInfo = gson.toJson(info);
									SharedPreferencesGlobalUtil.setValue(activity, "wallet_info_account", jsonInfo);
								} catch (Exception e) {
									e.printStackTrace();
								}
								activity.onBackPressed();
							}
							
							@Override
							public void cancelDialog() {
								
							}
						});
					}else{
						DialogHDV.showNotify(activity, status.getDescription(), null);
					}
				}else{
					// With no reply object, an error code other than "-1" shows the server's
					// message; a null result or "-1" shows the generic network error text.
					if(result != null && !result.getErrorCode().equals("-1")){
						DialogHDV.showNotify(activity, result.getErrorMsg(), null);
					}else{
						DialogHDV.showNotify(activity, R.string.network_error, null);
					}
				}
			}
		};
		
		// The token stays empty when the record is missing, unreadable or has no token, and the
		// request is still sent with it.
		String token = "";
		try {
			String jsonInfo = SharedPreferencesGlobalUtil.getValue(activity, "wallet_info_account");
			AccountInfo info = new Gson().fromJson(jsonInfo, AccountInfo.class);
			if(info != null){
				if(!TextUtils.isEmpty(info.getToken())){
					token = info.getToken();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			token = "";
		}
		
		// The language comes from the activity's stored preference. The argument order (email
		// before phone) matches runSave's parameters.
		ConnectionServiceUtils.walletEditProfile(listener, activity, activity.loadLangFromPre(), name, civilid, email, phone, token);
	}
	
	
}
