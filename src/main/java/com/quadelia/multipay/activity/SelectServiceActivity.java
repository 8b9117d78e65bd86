/*
 * Shows the services of company id "1" under the fixed title "Telecom". When a row is tapped, it
 * stores that row's company id and name in the CacheData singleton, returns RESULT_OK with the
 * intent that started it, and closes. The list is loaded once in init from EserviceDao into
 * mDataList, which both the adapter and the click handler use. Because of that, the tapped
 * position indexes the same list the adapter shows.
 */
package com.quadelia.multipay.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dealer.britenex.R;
import com.quadelia.multipay.CacheData;
import com.quadelia.multipay.Eservice;
import com.quadelia.multipay.EserviceDao;
import com.quadelia.multipay.ListAdapter;
import com.quadelia.multipay.MenuIntentUtil;
import com.quadelia.multipay.SQLiteDatabaseAdapter;

import java.util.ArrayList;

public class SelectServiceActivity extends Activity implements AdapterView.OnItemClickListener{
	TextView 					service_name;
	private ListView			lv_service;
	private ArrayList<Eservice> mDataList;
	int 						mLangValue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The language is read before super.onCreate and passed to the adapter; this screen uses
		// one layout for both languages.
		mLangValue = loadLangFromPre();									//load lang to var
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);		//custom slide
		setContentView(R.layout.list_servive_layout);
		setActiveFooterBtn();
		init();															//init SelectServiceActivity
	}
	
	public void homeButtonClick(View view)
	{
		MenuIntentUtil.startHome(this);
	}
	
	public void multiPayButtonClick(View view)
	{
		MenuIntentUtil.startMultipay(this);
	}
	
	public void aboutButtonClick(View view)
	{
		MenuIntentUtil.startAboutUs(this);
	}
	
	public void contactButtonClick(View view)
	{
		MenuIntentUtil.startContactUs(this);
	}
	
	public void setActiveFooterBtn() {
		findViewById(R.id.footer_muilti_pay).setBackgroundResource(R.drawable.background_selected);
		findViewById(R.id.im_multi_pay).setBackgroundResource(R.drawable.tab2_selected);
	}
	
	protected void init()
	{
		SQLiteDatabaseAdapter.setContext(this);
		this.service_name = (TextView) findViewById(R.id.service_name);
		service_name.setText("Telecom");
		lv_service	= (ListView) findViewById(R.id.lv_service);
		lv_service.setOnItemClickListener(this);
		// Company "1" is fixed here, so this screen always lists the same company's services
		// whatever the caller chose.
		mDataList	= EserviceDao.getListByCompany("1"); // by default : telecom
		ListAdapter adapter = new ListAdapter(getApplicationContext(),
				mDataList,
				2,
				mLangValue );
		lv_service.setAdapter(adapter);											//move data from mDataList to list view
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The caller receives the choice through CacheData, not through the result intent, which
		// is the same intent that opened this screen.
		CacheData.getInstant().setCompanyID(mDataList.get(position).getCompanyID());
		CacheData.getInstant().setCompanyName(mDataList.get(position).getCompanyName());
		setResult(RESULT_OK,getIntent());
		finish();																//close this activity
		overridePendingTransition(0, R.anim.slide_out_right);					//custom slide
	}
	
	public void onBackPressed() {
		finish();
		overridePendingTransition(0,R.anim.slide_out_right);
	}
	
	/**
	 * Writes the same PRE_LANG key and preferences file that loadLangFromPre reads.
	 */
	protected void saveLangToPre(int lang) {
		SharedPreferences prefs = getSharedPreferences("com.dealer.britenex_preferences", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("PRE_LANG", lang);
		editor.commit();
	}
	
	/**
	 * Returns 0 when no language has been stored.
	 */
	protected int loadLangFromPre() {
		SharedPreferences settings = getSharedPreferences("com.dealer.britenex_preferences",
				MODE_PRIVATE);
		return settings.getInt("PRE_LANG", 0);
	}
}
