/*
 * A payment entry screen that reads the chosen service's details from the launching Intent, shows
 * them, and collects an account number, an amount and an email. When a field loses focus its
 * format is checked and it gets an ok or not-ok icon. A well-formed account is sent to the server
 * by requestValidate, whose reply is kept in mAccValidate and decides mCanProcess. Pay repeats the
 * checks, validates the account if needed and hands the entered values to ConfirmActivity.
 */
package com.quadelia.multipay.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dealer.britenex.R;
import com.quadelia.multipay.AccValidate;
import com.quadelia.multipay.AsyncTaskListener;
import com.quadelia.multipay.CommonUtils;
import com.quadelia.multipay.ConnectionServiceUtils;
import com.quadelia.multipay.Constants;
import com.quadelia.multipay.MenuIntentUtil;
import com.quadelia.multipay.Result;
import com.quadelia.multipay.SQLiteDatabaseAdapter;

public class ValidateActivity extends BaseActivity {

	public static final String TAG = "ValidateActivity";

	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog.
	 */
	private static final int ERROR_SERVER_DIALOG = 0;
	private static final int ERROR_NETWORK_DIALOG = 1;
	private static final int FILL_FULL_DIALOG = 2;
	private static final int MIN_DIALOG = 3;

	private String mExtraDesc;
	private String mExtraId;
	private String mExtraLabel;
	private String mExtraComId;
	private String mExtraComName;
	private String mExtraMaxSize;
	private String mExtraCatId;
	/**
	 * Account length taken from EX_MAXSIZE, forced to 12 for service "13"; it sets both the input
	 * length filter and the pattern in checkAccInput.
	 */
	private int mMaxsize;

	private EditText mEdAcc;
	private EditText mEdAmount;
	private EditText mEdEmail;
	/**
	 * Last server reply, null until a validation returns a result; checkMinAmount and the server
	 * and minimum dialogs read it.
	 */
	private AccValidate mAccValidate;
	/**
	 * True only after a reply with status "1"; each new request and each edit of the account text
	 * set it back to false.
	 */
	private boolean mCanProcess = false;

	@Override
	public void homeButtonClick(View v) {
		MenuIntentUtil.startHome(this);
	}

	@Override
	public void multiPayButtonClick(View v) {
		MenuIntentUtil.startMultipay(this);
	}

	@Override
	public void aboutButtonClick(View v) {
		MenuIntentUtil.startAboutUs(this);
	}

	@Override
	public void contactButtonClick(View v) {
		MenuIntentUtil.startContactUs(this);
	}

	@Override
	public void setActiveFooterBtn() {
		findViewById(R.id.footer_home).setBackgroundResource(
				R.drawable.background_selected);
		findViewById(R.id.im_home)
				.setBackgroundResource(R.drawable.tab1_selected);
	}

	@Override
	protected void init() {
		SQLiteDatabaseAdapter.setContext(this);
		boolean isError = getIntent().getBooleanExtra("EX_ERROR", false);
		if (isError) {
			showDialog(ERROR_NETWORK_DIALOG);
		}
		mExtraCatId = getIntent().getStringExtra("EX_CATID");
		mExtraDesc = getIntent().getStringExtra("EX_DESC");
		mExtraComId = getIntent().getStringExtra("EX_COMID");
		mExtraComName = getIntent().getStringExtra("EX_COMNAME");
		mExtraLabel = getIntent().getStringExtra("EX_LABEL");
		mExtraMaxSize = getIntent().getStringExtra("EX_MAXSIZE");
		mExtraId = getIntent().getStringExtra("EX_ID");
		// Service "56" gets its own amount label, picked by the saved language.
		if (TextUtils.equals(mExtraId, "56")) {
			TextView payAmount = (TextView) findViewById(R.id.tv_pay_amount);
			int currentLang = loadLangFromPre();
			if (Constants.LANG_ARA == currentLang) {
				payAmount.setText(getString(R.string.pay_amount_us_ar));
			} else {
				payAmount.setText(getString(R.string.pay_amount_us));
			}
		}
		// If EX_MAXSIZE is missing or not a whole number, parseInt throws NumberFormatException
		// and init does not finish.
		mMaxsize = Integer.parseInt(mExtraMaxSize);
		if (TextUtils.equals(mExtraId, "13")) {
			// The filter must let 12 characters through so that service "13" can reach its
			// 10-to-12 digit rule in checkAccInput.
			mMaxsize = 12;
		}
		TextView tvDesc = (TextView) findViewById(R.id.tv_service_name);
		tvDesc.setText(mExtraDesc);
		mEdAcc = (EditText) findViewById(R.id.et_phone);
		InputFilter[] FilterArray = new InputFilter[1];
		// Typing stops at mMaxsize characters; with EX_MAXSIZE "10" the field holds at most 10.
		FilterArray[0] = new InputFilter.LengthFilter(mMaxsize);
		mEdAcc.setFilters(FilterArray);
		mEdAmount = (EditText) findViewById(R.id.et_amount);
		// In category "2" the user cannot edit the amount; it is filled by setText with the
		// balance from a validation reply.
		if (TextUtils.equals(mExtraCatId, "2")) {
			mEdAmount.setEnabled(false);
			mEdAmount.setFocusable(false);
		} else {
			mEdAmount.setEnabled(true);
			mEdAmount.setFocusable(true);
		}
		mEdEmail = (EditText) findViewById(R.id.et_email);
		mEdEmail.setText(loadEmailFromPre());
		setTextChangeListener();
		((TextView) findViewById(R.id.tv_validate_label)).setText(mExtraLabel);
		ImageView comImg = ((ImageView) findViewById(R.id.iv_company_image));
		String fileName = mExtraComId + ".gif";
		// The company image is an asset named after the company id plus ".gif"; when no bitmap is
		// returned the generic caticon is shown.
		Bitmap bm = CommonUtils.getBitmapFromAsset(getApplicationContext(),
				fileName);
		if (bm != null) {
			comImg.setImageBitmap(bm);
		} else {
			comImg.setBackgroundResource(R.drawable.caticon);
		}
	}

	@Override
	protected int getListLayoutId() {
		int currentLang = loadLangFromPre();
		if (Constants.LANG_ARA == currentLang) {
			return R.layout.validate_layout_ar;
		} else {
			return R.layout.validate_layout;
		}
	}

	@Override
	public void onBackPressed() {
		// Goes back to the service list with the company id and name; REORDER_TO_FRONT brings an
		// existing list forward, and finish drops this screen.
		Intent intent = new Intent(this, ServiceListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("EX_COMID", mExtraComId);
		intent.putExtra("EX_COMNAME", mExtraComName);
		startActivity(intent);
		this.finish();
	}

	protected boolean checkAccInput(String acc) {
		String lengthRegexp;
		// String.matches must cover the whole input, so mMaxsize 10 gives "[0-9]{10}" and accepts
		// exactly ten digits; with 8, "91234567" passes and "81234567" fails.
		if (mMaxsize != 8) {
			lengthRegexp = String.format("[0-9]{%d}", mMaxsize);
		} else {
			// 8-digit numbers must start with 9, 6 or 5
			lengthRegexp = "[965][0-9]{7}";
		}
		String regexp = lengthRegexp;
		// For service "13" this pattern replaces the length pattern and also matches 11 digits,
		// which the check below turns away.
		if (TextUtils.equals(mExtraId, "13")) {
			regexp = "[0-9]{10,12}";
		}
		// Besides returning the result, each branch sets the icon at the end of the account field.
		if (acc.matches(regexp)) {
			// Service 13 accepts 10 or 12 digits, but not 11
			if (TextUtils.equals(mExtraId, "13") && acc.length() == 11) {
				mEdAcc.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.phonenotok, 0);
				return false;
			}
			mEdAcc.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.phoneok, 0);
			return true;
		} else {
			mEdAcc.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.phonenotok, 0);
			return false;
		}
	}

	protected boolean checkEmailInput(String email) {
		String regexp = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}";
		if (email.matches(regexp)) {
			mEdEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.phoneok, 0);
			return true;
		} else {
			mEdEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.phonenotok, 0);
			return false;
		}
	}

	protected boolean checkAmountInput(String amount) {
		// "12.5" passes; ".5", "12." and "-3" fail. The value parsed next is the field's own text,
		// which every caller passes as amount. It must be above zero, so "0.00" fails.
		String regexp = "[0-9]{1}[0-9]*(\\.[0-9]{1}[0-9]*)?";
		if (amount.matches(regexp)) {
			double d = Double.parseDouble(mEdAmount.getText().toString());
			if (d > 0) {
				mEdAmount.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.phoneok, 0);
				return true;
			} else {
				mEdAmount.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.phonenotok, 0);
				return false;
			}
		} else {
			mEdAmount.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.phonenotok, 0);
			return false;
		}
	}

	/**
	 * Wires the checks to focus loss. Only an account in the right format is sent to the server.
	 */
	protected void setTextChangeListener() {
		mEdAcc.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An edited account has not been validated yet.
				mCanProcess = false;
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mEdAcc.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (checkAccInput(mEdAcc.getText().toString())) {
						// Passing false means a good reply fills the amount with the balance
						// instead of opening the confirm screen.
						requestValidate(false);
					}
				}
			}
		});
		mEdAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (!hasFocus) {
					checkAmountInput(mEdAmount.getText().toString());
					// checkMinAmount returns true before any server reply, so this dialog can only
					// appear after a validation.
					if (!checkMinAmount()) {
						showDialog(MIN_DIALOG);
					}
				}
			}
		});
		mEdEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (!hasFocus) {
					checkEmailInput(mEdEmail.getText().toString());
				}
			}
		});
	}

	/**
	 * Only a reply whose status is "1" marks the account as validated. While the request runs, or
	 * after any other reply or a network error, a Pay tap asks the server again.
	 */
	protected void requestValidate(final boolean isClickProceed) {
		mCanProcess = false;
		// The progress bar stays until onNotify hides it, whatever the reply.
		findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
		ConnectionServiceUtils.validateServiceFromServer(new AsyncTaskListener() {

			@Override
			public void onNotify(Result result) {
				findViewById(R.id.progress_bar).setVisibility(View.GONE);
				// A null result counts as a network failure: the account gets the not-ok icon and
				// the amount is cleared.
				if (result.getResult() != null) {
					mAccValidate = (AccValidate) result.getResult();
					if (TextUtils.equals(mAccValidate.getStatus(), "1")) {
						mCanProcess = true;
						if (isClickProceed) {
							// On a Pay tap a good reply opens the confirm screen directly, so the
							// amount the user typed is kept.
							startConfirm();
						} else {
							mEdAmount.setText(mAccValidate
									.getCurrentBalance());
						}
					} else {
						mCanProcess = false;
						// The dialog shows the reply's status description, which onPrepareDialog
						// sets each time it is shown.
						showDialog(ERROR_SERVER_DIALOG);
						mEdAcc.setCompoundDrawablesWithIntrinsicBounds(0,
								0, R.drawable.phonenotok, 0);
						mEdAmount.setText("");
					}
				} else {
					mEdAcc.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.phonenotok, 0);
					mEdAmount.setText("");
					showDialog(ERROR_NETWORK_DIALOG);
				}
			}
		}, mExtraId, mEdAcc.getText().toString(), loadLangFromPre());
	}

	/**
	 * Order: all fields filled and well formed, then the minimum amount, then the validation
	 * state. With a validated account, amount "5" and minimum "10", only MIN_DIALOG appears.
	 */
	public void onClickPay(View v) {
		if (v.getId() == R.id.btn_pay) {
			if (checkFullFill()) {
				if (!checkMinAmount()) {
					showDialog(MIN_DIALOG);
				} else if (!mCanProcess) {
					requestValidate(true);
				} else {
					startConfirm();
				}
			} else {
				showDialog(FILL_FULL_DIALOG);
			}
		}
	}

	public boolean checkFullFill() {
		// Any empty field fails at once. Because || stops at the first failing check, a bad
		// account leaves the amount and email icons unchanged.
		if (!TextUtils.isEmpty(mEdAcc.getText().toString())
				&& !TextUtils.isEmpty(mEdAmount.getText().toString())
				&& !TextUtils.isEmpty(mEdEmail.getText().toString())) {
			if (!checkAccInput(mEdAcc.getText().toString())
					|| !checkAmountInput(mEdAmount.getText().toString())
					|| !checkEmailInput(mEdEmail.getText().toString())) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * No reply yet gives true. Amount "5" against minimum "10" gives false, and a null minimum
	 * counts as 0. A parse failure in either number sets amount to 0, and minAmount is still 0, so
	 * the result is true.
	 */
	public boolean checkMinAmount() {
		if (mAccValidate != null) {
			String amountStr = mEdAmount.getText().toString();
			float amount = 0;
			float minAmount = 0;
			try {
				amount = Float.parseFloat(amountStr);
				if (mAccValidate.getMinAmount() != null) {
					minAmount = Float.parseFloat(mAccValidate.getMinAmount());
				} else {
					minAmount = 0;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				amount = 0;
			}
			if (amount < minAmount) {
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Activity builds a dialog only the first time its id is shown and reuses it later,
		// calling onPrepareDialog before each show.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case ERROR_SERVER_DIALOG:
			builder.setTitle(getString(R.string.error));
			builder.setMessage(mAccValidate.getStatusDes());
			builder.setPositiveButton(R.string.close,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			return builder.create();
		case ERROR_NETWORK_DIALOG:
			builder.setTitle(getString(R.string.error));
			builder.setMessage(getString(R.string.network_error));
			builder.setPositiveButton(R.string.close,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			return builder.create();
		case FILL_FULL_DIALOG:
			builder.setTitle(getString(R.string.error));
			builder.setMessage(getString(R.string.ms_fill));
			builder.setPositiveButton(R.string.close,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			return builder.create();
		case MIN_DIALOG:
			builder.setTitle(getString(R.string.error));
			// The minimum is read when the dialog is first built; onPrepareDialog does not update
			// this message.
			builder.setMessage(getString(R.string.ms_min) + " "
					+ mAccValidate.getMinAmount());
			builder.setPositiveButton(R.string.close,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			return builder.create();
		default:
			return null;
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Only the server error message is refreshed, since its text comes from the latest reply.
		if (id == ERROR_SERVER_DIALOG) {
			((AlertDialog) dialog).setMessage(mAccValidate.getStatusDes());
		}
	}

	protected void startConfirm() {
		// Passes the service details and entered values on, tagged FROM_VALIDATE. It then stores
		// the email through saveEmailToPre, the counterpart of the loadEmailFromPre call that
		// fills the field in init.
		Intent intent = new Intent(this, ConfirmActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("EX_DESC", mExtraDesc);
		intent.putExtra("EX_LABEL", mExtraLabel);
		intent.putExtra("EX_ACC", mEdAcc.getText().toString());
		intent.putExtra("EX_ID", mExtraId);
		intent.putExtra("EX_COMNAME", mExtraComName);
		intent.putExtra("EX_COMID", mExtraComId);
		intent.putExtra("EX_MAXSIZE", mExtraMaxSize);
		intent.putExtra("EX_AMOUNT", mEdAmount.getText().toString());
		intent.putExtra("EX_EMAIL", mEdEmail.getText().toString());
		intent.putExtra("EX_FROM_SCREEN", "FROM_VALIDATE");
		saveEmailToPre(mEdEmail.getText().toString());
		startActivity(intent);
		this.finish();
	}

	@Override
	protected void onPause() {
		// The screen finishes whenever it is paused, so coming back means starting it again from a
		// new Intent.
		this.finish();
		super.onPause();
	}

}
