/*
 * Shows the signed-in account's greeting and email above a list of profiles fetched from the
 * server, in an Arabic or English layout chosen from a saved preference. init seeds the list with
 * one placeholder row, starts the server request, and arms a 20-second timeout. The request's
 * listener reads the outcome code from CacheData: on "1" it swaps in the returned list, on "-1" it
 * shows the connection-error panel, and otherwise it shows a dialog. Taps on real rows open the
 * profile's account details, and the language button saves the other language and restarts the
 * screen through MenuIntentUtil.
 */
package com.quadelia.multipay.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dealer.britenex.R;
import com.quadelia.multipay.AccountDetailsDao;
import com.quadelia.multipay.AsyncTaskListener;
import com.quadelia.multipay.CacheData;
import com.quadelia.multipay.CommonUtils;
import com.quadelia.multipay.ConnectionServiceUtils;
import com.quadelia.multipay.Constants;
import com.quadelia.multipay.MenuIntentUtil;
import com.quadelia.multipay.ProfileList;
import com.britenex.app.adapter.ProfileListAdapter;
import com.quadelia.multipay.Result;
import com.quadelia.multipay.SQLiteDatabaseAdapter;

import java.util.ArrayList;

public class ProfileListActivity extends Activity implements
		AdapterView.OnItemClickListener {

	TextView name, email;
	String cancel, ok, messager;
	String noProfile;
	ListView lv_profile;
	ProfileListAdapter adapter;
	ArrayList<ProfileList> dataList;
	LinearLayout fr_progress, ln_con_error, ln_refresh;
	private Button mLangBtn;
	int mLangValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The language is read before any layout or adapter is built, because init and every
		// ProfileListAdapter are given mLangValue.
		mLangValue = loadLangFromPre();
		super.onCreate(savedInstanceState);
		// The login flag is set to true here and is only cleared again when the server answers
		// "Invalid Tocken" in init's listener.
		if (!CacheData.getInstant().isLogin()) {
			overridePendingTransition(0, R.anim.slide_out_left);
			CacheData.getInstant().setLogin(true);
		}
		// Only a stored value equal to LANG_ARA selects the Arabic layout; any other value,
		// including the default 0, gets the English one.
		if (Constants.LANG_ARA == loadLangFromPre()) {
			setContentView(R.layout.profile_list_layout_ar);
		} else {
			setContentView(R.layout.profile_list_layout);
		}
		setActiveFooterBtn();
		init();
	}

	public void homeButtonClick(View v) {
		MenuIntentUtil.startHome(this);
	}

	public void multiPayButtonClick(View v) {
	}

	public void aboutButtonClick(View v) {
		MenuIntentUtil.startAboutUs(this);
	}

	public void contactButtonClick(View v) {
		MenuIntentUtil.startContactUs(this);
	}

	public void setActiveFooterBtn() {
		findViewById(R.id.footer_muilti_pay).setBackgroundResource(
				R.drawable.background_selected);
		findViewById(R.id.im_multi_pay).setBackgroundResource(
				R.drawable.tab2_selected);
	}

	/**
	 * Must run after setContentView, since every view here is looked up with findViewById.
	 */
	protected void init() {
		SQLiteDatabaseAdapter.setContext(this);
		name = (TextView) findViewById(R.id.notification_item_txt_title);
		email = (TextView) findViewById(R.id.email);

		mLangBtn = (Button) findViewById(R.id.btn_lang);
		mLangBtn.setVisibility(View.VISIBLE);
		setTextLangBtn();

		if (Constants.LANG_ARA == loadLangFromPre()) {
			name.setText(getResources().getString(R.string.hello_ar) + " "
					+ AccountDetailsDao.getAccountDetails().getmName());
			noProfile = getResources().getString(R.string.no_profile_ar);
		} else {
			name.setText(getResources().getString(R.string.hello) + " "
					+ AccountDetailsDao.getAccountDetails().getmName());
			noProfile = getResources().getString(R.string.no_profile);
		}
		email.setText(AccountDetailsDao.getAccountDetails().getmEmail());

		// The list starts with one placeholder row whose name and ID are both the "no profile"
		// text, so the screen shows it until the server returns at least one profile.
		dataList = new ArrayList<ProfileList>();
		ProfileList placeholder = new ProfileList();
		placeholder.setmName(noProfile);
		placeholder.setmID(noProfile);
		placeholder.setmDueTotal("");
		placeholder.setmServiceCount("");
		dataList.add(placeholder);
		ln_con_error = (LinearLayout) findViewById(R.id.ln_con_error);
		ln_refresh = (LinearLayout) findViewById(R.id.ln_refresh);
		fr_progress = (LinearLayout) findViewById(R.id.fr_progress);
		ln_con_error.setVisibility(View.GONE);
		fr_progress.setVisibility(View.GONE);
		// Refresh recreates the screen from its own launching intent, which reruns onCreate and
		// therefore the whole request and timeout.
		ln_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent refresh = new Intent(getIntent());
				refresh.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				finish();
				startActivity(refresh);
			}
		});

		lv_profile = (ListView) findViewById(R.id.lv_profile);
		adapter = new ProfileListAdapter(this, dataList, mLangValue);
		// The ListView is given a fixed height equal to all of its rows, computed from the adapter
		// before it is attached.
		updateListViewHeight(adapter, lv_profile);
		lv_profile.setAdapter(adapter);
		lv_profile.setOnItemClickListener(this);

		fr_progress.setVisibility(View.VISIBLE);

		// The e-service list is requested only until one call succeeds, because
		// requestGetServiceList sets the flag only on code "1".
		if (!CacheData.getInstant().isLoadService()) {
			requestGetServiceList();
		}
		AsyncTaskListener listener = new AsyncTaskListener() {

			@Override
			public void onNotify(Result result) {
				// The outcome is taken from the code held in CacheData, not from result; result is
				// only read for the list.
				if (CacheData.getInstant().getCode().equals("1")) {
					ArrayList<ProfileList> list = (ArrayList<ProfileList>) result
							.getResult();
					// An empty list keeps the placeholder row on screen.
					if (list.size() > 0) {
						// dataList is replaced as well as the adapter, so onItemClick indexes the
						// same rows that are displayed.
						dataList = list;
						CacheData.getInstant().setLang(mLangValue);
						adapter = new ProfileListAdapter(ProfileListActivity.this,
								dataList, mLangValue);
						updateListViewHeight(adapter, lv_profile);
						lv_profile.setAdapter(adapter);
						lv_profile.setOnItemClickListener(ProfileListActivity.this);
					}
				} else if (CacheData.getInstant().getCode().equals("-1")) {
					fr_progress.setVisibility(View.GONE);
					ln_con_error.setVisibility(View.VISIBLE);
				} else {
					// Only this exact description clears the login flag and sends the dialog on to
					// MultiPaymentActivity.
					if (CacheData.getInstant().getDescription()
							.equals("Invalid Tocken")) {
						CacheData.getInstant().setLogin(false);
						CommonUtils.showDialog(ProfileListActivity.this, mLangValue,
								getResources()
										.getString(R.string.invalid_token),
								getResources()
										.getString(R.string.invalid_token_ar),
								false, MultiPaymentActivity.class);
					} else {
						CommonUtils.showDialog(ProfileListActivity.this, mLangValue,
								CacheData.getInstant().getDescription(),
								CacheData.getInstant().getDescription(), false);
					}
				}
				// Reached after every branch, so the progress panel is hidden whatever the code
				// was.
				fr_progress.setVisibility(View.GONE);
			}
		};
		ConnectionServiceUtils.getProfileListServer(listener, this, mLangValue,
				AccountDetailsDao.getAccountDetails().getmTocken());

		// Show the connection error if no response code has arrived after 20 seconds
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (CacheData.getInstant().getCode().equals("")) {
					fr_progress.setVisibility(View.GONE);
					ln_con_error.setVisibility(View.VISIBLE);
				}
			}
		}, 20000);

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
		// pos indexes dataList; the placeholder's ID equals noProfile, so tapping it does nothing,
		// as would tapping a profile whose ID matched that text.
		String pid = dataList.get(pos).getmID();
		String nameProfile = dataList.get(pos).getmName();
		if (!pid.equals(noProfile)) {
			Intent it = new Intent(this, AccountDetailListActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			it.putExtra("PDID", pid);
			it.putExtra("Name", nameProfile);
			startActivity(it);
		}
	}

	/*
	 * Edit account
	 */
	public void onClickEditAccount(View v) {
		Intent it2 = new Intent(ProfileListActivity.this,
				EditAccountActivity.class);
		it2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// Request code 1 is the one onActivityResult handles to refresh the greeting.
		startActivityForResult(it2, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the edit screen updates the greeting, and it takes the new
		// name from CacheData rather than AccountDetailsDao.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (Constants.LANG_ARA == loadLangFromPre()) {
					name.setText(getResources().getString(R.string.hello_ar)
							+ " " + CacheData.getInstant().getName());
				} else {
					name.setText(getResources().getString(R.string.hello) + " "
							+ CacheData.getInstant().getName());
				}
				break;

			}
		}
	}

	/*
	 * Add new profile
	 */
	public void onClickAddNewProfile(View v) {
		Intent it1 = new Intent(ProfileListActivity.this,
				NewProfileActivity.class);
		it1.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(it1);
	}

	public void onLangClick(View v) {
		if (v.getId() == R.id.btn_lang) {
			// Toggles between the two language constants; a value equal to neither is saved
			// unchanged.
			if (mLangValue == Constants.LANG_ENG) {
				mLangValue = Constants.LANG_ARA;
			} else if (Constants.LANG_ARA == mLangValue) {
				mLangValue = Constants.LANG_ENG;
			}
			saveLangToPre(mLangValue);
			// The restart applies the new language, because onCreate reads the saved preference
			// again.
			MenuIntentUtil.startMultipay(this);
			}
	}

	/**
	 * Sums each row's measured height and adds one divider between each pair of rows, e.g. three
	 * 60 px rows with 2 px dividers give 180 + 2 × 2 = 184 px.
	 */
	public static void updateListViewHeight(ProfileListAdapter adapter,
			ListView listView) {
		// With no adapter the list keeps its current height.
		if (adapter == null)
			return;

		int totalHeight = 0;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View listItem = adapter.getView(i, null, listView);
			// measure(0, 0) passes unspecified size specs, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (count - 1));
		listView.setLayoutParams(params);
	}

	/*
	 * Fetches the e-service list and marks it as loaded on success
	 */
	public void requestGetServiceList() {

		AsyncTaskListener listener = new AsyncTaskListener() {
			@Override
			public void onNotify(Result result) {
				// The loaded flag is set only for a non-null result with code "1", so any failure
				// leaves init to request the list again next time.
				if (result.getResult() != null) {
					if (CacheData.getInstant().getCode().equals("1")) {
						CacheData.getInstant().setLoadService(true);
					}
				}
			}
		};
		ConnectionServiceUtils.getListEserviceFromServer(listener, this, 0);
	}

	@Override
	public void onBackPressed() {
		MenuIntentUtil.startHome(this);
	}

	/**
	 * The button shows the label of the language the user can switch to; a value equal to neither
	 * constant leaves its text as laid out.
	 */
	private void setTextLangBtn() {
		if (Constants.LANG_ARA == mLangValue) {
			mLangBtn.setText(getString(R.string.lang_button_eng));
		} else if (mLangValue == Constants.LANG_ENG) {
			mLangBtn.setText(getString(R.string.lang_button_ar));
		}
	}

	protected void saveLangToPre(int lang) {
		SharedPreferences.Editor editData = getSharedPreferences(
				"com.dealer.britenex_preferences", Activity.MODE_PRIVATE).edit();
		editData.putInt("PRE_LANG", lang);
		// commit writes synchronously, so the preference is stored before onLangClick restarts the
		// screen that reads it.
		editData.commit();
	}

	protected int loadLangFromPre() {
		SharedPreferences savedSession = getSharedPreferences(
				"com.dealer.britenex_preferences", Activity.MODE_PRIVATE);
		// Returns 0 when no language has been saved yet.
		return savedSession.getInt("PRE_LANG", 0);
	}

}
