/*
 * Redeems a voucher number for the signed-in wallet account. The process button passes the trimmed
 * number to redeemVoucher, which reads the saved account's token and phone number and calls the
 * wallet redeem service. On code "1" the service's description is shown, and confirming it goes
 * back to the previous screen. Other codes, error messages and network failures are shown as
 * notices.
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
import com.britenex.app.model.StatusRequest;
import com.britenex.app.utils.ConnectionServiceUtils;
import com.britenex.app.utils.SharedPreferencesGlobalUtil;
import com.google.gson.Gson;
import com.quadelia.multipay.AsyncTaskListener;
import com.quadelia.multipay.Result;

public class WalletRedeemFragment extends BaseFragment{
	private MainActivity activity;
	
	private View btnProfile;
	private View btnChangePin;
	private View btnRedeem;
	private View btnProcess;
	private EditText editText;
	

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view==null) {
			this.inflater = inflater;
			
			activity = (MainActivity) getActivity();
			if(MainActivity.isRunning){
				view = inflater.inflate(R.layout.aaa_wallet_redeem_layout, null);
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
		editText = (EditText) view.findViewById(R.id.wallet_redeem_txt_voucher_number);
		btnProcess = view.findViewById(R.id.wallet_redeem_btn_process);
	}
	

	private void setupListener() {
		btnProcess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String voucherNumber = editText.getText().toString().trim();
				// Input made only of spaces trims to empty and is rejected, so no request is sent.
				if(TextUtils.isEmpty(voucherNumber)){
					activity.setNotifyError(getString(R.string.ms_fill));
				}else{
					redeemVoucher(voucherNumber);
				}
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		try {
			activity.setTitleApp(getString(R.string.tab_barbottom_wallet),MainActivity.INDEX_WALLET);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setupValue() {
		
	}
	private void redeemVoucher(String voucherNumber){
		DialogLoading.showLoading(activity);
		// The callback is built first, but the request is sent only at the end, once the
		// credentials are read; the loading dialog stays up until this callback cancels it.
		AsyncTaskListener listener = new AsyncTaskListener() {
			@Override
			public void onNotify(Result result) {
				DialogLoading.cancel();
				if(result != null && result.getResult() != null){
					StatusRequest parser = (StatusRequest)result.getResult();
					if(parser.getCode().equals("1")){
						DialogHDV.showNotify(activity, parser.getDescription(), new DialogHDV.DialogHDVCallback() {
							
							@Override
							public void okDialog() {
								// Going back happens only when the user confirms the success
								// dialog; cancelling leaves this screen open.
								activity.onBackPressed();
							}
							
							@Override
							public void cancelDialog() {										
							}
						});
					}else{
						DialogHDV.showNotify(activity, parser.getDescription(), null);
					}
				}else if(result != null && !result.getErrorCode().equals("-1")){
					DialogHDV.showNotify(activity, result.getErrorMsg(), null);
				}else{
					DialogHDV.showNotify(activity, R.string.network_error, null);
				}
			}
		};
		String token = "";
		String phoneNo = "";
		try {
			// The phone number is used only when a token is present; if reading or parsing throws,
			// the request is still sent with the phone number reset to empty.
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
		ConnectionServiceUtils.walletRedeem(listener, activity, activity.loadLangFromPre(), phoneNo, token, voucherNumber);
	}
}
