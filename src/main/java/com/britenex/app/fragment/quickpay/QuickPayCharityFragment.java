/*
 * Screen for a quick charity payment to one company's service. onCreateView inflates the layout
 * once. setupLayout builds one EditText per label of the service. setupListener then fills in
 * saved values, fetches the charity projects into the spinner with requestGet, and attaches the
 * validators. Pressing pay runs three checks in order: checkMinAmount, then checkFullFill, then
 * startConfirm, which passes the project id, amount, email and label values to
 * QuickPayConfirmFragment. The views, allEdsCharity and listCharityProject are fields shared by
 * all these steps, so setupLayout must run before any listener fires.
 */
package com.britenex.app.fragment.quickpay;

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
import android.widget.Spinner;
import android.widget.TextView;

import com.dealer.britenex.R;
import com.britenex.app.activity.MainActivity;
import com.britenex.app.adapter.MySpinnerDefaultTextAdapter;
import com.britenex.app.fragment.BaseFragment;
import com.britenex.app.global.DialogHDV;
import com.britenex.app.global.DialogLoading;
import com.britenex.app.model.CharityProduct;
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
import com.quadelia.multipay.AccValidate;
import com.quadelia.multipay.AsyncTaskListener;
import com.quadelia.multipay.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuickPayCharityFragment extends BaseFragment {

	/**
	 * Fixed inputs for the receipt email and the amount; the per-label inputs live in
	 * allEdsCharity instead.
	 */
	private EditText mEdEmail, mEdAmount;
	private MainActivity activity;
	private ESService itemService;
	private Spinner spinnerProject;
	private View btnPay;
	private ImageView imageView;
	/**
	 * idSpinnerSelect holds the chosen project's id, with "0" meaning no project is selected;
	 * checkFullFill, startConfirm and requestGet each reset it.
	 */
	private String idCompany, idSpinnerSelect;
	/**
	 * A saved list entry that this screen was opened from, or null for a fresh payment; when set,
	 * populateMylistData copies its values into the fields.
	 */
	private MyListItem itemMyList;
	private boolean isScreenRunning, mCanProcess = false;
	private TextView txtLabelEmail, txtLabelAmount;
	private ViewGroup dynamicLabels;
	private AccValidate mAccValidate;
	/**
	 * Projects in the order the server returned them, so a spinner position below the list size
	 * indexes straight into it; stays null until requestGet succeeds.
	 */
	private ArrayList<CharityProduct> listCharityProject;
	private int mMaxsize;
	private HashMap<String, MultipleLabelListItem> mapEdLabelCharity;

	public QuickPayCharityFragment() {

	}

	public QuickPayCharityFragment(String idCompany, ESService itemService) {
		this.idCompany = idCompany;
		this.itemService = itemService;
	}

	/**
	 * Takes the company id and service from the saved entry, so the screen can be rebuilt exactly
	 * as that entry was stored.
	 */
	public QuickPayCharityFragment(MyListItem itemMyList) {
		this.itemMyList = itemMyList;
		this.idCompany = itemMyList.getIdCompany();
		this.itemService = itemMyList.getItemService();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across calls. A reused view is detached from its old parent so
		// it can be attached again. Inflation only happens while MainActivity.isRunning and the
		// service is known (a fragment the system rebuilt has none, and the recreated MainActivity
		// replaces it with the tab's root), so otherwise view stays null.
		if (view == null) {
			this.inflater = inflater;
			activity = (MainActivity) getActivity();
			if (MainActivity.isRunning && itemService != null) {
				view = inflater.inflate(R.layout.aaa_quickpay_charity_layout, null);
				setupLayout();
				setupListener();
			}
		} else {
			try {
				((ViewGroup) view.getParent()).removeView(view);
			} catch (Exception e) {
			}
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * The first dynamic input; the saved phone number goes here, and its text and hint are sent on
	 * as the primary account value.
	 */
	EditText primaryEdittextCharity;
	List<EditText> allEdsCharity;

	private void setupLayout() {
		btnPay = view.findViewById(R.id.quickpay_charity_btn_pay);
		txtLabelEmail = (TextView) view.findViewById(R.id.quickpay_charity_txt_email_label);
		txtLabelAmount = (TextView) view.findViewById(R.id.quickpay_charity_txt_amount_label);
		mEdEmail = (EditText) view.findViewById(R.id.quickpay_charity_txt_email);
		mEdAmount = (EditText) view.findViewById(R.id.quickpay_charity_txt_amount);
		imageView = (ImageView) view.findViewById(R.id.quickpay_charity_image_service);
		spinnerProject = (Spinner) view.findViewById(R.id.quickpay_charity_spinner_project);

		dynamicLabels = (ViewGroup) view.findViewById(R.id.dynamic_labels_quickpay_loan);
		// Creates one input per label of the service inside dynamicLabels; the list order matches
		// the order of the service's label items.
		allEdsCharity = CreateDynamicLabels.setupLayoutForLabels(itemService, activity, dynamicLabels);
		mapEdLabelCharity = new HashMap<>();
	}

	private void setupListener() {

		btnPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The minimum is checked before the other fields, so a too-low amount shows its
				// own message rather than the generic fill message; checkMinAmount returns false
				// only when mAccValidate is set, so reading its minimum here is guarded.
				if (!checkMinAmount()) {
					String msMinAmount = getString(R.string.ms_min) + " " + mAccValidate.getMinAmount();
					DialogHDV.showNotify(activity, msMinAmount, null);
					return;
				}
				if (checkFullFill()) {
					startConfirm();
				} else {
					activity.setNotifyError(getString(R.string.ms_fill));
				}
			}
		});
		// Everything below relies on primaryEdittextCharity and on one input per label item; if
		// assignPrimaryLabel fails, the saved values, project list and validators are never set
		// up.
		if (assignPrimaryLabel()) {

			// The saved phone is filled in only when one exists, the first label is a mobile
			// label, and the first input's hint is that label's name, so it cannot land in a field
			// meant for something else.
			if ((activity.loadPhoneFromPre().length() > 0) && (itemService.getMultipleLabelListItems().get(0)
					.isMobile() && primaryEdittextCharity.getHint().equals(
					itemService.getMultipleLabelListItems().get(0).getLabelNameItemService()))) {
				primaryEdittextCharity.setText(activity.loadPhoneFromPre());
				CheckPhoneInputKuwait.isValidNumber(activity.loadLangFromPre(), primaryEdittextCharity);
			}

			setupValue();
			requestGet();
			setTextChangeListener();
		}
	}

	/**
	 * Tags each input with its index. It succeeds only when there are as many inputs as label
	 * items and both the first and last inputs exist; it then picks the first input as primary.
	 */
	private boolean assignPrimaryLabel() {

		if (allEdsCharity != null) {
			for (int i = 0; i < allEdsCharity.size(); i++) {
				allEdsCharity.get(i).setTag(i);
			}

			if (allEdsCharity == null || itemService.getMultipleLabelListItems().size() != allEdsCharity.size()) {
				return false;
			}
			if (allEdsCharity.get(0) == null) {
				return false;
			}
			if (allEdsCharity.get(itemService.getMultipleLabelListItems().size() - 1) == null) {
				return false;
			}
			primaryEdittextCharity = allEdsCharity.get(0);

		} else {
			return false;
		}
		return true;
	}

	private void setupValue() {
		// The logo address is built from the company id, so each company needs its own image under
		// that name.
		String imgUrl = "https://app.host.example/eserviceV3/images/companies/" + idCompany + ".gif";

		activity.loadImage(imageView, imgUrl);
		if (activity.loadEmailFromPre().length() > 0) {
			mEdEmail.setText(activity.loadEmailFromPre());
			CheckEmailInput.checkEmailInput(activity.loadLangFromPre(), mEdEmail);
		}
		populateMylistData();
	}

	/**
	 * With a saved entry, the email, amount and dynamic inputs come from that entry and both
	 * floating labels are shown; otherwise only the email is taken from preferences, and its label
	 * shows only if that email is non-empty.
	 */
	private void populateMylistData() {

		mMaxsize = itemService.getMaxSize();
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(mMaxsize);

		if (itemMyList != null) {
			mEdEmail.setText(itemMyList.getEmail());
			mEdAmount.setText(itemMyList.getAmount());

			txtLabelEmail.setVisibility(View.VISIBLE);
			txtLabelAmount.setVisibility(View.VISIBLE);

			if ((allEdsCharity != null) && (itemMyList != null)) {
				PopulateMyListValuesToDynamicEds.populate(activity, allEdsCharity, itemMyList);
			}
			if (mEdEmail != null) {
				mEdEmail.setText(itemMyList.getEmail());
				CheckEmailInput.checkEmailInput(activity.loadLangFromPre(), mEdEmail);
			}

		} else {
			mEdEmail.setText(activity.loadEmailFromPre());
			if (activity.loadEmailFromPre().equals("")) {
				txtLabelEmail.setVisibility(View.INVISIBLE);
			} else {
				txtLabelEmail.setVisibility(View.VISIBLE);
			}
		}

		activity.setNotifyInfo(itemService.getNoteMessage());
		if (itemMyList != null) {
			// The ok marks on the primary and email fields are set only for saved entries, whose
			// values are assumed complete.
			EditTextDrawableDirection.setDrawable(activity.loadLangFromPre(), primaryEdittextCharity, R.drawable.phone_edtxt_ic_chg, R.drawable.phoneok);
			EditTextDrawableDirection.setDrawable(activity.loadLangFromPre(), mEdEmail, R.drawable.email_icon_edttxt_chg, R.drawable.phoneok);
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			activity.setTitleApp(itemService.getDescription(), MainActivity.INDEX_CURRENT);
		} catch (Exception e) {
		}
		// isScreenRunning is true between onStart and onPause.
		isScreenRunning = true;
		setListenerToRootView();
	}

	@Override
	public void onPause() {
		super.onPause();
		isScreenRunning = false;
	}

	boolean isOpened = false;

	/**
	 * When the keyboard closes, the label colours are reset and the inputs are made non-focusable.
	 * A focused view loses focus when it becomes non-focusable, so the focus-change validators
	 * below run then. The touch listeners make each field focusable again on the next touch, and
	 * they return false so the touch is still handled as usual.
	 */
	public void setListenerToRootView() {
		final View activityRootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// a large height difference means the soft keyboard is shown
				int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
				if (heightDiff > 100) {
					boolean isShown = isOpened;
					isOpened = true;
				} else if (isOpened) {
					try {
						txtLabelEmail.setTextColor(getResources().getColor(R.color.gray_4));
					} catch (Exception e) {
					}

					try {
						txtLabelAmount.setTextColor(getResources().getColor(R.color.gray_4));
					} catch (Exception e) {
					}

					if (primaryEdittextCharity != null) {
						try {
							primaryEdittextCharity.setFocusable(false);
						} catch (Exception e) {
						}
					}

					try {
						mEdAmount.setFocusable(false);
					} catch (Exception e) {
					}

					try {
						mEdEmail.setFocusable(false);
					} catch (Exception e) {
					}

					isOpened = false;

				}
			}
		});

		if (primaryEdittextCharity != null) {
			primaryEdittextCharity.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					primaryEdittextCharity.setFocusableInTouchMode(true);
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

	/**
	 * The pattern needs digits, optionally followed by a dot and more digits. For example, "12.5"
	 * matches, while ".5", "12." and "1,5" do not. A matching value must also be above zero, so
	 * "0.00" fails. The icon on the amount field shows the result. The parse reads the field
	 * itself, and the callers pass that same text.
	 */
	private boolean checkAmountInput(String value) {
		String sevenDigs = "[0-9]{1}[0-9]*(\\.[0-9]{1}[0-9]*)?";
		if (!value.matches(sevenDigs)) {
			EditTextDrawableDirection.setDrawable(activity.loadLangFromPre(), mEdAmount, R.drawable.money_bag_icon_edttxt_chg, R.drawable.phonenotok);
			return false;
		} else {
			if (Double.parseDouble(mEdAmount.getText().toString()) > 0) {
				EditTextDrawableDirection.setDrawable(activity.loadLangFromPre(), mEdAmount, R.drawable.money_bag_icon_edttxt_chg, R.drawable.phoneok);
				return true;
			} else {
				EditTextDrawableDirection.setDrawable(activity.loadLangFromPre(), mEdAmount, R.drawable.money_bag_icon_edttxt_chg, R.drawable.phonenotok);
				return false;
			}
		}
	}

	private void setTextChangeListener() {

		addMultipleLabelFocusChangeListener();

		if (primaryEdittextCharity != null) {
			primaryEdittextCharity.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Any edit to the primary value clears mCanProcess.
					mCanProcess = false;
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}

		// Email and amount are checked when focus leaves them, not on each keystroke; the text
		// watchers further down only toggle the floating labels.
		mEdEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					CheckEmailInput.checkEmailInput(activity.loadLangFromPre(), mEdEmail);
				}
			}
		});

		// Leaving the amount both marks its icon and, if a minimum is known and not reached, shows
		// the same minimum notice as the pay button.
		mEdAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					checkAmountInput(mEdAmount.getText().toString());

					if (!checkMinAmount()) {
						String msMinAmount = getString(R.string.ms_min) + " " + mAccValidate.getMinAmount();
						DialogHDV.showNotify(activity, msMinAmount, null);
					}
				}
			}
		});

		mEdEmail.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					txtLabelEmail.setVisibility(View.VISIBLE);
				} else {
					txtLabelEmail.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		mEdAmount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					txtLabelAmount.setVisibility(View.VISIBLE);
				} else {
					txtLabelAmount.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
	}

	/**
	 * Listeners are attached only when inputs and label items pair up one to one, because
	 * finalCount indexes both lists. When focus leaves any input, the whole set is validated if
	 * none is empty, and then that single input is checked against its own label item.
	 */
	private void addMultipleLabelFocusChangeListener() {
		if ((allEdsCharity != null) && (allEdsCharity.size() == itemService.getMultipleLabelListItems().size())) {
			for (int i = 0; i < allEdsCharity.size(); i++) {
				final int finalCount = i;
				allEdsCharity.get(i).setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {

							if (!ValidateDynamicEdittext.validateIfEmpty(allEdsCharity)) {
								ValidateDynamicEdittext.validate(allEdsCharity, itemService, activity);
							}
							CreateDynamicLabels.validateEdittext(allEdsCharity.get(finalCount), itemService, activity, itemService.getMultipleLabelListItems().get(finalCount));
						}
					}
				});
			}
		}

	}

	/**
	 * The project id is read by spinner position. The default entry sits one past the last
	 * project, so for 3 projects position 3 makes get throw, and the catch leaves "0", which fails
	 * the check. A null listCharityProject (projects not yet loaded) fails the same way. Otherwise
	 * all dynamic inputs must be non-empty and valid and the amount must pass checkAmountInput.
	 */
	private boolean checkFullFill() {
		idSpinnerSelect = "0";
		try {
			int pos = spinnerProject.getSelectedItemPosition();
			idSpinnerSelect = listCharityProject.get(pos).getId();
		} catch (Exception e) {
		}
		if (idSpinnerSelect.equals("0")) {
			return false;
		} else {
			if (!ValidateDynamicEdittext.validateIfEmpty(allEdsCharity)) {
				if (!TextUtils.isEmpty(mEdAmount.getText().toString())) {

					if (ValidateDynamicEdittext.validate(allEdsCharity, itemService, activity)) {
						if (checkAmountInput(mEdAmount.getText().toString()))
							return true;
					}
				}
			}

		}
		return false;
	}

	/**
	 * With no mAccValidate the check always passes. An empty amount counts as 0. Amount "5"
	 * against minimum "10" gives 5 < 10, so it fails. A parse error sets the amount to 0; if the
	 * minimum was not yet parsed it stays 0 too, so 0 < 0 is false and the check passes.
	 */
	private boolean checkMinAmount() {
		float quickPayAmount = 0.0f;
		float validateAmount = 0.0f;
		if (mAccValidate != null) {
			String quickPayAmountStr = mEdAmount.getText().toString();
			if (TextUtils.isEmpty(quickPayAmountStr)) {
				quickPayAmountStr = "0";
			}
			try {
				quickPayAmount = Float.parseFloat(quickPayAmountStr);
				if (mAccValidate.getMinAmount() != null) {
					validateAmount = Float.parseFloat(mAccValidate.getMinAmount());

				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				quickPayAmount = 0.0f;
			}

			if (quickPayAmount < validateAmount) {
				return false;
			}
		}
		return true;
	}

	private void startConfirm() {
		// The label map is rebuilt on each confirm so it holds the inputs' current text; the
		// project id is read again the same way as in checkFullFill.
		mapEdLabelCharity = MapEdsToLabel.getMapEdLabel(allEdsCharity, itemService);
		idSpinnerSelect = "0";
		try {
			int pos = spinnerProject.getSelectedItemPosition();
			idSpinnerSelect = listCharityProject.get(pos).getId();
		} catch (Exception e) {
		}

		// The email is saved before the checks below, so it is kept even when the screen does not
		// move on.
		activity.saveEmailToPre(mEdEmail.getText().toString());

		// Navigation happens only if every dynamic input is non-empty and their joined text is not
		// blank; otherwise the method returns silently, relying on checkFullFill having run first.
		if (allEdsCharity != null && (!ValidateDynamicEdittext.validateIfEmpty(allEdsCharity)) && ConcatAllLabels.getConcatStringAllEds(allEdsCharity).length() > 0) {

			if ((allEdsCharity != null) && (itemService != null) && (primaryEdittextCharity != null)) {
				QuickPayConfirmFragment payConfFrag = new QuickPayConfirmFragment(idCompany, ConcatAllLabels.getConcatStringAllEds(allEdsCharity), itemService, idSpinnerSelect, null, null, null,
						null, mEdAmount.getText().toString(), primaryEdittextCharity.getText().toString(), primaryEdittextCharity.getHint().toString(), null, mEdEmail.getText().toString(),
						mapEdLabelCharity);
				activity.nextFragment(payConfFrag);
			}
		}
	}

	/**
	 * The loading dialog is closed as soon as any result arrives, before the result is checked.
	 */
	private void requestGet() {
		DialogLoading.showLoading(activity);
		idSpinnerSelect = "0";
		ConnectionServiceUtils.getCharityProjectFromServer(new AsyncTaskListener() {
			@Override
			public void onNotify(Result result) {
				DialogLoading.cancel();
				if (result.getResult() != null) {
					ArrayList<CharityProduct> list = (ArrayList<CharityProduct>) result.getResult();
					if (list == null) {
						return;
					}
					listCharityProject = new ArrayList<CharityProduct>();
					listCharityProject.addAll(list);

					ArrayList<String> listString = new ArrayList<String>();
					for (int i = 0; i < listCharityProject.size(); i++) {
						listString.add(listCharityProject.get(i).getDescription());
					}
					// The "select project" prompt is added after all projects and selected, so it
					// is the initial choice and lies outside listCharityProject's index range.
					listString.add(activity.getString(R.string.select_project));
					if (listString.size() > 0) {
						MySpinnerDefaultTextAdapter spnAdapter = new MySpinnerDefaultTextAdapter(activity, android.R.layout.simple_spinner_item, listString);
						spnAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinnerProject.setAdapter(spnAdapter);
						spinnerProject.setSelection(listString.size() - 1);
					}

				} else {
					activity.setNotifyError(activity.getString(R.string.error) + "    " + null);
				}
			}
		}, activity, itemService.getId(), activity.loadLangFromPre());
	}

}
