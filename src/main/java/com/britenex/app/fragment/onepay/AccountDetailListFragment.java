/*
 * Shows one payment profile's accounts and lets the user pick which due amounts to pay, edit the
 * account, or delete the profile. The list comes from
 * ConnectionServiceUtils.getAccountDetailsListServer, whose callback reads the outcome from the
 * CacheData singleton's code and description rather than from the Result. The static isUpdate flag
 * is set when the view is first built and is consumed in onStart, so the fetch runs on the first
 * start but not when the fragment is shown again from the back stack. Checked rows are handed to
 * PayListFragment through CacheData, not through its constructor.
 */
package com.britenex.app.fragment.onepay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dealer.britenex.R;
import com.britenex.app.activity.MainActivity;
import com.britenex.app.fragment.BaseFragment;
import com.britenex.app.global.Constants;
import com.britenex.app.global.DialogHDV;
import com.britenex.app.global.DialogLoading;
import com.britenex.app.utils.ConnectionServiceUtils;
import com.quadelia.multipay.AccountDetailsDao;
import com.quadelia.multipay.AccountList;
import com.quadelia.multipay.AccountListAdapter;
import com.quadelia.multipay.AsyncTaskListener;
import com.quadelia.multipay.CacheData;
import com.quadelia.multipay.Result;

import java.util.ArrayList;

public class AccountDetailListFragment extends BaseFragment {
	private View btnEditAccount, btnAddPayment,btnDeleteProfile,
			btnProcessPayment;
	private TextView txtName,txtEmail;
	private ListView listView;
	private ArrayList<AccountList> dataList;
	private AccountListAdapter adapter;
	private String strPDID,strProfileName;
	public static boolean isUpdate;
	private boolean isEdit = false;
	private View arrow;
	private MainActivity activity;
	private TextView txtProfileName;

	public AccountDetailListFragment(){}
	/**
	 * strPDID and strProfileName are set only here; the no-argument constructor leaves both null,
	 * and they are later sent to the server and shown as the title.
	 */
	public AccountDetailListFragment(String strPDID,String strProfileName){
 		this.strPDID = strPDID;
		this.strProfileName = strProfileName;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The inflated view is kept across view recreations; on reuse it is first detached from
		// its old parent so it can be attached again. Nothing is inflated or wired up unless
		// MainActivity.isRunning is true.
		if (view == null) {

			this.inflater = inflater;
			activity = (MainActivity) getActivity();
			if (MainActivity.isRunning) {
				view = inflater.inflate(R.layout.aaa_account_details_list_layout, null);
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
		btnEditAccount = view.findViewById(R.id.account_detail_list_btn_editaccount);
		btnAddPayment = view.findViewById(R.id.account_detail_list_btn_add_payment);
		btnDeleteProfile = view.findViewById(R.id.btnDeleteProfile);
		btnProcessPayment = view.findViewById(R.id.account_detail_list_btn_proceed_for_payment);
		arrow =  view.findViewById(R.id.arrow);

		txtProfileName = (TextView) view.findViewById(R.id.profile_name);
		txtName = (TextView) view.findViewById(R.id.notification_item_txt_title);
		txtEmail = (TextView) view.findViewById(R.id.email);
		// This greeting is provisional; onStart replaces it with a language-specific one built
		// from CacheData's name.
		txtName.setText(getResources().getString(R.string.hello) + " "
				+ AccountDetailsDao.getAccountDetails().getmName());
		txtEmail.setText(AccountDetailsDao.getAccountDetails().getmEmail());
		txtProfileName.setText(strProfileName);

		// Starts empty so the proceed button's loop and the edit toggle have a list to walk before
		// the first fetch returns.
		dataList = new ArrayList<AccountList>();

		listView = (ListView) view.findViewById(R.id.lv_profile);


	}

	private void setupListener() {
		btnEditAccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditAccountFragment fragment = new EditAccountFragment();
				activity.nextFragment(fragment);
			}
		});
		btnAddPayment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				NewPaymentFragment fragment = new NewPaymentFragment(strPDID,strProfileName);
				activity.nextFragment(fragment);

			}
		});

		btnDeleteProfile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//Delete profile
				String strAreYouSure = getResources().getString(R.string.areyousure);
				String strOK = getResources().getString(R.string.ok);
				String strCancel = getResources().getString(R.string.cancel);
				// The two labels are passed as cancel then OK; only okDialog starts the delete
				// request.
				DialogHDV.showNotify(activity, strAreYouSure, null, strCancel, strOK, new DialogHDV.DialogHDVCallback() {
					@Override
					public void okDialog() {

						DialogLoading.showLoading(activity);
						// call Interface
						AsyncTaskListener listener = new AsyncTaskListener() {
							@Override
							public void onNotify(Result result) {
								// The listener does not inspect the result code, so the stack is
								// cleared to the profile list whatever the server answered.
								DialogLoading.cancel();

								ProfileListFragment fragment = new ProfileListFragment();
								activity.nextFragmentClearAll(fragment);
							}
						};
						// run

						ConnectionServiceUtils.deleteProfile(listener,activity,activity.loadLangFromPre(),
								AccountDetailsDao.getAccountDetails().getmTocken(), strPDID);
					}

					@Override
					public void cancelDialog() {

					}
				});
			}
		});
		((View)btnDeleteProfile.getParent()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickEditProfile();
			}
		});

		btnProcessPayment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ArrayList<AccountList> dataListChecked = new ArrayList<AccountList>();

				int numberSelected = 0;
				// A row is taken only if it is checked and its due string is not exactly "0". For
				// example, a checked row due "12.500" is taken, while a checked row due "0" is
				// skipped.
				for(int i=0;i<dataList.size();i++) {
					if ((dataList.get(i).getCheckBox()) && !(dataList.get(i).getmDueAmt().equals("0"))) {
						dataListChecked.add(dataList.get(i));
						numberSelected++;
					}
				}
				// The list is stored even when it is empty, before the count is tested, so
				// CacheData always holds the latest selection.
				CacheData.getInstant().setDataListChecked(dataListChecked);
				if (numberSelected == 0) {
					DialogHDV.showNotify(activity, R.string.nopaymentselected, null);
				} else {
					PayListFragment fragment = new PayListFragment(strPDID,strProfileName);
					activity.nextFragment(fragment);
				}

			}
		});

	}

	private void setupValue() {
		// Runs only on the first inflate, which is what makes the first onStart fetch the list.
		isUpdate = true;
	}


	/**
	 * The try/catch also absorbs failures when the view was never inflated, for instance txtName
	 * still being null after isRunning was false.
	 */
	public void onStart() {
		super.onStart();
		try {
			activity.setTitleApp(strProfileName, MainActivity.INDEX_ONEPAY);
			if (isUpdate) {
				getAccountDetails();

				// Cleared as soon as the async request is started, so returning to this fragment
				// reuses the list it already has.
				isUpdate = false;
			}

			if (Constants.LANG_ARA == activity.loadLangFromPre()) {
				txtName.setText(getResources().getString(R.string.hello_ar) + " " + CacheData.getInstant().getName());

			} else {
				txtName.setText(getResources().getString(R.string.hello) + " " + CacheData.getInstant().getName());
			}
		} catch (Exception e) {}

	}
	public void getAccountDetails() {

		DialogLoading.showLoading(activity);
		// call Interface
		AsyncTaskListener listener = new AsyncTaskListener() {
			@Override
			public void onNotify(Result result) {
				// Code "1" means success, "-1" means a network error, and anything else is a
				// server-side failure whose description is shown. DialogLoading.cancel runs at the
				// end of every branch.
				if (CacheData.getInstant().getCode().equals("1")) {
					dataList  = (ArrayList<AccountList>) result.getResult();

					if (dataList.size() > 0) {
						btnProcessPayment.setVisibility(View.VISIBLE);
						((View)listView.getParent()).setVisibility(View.VISIBLE);
						btnDeleteProfile.setVisibility(View.GONE);
						arrow.setVisibility(View.VISIBLE);
						//check to default
						for (int i = 0; i < dataList.size(); i++) {
							// Rows with a positive due amount start out checked; for example
							// "5.250" is checked and "0" is not. The due string must parse as a
							// double.
							if(Double.parseDouble(dataList.get(i).getmDueAmt())>0) {
								dataList.get(i).setCheckBox(true);
							}
						}

						adapter = new AccountListAdapter(AccountDetailListFragment.this, dataList, Constants.ACCOUNT_LIST_SHOW,activity.loadLangFromPre());
						// The height is computed from the new adapter before it is attached, so
						// the list is already full size when its rows appear.
						updateListViewHeight(adapter, listView);
						// setAdapter
						listView.setAdapter(adapter);
					}else{
						// With no accounts, the payment controls are hidden and deleting the
						// profile is offered instead. The else branch below does the same on
						// failure.
						btnProcessPayment.setVisibility(View.GONE);
						((View)listView.getParent()).setVisibility(View.GONE);
						btnDeleteProfile.setVisibility(View.VISIBLE);
						arrow.setVisibility(View.GONE);
					}

				}else if ( CacheData.getInstant().getCode().equals("-1")){
					DialogHDV.showNotify(activity, R.string.network_error,null);

				}
				else {
						btnProcessPayment.setVisibility(View.GONE);
						((View)listView.getParent()).setVisibility(View.GONE);
						btnDeleteProfile.setVisibility(View.VISIBLE);
						arrow.setVisibility(View.GONE);

					// An expired token clears the login flag, and OK on the dialog restarts the
					// OnePay flow with a cleared stack.
					if (CacheData.getInstant().getDescription().equals("Invalid Tocken")) {
						CacheData.getInstant().setLogin(false);

						DialogHDV.DialogHDVCallback dialogHDVCallback = new DialogHDV.DialogHDVCallback() {
							@Override
							public void okDialog() {
								OnePayFragment fragment = new OnePayFragment();
								activity.nextFragmentClearAll(fragment);
							}

							@Override
							public void cancelDialog() {

							}
						};

						if (Constants.LANG_ARA == activity.loadLangFromPre()) {
							DialogHDV.showNotify(activity, R.string.invalid_token_ar, dialogHDVCallback);
						}else{
							DialogHDV.showNotify(activity, R.string.invalid_token, dialogHDVCallback);
						}

					}

					else{
						DialogHDV.showNotify(activity, CacheData.getInstant().getDescription(), null);
					}
				}
				DialogLoading.cancel();
			}
		};
		// run
		ConnectionServiceUtils.getAccountDetailsListServer(listener, activity,activity.loadLangFromPre(),
				AccountDetailsDao.getAccountDetails().getmTocken(), strPDID);

	}

	// Sizes the list to the sum of its item heights so it does not scroll on its own
	private void updateListViewHeight(final BaseAdapter adapter, final ListView listView) {
		// A null adapter leaves the layout params untouched.
		if (adapter == null) {
			return;
		}
		final int itemCount = adapter.getCount();
		int itemsLength = 0;

		for (int i = 0; i < itemCount; i++) {
			// Passing no convertView makes the adapter build a fresh row each time. Measuring with
			// UNSPECIFIED gives each row its natural height.
			final View childView = adapter.getView(i, null, listView);
			childView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

			itemsLength += childView.getMeasuredHeight();

		}
		final ViewGroup.LayoutParams params = listView.getLayoutParams();
		int dividerLength = listView.getDividerHeight();
		// Dividers sit only between rows. For example, three rows of 80px with a 2px divider give
		// 240 + 2 × 2 = 244.
		params.height = itemsLength + (dividerLength * (itemCount - 1));
		listView.setLayoutParams(params);
	}
	private  void onClickEditProfile(){
		// Reached by tapping the delete button's parent. It toggles between adapter mode
		// ACCOUNT_LIST_SHOW, with the payment button shown, and ACCOUNT_LIST_EDIT, with it hidden.
		// Each switch rebuilds the adapter over the same dataList, so check states held in each
		// AccountList carry over.
		if(isEdit){
			isEdit = false;
			adapter = new AccountListAdapter(AccountDetailListFragment.this, dataList, Constants.ACCOUNT_LIST_SHOW,activity.loadLangFromPre());
			updateListViewHeight(adapter, listView);
			// setAdapter
			listView.setAdapter(adapter);
			btnProcessPayment.setVisibility(View.VISIBLE);
		}else{
			isEdit = true;
			adapter = new AccountListAdapter(AccountDetailListFragment.this, dataList, Constants.ACCOUNT_LIST_EDIT,activity.loadLangFromPre());
			updateListViewHeight(adapter, listView);
			// setAdapter
			listView.setAdapter(adapter);
			btnProcessPayment.setVisibility(View.GONE);
		}
	}

}
