/*
 * Collects an amount to add to the wallet and hands it to WalletConfirmPayFragment. The screen
 * also shows the balance cached under "ACCOUNT_BALANCE" (which MyBalanceFragment.updateValue
 * writes) and today's date. The view is inflated once. setupLayout must run before setupListener
 * and setupValue, because both use the views it finds. Later onCreateView calls reuse the cached
 * view after detaching it from its old parent.
 */
package com.britenex.app.fragment.wallet;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dealer.britenex.R;
import com.britenex.app.activity.MainActivity;
import com.britenex.app.fragment.BaseFragment;
import com.britenex.app.utils.EditTextDrawableDirection;
import com.britenex.app.utils.SharedPreferencesGlobalUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AddFundsFragment extends BaseFragment {
	private MainActivity activity;
	private TextView walletDate;
	private TextView accountBalance;

	private View btnRedeem;
	private View btnProfile;
	private View btnChangePin;
	private EditText editText;
	private View btnProcess;
	private View btnCancelAddFunds;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is built only on the first call. Later calls keep the existing view and its
		// listeners.
		if (view == null) {
			this.inflater = inflater;
			this.activity = (MainActivity) getActivity();
			// When MainActivity.isRunning is false, nothing is inflated and view stays null, so
			// the next call tries again.
			if (MainActivity.isRunning) {
				this.view = this.inflater.inflate(
						R.layout.aaa_wallet_add_funds_layout, null);
				this.setupLayout();
				this.setupListener();
				this.setupValue();
			}
		} else {
			// The cached view may still be attached to the previous container and must be removed
			// before it can be added again. If getParent() is null, the cast and remove throw, and
			// that exception is ignored.
			try {
				ViewGroup parent = (ViewGroup) view.getParent();
				parent.removeView(view);
			} catch (Exception e) {

			}
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void setupLayout() {
		editText = (EditText) view
				.findViewById(R.id.wallet_add_funds_txt_amount);
		btnProcess = view.findViewById(R.id.wallet_add_funds_btn_process);
		accountBalance = (TextView) view
				.findViewById(R.id.addfund_layout_txt_my_balance);
		btnCancelAddFunds = (TextView) view
				.findViewById(R.id.btn_cancel_add_fund);
		walletDate = (TextView) view.findViewById(R.id.wallet_date_time);
	}

	private void setupListener() {
		btnProcess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The raw text is forwarded without parsing, so any non-empty string (for example
				// "0") passes this check.
				String amount = editText.getText().toString();
				if (TextUtils.isEmpty(amount)) {
					activity.setNotifyError(getString(R.string.ms_fill));

					// The error drawable is applied only on API 17 (Jelly Bean MR1) and above.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
						EditTextDrawableDirection.setDrawable(
								activity.loadLangFromPre(), editText,
								R.drawable.money_bag_icon_edttxt_chg,
								R.drawable.phonenotok);
					}

				} else {
					// Marks the field as valid before moving on to the confirm screen.
					EditTextDrawableDirection.setDrawable(
							activity.loadLangFromPre(), editText,
							R.drawable.money_bag_icon_edttxt_chg,
							R.drawable.phoneok);

					WalletConfirmPayFragment f = new WalletConfirmPayFragment(
							amount);
					activity.nextFragment(f);
				}

			}
		});
		btnCancelAddFunds.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
	}

	private void setupValue() {

		// If the layout has no balance view, the date is skipped as well.
		if (accountBalance != null) {
			String MyBalance = SharedPreferencesGlobalUtil.getValue(activity,
					"ACCOUNT_BALANCE");
			accountBalance.setText(MyBalance);
			try {
				// Date and time
				String pattern = "EEEE, MMMM d, yyyy ";
				DateFormat df = new SimpleDateFormat(pattern, getResources()
						.getConfiguration().locale);
				Date today = new Date();
				String reportDate = df.format(today);
				walletDate.setText(reportDate);
			} catch (Exception e) {

			}
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			// Resets the app title and selects the wallet tab each time the fragment starts.
			activity.setTitleApp(getString(R.string.tab_barbottom_wallet),
					MainActivity.INDEX_WALLET);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
