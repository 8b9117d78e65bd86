/*
 * Lists the providers for the category ID passed in the "EX_CATID" extra, read from the local
 * EserviceDao store, in an Arabic or English layout chosen from the saved language preference. It
 * overrides BaseActivity's init, setActiveFooterBtn and getListLayoutId: getListLayoutId picks the
 * layout, and init binds the providers to the lv_category ListView through a ListAdapter. Tapping
 * a row opens ServiceListActivity with that company's ID and name and finishes this screen.
 */
package com.quadelia.multipay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dealer.britenex.R;
import com.quadelia.multipay.Constants;
import com.quadelia.multipay.Eservice;
import com.quadelia.multipay.EserviceDao;
import com.quadelia.multipay.ListAdapter;
import com.quadelia.multipay.MenuIntentUtil;
import com.quadelia.multipay.SQLiteDatabaseAdapter;

import java.util.ArrayList;

public class ProviderActivityV2 extends BaseActivity implements
AdapterView.OnItemClickListener {
	private String mExtraCatId;
	private ArrayList<Eservice> mDataList;
	private ListView mListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// Passing 0 for both animations makes the screen appear without a transition whenever it
		// resumes.
		overridePendingTransition(0, 0);
		super.onResume();
	}

	@Override
	public void setActiveFooterBtn() {
		findViewById(R.id.footer_home).setBackgroundResource(
				R.drawable.background_selected);
		findViewById(R.id.im_home)
		.setBackgroundResource(R.drawable.tab1_selected);
	}

	@Override
	protected void init() {
		SQLiteDatabaseAdapter.setContext(this);
		Button btn_lang = (Button) findViewById(R.id.btn_lang);
		// The language toggle is hidden here, so the language can only change from another screen.
		btn_lang.setVisibility(View.GONE);
		findViewById(R.id.fr_progress).setVisibility(View.GONE);
		// The extra is passed unchecked to getListByCompany, so a missing extra reaches it as
		// null.
		mExtraCatId = getIntent().getStringExtra("EX_CATID");

		TextView screen_name = (TextView) findViewById(R.id.tv_screen_name);
		TextView tv_select = (TextView) findViewById(R.id.tv_select);
		mListView = (ListView) findViewById(R.id.lv_category);
		mListView.setOnItemClickListener(this);

		mDataList = EserviceDao.getListByCompany(mExtraCatId);
		ListAdapter adapter;
		// Both branches build the adapter over the same list and differ only in the Arabic or
		// English strings and in the language argument, 1 for Arabic and 0 otherwise.
		if (Constants.LANG_ARA == loadLangFromPre()) {
			screen_name.setText(getText(R.string.provider_ar));
			TextView tv_pay_pill = (TextView) findViewById(R.id.tv_pay_pill);
			tv_pay_pill.setText(R.string.pay_your_bill_ar);
			tv_select.setText(getText(R.string.select_provider_ar));
			adapter = new ListAdapter(getApplicationContext(), mDataList, 2, 1);
		} else {
			screen_name.setText(getText(R.string.provider));
			TextView tv_pay_pill = (TextView) findViewById(R.id.tv_pay_pill);
			tv_pay_pill.setText(R.string.pay_your_bill);
			tv_select.setText(getText(R.string.select_provider));
			adapter = new ListAdapter(getApplicationContext(), mDataList, 2, 0);
		}
		// The ListView and onItemClick share mDataList, so a tapped position maps straight to the
		// provider it shows.
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void homeButtonClick(View v) {
		MenuIntentUtil.startHome(this);
	}

	@Override
	public void multiPayButtonClick(View v) {
		MenuIntentUtil.startMultipay(this);
	}

	@Override
	public void aboutButtonClick(View v) {
		MenuIntentUtil.startAboutUs(this);
	}

	@Override
	public void contactButtonClick(View v) {
		MenuIntentUtil.startContactUs(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		String companyId = mDataList.get(position).getCompanyID() ;
		String compnyName = mDataList.get(position).getCompanyName();
		Intent intent = new Intent(this, ServiceListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("EX_COMID", companyId);
		intent.putExtra("EX_COMNAME", compnyName);
		startActivity(intent);
		// Finishing removes the provider list from the back stack, so going back from the service
		// list does not return here.
		finish();
	}

	@Override
	protected int getListLayoutId() {
		// Only LANG_ARA selects main_ar; every other stored value uses main_v2.
		if (Constants.LANG_ARA == loadLangFromPre()) {
			return R.layout.main_ar;
		} else {
			return R.layout.main_v2;
		}
	}
}
