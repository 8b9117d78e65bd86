/*
 * Lists the user's payment profiles and opens the account list of the profile that is tapped. The
 * list starts with one placeholder row whose name and id are the no-profile text;
 * getProfileListServer replaces it when the server returns at least one profile. The static
 * isUpdate flag is set by setupValue and cleared in onStart, so the profile request runs on the
 * first start after the view is built. onCreateView also requests the e-service list until
 * CacheData records that it has loaded.
 */
package com.britenex.app.fragment.onepay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.quadelia.multipay.AsyncTaskListener;
import com.quadelia.multipay.CacheData;
import com.quadelia.multipay.ProfileList;
import com.britenex.app.adapter.ProfileListAdapter;
import com.quadelia.multipay.Result;

import java.util.ArrayList;

public class ProfileListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	/**
	 * Static, so it is shared by every instance. When true, the next onStart reloads the profile
	 * list.
	 */
	public static boolean isUpdate;
	private MainActivity activity;
	private TextView txtName, txtEmail;
	private View btnEditAccount, btnAddNewProfile;
	private ImageView profileImage;
	private ListView listView;
	private ProfileListAdapter adapter;
	private ArrayList<ProfileList> dataList;
	/**
	 * Localized no-profile text, used as the placeholder row's name and id and, in onItemClick, to
	 * recognize that row.
	 */
	private String noProfile;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is built once, and only while MainActivity.isRunning. The service list is
		// requested only if CacheData has not marked it as loaded.
		if (view == null) {
			this.inflater = inflater;
			activity = (MainActivity) getActivity();
			if (MainActivity.isRunning) {
				view = inflater.inflate(R.layout.aaa_profilelist_layout, null);
				setupLayout();
				setupListener();
				setupValue();
				if (!CacheData.getInstant().isLoadService())
					requestGetServiceList();
			}
		} else {
			// Detaches the reused view from its old parent; a missing parent throws, and that
			// exception is ignored.
			try {
				((ViewGroup) view.getParent()).removeView(view);
			} catch (Exception e) {
			}
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	private void setupLayout() {
		btnEditAccount = view.findViewById(R.id.profilelist_btn_editaccount);
		btnAddNewProfile = view.findViewById(R.id.profilelist_btn_addnewprofile);

		txtName = (TextView) view.findViewById(R.id.notification_item_txt_title);
		txtEmail = (TextView) view.findViewById(R.id.email);
		profileImage = (ImageView) view.findViewById(R.id.im_icon_profilelist);
		if(Constants.LANG_ARA==activity.loadLangFromPre()){
			txtName.setText(getResources().getString(R.string.hello_ar)+" "+AccountDetailsDao.getAccountDetails().getmName());
			noProfile=getResources().getString(R.string.no_profile_ar);
		}else{
			txtName.setText(getResources().getString(R.string.hello) + " "+ AccountDetailsDao.getAccountDetails().getmName());
			noProfile=getResources().getString(R.string.no_profile);
		}
		
		txtEmail.setText(AccountDetailsDao.getAccountDetails().getmEmail());

		// The placeholder row has an empty due total and count. It stays if the server fails or
		// returns no profiles.
		dataList = new ArrayList<ProfileList>();
		ProfileList pl=new ProfileList();
		pl.setmName(noProfile);
		pl.setmID(noProfile);
		pl.setmDueTotal("");
		pl.setmServiceCount("");
		dataList.add(pl);
		
		listView = (ListView) view.findViewById(R.id.lv_profile);
		adapter = new ProfileListAdapter(activity, dataList,activity.loadLangFromPre());
		// The height is fixed from the placeholder row before the adapter is attached; it is
		// recomputed when real data arrives.
		updateListViewHeight(adapter, listView);
		listView.setAdapter(adapter);
	}

	@SuppressWarnings("unused")
	private void loadRoundedImage() {
		Bitmap bm = BitmapFactory.decodeResource(getResources(),R.drawable.noavatar);

		RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(getResources(), bm);
		dr.setCircular(true);

		profileImage.setImageDrawable(dr);
	}

	private void setupListener() {

		btnEditAccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {	
				EditAccountFragment fragment = new EditAccountFragment();
				activity.nextFragment(fragment);
			}
		});

		btnAddNewProfile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NewProfileFragment fragment = new NewProfileFragment();
				activity.nextFragment(fragment);
			}
		});

		listView.setOnItemClickListener(this);
	}

	private void setupValue() {
		// Arms the profile request for the first onStart after the view is built.
		isUpdate = true;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		try {
			activity.setTitleApp(
					activity.getString(R.string.tab_barbottom_onepay), MainActivity.INDEX_ONEPAY);
			// The flag is cleared right after the request starts, so later starts reuse the
			// current list. Exceptions are swallowed, for example when the view was never built.
			if (isUpdate) {
				getProfileListServer();
				isUpdate = false;
			}
			if (Constants.LANG_ARA == activity.loadLangFromPre()) {
				txtName.setText(getResources().getString(R.string.hello_ar)
						+ " " + CacheData.getInstant().getName());
			} else {
				txtName.setText(getResources().getString(R.string.hello) + " "
						+ CacheData.getInstant().getName());
			}
		} catch (Exception ex) {
		}
	}

	private void getProfileListServer() {
		DialogLoading.showLoading(activity);
		AsyncTaskListener myCallFiveSetting = new AsyncTaskListener() {
			@Override
			public void onNotify(Result mRes) {
				// The result is cast to a profile list without checks. Only a non-empty list
				// replaces the placeholder, and it gets a new adapter, a recomputed height and the
				// click listener again.
				if (CacheData.getInstant().getCode().equals("1")) {
					ArrayList<ProfileList> profileListRes = (ArrayList<ProfileList>) mRes
							.getResult();
					if (profileListRes.size() > 0) {
						dataList = profileListRes;
						CacheData.getInstant().setLang(activity.loadLangFromPre());
						adapter = new ProfileListAdapter(activity, dataList,activity.loadLangFromPre());
						updateListViewHeight(adapter, listView);
						listView.setAdapter(adapter);
						listView.setOnItemClickListener(ProfileListFragment.this);
					}
				} else if (CacheData.getInstant().getCode().equals("-1")) {
					DialogHDV.showNotify(activity, R.string.network_error, null);
				} else {
					if (CacheData.getInstant().getDescription().equals("Invalid Tocken")) {
						CacheData.getInstant().setLogin(false);
						DialogHDV.DialogHDVCallback cb = new DialogHDV.DialogHDVCallback() {

							@Override
							public void okDialog() {
								OnePayFragment fragment = new OnePayFragment();
								activity.nextFragmentClearAll(fragment);
							}

							@Override
							public void cancelDialog() {

							}
						};
						// The token message is picked by language here, unlike the single message
						// in the pay screen.
						if(Constants.LANG_ARA==activity.loadLangFromPre()){
							DialogHDV.showNotify(activity, R.string.invalid_token_ar,cb);
						}else{
							DialogHDV.showNotify(activity, R.string.invalid_token,cb);
						}
						

					} else {
						DialogHDV.showNotify(activity, CacheData.getInstant().getDescription(), null);
					}
				}
				// Closes the loading dialog on every branch.
				DialogLoading.cancel();
			}
		};
		ConnectionServiceUtils.getProfileListServer(myCallFiveSetting, activity,activity.loadLangFromPre(),
				AccountDetailsDao.getAccountDetails().getmTocken());
	}

	private void updateListViewHeight(BaseAdapter adapter, ListView listView) {
		if (adapter == null) {
			return;
		}

		int totalHeight = 0;
		int sizeOfItems = adapter.getCount();
		for (int i = 0; i < sizeOfItems; i++) {
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		final int heightVal = totalHeight + (listView.getDividerHeight() * (sizeOfItems - 1));
		params.height = heightVal;
		listView.setLayoutParams(params);
	}

	private void requestGetServiceList() {
		AsyncTaskListener fetchDataFinish = new AsyncTaskListener() {
			@Override
			public void onNotify(Result result) {
				// The load flag is set only when a result exists and the code is "1". After a
				// failure it stays false, so the next newly built view requests the list again. No
				// loading dialog covers this request.
				if (result.getResult() != null) {
					String code = CacheData.getInstant().getCode();
					if (code.equals("1")) {
						CacheData.getInstant().setLoadService(true);
					}
				}
			}
		};

		ConnectionServiceUtils.getListEserviceFromServer(fetchDataFinish,activity,activity.loadLangFromPre());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The placeholder row's id equals noProfile, so tapping it does nothing; any other row
		// opens AccountDetailListFragment with that profile's id and name.
		String strProfileID = dataList.get(position).getmID();
		String strProfileName = dataList.get(position).getmName();
		if(!strProfileID.equals(noProfile)){
			AccountDetailListFragment fragment = new AccountDetailListFragment(strProfileID,strProfileName);
			activity.nextFragment(fragment);
		}
		
	}
}
