/*
 * Collects an account number and an email, checks the account with a server call, and then lets
 * the user pick a contract and one of its payments before passing everything to the confirmation
 * screen. init reads the launch extras and builds both spinners over mContractList and
 * mPaymentList. Leaving the account field, or tapping pay, runs requestValidate. A successful
 * reply refills the contract list, and updatePaymentSpinner then refills the payment list from the
 * chosen contract. The flag mCanProcess is cleared by every edit and set only by a reply with
 * status "1", and onClickPay uses it to choose between validating and going on to startConfirm.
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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dealer.britenex.R;
import com.quadelia.multipay.AsyncTaskListener;
import com.quadelia.multipay.CommonUtils;
import com.quadelia.multipay.ConnectionServiceUtils;
import com.quadelia.multipay.Constants;
import com.quadelia.multipay.Contract;
import com.quadelia.multipay.ContractSpinAdapter;
import com.quadelia.multipay.MadaAccValidate;
import com.quadelia.multipay.MenuIntentUtil;
import com.quadelia.multipay.Payment;
import com.quadelia.multipay.PaymentSpinAdapter;
import com.quadelia.multipay.Result;
import com.quadelia.multipay.SQLiteDatabaseAdapter;

import java.util.ArrayList;

public class ValidateMadaActivity extends BaseActivity{
	public static final String TAG = "ValidateMadaActivity";
	/**
	 * Ids passed to showDialog and switched on in onCreateDialog; they only need to differ from
	 * one another.
	 */
	private static final int ERROR_SERVER_DIALOG = 0;
	private static final int ERROR_NETWORK_DIALOG = 1;
	private static final int FILL_FULL_DIALOG = 2;
	/**
	 * Set true at the end of init. The first time the account field loses focus, this flag is used
	 * up and validation is skipped, so that first blur after the screen opens never calls the
	 * server.
	 */
	private boolean mDefaultFocus;
	private EditText mEdAcc;
	/**
	 * True only after a reply with status "1"; it is cleared at the start of every request and on
	 * any edit of the account text.
	 */
	private boolean mCanProcess = false;
	private EditText mEdEmail;
	private String mExtraDesc;
	private String mExtraId;
	private String mExtraLabel;
	private String mExtraMaxSize;
	private String mExtraComName;
	private String mExtraComId;
	/**
	 * Parsed from EX_MAXSIZE. It caps the account field's length and chooses the pattern used in
	 * checkAccInput.
	 */
	private int mMaxsize;
	private Spinner mContractSpin;
	private Spinner mPaymentSpin;
	/**
	 * The adapters are built over these same list objects, so they are cleared and refilled in
	 * place and then followed by notifyDataSetChanged; assigning a new list would leave the
	 * spinners showing the old one.
	 */
	private ArrayList<Contract> mContractList = new ArrayList<Contract>();
	private ArrayList<Payment> mPaymentList = new ArrayList<Payment>();
	private ContractSpinAdapter mContractAdapter;
	private PaymentSpinAdapter mPaymentAdapter;
	private String mSelectContract;
	private String mSelectPayment;
	/**
	 * Last server reply, kept so the error dialog can show its status description.
	 */
	private MadaAccValidate mMadaAccValidate;
	
	@Override
	public void homeButtonClick(View view) {
		MenuIntentUtil.startHome(this);
	}

	@Override
	public void multiPayButtonClick(View view) {
		MenuIntentUtil.startMultipay(this);
	}

	@Override
	public void aboutButtonClick(View view) {
		MenuIntentUtil.startAboutUs(this);
	}

	@Override
	public void contactButtonClick(View view) {
		MenuIntentUtil.startContactUs(this);
	}
	
	@Override
	public void setActiveFooterBtn() {
		findViewById(R.id.footer_home).setBackgroundResource(R.drawable.background_selected);
		findViewById(R.id.im_home).setBackgroundResource(R.drawable.tab1_selected);
	}

	@Override
	protected void init() {
		SQLiteDatabaseAdapter.setContext(this);
		final ScrollView scroller = (ScrollView) findViewById(R.id.sv_scroller);
		// Posting defers the scroll until the view has been laid out; scrolling to the bottom
		// before layout would have no content height to scroll over.
		scroller.post(new Runnable() {
			public void run() {
				scroller.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
		Intent intent = getIntent();
		boolean isError = intent.getBooleanExtra("EX_ERROR", false);
		if (isError) {
			showDialog(ERROR_NETWORK_DIALOG);
		}
		mExtraDesc = getIntent().getStringExtra("EX_DESC");
		mExtraComId = getIntent().getStringExtra("EX_COMID");
		mExtraComName = getIntent().getStringExtra("EX_COMNAME");
		mExtraLabel = getIntent().getStringExtra("EX_LABEL");
		mExtraMaxSize = getIntent().getStringExtra("EX_MAXSIZE");
		mExtraId = getIntent().getStringExtra("EX_ID");
		// EX_MAXSIZE must be a decimal integer; a missing or non-numeric extra makes parseInt
		// throw NumberFormatException.
		mMaxsize = Integer.parseInt(mExtraMaxSize);
		((TextView) findViewById(R.id.tv_service_name)).setText(mExtraDesc);
		mEdAcc = (EditText) findViewById(R.id.et_phone);
		InputFilter[] FilterArray = new InputFilter[1];
		// The filter stops typing past mMaxsize characters; with 8, a ninth digit is refused.
		FilterArray[0] = new InputFilter.LengthFilter(mMaxsize);
		mEdAcc.setFilters(FilterArray);
		mEdEmail = (EditText) findViewById(R.id.et_email);
		mEdEmail.setText(loadEmailFromPre());
		setTextChangeListener();
		((TextView) findViewById(R.id.tv_validate_label)).setText(mExtraLabel);
		ImageView companyImage = (ImageView) findViewById(R.id.iv_company_image);
		// The asset is named after the company id, so id 42 looks for "42.gif"; a null bitmap
		// falls back to the generic icon.
		String fileName = mExtraComId + ".gif";
		Bitmap companyBm = CommonUtils.getBitmapFromAsset(getApplicationContext(), fileName);
		if (companyBm != null) {
			companyImage.setImageBitmap(companyBm);
		} else {
			companyImage.setBackgroundResource(R.drawable.caticon);
		}
		mContractSpin = (Spinner) findViewById(R.id.spr_contract);
		mContractAdapter = new ContractSpinAdapter(this, mContractList,mSelectContract);
		mContractSpin.setAdapter(mContractAdapter);
		mContractSpin.setOnItemSelectedListener(contractSelectedListener);
		mContractSpin.setFocusableInTouchMode(true);
		mPaymentSpin = (Spinner) findViewById(R.id.spr_payment);
		mPaymentAdapter = new PaymentSpinAdapter(this, mPaymentList,mSelectPayment);
		mPaymentSpin.setAdapter(mPaymentAdapter);
		mPaymentSpin.setOnItemSelectedListener(paymentSelectedListener);
		// The payment spinner stays inert until updatePaymentSpinner loads a contract's payments.
		mPaymentSpin.setClickable(false);
		mDefaultFocus = true;
	}
	private AdapterView.OnItemSelectedListener contractSelectedListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> arg0, View arg1,
				int Position, long arg3) {
			// The payment list is refreshed for the chosen position only when the adapter's
			// getSelect reports true.
			if(mContractAdapter.getSelect()){
				Log.d(TAG, "mContractSpin user selected : "+mContractSpin.getSelectedItem().toString());
				updatePaymentSpinner(Position);
			}
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	private AdapterView.OnItemSelectedListener paymentSelectedListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> arg0, View arg1,
				int Position, long arg3) {
			if(mPaymentAdapter.getSelect()){
				Log.d(TAG, "mPaymentSpin user selected : "+mPaymentSpin.getSelectedItem().toString());
			}
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	
	@Override
	protected int getListLayoutId() {
		// language 1 selects the Arabic layout
		if (Constants.LANG_ARA == loadLangFromPre()) {
			// These prompt texts are stored in fields so init can pass them to the spinner
			// adapters.
			mSelectContract = getString(R.string.select_contract_ar);
			mSelectPayment = getString(R.string.select_payment_ar);
			return R.layout.validate_mada_layout_ar;
		} else {
			mSelectContract = getString(R.string.select_contract);
			mSelectPayment = getString(R.string.select_payment);
			return R.layout.validate_mada_layout;
		}
	}
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, ServiceListActivity.class);
		// REORDER_TO_FRONT brings an existing ServiceListActivity instance forward instead of
		// stacking a new one, and the company extras are sent back with it.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("EX_COMID", mExtraComId);
		intent.putExtra("EX_COMNAME", mExtraComName);
		startActivity(intent);
		finish();
	}

	protected boolean checkAccInput(String text) {
		String regex;
		// matches needs the whole string to fit. With size 8, the first digit must be 9, 6 or 5,
		// so "91234567" passes and "81234567" fails. Any other size accepts exactly that many
		// digits; for 10 the pattern is "[0-9]{10}".
		if (mMaxsize == 8)
			regex = "[965][0-9]{7}";
		else
			regex = String.format("[0-9]{%d}", mMaxsize);
		if (text.matches(regex)) {
			mEdAcc.setCompoundDrawablesWithIntrinsicBounds(
					0, 0, R.drawable.phoneok, 0);
			return true;
		}
		else {
			mEdAcc.setCompoundDrawablesWithIntrinsicBounds(
					0, 0, R.drawable.phonenotok, 0);
			// A rejected account also locks the contract spinner.
			mContractSpin.setClickable(false);
			return false;
		}
	}

	protected boolean checkEmailInput(String text) {
		String regex;
		regex = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}";
		if (text.matches(regex)) {
			mEdEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.phoneok, 0);
			return true;
		}
		else {
			mEdEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.phonenotok, 0);
			return false;
		}
	}

	protected void setTextChangeListener() {
		mEdAcc.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An edited account has not been validated yet.
				mCanProcess = false;
			}

			public void afterTextChanged(Editable s) {
			}
		});
		mEdAcc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus && mDefaultFocus) {
					mDefaultFocus = false;
					mContractSpin.setClickable(false);
					return;
				}
				// A well-formed account is validated as soon as the field loses focus, which loads
				// the contracts without moving on to confirmation.
				if (!hasFocus) {
					String acc = mEdAcc.getText().toString();
					if (checkAccInput(acc)) {
						requestValidate(false);
					}
				}
				// Focusing the account field makes the contract spinner clickable again.
				if(hasFocus) {
					mContractSpin.setClickable(true);
				}
			}
		});
		mEdEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String email = mEdEmail.getText().toString();
					// Only the icon changes here; the email does not block anything until
					// checkFullFill runs at pay time.
					checkEmailInput(email);
				}
			}
		});
	}

	protected void requestValidate(final boolean isClickProceed) {
		// Only a reply with status "1" sets it, so until then a pay tap validates again.
		mCanProcess = false;
		// The bar is hidden again at the top of the callback, before any branch runs.
		findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
		ConnectionServiceUtils.validateMadaServiceFromServer(
				new AsyncTaskListener() {
					@Override
					public void onNotify(Result result) {
						findViewById(R.id.progress_bar).setVisibility(View.GONE);
						// A null result is treated as a network failure rather than a server
						// refusal.
						if (result.getResult() != null) {
							mMadaAccValidate = (MadaAccValidate) result.getResult();
							// The status is compared as a string; TextUtils.equals gives false for
							// a null status, which sends it to the server-error branch.
							if (TextUtils.equals(mMadaAccValidate.getStatus(),"1")) {
								mCanProcess = true;
								// With isClickProceed true, a good reply goes straight to
								// confirmation without refilling the spinners.
								if (isClickProceed) {
									startConfirm();
								} else {
									mContractSpin.setClickable(true);
									mContractList.clear();
									mContractList.addAll(mMadaAccValidate.getContractList());
									mContractAdapter.notifyDataSetChanged();
									// The first contract is shown with its payments. The contract list
									// must hold at least one entry, or get(0) in updatePaymentSpinner throws.
									mContractSpin.setSelection(0);
									updatePaymentSpinner(0);
								}
							} else {
								mCanProcess = false;
								// The dialog text comes from mMadaAccValidate, which was assigned
								// just above.
								showDialog(ERROR_SERVER_DIALOG);
								mEdAcc.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.phonenotok,0);
								mContractSpin.setClickable(false);
							}
						} else {
							mEdAcc.setCompoundDrawablesWithIntrinsicBounds(0, 0,
									R.drawable.phonenotok, 0);
							mContractSpin.setClickable(false);
							showDialog(ERROR_NETWORK_DIALOG);
						}
					}
		}, mExtraId, mEdAcc.getText().toString(), loadLangFromPre());
	}
	
	/**
	 * If the account has not been validated yet, it is validated first and its contracts are shown
	 * to choose from; the next tap continues to confirmation.
	 */
	public void onClickPay(View v) {
		if (v.getId() == R.id.btn_pay) {
			// Invalid or empty input shows the fill dialog and sends no request.
			if (checkFullFill()) {
				if(!mCanProcess)
					requestValidate(false);
				else
					startConfirm();
			} else {
				showDialog(FILL_FULL_DIALOG);
			}
		}
	}
	
	public boolean checkFullFill() {
		String acc = mEdAcc.getText().toString();
		String email = mEdEmail.getText().toString();
		// Empty fields return before the pattern checks, so their icons are left unchanged.
		if(TextUtils.isEmpty(acc) || TextUtils.isEmpty(email)) return false;
		// && short-circuits: when the account fails, the email is not checked and its icon is not
		// updated.
		return checkAccInput(acc) && checkEmailInput(email);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Android creates each managed dialog once per id and reuses it afterwards; text that
		// changes between showings is set in onPrepareDialog.
		switch (id) {
		case ERROR_SERVER_DIALOG:
			builder.setTitle(getString(R.string.error));
			// Reached only after a reply has set mMadaAccValidate.
			builder.setMessage(mMadaAccValidate.getStatusDes());
			builder.setPositiveButton(R.string.close,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}

					});
			return builder.create();
		case ERROR_NETWORK_DIALOG:
			builder.setTitle(getString(R.string.error));
			builder.setMessage(getString(R.string.network_error));
			builder.setPositiveButton(R.string.close,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}

					});
			return builder.create();
		case FILL_FULL_DIALOG:
			builder.setTitle(getString(R.string.error));
			builder.setMessage(getString(R.string.ms_fill));
			builder.setPositiveButton(R.string.close,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}

					});
			return builder.create();
		}
		// Unknown ids return null, so no dialog is shown.
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// The server dialog is cached after its first creation, so its message is replaced here to
		// show the latest reply's description.
		if (id == ERROR_SERVER_DIALOG) {
			((AlertDialog) dialog).setMessage(mMadaAccValidate.getStatusDes());
		}
	}

	protected void startConfirm() {
		Intent intent = new Intent(this, ConfirmActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("EX_DESC", mExtraDesc);
		intent.putExtra("EX_LABEL", mExtraLabel);
		intent.putExtra("EX_ACC", mEdAcc.getText().toString());
		intent.putExtra("EX_ID", mExtraId);
		intent.putExtra("EX_COMNAME", mExtraComName);
		intent.putExtra("EX_COMID", mExtraComId);
		intent.putExtra("EX_MAXSIZE", mExtraMaxSize);
		// The selected positions index the shared lists. Both spinners must hold a selection: with
		// an empty list the position is -1 and get throws.
		int seletedContractPos = mContractSpin.getSelectedItemPosition();
		String contractID = mContractList.get(seletedContractPos).getId();
		int seletedPaymenttPos = mPaymentSpin.getSelectedItemPosition();
		String amount = mPaymentList.get(seletedPaymenttPos).getAmount();
		String paymentID = mPaymentList.get(seletedPaymenttPos).getId();
		intent.putExtra("EX_AMOUNT", amount);
		intent.putExtra("EX_EMAIL", mEdEmail.getText().toString());
		intent.putExtra("EX_FROM_SCREEN", "FROM_MADA_VALIDATE");
		intent.putExtra("EX_CONTRACT_ID", contractID);
		intent.putExtra("EX_PAYMENT_ID", paymentID);
		// Stored so the next launch pre-fills the email field through loadEmailFromPre.
		saveEmailToPre(mEdEmail.getText().toString());
		startActivity(intent);
		finish();
	}

	@Override
	protected void onPause() {
		// Leaving the screen in any way ends it, so a return starts again from init and the
		// account must be validated again.
		finish();
		super.onPause();
	}
	
	protected void updatePaymentSpinner(int number) {
		// number must be a valid index into mContractList. A contract whose payment list is null
		// leaves the previous payments and clickability unchanged.
		if (mContractList.get(number) != null) {
			if (mContractList.get(number).getPaymentList() != null) {
				mPaymentSpin.setClickable(true);
				mPaymentList.clear();
				mPaymentList.addAll(mContractList.get(number).getPaymentList());
				mPaymentAdapter.notifyDataSetChanged();
				// The first payment of the new contract is selected by default, so a selection
				// exists when startConfirm reads it.
				mPaymentSpin.setSelection(0);
			}
		}
	}
}
