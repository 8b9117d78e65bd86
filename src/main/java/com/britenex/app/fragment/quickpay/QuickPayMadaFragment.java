/*
 * Lets the user enter an account for one service, check it against the server, then pick a
 * contract and a payment before moving on to a confirmation screen. onCreateView builds the view
 * once: setupLayout finds the widgets, setupListener wires them, and setupValue fills them with
 * placeholder spinners. requestValidate sends the account to ConnectionServiceUtils and, on
 * success, fills the contract spinner from listMadaContract. Picking a contract fills the payment
 * spinner, and the pay button either validates again or calls checkFullFill and startConfirm. The
 * mCanProcess flag links these steps: a successful request sets it, and any edit to the account
 * clears it.
 */
package com.britenex.app.fragment.quickpay;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dealer.britenex.R;
import com.britenex.app.activity.MainActivity;
import com.britenex.app.adapter.MySpinnerDefaultTextAdapter;
import com.britenex.app.fragment.BaseFragment;
import com.britenex.app.global.DialogHDV;
import com.britenex.app.global.DialogLoading;
import com.britenex.app.model.ESService;
import com.britenex.app.model.MadaContractItem;
import com.britenex.app.model.MadaPaymentItem;
import com.britenex.app.model.MadaServiceParser;
import com.britenex.app.model.MyListItem;
import com.britenex.app.utils.CheckEmailInput;
import com.britenex.app.utils.ConnectionServiceUtils;
import com.britenex.app.utils.EditTextDrawableDirection;
import com.quadelia.multipay.AsyncTaskListener;
import com.quadelia.multipay.Result;

import java.util.ArrayList;

public class QuickPayMadaFragment extends BaseFragment {

	/**
	 * Set in onCreateView. The rest of the fragment casts nothing further and assumes the host is
	 * MainActivity.
	 */
	private MainActivity activity;

	/**
	 * requestValidate does nothing while this is false. Lifecycle callbacks set it on start and
	 * resume and clear it on pause.
	 */
	private boolean isScreenRunning;

	private Spinner spinnerContract;
	private Spinner spinnerPayment;
	private TextView txtLabelAcc, txtLabelEmail;
	private EditText mEdAcc, mEdEmail;
	private View btnPay;
	/**
	 * "0" means no contract or payment is chosen. requestValidate resets both, and startConfirm
	 * overwrites them from the spinner selections.
	 */
	private String idSpinnerContract = "0", idSpinnerPayment = "0";
	/**
	 * Non-null only through the MyListItem constructor. In that case setupValue prefills the
	 * account and email and validates at once.
	 */
	private MyListItem itemMyList;
	private ArrayList<MadaContractItem> listMadaContract;
	private ArrayList<MadaPaymentItem> listMadaPayment;
	private String idCompany;
	private ESService itemService;
	private ImageView imageView;
	/**
	 * True once a validation request has been sent and not refused. Any typing in the account
	 * field makes it false again, so the next tap on pay validates the new value instead of
	 * confirming.
	 */
	private boolean mCanProcess = false;
	/**
	 * The service's maximum account length, applied to mEdAcc as a LengthFilter in setupValue.
	 */
	private int mMaxsize;

	/**
	 * Takes the company and service from a saved list item, which also lets setupValue prefill the
	 * fields.
	 */
	public QuickPayMadaFragment(MyListItem itemMyList) {
		this.itemMyList = itemMyList;
		this.idCompany = itemMyList.getIdCompany();
		this.itemService = itemMyList.getItemService();
	}

	public QuickPayMadaFragment() {

	}

	/**
	 * Starts with empty fields; the user types the account.
	 */
	public QuickPayMadaFragment(String idCompany, ESService itemService) {
		this.idCompany = idCompany;
		this.itemService = itemService;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated only on the first call. Later calls reuse it, keeping the entered
		// text and the spinner contents.
		if (view == null) {
			this.inflater = inflater;
			activity = (MainActivity) getActivity();
			// Nothing is inflated or set up unless the main activity is running and the service is
			// known. A fragment the system rebuilds through the no-arg constructor has none; the
			// recreated MainActivity replaces it with the tab's root.
			if (MainActivity.isRunning && itemService != null) {
				view = inflater.inflate(R.layout.aaa_quickpay_mada_layout,
						null);
				setupLayout();
				setupListener();
				setupValue();
			}
		} else {
			// Detaches the cached view from its previous parent so it can be attached again. When
			// it has no parent, getParent returns null, and the resulting exception is ignored.
			try {
				ViewGroup vg = (ViewGroup) view.getParent();
				vg.removeView(view);
			} catch (Exception e) {
			}
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Throws, and is ignored, when itemService is null, as with the no-arg constructor.
		try {
			activity.setTitleApp(itemService.getDescription(), MainActivity.INDEX_CURRENT);
		} catch (Exception e) {
		}
		isScreenRunning = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		this.isScreenRunning = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		this.isScreenRunning = false;
	}

	private void setupLayout() {
		btnPay = view.findViewById(R.id.quickpay_mada_btn_pay);
		txtLabelAcc = (TextView) view
				.findViewById(R.id.quickpay_mada_txt_acc_label);
		txtLabelEmail = (TextView) view
				.findViewById(R.id.quickpay_mada_txt_email_label);
		mEdAcc = (EditText) view.findViewById(R.id.quickpay_mada_txt_mobile);
		mEdEmail = (EditText) view.findViewById(R.id.quickpay_mada_txt_email);
		imageView = (ImageView) view
				.findViewById(R.id.quickpay_mada_image_service);
		spinnerContract = (Spinner) view
				.findViewById(R.id.quickpay_mada_spinner_project);
		spinnerPayment = (Spinner) view
				.findViewById(R.id.quickpay_mada_spinner_amount);
	}

	private void setupListener() {
		btnPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first tap after typing sends a validation request with isClickProceed true.
				// Only after a successful validation does a tap check the selections and go on to
				// confirmation.
				if (!QuickPayMadaFragment.this.mCanProcess) {
					requestValidate(true);
				} else {
					if (checkFullFill()) {
						startConfirm();
					} else {
						activity.setNotifyError(getString(R.string.ms_fill));
					}
				}
			}
		});
		spinnerContract
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Picking a new contract clears the chosen payment, since payments belong
						// to a contract.
						idSpinnerPayment = "0";
						try {
							// When the trailing prompt row is picked, position equals the list
							// size. get then throws, the catch skips the rebuild, and the payment
							// spinner keeps its old rows.
							ArrayList<MadaPaymentItem> list = listMadaContract
									.get(position).getListPayment();
							listMadaPayment = new ArrayList<MadaPaymentItem>();
							listMadaPayment.addAll(list);

							ArrayList<String> list1 = new ArrayList<String>();
							for (int i = 0; i < listMadaPayment.size(); i++) {
								list1.add(listMadaPayment.get(i).getDescription());
							}
							// The prompt goes last and is selected. For two payments the rows are
							// [p0, p1, prompt] and the selection is index 2, so no real payment is
							// chosen until the user picks one.
							list1.add(activity.getString(R.string.select_payment));
							MySpinnerDefaultTextAdapter spinnerArrayAdapter = new MySpinnerDefaultTextAdapter(
									activity,
									android.R.layout.simple_spinner_item, list1);
							spinnerArrayAdapter
									.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spinnerPayment.setAdapter(spinnerArrayAdapter);
							spinnerPayment.setSelection(list1.size() - 1);

						} catch (Exception e) {
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		mEdAcc.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Leaving the account field with text in it starts a validation. Leaving it empty
				// only shows the not-ok icon, through checkAccInput.
				if (hasFocus == false) {
					if (checkAccInput(mEdAcc.getText().toString())) {
						requestValidate(false);
					}
				}
				// The label of the focused field is drawn in blue and the other label in gray.
				if (hasFocus) {
					txtLabelAcc.setTextColor(getResources().getColor(
							R.color.bluex));
					txtLabelEmail.setTextColor(getResources().getColor(
							R.color.gray_4));
				} else {
					txtLabelAcc.setTextColor(getResources().getColor(
							R.color.gray_4));
				}
			}
		});

		mEdEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					CheckEmailInput.checkEmailInput(
							activity.loadLangFromPre(), mEdEmail);
				}
				if (hasFocus) {
					txtLabelAcc.setTextColor(getResources().getColor(
							R.color.gray_4));
					txtLabelEmail.setTextColor(getResources().getColor(
							R.color.bluex));
				} else {
					txtLabelEmail.setTextColor(getResources().getColor(
							R.color.gray_4));
				}
			}
		});
		mEdAcc.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit makes the earlier validation stale.
				QuickPayMadaFragment.this.mCanProcess = false;

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mEdEmail.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	private void setupValue() {
		// The company image is fetched by company id.
		String url = "https://images.example/eserviceV3/images/companies/" + idCompany + ".gif";

		activity.loadImage(imageView, url);
		mEdEmail.setText(activity.loadEmailFromPre());
		txtLabelAcc.setText(itemService.getLabel());
		mEdAcc.setHint(itemService.getLabel());
		this.mMaxsize = itemService.getMaxSize();
		InputFilter[] fArray = new InputFilter[1];
		// Limits how many characters can be typed into the account field to the service's max
		// size.
		fArray[0] = new InputFilter.LengthFilter(mMaxsize);
		
		mEdAcc.setFilters(fArray);
		ArrayList<String> list = new ArrayList<String>();
		// The placeholder has two prompt rows and selects the last one. Its index, 1, is past the
		// end of any contract list, so checkFullFill finds no contract here.
		list.add(activity.getString(R.string.select_contract));
		list.add(activity.getString(R.string.select_contract));
		MySpinnerDefaultTextAdapter spinnerArrayAdapter = new MySpinnerDefaultTextAdapter(
				activity, android.R.layout.simple_spinner_item, list);
		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerContract.setAdapter(spinnerArrayAdapter);
		spinnerContract.setSelection(list.size() - 1);

		ArrayList<String> list1 = new ArrayList<String>();
		list1.add(activity.getString(R.string.select_payment));
		list1.add(activity.getString(R.string.select_payment));
		MySpinnerDefaultTextAdapter spinnerArrayAdapter1 = new MySpinnerDefaultTextAdapter(
				activity, android.R.layout.simple_spinner_item, list1);
		spinnerArrayAdapter1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerPayment.setAdapter(spinnerArrayAdapter1);
		spinnerPayment.setSelection(list1.size() - 1);
		activity.setNotifyInfo(itemService.getNoteMessage());
		if (itemMyList != null) {
			EditTextDrawableDirection.setDrawable(activity.loadLangFromPre(),
					mEdAcc, 0, R.drawable.phoneok);
			EditTextDrawableDirection.setDrawable(activity.loadLangFromPre(),
					mEdEmail, R.drawable.email_icon_edttxt_chg,
					R.drawable.phoneok);
		}
		// requestValidate returns early unless isScreenRunning is true. onStart has not run yet at
		// this point, so the flag is set first to let the prefilled account be validated at once.
		if (itemMyList != null) {
			mEdAcc.setText(itemMyList.getAccountPrimaryKey());
			mEdEmail.setText(itemMyList.getEmail());
			this.isScreenRunning = true;
			requestValidate(false);

		} else {
			mEdEmail.setText(activity.loadEmailFromPre());
		}
	}

	/**
	 * Only rejects an empty account, marking the field with the not-ok icon. Any non-empty text
	 * passes.
	 */
	private boolean checkAccInput(String input) {
		if (input.length()==0) {
			EditTextDrawableDirection.setDrawable(activity.loadLangFromPre(),
					mEdAcc, R.drawable.email_icon_edttxt_chg, R.drawable.phonenotok);
			return false;
		} else {
			return true;
		}
	}

	private boolean checkFullFill() {
		String mContractId = "0";
		String mPaymentId = "0";

		// While the prompt row is selected, its index equals the list size, so get throws. Before
		// any validation, listMadaContract is null. Either way the catch leaves the ids at "0" and
		// the form counts as unfilled. For example, with three contracts and the prompt at index
		// 3, get(3) throws.
		try {
			int index = spinnerContract.getSelectedItemPosition();
			mContractId = listMadaContract.get(index).getId();
			int index1 = spinnerPayment.getSelectedItemPosition();
			mPaymentId = listMadaContract.get(index).getListPayment()
					.get(index1).getId();
		} catch (Exception e) {
		}

		// Order of checks: a contract and a payment must be chosen, then both fields must be
		// non-empty, then the account and email checks must pass.
		if (mContractId.equals("0") || mPaymentId.equals("0")) {
			return false;
		}
		if (TextUtils.isEmpty(mEdAcc.getText().toString())
				|| TextUtils.isEmpty(mEdEmail.getText().toString())) {
			return false;
		}
		if (checkAccInput(mEdAcc.getText().toString())
				&& CheckEmailInput.checkEmailInput(activity.loadLangFromPre(),
						mEdEmail)) {

			return true;
		}
		return false;
	}

	private void requestValidate(final boolean isClickProceed) {
		// Skipped while paused, so no loading dialog or network call starts for a screen that is
		// not shown.
		if (!this.isScreenRunning) {
			return;
		}
		DialogLoading.showLoading(activity);
		// Set before the reply arrives. It is cleared in the callback if the server returns no
		// contracts or no result.
		mCanProcess = true;
		this.idSpinnerContract = "0";
		this.idSpinnerPayment = "0";

		ConnectionServiceUtils.validateMadaServiceFromServer(
				new AsyncTaskListener() {

					@Override
					public void onNotify(Result result) {
						DialogLoading.cancel();
						if (result.getResult() != null) {
							MadaServiceParser output = (MadaServiceParser) result
									.getResult();
							// A reply with at least one contract counts as success. Otherwise the
							// server's status text is shown and the account is marked not ok.
							if (output.getListContract() != null
									&& output.getListContract().size() > 0) {
								if (isClickProceed && !checkFullFill()) {
									activity.setNotifyError(getString(R.string.ms_fill));
								}

								ArrayList<MadaContractItem> list = output
										.getListContract();
								listMadaContract = new ArrayList<MadaContractItem>();
								listMadaContract.addAll(list);

								ArrayList<String> list1 = new ArrayList<String>();
								for (int i = 0; i < listMadaContract.size(); i++) {
									list1.add(listMadaContract.get(i).getDescription());
								}
								// The prompt is added after the contracts and selected, so no
								// contract is chosen yet. The payment spinner is reset to its
								// two-prompt placeholder until a contract is picked.
								list1.add(activity.getString(R.string.select_contract));
								MySpinnerDefaultTextAdapter spinnerArrayAdapter = new MySpinnerDefaultTextAdapter(
										activity,
										android.R.layout.simple_spinner_item,
										list1);
								spinnerArrayAdapter
										.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spinnerContract.setAdapter(spinnerArrayAdapter);
								spinnerContract
										.setSelection(list1.size() - 1);

								ArrayList<String> list2 = new ArrayList<String>();
								list2.add(activity
										.getString(R.string.select_payment));
								list2.add(activity
										.getString(R.string.select_payment));
								MySpinnerDefaultTextAdapter spinnerArrayAdapter1 = new MySpinnerDefaultTextAdapter(
										activity,
										android.R.layout.simple_spinner_item,
										list2);
								spinnerArrayAdapter1
										.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spinnerPayment
										.setAdapter(spinnerArrayAdapter1);
								spinnerPayment.setSelection(list2.size() - 1);
								mEdAcc.setCompoundDrawablesWithIntrinsicBounds(
										0, 0, R.drawable.phoneok, 0);
							} else {
								QuickPayMadaFragment.this.mCanProcess = false;
								activity.setNotifyError(output.getStatusDesc());
								mEdAcc.setCompoundDrawablesWithIntrinsicBounds(
										0, 0, R.drawable.phonenotok, 0);
							}
						} else {
							// A null result is reported as a network error rather than an invalid
							// account.
							QuickPayMadaFragment.this.mCanProcess = false;
							mEdAcc.setCompoundDrawablesWithIntrinsicBounds(0,
									0, R.drawable.phonenotok, 0);
							DialogHDV.showNotify(activity, R.string.network_error, null);
						}
					}
				}, itemService.getId(), mEdAcc.getText().toString(),
				activity.loadLangFromPre(), activity.loadBuildNoFromPre());
	}


	/**
	 * Reached only after checkFullFill passed, so the lookups below match the selected rows. If
	 * one throws anyway, the ids keep the "0" set by requestValidate and the amount stays empty.
	 */
	private void startConfirm() {

		String amount = "";
		try {
			int index = spinnerContract.getSelectedItemPosition();
			idSpinnerContract = listMadaContract.get(index).getId();
			int index1 = spinnerPayment.getSelectedItemPosition();
			idSpinnerPayment = listMadaContract.get(index).getListPayment()
					.get(index1).getId();
			amount = String.valueOf(listMadaContract.get(index).getListPayment()
					.get(index1).getAmount());
		} catch (Exception e) {
		}

		// Saves the email so setupValue can prefill it next time.
		activity.saveEmailToPre(mEdEmail.getText().toString());	
		
		// Passes the company, service, chosen contract and payment ids, amount, account and email
		// to the confirmation screen. The null arguments are left as given.
		QuickPayConfirmFragment fragment = new QuickPayConfirmFragment(idCompany, itemService, null, null, null,
				idSpinnerContract, idSpinnerPayment, amount,
				mEdAcc.getText().toString(), null, mEdEmail.getText().toString());
		activity.nextFragment(fragment);
	}
}
