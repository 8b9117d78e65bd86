/*
 * Shows a payment confirmation screen and passes the chosen payment on to the next step. init
 * reads the payment details from the launching intent and calls getConfirmInfo, which asks the
 * server for the KNET and credit-card charges. The server reply fills the screen through
 * setInfoToView, with KNET preselected; onCardSelect and setSelectType then switch the shown
 * charge and total between the two card types. onClickProceed puts the amount, charge, card type
 * and extras into a query string and starts PayActivity with it. back returns to the screen named
 * by the from-screen extra and carries the original details with it.
 */
package com.quadelia.multipay.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dealer.britenex.R;
import com.britenex.app.utils.SharedPreferencesGlobalUtil;
import com.britenex.app.utils.TextNumberUtil;
import com.quadelia.multipay.AsyncTaskListener;
import com.quadelia.multipay.ConfirmInfo;
import com.quadelia.multipay.ConnectionServiceUtils;
import com.quadelia.multipay.Constants;
import com.quadelia.multipay.DebugLog;
import com.quadelia.multipay.MenuIntentUtil;
import com.quadelia.multipay.Result;
import com.quadelia.multipay.SQLiteDatabaseAdapter;
import com.quadelia.multipay.UFSConfirmInfo;

public class ConfirmActivity extends BaseActivity {

	/**
	 * All stay 0 until the server reply is handled. mServiceCharge is set only in setInfoToView
	 * and setSelectType, so it holds the charge of the card type currently selected.
	 */
	private float mAmount = 0, mKnetCharge = 0, mCreditCharge = 0,
			mServiceCharge = 0;
	private ConfirmInfo mConfirmInfo;

	private String mExtraDesc, mExtraLabel, mExtraAcc, mExtraEmail,
			mExtraAmount, mExtraComId, mExtraComName, mExtraMaxSize, mExtraId;

	/**
	 * Either "KNET" or "CC" once setInfoToView has run, and null before that.
	 */
	private String mSelectedType;

	private String mExtraContract = "";

	private String mExtraPayment = "";

	private String mExtraFromScreen;

	private String mPid = "";

	@Override
	public void homeButtonClick(View front) {
		MenuIntentUtil.startHome(ConfirmActivity.this);

	}

	@Override
	public void multiPayButtonClick(View front) {
		MenuIntentUtil.startMultipay(ConfirmActivity.this);

	}

	@Override
	public void aboutButtonClick(View front) {
		MenuIntentUtil.startAboutUs(ConfirmActivity.this);

	}

	@Override
	public void contactButtonClick(View v) {
		MenuIntentUtil.startContactUs(ConfirmActivity.this);

	}

	@Override
	public void setActiveFooterBtn() {
		findViewById(R.id.footer_home).setBackgroundResource(
				R.drawable.background_selected);
		findViewById(R.id.im_home).setBackgroundResource(
				R.drawable.tab1_selected);
	}

	@Override
	protected void init() {
		SQLiteDatabaseAdapter.setContext(ConfirmActivity.this);
		final ScrollView scroller = (ScrollView) findViewById(R.id.sv_scroller);
		// Posting runs the scroll after layout, so fullScroll sees the measured content and
		// reaches the bottom.
		scroller.post(new Runnable() {
			public void run() {
				scroller.fullScroll(View.FOCUS_DOWN);
			}
		});
		mExtraDesc = getIntent().getStringExtra("EX_DESC");
		mExtraLabel = getIntent().getStringExtra("EX_LABEL");
		mExtraAcc = getIntent().getStringExtra("EX_ACC");
		mExtraEmail = getIntent().getStringExtra("EX_EMAIL");

		mExtraComId = getIntent().getStringExtra("EX_COMID");
		mExtraComName = getIntent().getStringExtra("EX_COMNAME");
		mExtraMaxSize = getIntent().getStringExtra("EX_MAXSIZE");
		mExtraId = getIntent().getStringExtra("EX_ID");
		mExtraAmount = getIntent().getStringExtra("EX_AMOUNT");

		mExtraContract = getIntent()
				.getStringExtra("EX_CONTRACT_ID");

		mExtraPayment =
				getIntent().getStringExtra("EX_PAYMENT_ID");

		mExtraFromScreen = getIntent().getStringExtra(
				"EX_FROM_SCREEN");

		mPid = getIntent().getStringExtra("PDID");

		((RadioButton) findViewById(R.id.iv_radio_knet)).setChecked(true);

		// When the id extra is "56", the extra amount row is shown. Otherwise the existing amount
		// row only gets a label in the chosen language.
		if (TextUtils.equals(mExtraId, "56")) {
			findViewById(R.id.v_amount_us).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.ln_amount_us))
					.setVisibility(View.VISIBLE);
		} else {
			TextView tv_mount_kd = (TextView) findViewById(R.id.tv_amount_kd);
			if (Constants.LANG_ARA == loadLangFromPre()) {
				tv_mount_kd.setText(getString(R.string.amount_ar));
			} else {
				tv_mount_kd.setText(getString(R.string.amount));
			}
		}

		getConfirmInfo();
	}

	public void getConfirmInfo() {

		// A null result sends the user back with the error flag set. Otherwise the progress panel
		// is hidden and the reply is kept for setInfoToView.
		ConnectionServiceUtils.confirmChargeFromServer(new AsyncTaskListener() {

			@Override
			public void onNotify(Result result) {
				if (result.getResult() != null) {
					findViewById(R.id.fr_progress).setVisibility(View.GONE);
					if (result.getResult() instanceof UFSConfirmInfo) {
						mConfirmInfo = new UFSConfirmInfo();
						mConfirmInfo = (UFSConfirmInfo) result.getResult();
					} else {
						mConfirmInfo = (ConfirmInfo) result.getResult();
					}

					// Float.parseFloat turns text such as "0.250" into 0.25f and throws
					// NumberFormatException on text that is not numeric.
					mKnetCharge = Float.parseFloat(mConfirmInfo.getKnet());
					mCreditCharge = Float.parseFloat(mConfirmInfo.getCredit());

					setInfoToView();
				} else {
					back(true);
				}

			}
		}, mExtraId, mExtraAmount);
	}

	@Override
	protected int getListLayoutId() {

		// Arabic gets its own layout; any other stored language value uses the default layout.
		if (loadLangFromPre() == Constants.LANG_ARA) {
			return R.layout.confirm_layout_arabic;
		} else {

			return R.layout.confirm_layout;
		}
	}

	public void onClickProceed(View v) {
		Intent nextPage = new Intent(this, PayActivity.class);
		// REORDER_TO_FRONT brings an existing PayActivity instance forward instead of stacking a
		// new one.
		nextPage.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		String deviceId = Settings.Secure.getString(
				getContentResolver(), Settings.Secure.ANDROID_ID);
		String registrationId = SharedPreferencesGlobalUtil.getValue(
				ConfirmActivity.this,
				"REG_ID_RECEIVED_FROM_SERVER");

		if (TextUtils.equals(mExtraId, "56")) {

		} else {

		}

		// The typed email and account are URL-encoded; the other values are joined as they are. A
		// float amount such as 12.5f appears as "amt=12.5", and a null extra appears as the text "null".
		String url = "https://dealer.pay.example/mobile/IProcessing.aspx?&src=1&sid="
				+ mExtraId
				+ "&amt="
				+ mAmount
				+ "&chrg="
				+ String.valueOf(mServiceCharge)
				+ "&lang="
				+ loadLangFromPre()
				+ "&pid="
				+ mPid
				+ "&email="
				+ Uri.encode(mExtraEmail)
				+ "&acc="
				+ Uri.encode(mExtraAcc)
				+ "&ptyp="
				+ mSelectedType
				+ "&objectid="
				+ registrationId
				+ "&ctid="
				+ mExtraContract
				+ "&pmtid="
				+ mExtraPayment;

		DebugLog.loge(url);
		nextPage.putExtra("EX_URL", url);
		startActivity(nextPage);
		// Finishing here removes the confirmation screen from the back stack once payment starts.
		finish();
	}

	public void setInfoToView() {

		// Resets to KNET to match the radio button that init checks.
		mSelectedType = "KNET";
		mServiceCharge = mKnetCharge;

		((TextView) findViewById(R.id.tv_servive)).setText(mExtraDesc);
		((TextView) findViewById(R.id.tv_lable)).setText(mExtraLabel);
		((TextView) findViewById(R.id.tv_lable_value)).setText(mExtraAcc);

		// For id "56", the entered amount goes to the extra row, and the charged amount comes from
		// the reply's own amount. This path needs the server to have returned a UFSConfirmInfo.
		if (TextUtils.equals(mExtraId, "56")) {
			((TextView) findViewById(R.id.tv_amount_value_us))
					.setText(mExtraAmount);
			TextView tvTemp = (TextView) findViewById(R.id.tv_amount_value);
			String amoutTemp = ((UFSConfirmInfo) mConfirmInfo).getAmount();
			tvTemp.setText(amoutTemp);
			mAmount = Float.parseFloat(amoutTemp);
		} else {
			((TextView) findViewById(R.id.tv_amount_value))
					.setText(mExtraAmount);
			// For example, the extra "10.000" gives mAmount 10.0f, which is later added to the
			// card charge for the total.
			mAmount = Float.parseFloat(mExtraAmount);
		}

		((TextView) findViewById(R.id.tv_charge_value)).setText(mConfirmInfo
				.getKnet());
		((TextView) findViewById(R.id.tv_total_value)).setText(TextNumberUtil
				.parseNumber(null, mAmount + mKnetCharge));
		((TextView) findViewById(R.id.tv_email_value)).setText(mExtraEmail);

	}

	public void onCardSelect(View v) {
		switch (v.getId()) {
		case R.id.iv_radio_knet:
			setSelectType("KNET");
			break;
		case R.id.iv_radio_credit:
			setSelectType("CC");
			break;
		default:
			break;
		}

	}

	/**
	 * Updates the radio buttons, the charge text and the total for the chosen type. A type other
	 * than "KNET" or "CC" changes nothing.
	 */
	protected void setSelectType(String type) {

		// Tapping the card type that is already selected does nothing.
		if (TextUtils.equals(mSelectedType, type)) {
			return;
		}

		if (TextUtils.equals("KNET", type)) {
			mSelectedType = "KNET";

			((RadioButton) findViewById(R.id.iv_radio_knet)).setChecked(true);
			((RadioButton) findViewById(R.id.iv_radio_credit)).setChecked(false);
			((TextView) findViewById(R.id.tv_charge_value))
					.setText(mConfirmInfo.getKnet());
			// The total is shown with three decimals: an amount of 10.0 plus a charge of 0.25
			// shows as "10.250".
			mServiceCharge = mKnetCharge;
			((TextView) findViewById(R.id.tv_total_value)).setText(String
					.format("%.3f", mAmount + mServiceCharge));

		} else if (TextUtils.equals("CC", type)) {
			mSelectedType = "CC";
			((RadioButton) findViewById(R.id.iv_radio_knet)).setChecked(false);
			((RadioButton) findViewById(R.id.iv_radio_credit)).setChecked(true);
			((TextView) findViewById(R.id.tv_charge_value))
					.setText(mConfirmInfo.getCredit());
			mServiceCharge = mCreditCharge;
			((TextView) findViewById(R.id.tv_total_value)).setText(String
					.format("%.3f", mAmount + mServiceCharge));

		}

	}

	@Override
	public void onBackPressed() {
		back(false);
	}

	/**
	 * A from-screen extra that is null or unrecognised falls back to PinListActivity. Only the
	 * listed extras are passed back, with isError telling the target whether it was reached
	 * because the server lookup failed.
	 */
	protected void back(boolean isError) {

		Intent backIntent;
		if (TextUtils.equals("FROM_MADA_VALIDATE", mExtraFromScreen)) {
			backIntent = new Intent(this, ValidateMadaActivity.class);
		} else if (TextUtils.equals("FROM_VALIDATE", mExtraFromScreen)) {
			backIntent = new Intent(this, ValidateActivity.class);
		} else {
			backIntent = new Intent(this, PinListActivity.class);
		}

		backIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		backIntent.putExtra("EX_DESC", mExtraDesc);
		backIntent.putExtra("EX_COMID", mExtraComId);
		backIntent.putExtra("EX_COMNAME", mExtraComName);
		backIntent.putExtra("EX_LABEL", mExtraLabel);

		backIntent.putExtra("EX_MAXSIZE", mExtraMaxSize);
		backIntent.putExtra("EX_ID", mExtraId);
		backIntent.putExtra("EX_ERROR", isError);

		startActivity(backIntent);

		finish();
	}

	@Override
	protected void onPause() {
		// Finishing on pause means that leaving this screen by any route, including going to the
		// background, closes it.
		finish();
		super.onPause();
	}
}
