/*
 * Shows the confirmation step of a wallet top-up for an amount passed in as a string, then hands
 * the payment to a web page. When the view is first built, it fills mobile, email and amount from
 * the stored account JSON and asks the service for the charge types. The callback stores that list
 * and, on the UI thread, reveals a button for each recognised type (KNET or Credit Card) and
 * preselects one. Selecting a type sets the chargeTypeItem field and shows its charge and the
 * total. processPay builds the payment parameters from that field, so it depends on a type having
 * been selected first.
 */
package com.britenex.app.fragment.wallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dealer.britenex.R;
import com.britenex.app.activity.MainActivity;
import com.britenex.app.fragment.BaseFragment;
import com.britenex.app.fragment.PayWebFragment;
import com.britenex.app.global.DialogHDV;
import com.britenex.app.global.DialogLoading;
import com.britenex.app.model.AccountInfo;
import com.britenex.app.model.ChargeParser;
import com.britenex.app.model.ChargeTypeItem;
import com.britenex.app.utils.ConnectionServiceUtils;
import com.britenex.app.utils.SharedPreferencesGlobalUtil;
import com.britenex.app.utils.TextNumberUtil;
import com.google.gson.Gson;
import com.quadelia.multipay.AsyncTaskListener;
import com.quadelia.multipay.Result;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class WalletConfirmPayFragment extends BaseFragment {

	private MainActivity activity;
	private View btnProcess, btnKNET, btnCREDITCARD;
	private TextView txtMobile, txtEmail, txtAmount, txtAdminCharge,
			txtTotalAmount;
	/**
	 * Amount to add, kept as text and parsed with Float.valueOf wherever a total is computed; a
	 * null or non-numeric value sends those paths into their catch blocks.
	 */
	private String price;

	/**
	 * Filled by the confirm-info callback; listChargeType stays null until that callback delivers
	 * a payload.
	 */
	private ChargeParser chargeParser;
	private ArrayList<ChargeTypeItem> listChargeType;
	/**
	 * The currently selected charge type. It stays null until clickBtnKNET or clickBtnCREDITCARD
	 * finds a match, and it keeps the previous choice if a later search finds none.
	 */
	private ChargeTypeItem chargeTypeItem;

	public WalletConfirmPayFragment() {
		super();
	}

	/**
	 * Only this constructor sets price; the no-argument one leaves it null.
	 */
	public WalletConfirmPayFragment(String price) {
		super();
		this.price = price;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Same view caching as the other wallet fragments: the view is built once, and only while
		// MainActivity.isRunning; otherwise the cached view is detached from its old parent.
		if (view == null) {
			this.inflater = inflater;
			activity = (MainActivity) getActivity();
			if (MainActivity.isRunning) {
				view = inflater.inflate(R.layout.aaa_wallet_pay_confirm_layout,
						null);
				setupLayout();
				setupListener();
				setupValue();
				// The charge-type request is sent only when the view is first built, after
				// setupValue has filled the fixed labels.
				getConfirmInfo();
			}
		} else {
			try {
				((ViewGroup) view.getParent()).removeView(view);
			} catch (Exception ex) {
			}
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void setupLayout() {

		btnProcess = view.findViewById(R.id.wallet_confirm_btn_process);
		btnKNET = view.findViewById(R.id.wallet_confirm_pay_btn_knet);
		btnCREDITCARD = view
				.findViewById(R.id.wallet_confirm_pay_btn_creditcard);

		txtMobile = (TextView) view.findViewById(R.id.wallet_confirm_txt_mobile);
		txtEmail = (TextView) view.findViewById(R.id.wallet_confirm_txt_email);
		txtAmount = (TextView) view
				.findViewById(R.id.wallet_confirm_txt_amounttoadd);
		txtAdminCharge = (TextView) view
				.findViewById(R.id.wallet_confirm_txt_servicecharge);
		txtTotalAmount = (TextView) view
				.findViewById(R.id.wallet_confirm_txt_totalamount);
	}

	private void setupListener() {
		btnProcess.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				processPay();
			}
		});
		btnKNET.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				clickBtnKNET();
			}
		});
		btnCREDITCARD.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				clickBtnCREDITCARD();
			}
		});
	}

	/**
	 * Picks the first entry whose type is exactly "KNET". With a charge of 0.5 and price "10", the
	 * admin label gets parseNumber of 0.5 and the total gets parseNumber of 10.5. If
	 * listChargeType is null or price does not parse, the exception is caught and logged before
	 * the highlight lines are reached.
	 */
	private void clickBtnKNET() {
		try {
			for (int i = 0; i < listChargeType.size(); i++) {
				if (listChargeType.get(i).getType().equals("KNET")) {
					chargeTypeItem = listChargeType.get(i);
					break;
				}
			}
			if (chargeTypeItem != null) {
				txtAdminCharge.setText(TextNumberUtil.parseNumber(null,
						chargeTypeItem.getCharge()));
				txtTotalAmount.setText(TextNumberUtil.parseNumber(null,
						chargeTypeItem.getCharge() + Float.valueOf(price)));
			}
			btnKNET.setSelected(true);
			btnKNET.setBackgroundResource(R.drawable.selected_rectangle_chg);
			btnCREDITCARD.setSelected(false);
			btnCREDITCARD
					.setBackgroundResource(R.drawable.unselected_rectangle_chg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors clickBtnKNET but matches the exact type "Credit Card" and highlights this button
	 * instead; together the two methods keep the selected state and backgrounds of both buttons in
	 * step.
	 */
	private void clickBtnCREDITCARD() {
		try {
			for (int i = 0; i < listChargeType.size(); i++) {
				if (listChargeType.get(i).getType()
						.equals("Credit Card")) {
					chargeTypeItem = listChargeType.get(i);
					break;
				}
			}
			if (chargeTypeItem != null) {
				txtAdminCharge.setText(TextNumberUtil.parseNumber(null,
						chargeTypeItem.getCharge()));
				txtTotalAmount.setText(TextNumberUtil.parseNumber(null,
						chargeTypeItem.getCharge() + Float.valueOf(price)));
			}
			btnKNET.setSelected(false);
			btnKNET.setBackgroundResource(R.drawable.unselected_rectangle_chg);
			btnCREDITCARD.setSelected(true);
			btnCREDITCARD
					.setBackgroundResource(R.drawable.selected_rectangle_chg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Phone and email stay empty when no account with a non-empty token is stored; the amount
	 * label shows price exactly as it was passed in.
	 */
	private void setupValue() {

		String email = "";
		String phone = "";

		try {
			String json = SharedPreferencesGlobalUtil.getValue(activity,
					"wallet_info_account");
			Gson gson = new Gson();
			AccountInfo account = gson.fromJson(json, AccountInfo.class);
			if (account != null && !TextUtils.isEmpty(account.getToken())) {
				phone = account.getPhoneNo();
				email = account.getEmail();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		txtMobile.setText(phone);
		txtEmail.setText(email);
		txtAmount.setText(price);
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			activity.setTitleApp(getString(R.string.tab_barbottom_wallet), MainActivity.INDEX_WALLET);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void getConfirmInfo() {

		DialogLoading.showLoading(activity);
		AsyncTaskListener taskListener = new AsyncTaskListener() {
			@Override
			public void onNotify(Result result) {
				// The loading dialog is cancelled first. A null result throws on getResult and
				// lands in the catch, which shows the exception text; a result with no payload
				// shows the error string followed by "    null".
				DialogLoading.cancel();
				try {
					if (result.getResult() != null) {
						chargeParser = (ChargeParser) result.getResult();
						listChargeType = chargeParser.getListChargeType();
						// An empty or missing list leaves both payment buttons as the layout
						// defines them.
						if (listChargeType != null && listChargeType.size() > 0) {
							// The view changes in setInfoToView are posted to the UI thread
							// through runOnUiThread.
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									setInfoToView();
								}
							});
						}
					} else {
						activity.setNotifyError(activity
								.getString(R.string.error) + "    null");
					}
				} catch (Exception e) {
					e.printStackTrace();
					activity.setNotifyError(e.toString());
				}
			}
		};

		// Same account lookup as in setupValue: phone and token default to empty strings when no
		// usable account is stored.
		String token = "";
		String phone = "";

		try {
			String json = SharedPreferencesGlobalUtil.getValue(activity,
					"wallet_info_account");
			Gson gson = new Gson();
			AccountInfo account = gson.fromJson(json, AccountInfo.class);
			if (account != null && !TextUtils.isEmpty(account.getToken())) {
				token = account.getToken();
				phone = account.getPhoneNo();
			}
		} catch (Exception e) {
			e.printStackTrace();
			phone = "";
		}

		// The request carries the language preference, phone, token and the amount text.
		ConnectionServiceUtils.walletGetConfirmInfo(taskListener, activity,
				activity.loadLangFromPre(), phone, token, price);
	}

	/**
	 * Only makes buttons visible and never hides them; types other than the two exact strings are
	 * ignored. When both types appear, KNET is preselected, so a list of [Credit Card, KNET] still
	 * starts on KNET.
	 */
	private void setInfoToView() {
		for (int i = 0; i < listChargeType.size(); i++) {
			if (listChargeType.get(i).getType().equals("KNET")) {
				btnKNET.setVisibility(View.VISIBLE);
			} else if (listChargeType.get(i).getType()
					.equals("Credit Card")) {
				btnCREDITCARD.setVisibility(View.VISIBLE);
			}
		}
		if (btnKNET.getVisibility() == View.VISIBLE) {
			clickBtnKNET();
		} else if (btnCREDITCARD.getVisibility() == View.VISIBLE) {
			clickBtnCREDITCARD();
		}
	}

	/**
	 * Requires chargeTypeItem to be set. If no type was selected or price does not parse, the
	 * exception goes to the catch, which shows its text in a dialog instead of navigating.
	 */
	private void processPay() {
		try {
			// The amount is the charge plus the price as floats; for example, 0.25 + 10 gives
			// "10.25".
			String amount = String.valueOf(chargeTypeItem.getCharge()
					+ Float.valueOf(price));

			String token = "";
			String phone = "";

			try {
				String json = SharedPreferencesGlobalUtil.getValue(activity,
						"wallet_info_account");
				Gson gson = new Gson();
				AccountInfo account = gson.fromJson(json, AccountInfo.class);
				if (account != null && !TextUtils.isEmpty(account.getToken())) {
					token = account.getToken();
					phone = account.getPhoneNo();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			DialogLoading.showLoading(activity);

			List<NameValuePair> paramNPList = new ArrayList<NameValuePair>();
			paramNPList.add(new BasicNameValuePair("cmd", "pay"));
			paramNPList.add(new BasicNameValuePair("accountNo", phone));
			paramNPList.add(new BasicNameValuePair("serialNo", token));
			paramNPList.add(new BasicNameValuePair("ptype", chargeTypeItem
					.getType()));
			paramNPList.add(new BasicNameValuePair("amt", amount));
			paramNPList.add(new BasicNameValuePair("chrg",
					String.valueOf(chargeTypeItem.getCharge())));
			paramNPList
					.add(new BasicNameValuePair("lang", String.valueOf(activity
							.loadLangFromPre())));
			paramNPList.add(new BasicNameValuePair("objectId",
					ConnectionServiceUtils.OBJECTID_PARSE));
			// The payment page receives this semicolon-separated name=value string, with the same
			// names in the same order as the list above.
			String param = "cmd=pay;accountNo=" + phone + ";serialNo=" + token
					+ ";ptype=" + chargeTypeItem.getType() + ";amt=" + amount
					+ ";chrg=" + chargeTypeItem.getCharge() + ";lang="
					+ activity.loadLangFromPre() + ";objectId="
					+ ConnectionServiceUtils.OBJECTID_PARSE;
			URLEncodedUtils.format(paramNPList, "UTF-8");
			PayWebFragment fragment = new PayWebFragment(
					"https://wallet.example/processing/WalletProcessing.aspx", param);
			activity.nextFragmentClear(fragment);
		} catch (Exception e) {
			e.printStackTrace();
			DialogHDV.showNotify(activity, e.toString(), null, null,
					activity.getString(R.string.ok), null);
		}
	}
}
