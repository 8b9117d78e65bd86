/*
 * Shows the wallet balance and today's date, and opens the add-funds, profile, redeem and
 * change-PIN screens. Account info is stored as JSON under "wallet_info_account", and setupValue
 * reads its token once when the view is built. On the first onStart after that, the cached info is
 * displayed through updateValue(null). Later starts call refreshBalance, which fetches fresh info,
 * keeps the token, stores the JSON and then calls updateValue. Missing info, an empty token or an
 * unparsable balance clears the stored account and replaces the stack with WalletFragment.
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
import com.britenex.app.global.DialogHDV;
import com.britenex.app.global.DialogLoading;
import com.britenex.app.model.AccountInfo;
import com.britenex.app.model.AccountParser;
import com.britenex.app.utils.ConnectionServiceUtils;
import com.britenex.app.utils.SharedPreferencesGlobalUtil;
import com.google.gson.Gson;
import com.quadelia.multipay.AsyncTaskListener;
import com.quadelia.multipay.Result;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyBalanceFragment extends BaseFragment {
	private MainActivity activity;
	private TextView txtMyBalance;
	private TextView txtDateTime;
	private View btnAddFunds;
	private View btnProfile;
	private View btnRedeem;
	private View btnChangePin;
	/**
	 * True from setupValue until the first onStart uses it. Because setupValue runs only when the
	 * view is first inflated, later starts always refresh.
	 */
	private boolean isCreateView;
	/**
	 * Sent with the refresh request, and used to fill in a missing token in the response.
	 */
	private String token;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			this.inflater = inflater;
			this.activity = (MainActivity) getActivity();
			if (MainActivity.isRunning) {
				this.view = this.inflater.inflate(
						R.layout.aaa_wallet_mybalance_layout, null);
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

	private void setupLayout() {
		txtMyBalance = (TextView) view
				.findViewById(R.id.wallet_mybalance_txt_my_balance);
		txtDateTime = (TextView) view.findViewById(R.id.wallet_date_time);

		btnAddFunds = view.findViewById(R.id.wallet_mybalance_btn_add);
		btnProfile = view.findViewById(R.id.wallet_btn_profile);
		btnRedeem = view.findViewById(R.id.wallet_btn_redeem);
		btnChangePin = view.findViewById(R.id.wallet_btn_change_pin);
	}

	private void setupListener() {
		btnAddFunds.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AddFundsFragment walletAddFundsFragment = new AddFundsFragment();
				activity.nextFragment(walletAddFundsFragment);
			}
		});
		btnProfile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WalletEditProfileFragment walletEditProfileFragment = new WalletEditProfileFragment();
				activity.nextFragment(walletEditProfileFragment);
			}
		});

		btnRedeem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WalletRedeemFragment walletRedeemFragment = new WalletRedeemFragment();
				activity.nextFragment(walletRedeemFragment);
			}
		});

		btnChangePin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WalletChangePinFragment walletChangePinFragment = new WalletChangePinFragment();
				activity.nextFragment(walletChangePinFragment);
			}
		});

	}

	private void setupValue() {
		isCreateView = true;
		// Reset first so that a missing or unparsable stored value leaves the token empty rather
		// than stale.
		token = "";
		try {
			String strAccountInfo = SharedPreferencesGlobalUtil.getValue(
					activity, "wallet_info_account");
			// Gson returns null for a null string, so nothing stored means accountInfo is null.
			AccountInfo accountInfo = new Gson().fromJson(strAccountInfo,
					AccountInfo.class);
			if (accountInfo != null
					&& !TextUtils.isEmpty(accountInfo.getToken())) {
				token = accountInfo.getToken();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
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

		// The first start shows cached data without a network call. Returning to this screen
		// fetches the balance from the server.
		if (isCreateView) {
			updateValue(null);
			isCreateView = false;
		} else {
			refreshBalance();
		}
	}

	public void refreshBalance() {
		// The loading dialog is cancelled first in the callback, whatever the outcome.
		DialogLoading.showLoading(activity);
		final AsyncTaskListener listener = new AsyncTaskListener() {

			@Override
			public void onNotify(final Result result) {
				DialogLoading.cancel();
				if (result != null && result.getResult() != null) {
					final AccountParser item = (AccountParser) result
							.getResult();
					// The code "1" means success. Any other code shows the server's description.
					if (item.getCode().equals("1")) {
						// If the response has no token, the current one is copied in. Without it,
						// updateValue would see an empty token and log the user out.
						if (TextUtils.isEmpty(item.getAccountInfo().getToken())) {
							item.getAccountInfo().setToken(token);
						}
						String strAccountInfo = new Gson().toJson(item
								.getAccountInfo());
						SharedPreferencesGlobalUtil.setValue(activity,
								"wallet_info_account", strAccountInfo);
						// The UI update runs through runOnUiThread because it touches views.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateValue(item.getAccountInfo());
							}
						});
					} else {
						DialogHDV.showNotify(activity,
								item.getDescription(), null);
					}
				} else {
					// A null result or error code "-1" is shown as a network error. A non-null
					// result with no payload and another code shows its own error message.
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

		ConnectionServiceUtils.walletRefreshBalance(listener, activity,
				activity.loadLangFromPre(), token);
	}

	private void updateValue(AccountInfo info) {
		try {
			// Null means "use the stored account info", which is how onStart calls this method.
			if (info == null) {
				String strAccountInfo = SharedPreferencesGlobalUtil.getValue(
						activity, "wallet_info_account");
				info = new Gson().fromJson(strAccountInfo, AccountInfo.class);
			}
			// With no usable token, the stored account is cleared and the back stack is replaced
			// with WalletFragment.
			if (info == null || TextUtils.isEmpty(info.getToken())) {
				SharedPreferencesGlobalUtil.setValue(activity,
						"wallet_info_account", null);
				WalletFragment f = new WalletFragment();
				activity.nextFragmentClearAll(f, false);
				return;
			}
			// Fixed symbols keep the output independent of the device locale. For example, 1234.5
			// becomes "1,234.500" and 0.25 becomes "0.250" (always three decimals, at least one
			// integer digit).
			DecimalFormatSymbols independentSymbols = new DecimalFormatSymbols(
					Locale.US);
			independentSymbols.setDecimalSeparator('.');
			independentSymbols.setGroupingSeparator(',');
			DecimalFormat myFormatter2 = new DecimalFormat("#,##0.000",
					independentSymbols);
			// The balance goes through String.valueOf and parseDouble. A non-numeric value throws
			// NumberFormatException and falls into the logout path below.
			double balance = Double.parseDouble(String.valueOf(info
					.getProfileBalance()));
			String balanceShow = myFormatter2.format(balance);
			txtMyBalance.setText(balanceShow);
			// Cached so AddFundsFragment can show the same formatted balance.
			SharedPreferencesGlobalUtil.setValue(activity, "ACCOUNT_BALANCE",
					balanceShow);
		} catch (Exception e) {
			e.printStackTrace();
			SharedPreferencesGlobalUtil.setValue(activity,
					"wallet_info_account", null);
			WalletFragment f = new WalletFragment();
			activity.nextFragmentClearAll(f, false);
			return;
		}

		// Reached only when the balance was shown successfully.
		try {
			// Date and time
			String pattern = "EEEE, MMMM d, yyyy ";
			DateFormat df = new SimpleDateFormat(pattern, getResources()
					.getConfiguration().locale);
			Date today = new Date();
			String reportDate = df.format(today);
			txtDateTime.setText(reportDate);
		} catch (Exception e) {

		}
	}

}
