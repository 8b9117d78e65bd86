/*
 * Drives an international quick-pay screen where the user picks a country, types a mobile number
 * after a fixed "+code " prefix, picks an operator and an amount, and then moves on to
 * confirmation. onCreateView inflates the layout once, then setupLayout builds the service's label
 * fields and setupListener wires the handlers before calling setupValue and requestCountry. Each
 * server reply comes back through its own AsyncTaskListener and fills a spinner: the country list,
 * then operators, then amounts. The fields countryItem, operatorItem and denominationItem form a
 * chain, and an upstream change clears the downstream ones. The pay button checks every input and
 * hands the composed account to QuickPayConfirmFragment.
 */
package com.britenex.app.fragment.quickpay;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dealer.britenex.R;
import com.britenex.app.activity.MainActivity;
import com.britenex.app.adapter.MySpinnerAdapter;
import com.britenex.app.adapter.MySpinnerDefaultTextAdapter;
import com.britenex.app.fragment.BaseFragment;
import com.britenex.app.global.DialogLoading;
import com.britenex.app.model.CountryItem;
import com.britenex.app.model.DenominationItem;
import com.britenex.app.model.ESService;
import com.britenex.app.model.MapEdsToLabel;
import com.britenex.app.model.MultipleLabelListItem;
import com.britenex.app.model.MyListItem;
import com.britenex.app.model.OperatorItem;
import com.britenex.app.utils.CheckEmailInput;
import com.britenex.app.utils.CheckPhoneInputKuwait;
import com.britenex.app.utils.ConcatAllLabels;
import com.britenex.app.utils.ConnectionServiceUtils;
import com.britenex.app.utils.CreateDynamicLabels;
import com.britenex.app.utils.DeviceUtil;
import com.britenex.app.utils.EditTextDrawableDirection;
import com.britenex.app.utils.PopulateMyListValuesToDynamicEds;
import com.britenex.app.utils.ValidateDynamicEdittext;
import com.britenex.app.utils.SetMultipleLabelDrawable;
import com.quadelia.multipay.AsyncTaskListener;
import com.quadelia.multipay.Result;

import java.util.ArrayList;
import java.util.HashMap;

public class QuickPayInternationalFragment extends BaseFragment {

	/**
	 * Cast from getActivity() in onCreateView; every later call that needs preferences,
	 * notifications or navigation goes through it.
	 */
	private MainActivity activity;

	private String idCompany;
	private View btnPay;
	private ImageView imageView;
	private TextView txtLabelLocalMobile, txtLabelEmail;
	private EditText mEdLocalMobile, mEdEmail;
	private ESService itemService;
	private MyListItem itemMyList;
	private Spinner spinnerCountry, spinnerOperator, spinnerAmount;

	private ArrayList<CountryItem> listCountry;

	/**
	 * Current country; its MSISD code sets the "+code " prefix and its MSISDN length caps the
	 * primary field.
	 */
	private CountryItem countryItem;

	private HashMap<String, Integer> iconMap;
	private ViewGroup dynamicLabels;
	/**
	 * Static, so all instances of this fragment share one list, and each setupLayout call replaces
	 * it with the fields just generated.
	 */
	private static ArrayList<EditText> allEdsInternational;
	String concatedEds = "";
	private EditText primaryEdittextInternational;
	private HashMap<String, MultipleLabelListItem> mapEdLabelInternational;
	private ArrayList<OperatorItem> listOperator;
	/**
	 * Cleared whenever a new country is chosen or selection fails, so a stale operator never
	 * survives a country change.
	 */
	private OperatorItem operatorItem;
	private ArrayList<DenominationItem> listDenomination;
	/**
	 * Null until a real amount is picked; checkFullFill refuses to proceed while it is null.
	 */
	private DenominationItem denominationItem;
	/**
	 * Set true in onStart and onResume and false in onPause; requestOperator reads it to skip
	 * lookups while the screen is not in front.
	 */
	private boolean isScreenRunning;

	public QuickPayInternationalFragment() {

	}

	/**
	 * Used for a fresh payment: no saved entry, so the country is chosen and the number is typed
	 * by hand.
	 */
	public QuickPayInternationalFragment(String idCompany,
			ESService itemService) {
		this.idCompany = idCompany;
		this.itemService = itemService;
	}

	/**
	 * Used to pay from a saved entry; the company and service come from that entry, and the
	 * country and number are later matched from its account key.
	 */
	public QuickPayInternationalFragment(MyListItem itemMyList) {
		this.itemMyList = itemMyList;
		this.idCompany = itemMyList.getIdCompany();
		this.itemService = itemMyList.getItemService();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is kept in the view field, so returning to this fragment reuses it and
		// its state instead of inflating again.
		if (view == null) {
			this.inflater = inflater;
			activity = (MainActivity) getActivity();
			// Nothing is inflated or wired when the activity is not running, or when the system
			// rebuilt this fragment through the empty constructor (no service; the recreated
			// MainActivity replaces it with the tab's root), so view stays null.
			if (activity.isRunning && itemService != null) {
				view = inflater.inflate(
						R.layout.aaa_quickpay_international_layout, null);
				setupLayout();
				setupListener();
			}
		} else {
			// A view can have only one parent, so the cached view is detached from its old
			// container before it is shown again; a missing parent throws and the exception is
			// ignored.
			try {
				ViewGroup parent = (ViewGroup) view.getParent();
				parent.removeView(view);
			} catch (Exception e) {

			}
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void setupLayout() {
		// getView

		btnPay = view.findViewById(R.id.quickpay_international_btn_pay);
		imageView = (ImageView) view
				.findViewById(R.id.quickpay_international_image_service);

		txtLabelLocalMobile = (TextView) view
				.findViewById(R.id.quickpay_international_txt_local_mobile_label);
		txtLabelEmail = (TextView) view
				.findViewById(R.id.quickpay_international_txt_email_label);

		mEdEmail = (EditText) view
				.findViewById(R.id.quickpay_international_txt_email);
		mEdLocalMobile = (EditText) view
				.findViewById(R.id.quickpay_international_txt_local_mobile);

		dynamicLabels = (ViewGroup) view
				.findViewById(R.id.dynamic_labels_quickpay_loan);

		spinnerCountry = (Spinner) view
				.findViewById(R.id.quickpay_international_spinner_country);
		spinnerOperator = (Spinner) view
				.findViewById(R.id.quickpay_international_spinner_operator);
		spinnerAmount = (Spinner) view
				.findViewById(R.id.quickpay_international_spinner_amount);

		iconMap = new HashMap<String, Integer>();
		iconMap.put(getResources().getString(R.string.label_mobile),
				R.drawable.phone_edtxt_ic_chg);
		// Generates one EditText per label of the service inside dynamicLabels; the icon map gives
		// the field labelled as mobile its phone icon.
		allEdsInternational = CreateDynamicLabels.setupLayoutForLabelsWithIcons(itemService, activity,
				dynamicLabels,iconMap);
		mapEdLabelInternational = new HashMap<String, MultipleLabelListItem>();

	}

	private void setupListener() {
		
		// When the generated fields don't match the service's labels, no listener is attached, no
		// value is loaded and no country is requested, so the screen stays inert.
		if (!assignPrimaryLabel())
			return;

		btnPay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				/*
				 * If all field is fill pass information to confirm fragment
				 */
				if (checkFullFill()) {
					// Navigate to confirm fragment
					startConfirm();
				} else {
					// Any failed check gives the same generic fill-in message; the individual
					// validators mark the faulty field themselves.
					activity.setNotifyError(getString(R.string.ms_fill));
				}
			}
		});

		primaryEdittextInternational
				.setOnFocusChangeListener(new OnFocusChangeListener() {

					public void onFocusChange(View view, boolean hasFocus) {
						/*
						 * ( get edt label * get country code ) concat string
						 * and send to server
						 */

						if (primaryEdittextInternational == null
								|| countryItem == null
								|| countryItem.getMSISDCode() == null
								|| primaryEdittextInternational == null)
							return;
						// Worked example: with MSISD code "44", the prefix "+44 " has length 4, so
						// a field holding "+44 7700123" yields the digits "7700123".
						int start = String.valueOf(
								"+" + countryItem.getMSISDCode() + " ")
								.length();
						int end = primaryEdittextInternational.length();

						String mobile = primaryEdittextInternational.getText()
								.toString().substring(start, end);
						try {
							if (iconMap != null && iconMap.size() > 0) {
								/*
								 * If change focus check Operator
								 */
								if (!hasFocus) {
									// On blur, the operator lookup runs only when the digit count
									// fits the first label's size limits and the other generated
									// fields, checked from index 1, are valid.
									if (checkIntMobileInput(mobile)
											&& ValidateDynamicEdittext
													.validateFrom(
															allEdsInternational,
															itemService,
															activity,
															1)) {
										// The server gets the country code joined directly to the
										// digits, with no plus sign or space, e.g. "447700123".
										requestOperator(countryItem
												.getMSISDCode() + mobile,
												countryItem.getCode());
									}
								}
							}

						} catch (Exception e) {
						}
					}
				});
		mEdLocalMobile.setOnFocusChangeListener(new OnFocusChangeListener() {

			public void onFocusChange(View view, boolean hasFocus) {
				try {
					if (!hasFocus) {
						// The local mobile number is validated only when the field loses focus;
						// its label turns black while the field is focused and gray otherwise.
						CheckPhoneInputKuwait.isValidNumber(activity,
								mEdLocalMobile);
					}

					if (hasFocus) {
						txtLabelLocalMobile.setTextColor(getResources()
								.getColor(R.color.black));
					} else {
						txtLabelLocalMobile.setTextColor(getResources()
								.getColor(R.color.gray_4));
					}
				} catch (Exception e) {

				}

			}
		});

		mEdEmail.setOnFocusChangeListener(new OnFocusChangeListener() {

			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus) {
					// The email is checked on blur using the language loaded from preferences, and
					// its label colour follows focus the same way as the mobile label.
					CheckEmailInput.checkEmailInput(
							activity.loadLangFromPre(), mEdEmail);
				}

				if (hasFocus) {
					txtLabelEmail.setTextColor(getResources().getColor(
							R.color.black));
				} else {
					txtLabelEmail.setTextColor(getResources().getColor(
							R.color.gray_4));
				}
			}

		});

		/**
		 * Keeps the country code prefix at the start of the primary field
		 */
		primaryEdittextInternational.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable editValue) {

				String s = editValue.toString();
				if (countryItem != null && countryItem.getMSISDCode() != null) {
					String phoneNumberPrefilled = "+" + countryItem.getMSISDCode()+" ";

					// If an edit removes any part of the prefix, the whole field is reset to the
					// bare prefix, so the typed digits are lost as well. The nested setText fires
					// this watcher again, but the new text starts with the prefix, so it does not
					// loop.
					if (!s.startsWith(phoneNumberPrefilled)) {
						primaryEdittextInternational.setText(phoneNumberPrefilled);
						// Puts the cursor after the prefix so typing continues at the end.
						Selection
								.setSelection(
										primaryEdittextInternational.getText(),
										primaryEdittextInternational.getText()
												.length());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		

		spinnerCountry.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, 
					View view, int position, long id) {
				try {
					// The spinner's last item is the "select country" placeholder and has no entry
					// in listCountry, so choosing it throws here, and the catch leaves no country,
					// operator or amount chosen.
					countryItem = listCountry.get(position);
					operatorItem = null;
					denominationItem = null;
					Selection.setSelection(primaryEdittextInternational.getText(), 
							primaryEdittextInternational.getText().length());
					// Resets the number field and clears both dependent spinners for the newly
					// chosen country.
					populateMylistData();
				} catch (Exception e) {
					countryItem = null;
					operatorItem = null;
					denominationItem = null;
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		spinnerOperator.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Picking an operator always discards the earlier amount, because its
					// denominations belong to the old operator.
					operatorItem = listOperator.get(position);
					denominationItem = null;
					if (operatorItem.getListDenomination().size() > 0) {
						ArrayList<String> denomiList = new ArrayList<String>();
						listDenomination = operatorItem.getListDenomination();
						for (int i = 0; i < listDenomination.size(); i++) {
							DenominationItem itemDenomi = listDenomination
									.get(i);
							// Each entry reads "local KD - destination currency", e.g. "5 KD -
							// 1500 INR", in the same order as listDenomination so positions match.
							denomiList.add(itemDenomi
									.getLocalAmount()
									+ " KD - "
									+ itemDenomi
											.getDestinationAmount()
									+ " "
									+ itemDenomi
											.getDestinationCurrency());
						}
						
						// The placeholder goes last and is selected, so no amount is chosen until
						// the user picks one; its position has no denomination behind it.
						denomiList.add(activity.getString(R.string.select_amount)); 
						if (denomiList.size() > 0) {

							MySpinnerDefaultTextAdapter spinnerAdapter = new MySpinnerDefaultTextAdapter(
									activity,
									android.R.layout.simple_spinner_item,
									denomiList);
							spinnerAdapter
									.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spinnerAmount.setAdapter(spinnerAdapter);
							spinnerAmount.setSelection(denomiList.size() - 1);
						}

					} else {
						// When the operator has no denominations, they are asked for with the
						// operator's code. The substring skips the prefix because "+ "+code is as
						// long as "+"+code+" ", e.g. 4 characters for code "44".
						requestOperatorChange(countryItem.getMSISDCode()
								+ primaryEdittextInternational.getText()
										.toString()
										.substring(
												String
														.valueOf(
																"+ "
																		+ countryItem
																				.getMSISDCode())
														.length()),
								countryItem.getCode(),
								operatorItem.getCode());
					}
				} catch (Exception e) {
					operatorItem = null;
					denominationItem = null;
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		spinnerAmount.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				try {
					// Choosing the "select amount" placeholder at the end throws on get and leaves
					// denominationItem null.
					denominationItem = listDenomination.get(position);
				} catch (Exception e) {
					denominationItem = null;
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		setupValue();
		requestCountry();
	}

	private void addMultipleLabelFocusChangeListener() {

		if (allEdsInternational != null
				&& allEdsInternational.size() == itemService
						.getMultipleLabelListItems().size()) {
			for (int i = 0; i < allEdsInternational.size(); i++) {
				final int finalCount = i;
				allEdsInternational.get(i).setOnFocusChangeListener(
						new OnFocusChangeListener() {

							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								if (!hasFocus) {
									// if allEdsInternational not NULL or
									// empty, validate
									if (!ValidateDynamicEdittext
											.validateIfEmpty(allEdsInternational)) {
										ValidateDynamicEdittext.validate(
												allEdsInternational,
												itemService, activity);
									}

									CreateDynamicLabels.validateEdittext(
											allEdsInternational.get(finalCount),
											itemService, activity,
											itemService
													.getMultipleLabelListItems()
													.get(finalCount));
								}
							}
						});
			}
		}

	}

	private void populateMylistData() {
		
			// Limits the field to prefix plus number length: code "44" with an MSISDN length of 10
			// gives 4 + 10 = 14 characters.
			int numlen = countryItem.getMSISDNlength();
			InputFilter[] filterArray = new InputFilter[1];
			int position = 0;
			
			position = String.valueOf("+"+countryItem.getMSISDCode()+" ").length();
			filterArray[0] = new InputFilter.LengthFilter(position + numlen);
			primaryEdittextInternational.setFilters(filterArray);
			
		if (itemMyList == null ) {
			// Clearing the field makes the prefix watcher insert the new country's prefix at once,
			// since countryItem is already set.
			primaryEdittextInternational.setText("");
			primaryEdittextInternational.setFocusableInTouchMode(true);
			primaryEdittextInternational.requestFocus();
			DeviceUtil.showSoftKeyboard(activity);
			txtLabelLocalMobile.setTextColor(getResources().getColor(
					R.color.gray_4));
			txtLabelEmail
					.setTextColor(getResources().getColor(R.color.gray_4));
		} else {
			
			if (allEdsInternational!=null) {
				// For a saved entry the generated fields are filled from its values, passing 1
				// like the other helpers that work on these fields.
				PopulateMyListValuesToDynamicEds.populateFrom(activity,
						allEdsInternational, itemMyList,
						1,iconMap);
			}
			
		}
		// Empty adapters wipe operator and amount choices from the previous country until a new
		// lookup fills them.
		MySpinnerAdapter spinnerAdapter = new MySpinnerAdapter(activity,
				android.R.layout.simple_spinner_item,
				new ArrayList<String>());
		MySpinnerAdapter spinnerAdapterAmount = new MySpinnerAdapter(activity,
				android.R.layout.simple_spinner_item,
				new ArrayList<String>());
		spinnerOperator.setAdapter(spinnerAdapter);
		spinnerAmount.setAdapter(spinnerAdapterAmount);
	}

	/**
	 * assignPrimaryLabel
	 * 
	 * @return true if the first EditText was assigned as the primary one
	 */
	private boolean assignPrimaryLabel() {
		/**
		 * Tag each generated EditText with its index and assign the first
		 * EditText as the primaryEditText
		 */
		if (allEdsInternational == null)
			return false;

		// Each field's tag is its index, set before the size check, so tags exist even when the
		// method returns false.
		for (int i = 0; i < allEdsInternational.size(); i++) {
			allEdsInternational.get(i).setTag(i);
		}
		// The field count must equal the label count, since labels are later read by the same
		// index as the fields.
		if (allEdsInternational!=null
				&&itemService.getMultipleLabelListItems().size() != allEdsInternational
						.size()) {
			return false;
		}

		if (allEdsInternational.get(0) == null) {
			return false;
		}
		// The last label index must also resolve to a field, after the first one is checked.
		if (allEdsInternational.get(itemService.getMultipleLabelListItems()
				.size() - 1) == null) {
			return false;
		}
		primaryEdittextInternational = allEdsInternational.get(0);
		// The primary field holds "+code digits", so it stays left-to-right even in a
		// right-to-left layout.
		primaryEdittextInternational	
				.setTextDirection(View.TEXT_DIRECTION_LTR);
		return true;

	}

	private void setupValue() {

		// Get Image and show to the user

		String address = "https://images.example/eserviceV3/images/companies/" + idCompany
				+ ".gif";
		// The service image is fetched by company id.
		activity.loadImage(imageView, address);

		// Recall signin information
		mEdEmail.setText(activity.loadEmailFromPre());

		// A saved entry's email and local mobile take precedence; otherwise the values remembered
		// in preferences are used.
		if (itemMyList != null) {

			mEdEmail.setText(itemMyList.getEmail());
			mEdLocalMobile.setText(itemMyList.getLocMobNo());

		} else {

			mEdEmail.setText(activity.loadEmailFromPre());
			mEdLocalMobile.setText(activity.loadPhoneFromPre());

		}

		// Prefilled values are validated right away so their markers show, but empty fields are
		// skipped to avoid flagging them before input.
		if (mEdEmail.getText().toString().length() > 0) {
			CheckEmailInput.checkEmailInput(activity.loadLangFromPre(),
					mEdEmail);
		}
		if (mEdLocalMobile.getText().toString().length() > 0) {
			CheckPhoneInputKuwait.isValidNumber(activity, mEdLocalMobile);
		}
		// Shows the service's note to the user as an info notice.
		activity.setNotifyInfo(itemService.getNoteMessage());
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			// Any exception while setting the title is swallowed so that onStart still sets
			// isScreenRunning.
			activity.setTitleApp(itemService.getDescription(),
					MainActivity.INDEX_CURRENT);
		} catch (Exception e) {

		}
		isScreenRunning = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		isScreenRunning = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		isScreenRunning = false;
	}

	// #################COUNTRY#########################
	private void requestCountry() {
		// The loading dialog stays up until asyncTaskListener cancels it on reply.
		DialogLoading.showLoading(activity);
		ConnectionServiceUtils.getCountryFromServer(asyncTaskListener, activity,
				itemService.getId(), activity.loadLangFromPre(),
				activity.loadBuildNoFromPre());
	}

	private AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

		public void onNotify(Result result) {
			DialogLoading.cancel();
			// A null result is reported as a generic error; a null cast list returns quietly.
			if (result.getResult() != null) {
				@SuppressWarnings("unchecked")
				ArrayList<CountryItem> list = (ArrayList<CountryItem>) result.getResult();
				if (list == null) 
					return;
				listCountry = new ArrayList<CountryItem>();
				listCountry.addAll(list);
				
				ArrayList<String> lsArray = new ArrayList<String>();
				int selectedCountry = 0;
				for (int i = 0; i < listCountry.size(); i++) {
					
					CountryItem item = listCountry.get(i);
					lsArray.add(item.getName());
					
					// A saved account is matched to the country whose code prefixes its key; if
					// several match, the last one in the list wins.
					if (itemMyList != null && itemMyList.getAccountPrimaryKey().startsWith(item.getMSISDCode())) {
						// Example: key "44123" with code "44" becomes "+44 123". replaceFirst
						// takes the code as a regular expression.
						String acc = "+"+item.getMSISDCode()+" " + itemMyList.getAccountPrimaryKey().replaceFirst(item.getMSISDCode(), "");
						
						primaryEdittextInternational.setText(acc);
						mEdLocalMobile.setText(itemMyList.getLocMobNo());
						countryItem = item;
						selectedCountry = i;
					}
				} 
				// The placeholder is appended last, so its position equals listCountry.size() and
				// has no country behind it.
				lsArray.add(activity.getString(R.string.select_country));
				
				if (lsArray.size() > 0) {
					MySpinnerDefaultTextAdapter spinnerAdapter = new MySpinnerDefaultTextAdapter(
							activity,android.R.layout.simple_spinner_item,
							lsArray);
					spinnerAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinnerCountry.setAdapter(spinnerAdapter);
					if (itemMyList != null && countryItem != null) {
						spinnerCountry.setSelection(selectedCountry);
						// For a matched saved entry, operators are looked up with the full stored
						// key, which already starts with the country code.
						requestOperator(itemMyList.getAccountPrimaryKey(),countryItem.getCode());
					} else {
						// A saved account that no listed country's code prefixes is taken as a new
						// entry: the country is picked and the number typed afresh.
						itemMyList = null;
						// Selecting the placeholder leaves no country chosen, because
						// listCountry.get fails for that position.
						spinnerCountry.setSelection(lsArray
								.size() - 1);
					}
				} 
				
			} else {
				activity.setNotifyError(activity
						.getString(R.string.error)
						+ "    null");
			}

		}
	};

	// ########################OPERATOR###################################
	private void requestOperator(String acc, String code) {
		// Operator lookups run only between onStart or onResume and onPause; the flag is false
		// until onStart runs.
		if (!isScreenRunning) return;
		
		DialogLoading.showLoading(activity);
		ConnectionServiceUtils.getOperatorFromServer(asyncTaskListenerOperator, activity,
				acc, code, itemService.getId(),
				activity.loadLangFromPre(), activity.loadBuildNoFromPre());
			
	}

	private AsyncTaskListener asyncTaskListenerOperator = new AsyncTaskListener() {

		public void onNotify(Result result) {
			DialogLoading.cancel();
			if (result.getResult() != null) {
				@SuppressWarnings("unchecked")
				ArrayList<OperatorItem> list = (ArrayList<OperatorItem>) result
						.getResult();
				// A null list is treated as empty and leads to the error branch below.
				if (list == null) 
					list = new ArrayList<OperatorItem>();
				listOperator = new ArrayList<OperatorItem>();
				listOperator.addAll(list);
				if (listOperator.size() > 0) {
					int pos = 0;
					ArrayList<String> lsArray = new ArrayList<String>();
					for (int i = 0; i < listOperator.size(); i++) {
						OperatorItem item = listOperator.get(i);
						lsArray.add(item.getName());
						// The spinner starts on the last operator that has denominations, or on
						// the first operator when none has any.
						if (item.getListDenomination().size() > 0) pos = i;
					}
					
					if (lsArray.size() > 0) {
						MySpinnerAdapter spinnerAdapter = new MySpinnerAdapter(
								activity,
								android.R.layout.simple_spinner_item,
								lsArray);
						spinnerAdapter
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinnerOperator.setAdapter(spinnerAdapter);
						// Setting the selection fires spinnerOperator's listener, which fills
						// amounts or asks for an operator change.
						spinnerOperator.setSelection(pos);
					}
					
					// Marks the label fields as valid when operators came back and as invalid
					// otherwise.
					SetMultipleLabelDrawable.setMultipleLabelDrawableOnResult(allEdsInternational, itemService, 
							activity, true,iconMap);
					
				} else {
					activity.setNotifyError(result
							.getErrorMsg());		
					SetMultipleLabelDrawable.setMultipleLabelDrawableOnResult(allEdsInternational, itemService, 
							activity, false,iconMap);	
				}
			} else {
				activity.setNotifyError(activity
						.getString(R.string.error)
						+ "    null");
				SetMultipleLabelDrawable.setMultipleLabelDrawableOnResult(allEdsInternational, itemService, 
						activity, false,iconMap);
			}
			
		}
	};
	
	// ########################OperatorCHG###################################
	private void requestOperatorChange(String acc, String countryCode, String operatorCode) {
		DialogLoading.showLoading(activity);
		ConnectionServiceUtils.getOperatorChangeFromServer(asyncTaskListenerOperatorChg, activity, 
				acc, countryCode, operatorCode, itemService.getId(),
				activity.loadLangFromPre(), activity.loadBuildNoFromPre());
			
	}

	private AsyncTaskListener asyncTaskListenerOperatorChg = new AsyncTaskListener() {

		public void onNotify(Result result) {
			DialogLoading.cancel();
			if (result.getResult() != null) {
				@SuppressWarnings("unchecked")
				ArrayList<OperatorItem> list = (ArrayList<OperatorItem>) result
						.getResult();
				if (list == null) 
					list = new ArrayList<OperatorItem>();
				// Only the first returned operator is used; it replaces operatorItem, but
				// listOperator keeps its earlier contents.
				if (list.size() > 0) {
					ArrayList<String> denomiList = new ArrayList<String>();
					operatorItem = list.get(0);
					listDenomination = operatorItem.getListDenomination();
					for (int i = 0; i < listDenomination.size(); i++) {
						DenominationItem itemDenomi = listDenomination
								.get(i);
						denomiList.add(itemDenomi
								.getLocalAmount()
								+ " KD - "
								+ itemDenomi
										.getDestinationAmount()
								+ " "
								+ itemDenomi
										.getDestinationCurrency());
					}
					denomiList.add(activity.getString(R.string.select_amount)); 
					if (denomiList.size() > 0) {

						MySpinnerDefaultTextAdapter spinnerAdapter = new MySpinnerDefaultTextAdapter(
								activity,
								android.R.layout.simple_spinner_item,
								denomiList);
						spinnerAdapter
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinnerAmount.setAdapter(spinnerAdapter);
						// Amounts end with the "select amount" placeholder, selected so that the
						// user must choose.
						spinnerAmount.setSelection(denomiList.size() - 1);
					}	
					
					SetMultipleLabelDrawable.setMultipleLabelDrawableOnResult(allEdsInternational, itemService, 
							activity, true,iconMap);
					
				} else {
					activity.setNotifyError(result
							.getErrorMsg());
					SetMultipleLabelDrawable.setMultipleLabelDrawableOnResult(allEdsInternational, itemService, 
							activity, false,iconMap);
				}
			} else {
				activity.setNotifyError(activity
						.getString(R.string.error)
						+ "    null");
				SetMultipleLabelDrawable.setMultipleLabelDrawableOnResult(allEdsInternational, itemService, 
						activity, false,iconMap);
			}
			
		}
	};

	private boolean checkFullFill() {
		// No amount chosen means not filled, whatever the text fields hold.
		if (denominationItem == null) return false;
		if (!TextUtils.isEmpty(primaryEdittextInternational.getText()
				.toString())
				&& !TextUtils.isEmpty(mEdLocalMobile.getText().toString())
				&& !TextUtils.isEmpty(mEdEmail.getText().toString())) {
			
			// Assumes a country is set; with countryItem null this throws, since checkFullFill has
			// no catch.
			int start = String.valueOf(
					"+" + countryItem.getMSISDCode()+" ")
					.length();
			int end = primaryEdittextInternational.length();

			String mobile = primaryEdittextInternational.getText().toString().substring(start,end);
			// The checks short-circuit, so once one fails the later validators don't run and don't
			// update their markers.
			return checkIntMobileInput(mobile)
					&& ValidateDynamicEdittext.validateFrom(allEdsInternational, itemService, activity, 1)
					&& CheckPhoneInputKuwait
							.isValidNumber(mEdLocalMobile.getText().toString())
					&& CheckEmailInput.checkEmailInput(
							activity.loadLangFromPre(), mEdEmail);
		}
		return false;
	}

	/**
	 * checkLabelInput
	 * 
	 * @return true if the mobile length is within the label's size limits
	 */
	private boolean checkIntMobileInput(String edLabel) {
		try {
			// The digit count must lie within the first label's min and max sizes, both parsed
			// from strings; e.g. min 7 and max 10 accept "7700123". A parse failure is caught and
			// gives false without changing the icon.
			if (edLabel.length() >= Integer.parseInt(itemService
					.getMultipleLabelListItems().get(0).getLabelMinSize())
					&& edLabel.length() <= Integer.parseInt(itemService
							.getMultipleLabelListItems().get(0).getLabelMaxSize())) {
				EditTextDrawableDirection.setDrawable(activity.loadLangFromPre(), 
						primaryEdittextInternational,
						R.drawable.phone_edtxt_ic_chg, R.drawable.phoneok);
				return true;
			} else {
				EditTextDrawableDirection.setDrawable(activity.loadLangFromPre(), 
						primaryEdittextInternational,
						R.drawable.phone_edtxt_ic_chg, R.drawable.phonenotok);
			}
		} catch (Exception e) {

		}
		return false;
	}


	private void startConfirm() {
		// The email and local mobile are saved to preferences before leaving, so the next fresh
		// payment starts with them filled in.
		activity.saveEmailToPre(mEdEmail.getText().toString());
		activity.savePhoneToPre(mEdLocalMobile.getText().toString());
		
		int start = String.valueOf(
				"+" + countryItem.getMSISDCode()+" ")
				.length();
		int end = primaryEdittextInternational.length();

		String mobile = primaryEdittextInternational.getText()
				.toString().substring(start, end);

		// phone is the code joined to the digits, e.g. "44" + "7700123" = "447700123".
		String phone = countryItem.getMSISDCode() + mobile;
		
		if (allEdsInternational != null
				&& primaryEdittextInternational.getText().toString() != null
				&& allEdsInternational != null
				&& primaryEdittextInternational != null) {

			mapEdLabelInternational = MapEdsToLabel.getMapEdLabel(allEdsInternational, itemService);
			// The account sent on is the phone followed by the values of the other generated
			// fields from index 1.
			String acc = phone + ConcatAllLabels.getConcatStringAllEdsFrom(
					allEdsInternational,1);

			// Passes the chosen denomination's operator id and local amount, the primary field's
			// hint as its label, and the field-to-label map built just above.
			QuickPayConfirmFragment fragment = new QuickPayConfirmFragment(
					idCompany, 
					acc, 
					itemService,
					denominationItem.getOpeatorId(), 
					null, 
					null,
					null, 
					null,
					String.valueOf(denominationItem.getLocalAmount()), 
					phone,
					primaryEdittextInternational.getHint().toString(),
					mEdLocalMobile.getText().toString(),
					mEdEmail.getText().toString(),
					mapEdLabelInternational);
			activity.nextFragment(fragment);
		}
	}

}
