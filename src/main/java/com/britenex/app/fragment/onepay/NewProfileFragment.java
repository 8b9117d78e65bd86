/*
 * Lets the user create a payment profile from a profile name, an account number, a description and
 * a chosen service. It follows the same flow as NewPaymentFragment: the select-service button
 * fetches companies and opens SelectServiceFragment, and onStart reads the pick from CacheData and
 * the static isChoose flag into cid. The add button checks the four inputs, then calls
 * ConnectionServiceUtils.addProfile. On success, it sets ProfileListFragment.isUpdate and goes
 * back. If the token is rejected, it clears the login flag and offers the login screen.
 */
package com.britenex.app.fragment.onepay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dealer.britenex.R;
import com.britenex.app.activity.MainActivity;
import com.britenex.app.fragment.BaseFragment;
import com.britenex.app.global.Constants;
import com.britenex.app.global.DialogHDV;
import com.britenex.app.global.DialogLoading;
import com.britenex.app.utils.ConnectionServiceUtils;
import com.quadelia.multipay.AccountDetailsDao;
import com.quadelia.multipay.AsyncTaskListener;
import com.quadelia.multipay.CacheData;
import com.quadelia.multipay.Result;

import java.util.ArrayList;

public class NewProfileFragment extends BaseFragment {
	private EditText profile_name, account_number, description;
	private TextView name, email, service_name;
	private MainActivity activity;
	private View btnEditAcc, btnSelectService, btnAddNew;
	private ImageView im_icon;
	/**
	 * Company ID of the chosen service. It stays empty until onStart reads a selection, and
	 * onClickAddProfile will not send while it is empty.
	 */
	private String cid = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates and wires the view only once. Later calls detach the kept view from its
		// previous parent so it can be attached again, and the catch covers a view with no parent.
		if (view == null) {
			this.inflater = inflater;
			activity = (MainActivity) getActivity();
			// If MainActivity is not running, view stays null and inflation is retried on the next
			// call.
			if (MainActivity.isRunning) {
				view = inflater.inflate(R.layout.aaa_newprofile_layout, null);
				setupLayout();
				setupListener();
				setupValue();
			}

		} else {
			try {
				ViewGroup parent = (ViewGroup) view.getParent();
				parent.removeView(view);
			} catch (Exception ex) {

			}

		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Any exception is ignored. For example, im_icon is null when inflation was skipped.
		try {
			activity.setTitleApp(activity.getString(R.string.new_profile), MainActivity.INDEX_ONEPAY);
			// The flag is consumed here and reset, so NewPaymentFragment will not pick up the same
			// choice.
			if (SelectServiceFragment.isChoose) {
				im_icon.setVisibility(View.VISIBLE);
				service_name.setText(CacheData.getInstant().getCompanyName());

				cid = CacheData.getInstant().getCompanyID();

				// The icon path is the company ID plus ".gif", so cid "7" loads 7.gif.
				String UrlImage = "https://images.merchant.example/eserviceV3/images/companies/" + cid + ".gif";
				activity.loadImage(im_icon, UrlImage);
				SelectServiceFragment.isChoose = false;
			}
			// Replaces the greeting set in setupLayout with the name now held in CacheData, and
			// the prefix follows the language preference.
			if (Constants.LANG_ARA == activity.loadLangFromPre()) {
				name.setText(getResources().getString(R.string.hello_ar) + " " + CacheData.getInstant().getName());
			} else {
				name.setText(getResources().getString(R.string.hello) + " " + CacheData.getInstant().getName());
			}
		}catch (Exception e){

		}
	}

	public void setupLayout() {
		name = (TextView) view.findViewById(R.id.notification_item_txt_title);
		email = (TextView) view.findViewById(R.id.email);
		service_name = (TextView) view.findViewById(R.id.service_name);
		im_icon = (ImageView) view.findViewById(R.id.im_icon);
		// The icon stays hidden until onStart finds a chosen service.
		im_icon.setVisibility(View.GONE);
		profile_name = (EditText) view.findViewById(R.id.profile_name);
		account_number = (EditText) view.findViewById(R.id.account_number);
		description = (EditText) view.findViewById(R.id.description);

		if (Constants.LANG_ARA == activity.loadLangFromPre()) {
			name.setText(getResources().getString(R.string.hello_ar) + " " + AccountDetailsDao.getAccountDetails().getmName());
		} else {
			name.setText(getResources().getString(R.string.hello) + " " + AccountDetailsDao.getAccountDetails().getmName());
		}
		// Buttons are looked up here, so setupListener must run after this method.
		email.setText(AccountDetailsDao.getAccountDetails().getmEmail());

		btnEditAcc = view.findViewById(R.id.newprofile_btn_editacc);
		btnSelectService = view.findViewById(R.id.newprofile_btn_selectservice);
		btnAddNew = view.findViewById(R.id.newprofile_btn_addnew);

	}

	public void setupListener() {
		btnEditAcc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				EditAccountFragment frg = new EditAccountFragment();
				activity.nextFragment(frg);

			}
		});

		btnSelectService.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String Token = AccountDetailsDao.getAccountDetails().getmTocken();

				// If no token is stored, the literal "token" is sent so the company request still
				// goes out with a value.
				if (TextUtils.isEmpty(Token)) {
					Token = "token";
				}

				DialogLoading.showLoading(activity);

				// get all companies
				AsyncTaskListener listener = new AsyncTaskListener() {

					@Override
					public void onNotify(Result mResult) {
						// A null result is treated as missing connectivity and shows
						// please_check_your_internet_connection. Otherwise, "1" opens the company
						// list from getResult and "-1" means a network error. An "Invalid Tocken"
						// message logs the user out, and anything else shows the CacheData
						// description.
						if (mResult != null) {
							if (mResult.getErrorCode().equals("1")) {
								ArrayList list = (ArrayList) mResult.getResult();
								SelectServiceFragment frg = new SelectServiceFragment(list);
								activity.nextFragment(frg);
							} else if (mResult.getErrorCode().equals("-1")) {
								// show lost connection result
								DialogHDV.showNotify(activity, R.string.network_error, null);
							} else if (mResult.getErrorMsg().equals("Invalid Tocken")) {
								// With the flag cleared, OnePayFragment stays on its login form
								// instead of jumping to the profile list.
								CacheData.getInstant().setLogin(false);

								DialogHDV.DialogHDVCallback mCallback = new DialogHDV.DialogHDVCallback() {

									@Override
									public void okDialog() {
										OnePayFragment frg = new OnePayFragment();
										// Only OK navigates away, to the login screen through
										// nextFragmentClearAll. Cancel leaves the user here.
										activity.nextFragmentClearAll(frg);
									}

									@Override
									public void cancelDialog() {

									}
								};
								if (Constants.LANG_ARA == activity.loadLangFromPre()) {
									DialogHDV.showNotify(activity, R.string.invalid_token_ar, mCallback);
								} else {
									DialogHDV.showNotify(activity, R.string.invalid_token, mCallback);
								}
							} else {
								DialogHDV.showNotify(activity, CacheData.getInstant().getDescription(), null);
							}
						} else {
							DialogHDV.showNotify(activity, R.string.please_check_your_internet_connection, null);

						}
						// Runs for every outcome, including a null result.
						DialogLoading.cancel();
					}
				};

				ConnectionServiceUtils.getPaymentListOnePay(listener, activity, activity.loadLangFromPre(), Token);
			}
		});

		btnAddNew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onClickAddProfile();

			}
		});

	}

	private void onClickAddProfile() {
		String str_profile_name = profile_name.getText().toString();
		String str_account_number = account_number.getText().toString();
		String str_description = description.getText().toString();

		// Only the first failing check is reported, in this order: profile name, account number,
		// description, then service.
		if (str_profile_name.equals("")) {
			DialogHDV.showNotify(activity, R.string.invalidprofilename, null);
		} else if (str_account_number.equals("")) {
			DialogHDV.showNotify(activity, R.string.invalidaccountnumber, null);
		} else if (str_description.equals("")) {
			DialogHDV.showNotify(activity, R.string.invaliddescription, null);

		} else if (cid.equals("")) {
			DialogHDV.showNotify(activity, R.string.invalidservice, null);
		} else {
			DialogLoading.showLoading(activity);
			AsyncTaskListener listener = new AsyncTaskListener() {

				@Override
				public void onNotify(Result mResult) {
					// The loading dialog is closed before any dialog or navigation that follows.
					DialogLoading.cancel();

					// The outcome comes from CacheData, not from mResult. Success sets
					// ProfileListFragment.isUpdate so the list screen knows a profile was added,
					// then goes back.
					if (CacheData.getInstant().getCode().equals("1")) {
						ProfileListFragment.isUpdate = true;
						activity.onBackPressed();
					} else if (CacheData.getInstant().getCode().equals("-1")) {
						DialogHDV.showNotify(activity, R.string.network_error, null);
					} else if (CacheData.getInstant().getDescription().equals("Invalid Tocken")) {
						CacheData.getInstant().setLogin(false);

						DialogHDV.DialogHDVCallback mCallback = new DialogHDV.DialogHDVCallback() {

							@Override
							public void okDialog() {
								OnePayFragment frg = new OnePayFragment();
								activity.nextFragmentClearAll(frg);
							}

							@Override
							public void cancelDialog() {

							}
						};
						if (Constants.LANG_ARA == activity.loadLangFromPre()) {
							DialogHDV.showNotify(activity, R.string.invalid_token_ar, mCallback);
						} else {
							DialogHDV.showNotify(activity, R.string.invalid_token, mCallback);
						}
					} else {
						DialogHDV.showNotify(activity, CacheData.getInstant().getDescription(), null);
					}
				}
			};

			// The argument order differs from addPayment: the profile name comes first and the
			// company ID comes last, after the account number and description.
			ConnectionServiceUtils.addProfile(listener, activity, activity.loadLangFromPre(), AccountDetailsDao.getAccountDetails().getmTocken(), str_profile_name,
					str_account_number, str_description, cid);
		}
	}

	public void setupValue() {

	}
}
