/*
 * Lets the user add a payment under an existing profile. The profile ID and name come in through
 * the constructor, and the user types an account number and a description. The service is picked
 * on SelectServiceFragment: the select-service button fetches the company list and opens that
 * screen, and when the user returns, onStart reads the chosen company from the shared CacheData
 * singleton and the static SelectServiceFragment.isChoose flag. The add button checks the fields,
 * then calls ConnectionServiceUtils.addPayment. If the server rejects the token, the callback
 * clears the login flag and offers a way back to the login screen.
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

public class NewPaymentFragment extends BaseFragment {

	private MainActivity activity;

	private TextView name, email, service_name, payment_name;
	private ImageView im_icon;
	private EditText account_number, description;
	private View btnEditAcc, btnSelectService, btnAddNew;
	private String strPDID;
	private String strProfileName;

	/**
	 * The PDID is sent to addPayment, and an empty PDID stops the request in onClickAddPayment.
	 * ProfileName is only shown in payment_name.
	 */
	public NewPaymentFragment(String PDID, String ProfileName) {
		this.strPDID = PDID;
		this.strProfileName = ProfileName;
	}

	public NewPaymentFragment() {

	}

	/**
	 * Company ID of the chosen service. It stays empty until onStart picks up a selection, and
	 * onClickAddPayment refuses to send while it is empty.
	 */
	private String cid = "";

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is reused. Only the first call inflates and wires it, while later
		// calls detach it from its old parent so it can be attached again, because a View can have
		// only one parent. The catch covers a view that has no parent.
		if (view == null) {
			this.inflater = inflater;
			activity = (MainActivity) getActivity();
			// Nothing is inflated while MainActivity.isRunning is false, so view stays null and
			// the next call tries again.
			if (MainActivity.isRunning) {
				view = inflater.inflate(R.layout.aaa_newpayment_layout, null);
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

	private void setupLayout() {
		name = (TextView) view.findViewById(R.id.notification_item_txt_title);
		email = (TextView) view.findViewById(R.id.email);
		service_name = (TextView) view.findViewById(R.id.service_name);
		payment_name = (TextView) view.findViewById(R.id.payment_name);
		im_icon = (ImageView) view.findViewById(R.id.im_icon);
		im_icon.setVisibility(View.GONE);
		account_number = (EditText) view.findViewById(R.id.account_number);
		description = (EditText) view.findViewById(R.id.description);
		// The greeting prefix follows the language preference: Arabic uses hello_ar. The name
		// comes from the stored account details here, and onStart replaces it with the name held
		// in CacheData.
		if (Constants.LANG_ARA == activity.loadLangFromPre()) {
			name.setText(getResources().getString(R.string.hello_ar) + " "
					+ AccountDetailsDao.getAccountDetails().getmName());
		} else {
			name.setText(getResources().getString(R.string.hello) + " "
					+ AccountDetailsDao.getAccountDetails().getmName());
		}
		email.setText(AccountDetailsDao.getAccountDetails().getmEmail());
		payment_name.setText(strProfileName);

		btnEditAcc = view.findViewById(R.id.newpayment_btn_editacc);
		btnSelectService = view.findViewById(R.id.newpayment_btn_selectservice);
		btnAddNew = view.findViewById(R.id.newpayment_btn_addnew);

	}

	private void setupListener() {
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

				// If no token is stored, the literal "token" is sent so the request still carries
				// a non-empty value.
				String Token = AccountDetailsDao.getAccountDetails().getmTocken();

				if (TextUtils.isEmpty(Token)) {
					Token = "token";
				}

				DialogLoading.showLoading(activity);

				// get all companies
				AsyncTaskListener listener = new AsyncTaskListener() {

					@Override
					public void onNotify(Result mResult) {

						// A code of "1" means getResult holds the company list, and "-1" means the
						// network failed. An error message of "Invalid Tocken" is handled as a
						// lost login. Any other failure shows the description held in CacheData.
						if (mResult.getErrorCode().equals("1")) {
							ArrayList list = (ArrayList) mResult.getResult();
							SelectServiceFragment frg = new SelectServiceFragment(list);
							activity.nextFragment(frg);

						} else if (mResult.getErrorCode().equals("-1")) {
							// show lost connection result
							DialogHDV.showNotify(activity, R.string.network_error, null);

						} else if (mResult.getErrorMsg().equals("Invalid Tocken")) {
							// Clearing the flag makes OnePayFragment.checkLogin keep the user on
							// the login form instead of skipping ahead to the profile list.
							CacheData.getInstant().setLogin(false);

							DialogHDV.DialogHDVCallback mCallback = new DialogHDV.DialogHDVCallback() {

								@Override
								public void okDialog() {
									OnePayFragment frg = new OnePayFragment();
									// Only OK leaves this screen, going to the login screen
									// through nextFragmentClearAll. Cancel keeps the user here.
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
						// Runs after every branch, so the loading dialog closes even after the
						// next fragment has been pushed.
						DialogLoading.cancel();

					}
				};

				ConnectionServiceUtils.getPaymentListOnePay(listener, activity, activity.loadLangFromPre(), Token);
			}
		});

		btnAddNew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onClickAddPayment();

			}
		});

	}

	@Override
	public void onStart() {
		super.onStart();
		// Exceptions are swallowed. For example, if inflation was skipped because MainActivity was
		// not running, im_icon is null and the resulting exception is ignored.
		try {
			activity.setTitleApp(activity.getString(R.string.new_payment), MainActivity.INDEX_ONEPAY);
			// onStart runs again on returning from SelectServiceFragment, and isChoose signals a
			// fresh pick. Resetting the flag consumes the pick, but cid keeps its value until
			// another company is chosen.
			if(SelectServiceFragment.isChoose) {
				im_icon.setVisibility(View.VISIBLE);
				service_name.setText(CacheData.getInstant().getCompanyName());
				cid = CacheData.getInstant().getCompanyID();

				// The image path ends in the company ID plus ".gif", so cid "12" loads 12.gif.
				String UrlImage = "https://images.merchant.example/eserviceV3/images/companies/" + cid + ".gif";
				activity.loadImage(im_icon, UrlImage);
				SelectServiceFragment.isChoose = false;
			}
			if (Constants.LANG_ARA == activity.loadLangFromPre()) {
				name.setText(getResources().getString(R.string.hello_ar) + " " + CacheData.getInstant().getName());
			} else {
				name.setText(getResources().getString(R.string.hello) + " " + CacheData.getInstant().getName());
			}
		}catch (Exception e){

		}
	}

	private void onClickAddPayment() {
		String str_account_number = account_number.getText().toString();
		String str_description = description.getText().toString();

		// The checks run in a fixed order and only the first failure is reported. With every field
		// empty, only the profile message appears, and the service is checked last.
		if (strPDID.equals("")) {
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
					// The outcome is read from CacheData, not from mResult. Success sets the
					// static AccountDetailListFragment.isUpdate flag before going back.
					if (CacheData.getInstant().getCode().equals("1")) {
						AccountDetailListFragment.isUpdate = true;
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

					DialogLoading.cancel();
				}
			};

			// The stored token is sent as is, without the "token" fallback used for the company
			// list. The company ID goes before the account number and description.
			ConnectionServiceUtils.addPayment(listener, activity, activity.loadLangFromPre(), AccountDetailsDao.getAccountDetails().getmTocken(), strPDID,
					cid, str_account_number, str_description);
		}
	}

	private void setupValue() {

	}
}
