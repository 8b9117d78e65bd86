/*
 * Builds a quick-payment form for one service: fixed email, amount and phone fields plus one
 * generated field per label of the service, optionally prefilled from a saved list item.
 * onCreateView inflates the layout once and wires layout, listeners and values in that order.
 * Focus loss on the label fields and the pay button send the label values to the server through
 * requestValidate, whose asynchronous answer stores an AccValidate, may swap the amount field for
 * a spinner of allowed amounts, and may go on to startConfirm. isScreenRunning and mCanProcess are
 * shared flags that gate sending requests and skipping re-validation.
 */
package com.britenex.app.fragment.quickpay;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dealer.britenex.R;
import com.britenex.app.activity.MainActivity;
import com.britenex.app.adapter.MySpinnerAdapter;
import com.britenex.app.fragment.BaseFragment;
import com.britenex.app.global.DialogHDV;
import com.britenex.app.global.DialogLoading;
import com.britenex.app.model.ESService;
import com.britenex.app.model.MapEdsToLabel;
import com.britenex.app.model.MultipleLabelListItem;
import com.britenex.app.model.MyListItem;
import com.britenex.app.utils.CheckEmailInput;
import com.britenex.app.utils.CheckPhoneInputKuwait;
import com.britenex.app.utils.ConcatAllLabels;
import com.britenex.app.utils.ConnectionServiceUtils;
import com.britenex.app.utils.CreateDynamicLabels;
import com.britenex.app.utils.EditTextDrawableDirection;
import com.britenex.app.utils.PopulateMyListValuesToDynamicEds;
import com.britenex.app.utils.ValidateDynamicEdittext;
import com.britenex.app.utils.SetMultipleLabelDrawable;
import com.quadelia.multipay.AccValidate;
import com.quadelia.multipay.AsyncTaskListener;
import com.quadelia.multipay.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuickPayNormalpaidFragment extends BaseFragment {
	private MainActivity activity;
	private ImageView imageView;
	/**
	 * True from onStart or onResume until onPause; while false, requestValidate returns without
	 * sending anything.
	 */
	private boolean isScreenRunning;
	private TextView txtLabelPhone;

	private int mMaxsize;
	/**
	 * Built by CreateDynamicLabels, one field per label; index i is read against
	 * getMultipleLabelListItems().get(i) by the listeners and checkforMobileLabel.
	 */
	List<EditText> allEdsNormal;
	/**
	 * First dynamic field; its text and hint go to the confirm screen, and startConfirm does
	 * nothing while it is null.
	 */
	EditText primaryEdittextNormal;
	private HashMap<String, MultipleLabelListItem> mapEdLabelNormal;
	private View btnPay;
	private ViewGroup dynamicLabels;
	private EditText mEdPhone;
	private EditText mEdEmail;
	private EditText mEdAmount;
	private Spinner spinnerMultipleAmount;
	private TextView txtLabelAmount;
	private TextView txtLabelEmail;
	/**
	 * Set as soon as a validation request is sent. It is cleared by a failed status or by any edit
	 * of the amount, so the next pay click validates again instead of confirming.
	 */
	private boolean mCanProcess = false;
	/**
	 * True when one of the dynamic labels is a mobile label; the separate phone field is then
	 * neither checked by checkFullFill nor saved by startConfirm.
	 */
	private boolean isMobileLabelAvailable = false;

	private View phoneLayout;
	private RelativeLayout spinnerMultipleAmountLayout;
	/**
	 * Latest server validation answer, null until the first reply; checkMinAmount passes while it
	 * is null.
	 */
	private AccValidate mAccValidate;
	/**
	 * Whether the root-view layout listener currently considers the soft keyboard open.
	 */
	boolean isOpened = false;

	private String idCompany;
	private ESService itemService;
	private MyListItem itemMyList;


	public QuickPayNormalpaidFragment() {
		super();
	}

	/**
	 * Takes the company id and service from a saved list item and keeps the item, so setupValue
	 * prefills the fields and validates at once; the item must not be null.
	 */
	public QuickPayNormalpaidFragment(MyListItem item) {
		this.itemMyList = item;
		this.idCompany = itemMyList.getIdCompany();
		this.itemService = itemMyList.getItemService();
	}

	public QuickPayNormalpaidFragment(String idCompany, ESService itemService) {
		super();
		this.idCompany = idCompany;
		this.itemService = itemService;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Reset on every call; checkforMobileLabel sets it again during setup and in onResume.
		isMobileLabelAvailable = false;
		// The inflated view is kept across calls. On reuse it is first detached from its old
		// parent, since a view can have only one parent. Nothing is inflated while the activity is
		// not running, nor for a fragment the system rebuilt with no service (the recreated
		// MainActivity replaces it with the tab's root).
		if (view == null) {
			this.inflater = inflater;
			activity = (MainActivity) getActivity();

			if (activity.isRunning && itemService != null) {
				view = inflater.inflate(
						R.layout.aaa_quickpay_normalpay_layout, null);
				setupLayout();
				setupListener();
				setupValue();
			}
		} else {
			try {
				((ViewGroup) view.getParent()).removeView(view);
			} catch (Exception e) {
			}
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void setupLayout() {
		btnPay = view.findViewById(R.id.quickpay_normalpay_btn_pay);
		txtLabelEmail = (TextView) view
				.findViewById(R.id.quickpay_normalpay_txt_email_label);
		txtLabelAmount = (TextView) view
				.findViewById(R.id.quickpay_normalpay_txt_amount_label);
		txtLabelPhone = (TextView) view
				.findViewById(R.id.quickpay_normalpay_txt_mobile_label);

		mEdEmail = (EditText) view
				.findViewById(R.id.quickpay_normalpay_txt_email);
		mEdAmount = (EditText) view
				.findViewById(R.id.quickpay_normalpay_txt_amount);
		mEdPhone = (EditText) view
				.findViewById(R.id.quickpay_normalpay_txt_mobile);
		imageView = (ImageView) view
				.findViewById(R.id.quickpay_normalpay_image_service);
		spinnerMultipleAmountLayout = (RelativeLayout) view
				.findViewById(R.id.quickpay_normalpay_spinner_layout);
		spinnerMultipleAmount = (Spinner) view
				.findViewById(R.id.quickpay_normalpay_spinner_amount);

		dynamicLabels = (ViewGroup) view
				.findViewById(R.id.dynamic_labels_quickpay_loan);

		// Fields are created inside the dynamicLabels container, in label order.
		allEdsNormal = CreateDynamicLabels.setupLayoutForLabels(itemService, activity,
				dynamicLabels);
		phoneLayout = view.findViewById(R.id.phone_normal_layout);


		mapEdLabelNormal = new HashMap<String, MultipleLabelListItem>();

	}

	/**
	 * Scans the labels in order and returns true at the first label that is not a mobile label,
	 * hiding the phone row and field for each mobile label met before it. Example: labels [mobile,
	 * account] hide both and return true, so setupValue shows phoneLayout again while mEdPhone
	 * stays gone; [account] returns true at once; an empty list returns false without hiding
	 * anything.
	 */
	private boolean setVisibilityPhone() {
		for (int i = 0; i < itemService.getMultipleLabelListItems().size(); i++) {
			if (!itemService.getMultipleLabelListItems().get(i).isMobile())
				return true;
			else{
				phoneLayout.setVisibility(View.GONE);
				mEdPhone.setVisibility(View.GONE);
			}
		}
		return false;
	}

	private void setupListener() {
		btnPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Check min amount
				if (!checkMinAmount()
						&& (spinnerMultipleAmount.getSelectedItem() == null
						|| spinnerMultipleAmount.getSelectedItem().toString()
						.equals(""))) {
					// Reached only once a validation answer exists, because checkMinAmount passes
					// while mAccValidate is null; a selected spinner amount overrides a typed
					// amount below the minimum.
					String message = getString(R.string.ms_min) + " "
							+ mAccValidate.getMinAmount();
					DialogHDV.showNotify(activity, message, null);

				} else {
					// Check connection to server
					if (!mCanProcess)
						requestValidate(true);
					else {
						// mCanProcess turns true when the request is sent, so a click while the
						// answer is pending already goes to checkFullFill.
						if (allEdsNormal != null) {
							if (!checkFullFill())
								activity.setNotifyError(getString(R.string.ms_fill));
							else {
								startConfirm();
							}
						}
					}

				}
			}
		});
		// assignPrimaryLabel also tags the fields and records whether a mobile label exists, so
		// setupValue here sees the flag; onCreateView then runs setupValue once more.
		if (assignPrimaryLabel() && allEdsNormal != null) {
			setupValue();
			// Set listener for Account, Amount and Eds label
			setTextChangeListener();

		}
	}

	/**
	 * Calls checkforMobileLabel only when there is exactly one field per label, then stores field
	 * 0 as primary and returns true when the first field and the field at the last label position
	 * are both present.
	 */
	private boolean assignPrimaryLabel() {
		if (allEdsNormal != null && itemService != null
				&& allEdsNormal.size() == itemService.getMultipleLabelListItems().size()) {

			checkforMobileLabel();

		}
		if (allEdsNormal != null && allEdsNormal.get(itemService.getMultipleLabelListItems().size() - 1) != null
				&& allEdsNormal.get(0) != null) {

			primaryEdittextNormal = (EditText) allEdsNormal.get(0);

			return true;
		}
		return false;
	}

	private boolean checkforMobileLabel() {
		// Each field gets its index as tag and id until the first mobile label is found; at that
		// point the flag and the isMobileAvailable preference are set true and the scan stops.
		// false is written only when no label is mobile, and the field itself is never set back to
		// false here.
		SharedPreferences.Editor edit = activity.getSharedPreferences("com.dealer.britenex_preferences", Context.MODE_PRIVATE).edit();
		if (allEdsNormal != null && itemService!=null) {
			for (int i = 0; i < allEdsNormal.size(); i++) {
				((EditText) allEdsNormal.get(i)).setTag(i);
				allEdsNormal.get(i).setId(i);
				if ((itemService.getMultipleLabelListItems().get(i)).isMobile()) {
					isMobileLabelAvailable = true;
					edit.putBoolean("isMobileAvailable", true);
					return true;
				}

			}
			edit.putBoolean("isMobileAvailable", false);
		}
		return false;
	}

	/**
	 * Loads the company image by idCompany, prefills email and phone from stored preferences,
	 * applies the saved list item if any, then locks a read-only amount and shows the service
	 * note.
	 */
	private void setupValue() {

		// Load company image
		String imageUrl = "https://images.company.example/eserviceV3/images/companies/" + idCompany + ".gif";
		activity.loadImageCompany(imageView, imageUrl,
				(LinearLayout) imageView.getParent());

		// email
		mEdEmail.setText(activity.loadEmailFromPre());
		// A stored email is checked only when non-empty, so an empty field gets no error marker.
		if (mEdEmail.getText().toString().length() > 0) {
			CheckEmailInput.checkEmailInput(activity.loadLangFromPre(),mEdEmail);
		}

		// phone
		if(setVisibilityPhone()){
			// Shown because at least one label is not a mobile label, so the phone must come from
			// this field.
			phoneLayout.setVisibility(View.VISIBLE);
		mEdPhone.setEnabled(true);
		mEdPhone.setText(activity.loadPhoneFromPre());
		if (mEdPhone.getText().toString().length() > 0) {
			CheckPhoneInputKuwait.isValidNumber(activity.loadLangFromPre(),mEdPhone);
		}

		}

		mMaxsize = itemService.getMaxSize();
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(mMaxsize);

		// If MyList Item is clicked
		if (itemMyList != null) {
			// The item's label values, email and amount override the stored ones before the first
			// validation.
			if (allEdsNormal != null && itemMyList != null) {
				PopulateMyListValuesToDynamicEds.populate(activity, allEdsNormal, itemMyList);
			}
			mEdEmail.setText(itemMyList.getEmail());
			mEdAmount.setText(itemMyList.getAmount());

			// If phone edittext is available
			if (mEdPhone.getVisibility() == View.VISIBLE) {
				// If mobile label is not available in multiple labels
				if (!isMobileLabelAvailable) {
					if(setVisibilityPhone())
					mEdPhone.setText(itemMyList.getLocMobNo());
				}
			}

			// Set here because onCreateView runs before onStart; without it requestValidate would
			// return at once. The request is sent only when validateIfEmpty reports false for the
			// dynamic fields.
			isScreenRunning = true;
			// Check connection to server
			if (allEdsNormal != null && !ValidateDynamicEdittext
					.validateIfEmpty(allEdsNormal))
				requestValidate(false);

		} else
			mEdEmail.setText(activity.loadEmailFromPre());

		// A read-only amount can still be filled from the current balance returned by
		// requestValidate.
		if (itemService.isAmountReadOnly()) {
			mEdAmount.setEnabled(false);
			mEdAmount.setFocusable(false);
			mEdAmount.setBackgroundResource(R.color.gray_7);
		}
		activity.setNotifyInfo(itemService.getNoteMessage());
	}

	@Override
	public void onStart() {
		super.onStart();
		// A failure here is ignored, as when itemService is null and nothing was inflated.
		try {
			activity.setTitleApp(itemService.getDescription(),
					MainActivity.INDEX_CURRENT);
		} catch (Exception e) {
		}
		isScreenRunning = true;
		setListenerToRootView();
	}

	@Override
	public void onPause() {
		super.onPause();
		isScreenRunning = false;
	}

	/**
	 * Treats a height gap over 100 px between the window root and the content view as an open
	 * keyboard. Example: root 1920, content 1100 gives 820, so open; content 1860 later gives 60,
	 * so the closed branch runs. That branch resets the label colours and makes the fields
	 * unfocusable so they drop focus and their focus-loss checks run; the touch listeners below
	 * make a field focusable again.
	 */
	public void setListenerToRootView() {
		final View activityRootView = activity.getWindow().getDecorView()
				.findViewById(android.R.id.content);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						int heightDiff = activityRootView.getRootView()
								.getHeight() - activityRootView.getHeight();

						if (heightDiff > 100) {
							boolean wasopened = isOpened;

							isOpened = true;
						} else if (isOpened == true) {
							try {
								txtLabelEmail.setTextColor(getResources()
										.getColor(R.color.gray_4));
							} catch (Exception e) {
							}
							try {
								txtLabelAmount.setTextColor(getResources()
										.getColor(R.color.gray_4));
							} catch (Exception e) {
							}
							try {
								if(primaryEdittextNormal!=null)
									primaryEdittextNormal.setFocusable(false);
							} catch (Exception e) {
							}
							try{
							mEdAmount.setFocusable(false);
							}catch (Exception e) {
							}
							try{
							mEdEmail.setFocusable(false);
							}catch (Exception e){}


							isOpened = false;
						}
					}
				});

		if(primaryEdittextNormal!=null){
			// Each touch listener returns false, so the touch is still handled normally after the
			// field regains focusability.
			primaryEdittextNormal.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					primaryEdittextNormal.setFocusableInTouchMode(true);
					return false;
				}
			});
		}

		mEdAmount.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mEdAmount.setFocusableInTouchMode(true);

				return false;
			}
		});

		mEdEmail.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				mEdEmail.setFocusableInTouchMode(true);

				return false;
			}
		});

	}

	private boolean checkAccInput() {
		if (ValidateDynamicEdittext.validate(allEdsNormal, itemService, activity)){
			return true;
		}
		return false;
	}

	/**
	 * The pattern needs digits with an optional fraction that has digits on both sides of the dot:
	 * "12" and "0.5" pass, ".5", "12.", "-3" and "" fail. The value is then parsed from the field
	 * itself and must be above zero, so "0.00" matches but fails. The trailing drawable shows an
	 * ok or not-ok mark.
	 */
	private boolean checkAmountInput(String amount) {
		if (amount.matches("[0-9]{1}[0-9]*(\\.[0-9]{1}[0-9]*)?") == true) {
			if (Double.parseDouble(mEdAmount.getText().toString()) > 0) {

				EditTextDrawableDirection.setDrawable(activity.loadLangFromPre(), mEdAmount,R.drawable.money_bag_icon_edttxt_chg,
						R.drawable.phoneok);

				return true;
			}
			EditTextDrawableDirection.setDrawable(activity.loadLangFromPre(), mEdAmount,R.drawable.money_bag_icon_edttxt_chg,
						R.drawable.phonenotok);
			return false;
		}
		EditTextDrawableDirection.setDrawable(activity.loadLangFromPre(), mEdAmount,R.drawable.money_bag_icon_edttxt_chg,
					R.drawable.phonenotok);
		return false;

	}

	/**
	 * Email is checked on focus loss; amount is checked and compared to the minimum on focus loss;
	 * every amount edit clears mCanProcess.
	 */
	private void setTextChangeListener() {
		addMultipleLabelFocusChangeListener();

		mEdEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					CheckEmailInput.checkEmailInput(activity.loadLangFromPre(), mEdEmail);
				}
			}
		});
		mEdAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					checkAmountInput(mEdAmount.getText().toString());

					// Shows the minimum only once a validation answer exists, since checkMinAmount
					// passes before that.
					if (!checkMinAmount()) {
						String message = getString(R.string.ms_min) + " "
								+ mAccValidate.getMinAmount();
						DialogHDV.showNotify(activity, message, null);
					}

				}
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

		mEdAmount.addTextChangedListener(new TextWatcher() {

			@Override
			public void
			onTextChanged(CharSequence s, int arg1, int arg2,
						  int arg3) {

				// Any amount change forces a new validation on the next pay click.
				mCanProcess = false;
			}

			@Override
			public void beforeTextChanged(CharSequence arg0,
										  int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}

		});
	}

	/**
	 * Attached only when there is one field per label. On focus loss, if validateIfEmpty reports
	 * false and all fields pass ValidateDynamicEdittext, a validation is sent without proceeding;
	 * the field that lost focus then gets its own marker.
	 */
	private void addMultipleLabelFocusChangeListener() {
		if (allEdsNormal != null && allEdsNormal.size() == itemService.getMultipleLabelListItems().size()) {
			for (int i = 0; i < allEdsNormal.size(); i++) {
				final int finalCount = i;
				allEdsNormal.get(i).setOnFocusChangeListener(
						new View.OnFocusChangeListener() {
							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								if (!hasFocus) {

									if (!ValidateDynamicEdittext.validateIfEmpty
											(allEdsNormal) )
									{
										if(checkAccInput())
											requestValidate(false);


									}
									CreateDynamicLabels.validateEdittext(allEdsNormal.get(finalCount),
											itemService, activity,
											itemService.getMultipleLabelListItems().get(finalCount));
								} else {

								}
							}
						});

			}}

	}

	/**
	 * Three stages in order: missing values (a dynamic field empty, no typed amount and no spinner
	 * choice, or no email), then format checks, then the phone. The phone is required only when no
	 * label is a mobile label: a hidden phone field then fails the form, and a visible one must
	 * pass CheckPhoneInputKuwait. Example: labels [mobile, account] skip the phone and return
	 * true.
	 */
	private boolean checkFullFill() {
		if (ValidateDynamicEdittext.validateIfEmpty
				(allEdsNormal)
				|| (TextUtils.isEmpty(mEdAmount.getText()
				.toString()) && (spinnerMultipleAmount.getSelectedItem() == null || spinnerMultipleAmount
				.getSelectedItem().toString().equals("")))
				|| TextUtils.isEmpty(mEdEmail.getText().toString()))
			return false;
		else if (!ValidateDynamicEdittext.validate(allEdsNormal, itemService, activity)
				|| (!checkAmountInput(mEdAmount.getText().toString()) && !(spinnerMultipleAmount
				.getSelectedItem() != null && !spinnerMultipleAmount
				.getSelectedItem().equals("")))
				|| !CheckEmailInput.checkEmailInput(activity.loadLangFromPre(),mEdEmail))
			return false;
		else
		{	if(!isMobileLabelAvailable)
			{
				if(mEdPhone.getVisibility() != View.VISIBLE)
					return false;
				else
					return CheckPhoneInputKuwait.isValidNumber(activity
						.loadLangFromPre(),mEdPhone);
			}
			else
				return true;

		}

	}

	// ========================================================================
	// SERVER
	// ========================================================================
	private void requestValidate(final boolean isClickProceed) {
		// No loading dialog and no request while the screen is paused.
		if (!isScreenRunning)
			return;

		DialogLoading.showLoading(activity);
		// Set before the answer arrives; a failed status clears it again in the callback.
		mCanProcess = true;
		ConnectionServiceUtils.validateServiceFromServer(new AsyncTaskListener() {
			@Override
			public void onNotify(Result result) {
				DialogLoading.cancel();
				// A null result is treated as a network error: fields get error marks and the
				// amount is cleared.
				if (result.getResult() != null) {
					mAccValidate = (AccValidate) result.getResult();
					// Status "1" means accepted; any other status shows the server description and
					// clears mCanProcess.
					if(TextUtils.equals(mAccValidate.getStatus(), "1")) {

						// An empty amount list keeps the typed amount and confirms when this call
						// came from the pay button and the form is complete.
						if(mAccValidate != null && mAccValidate.getAmountValues() != null && mAccValidate.getAmountValues().equals("")){
							if (checkFullFill() && isClickProceed) {
								startConfirm();
							}
						}else if(mAccValidate != null && mAccValidate.getAmountValues() != null && !mAccValidate.getAmountValues().equals("")){
							// A non-empty comma-separated list replaces the amount field with the
							// spinner. Confirmation needs an existing selection; otherwise the
							// spinner is filled and the user picks an amount first.
							mEdAmount.setVisibility(View.GONE);
							spinnerMultipleAmountLayout.setVisibility(View.VISIBLE);
							// Confirm only once an amount of the list is picked; before that the
							// list is filled below.
							if (checkFullFill() && isClickProceed && spinnerMultipleAmount.getSelectedItem() != null) {
								startConfirm();
							}else {

								// Example: "5,10,20" becomes three spinner entries.
								String values = mAccValidate.getAmountValues();
								String[] amounts = splitAmounts(values);

								ArrayList<String> lstAmounts = new ArrayList<String>();

								for (int i = 0; i < amounts.length; i++) {
									lstAmounts.add(amounts[i]);
								}

								if (lstAmounts.size() > 0) {
									MySpinnerAdapter dataAdapter = new MySpinnerAdapter(
											activity,
											android.R.layout.simple_spinner_item,
											lstAmounts);

									dataAdapter
											.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

									spinnerMultipleAmount.setAdapter(dataAdapter);

									if (itemMyList != null) {
										spinnerMultipleAmount.setSelection(0);
									}
								}
							}
						} else {

							// With no amount list at all, the amount field is shown again and the
							// current balance may fill it.
							mEdAmount.setVisibility(View.VISIBLE);
							spinnerMultipleAmountLayout.setVisibility(View.GONE);
							if (checkFullFill() && isClickProceed) {
								startConfirm();
							}else {
								// The balance is copied into the amount only when it parses as a
								// positive number; an unparsable balance is only logged.
								if (itemService.isAmountReadOnly()) {
									try {
										if(Float.parseFloat(mAccValidate.getCurrentBalance()) > 0)
											mEdAmount.setText(mAccValidate.getCurrentBalance());
									}catch (Exception e){
										e.printStackTrace();
									}
								} else {
									try {
										if(Float.parseFloat(mAccValidate.getCurrentBalance()) > 0)
											mEdAmount.setText(mAccValidate.getCurrentBalance());
									}catch (Exception e){
										e.printStackTrace();
									}
								}
							}
						}
						// Marks the label fields as accepted after any successful status.
						SetMultipleLabelDrawable.setMultipleLabelDrawableOnResult(allEdsNormal, itemService, activity, true);


					}else {
						mCanProcess = false;
						activity.setNotifyError(mAccValidate.getStatusDes());
						SetMultipleLabelDrawable.setMultipleLabelDrawableOnResult(allEdsNormal, itemService, activity, false);
						mEdAmount.setText("");
					}
				} else {
					SetMultipleLabelDrawable.setMultipleLabelDrawableOnResult(allEdsNormal, itemService, activity, false);
					mEdAmount.setText("");
					DialogHDV.showNotify(activity, R.string.network_error, null);
				}
			}
		}, itemService.getId(), ConcatAllLabels.getConcatStringAllEds(allEdsNormal), activity
				.loadLangFromPre(), activity.loadBuildNoFromPre());

	}

	/**
	 * String.split drops trailing empty entries: "5,10," gives ["5","10"]; spaces around values
	 * are kept.
	 */
	private String[] splitAmounts(String values) {

		return values.split(",");

	}

	/**
	 * An empty amount counts as 0 and a null minimum as 0. Example: amount "3" with minimum "5"
	 * returns false. If either value fails to parse, amount is reset to 0 and the minimum stays 0,
	 * so the check passes. The spinner value is never compared here.
	 */
	private boolean checkMinAmount() {
		if(mAccValidate != null ){
			String strAmount = mEdAmount.getText().toString();
			if (TextUtils.isEmpty(strAmount))
				strAmount = "0";
			float amount = 0;
			float minAmount = 0;
			try{
				amount = Float.parseFloat(strAmount);
				minAmount = mAccValidate
						.getMinAmount() == null ? 0 : Float.parseFloat(mAccValidate
						.getMinAmount());
			}
			catch (NumberFormatException e) {
				e.printStackTrace();
				amount = 0;
			}
			if (amount < minAmount)
				return false;
			return true;
		}
		return true;
	}

	/**
	 * Saves the email, maps fields to labels and, when no label is a mobile label, saves and
	 * passes the phone. The confirm screen gets the spinner choice when the last answer had an
	 * amount list, otherwise the typed amount. Nothing opens unless validateIfEmpty reports false
	 * and a primary field exists.
	 */
	private void startConfirm() {
		activity.saveEmailToPre(mEdEmail.getText().toString());
		mapEdLabelNormal = MapEdsToLabel.getMapEdLabel(allEdsNormal, itemService);
		String phone = "";
		if (!isMobileLabelAvailable){
			phone = mEdPhone.getText().toString();
			activity.savePhoneToPre(mEdPhone.getText().toString());
		}

		if (mapEdLabelNormal != null && allEdsNormal != null && primaryEdittextNormal != null &&
				!ValidateDynamicEdittext.validateIfEmpty(allEdsNormal)) {
			if (mAccValidate != null && mAccValidate.getAmountValues() != null && !mAccValidate.getAmountValues().equals("")) {
				QuickPayConfirmFragment confirm = new QuickPayConfirmFragment(idCompany,
						ConcatAllLabels.getConcatStringAllEds(allEdsNormal),
						itemService, null, null,
						null, null, null,
						spinnerMultipleAmount.getSelectedItem().toString(),
						primaryEdittextNormal.getText().toString(),
						primaryEdittextNormal.getHint().toString(),
						phone,
						mEdEmail.getText().toString(),
						mapEdLabelNormal);
				activity.nextFragment(confirm);
			} else {
				QuickPayConfirmFragment confirm = new QuickPayConfirmFragment(idCompany,
						ConcatAllLabels.getConcatStringAllEds(allEdsNormal),
						itemService, null, null,
						null, null, null,
						mEdAmount.getText().toString(),
						primaryEdittextNormal.getText().toString(),
						primaryEdittextNormal.getHint().toString(),
						phone,
						mEdEmail.getText().toString(),
						mapEdLabelNormal);
				activity.nextFragment(confirm);
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isScreenRunning = true;
		// Refreshes the mobile-label flag and preference each time the screen returns; the flag is
		// only ever set true here.
		checkforMobileLabel();
	}

}
