/*
 * Lists the services of one company, passed in as EX_COMID and EX_COMNAME, by overriding init and
 * getListLayoutId for BaseActivity. Rows are built straight into a LinearLayout by
 * ListAdapter.fillDataToView, and the same mDataList drives the click handler. Tapping a row opens
 * PinListActivity for PIN services, ValidateMadaActivity for id "63" and ValidateActivity
 * otherwise. The row's fields are copied into the new screen as extras, and this screen then
 * closes. Back returns to ProviderActivity for the category of the first row.
 */
package com.quadelia.multipay.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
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

public class ServiceListActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	private static final int ERROR_NETWORK_DIALOG 	= 1;
	private String 			 mExtraComId;
	private String 			 mExtraComName;
	private ListView		 mListView;
	private ArrayList<Eservice> mDataList ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() 
	{
		// Passing 0, 0 turns off the transition animation each time this screen comes back to the
		// foreground.
		overridePendingTransition(0, 0);
		super.onResume();
	}
	
	@Override
	protected void init() 
	{
		SQLiteDatabaseAdapter.setContext(this);
		((Button) findViewById(R.id.btn_lang)).setVisibility(View.GONE);
		// An EX_ERROR extra of true shows the network-error dialog from onCreateDialog as soon as
		// the screen starts.
		if(getIntent().getBooleanExtra("EX_ERROR", false)){
			showDialog(ERROR_NETWORK_DIALOG);
		}
		findViewById(R.id.fr_progress).setVisibility(View.GONE);
		// If these extras are absent getStringExtra gives null, which then reaches the title and
		// the service lookup.
		mExtraComId    = getIntent().getStringExtra("EX_COMID");
		mExtraComName  = getIntent().getStringExtra("EX_COMNAME");
		((TextView) findViewById(R.id.tv_screen_name)).setText(mExtraComName);
		TextView tv_select = ((TextView) findViewById(R.id.tv_select));
		mListView = (ListView) findViewById(R.id.lv_category);
		mListView.setOnItemClickListener(this);
		// Services are looked up by the company id extra; data_t and mDataList refer to the same
		// list.
		ArrayList<Eservice> data_t = EserviceDao.getListByService(mExtraComId);
		mDataList = data_t;
		LinearLayout mRootView = (LinearLayout) findViewById(R.id.lv_category_root);
		if(Constants.LANG_ARA==loadLangFromPre()){
			((TextView) findViewById(R.id.tv_pay_pill)).setText(R.string.pay_your_bill_ar);
			tv_select.setText(getText(R.string.select_service_ar));
			new ListAdapter(getApplicationContext(),
					data_t,
					3,1);
			// The visible rows come from fillDataToView, which gets language 1 in this branch and
			// 0 in the other, together with the same 3 given to the adapter.
			ListAdapter.fillDataToView(this, mDataList, mRootView, 1,3);
		}else{
			((TextView) findViewById(R.id.tv_pay_pill)).setText(R.string.pay_your_bill);
			tv_select.setText(getText(R.string.select_service));
			new ListAdapter(getApplicationContext(),
					data_t,
					3,0);
			ListAdapter.fillDataToView(this, mDataList, mRootView, 0,3);
		}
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
	
	/**
	 * Marks the home footer tab as the selected one.
	 */
	public void setActiveFooterBtn() {
		findViewById(R.id.footer_home).setBackgroundResource(R.drawable.background_selected);
		findViewById(R.id.im_home).setBackgroundResource(R.drawable.tab1_selected);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId)
	{
		// With a null or empty list, a tap does nothing and the screen stays open.
		if( mDataList != null && mDataList.size() > 0 )
		{
			String serviceTypeName = mDataList.get(position).getServiceTypeName();
			// Only the exact service type "PIN" opens the PIN list; any other or empty type goes
			// to a validation screen.
			if( !TextUtils.isEmpty( serviceTypeName) && serviceTypeName.equals("PIN") )
			{
				String catId = mDataList.get(position).getCatID();
				String id = mDataList.get(position).getId();
				String desc = mDataList.get(position).getDescription();
				String comId = mDataList.get(position).getCompanyID();
				String comName = mDataList.get(position).getCompanyName();
				String label = mDataList.get(position).getLabel();
				
				Intent i = new Intent(this,PinListActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				i.putExtra("EX_CATID", catId);
				i.putExtra("EX_ID", id);
				i.putExtra("EX_DESC", desc);
				i.putExtra("EX_COMID", comId);
				i.putExtra("EX_COMNAME", comName);
				i.putExtra("EX_LABEL", label);
				startActivity(i);
			}
			else
			{
				String catId 	= mDataList.get(position).getCatID();
				String desc 	= mDataList.get(position).getDescription();
				String comId 	= mDataList.get(position).getCompanyID();
				String comName 	= mDataList.get(position).getCompanyName();
				String label 	= mDataList.get(position).getLabel();
				String maxSize 	= mDataList.get(position).getMaxSize();
				String id 		= mDataList.get(position).getId();
				Intent i;
				// The id "63" selects ValidateMadaActivity; TextUtils.equals also accepts a null
				// id without throwing.
				if(TextUtils.equals(id, "63"))
					i = new Intent(this, ValidateMadaActivity.class);
				else
					i = new Intent(this,ValidateActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				i.putExtra("EX_CATID", catId);
				i.putExtra("EX_DESC", desc);
				i.putExtra("EX_COMID", comId);
				i.putExtra("EX_COMNAME", comName);
				i.putExtra("EX_LABEL", label);
				i.putExtra("EX_MAXSIZE", maxSize);
				i.putExtra("EX_ID", id);
				startActivity(i);
				
			}
			// This screen finishes after starting the next one, so it is not left on the back
			// stack beneath it.
			finish();
		}
	}
	
	@Override
	protected int getListLayoutId() 
	{
		// The layout follows the stored language: main_ar for Constants.LANG_ARA, main otherwise.
		if(Constants.LANG_ARA==loadLangFromPre()){
			return R.layout.main_ar;
		}else{
			return R.layout.main;
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		// Back opens ProviderActivity with the first row's category id; with a null or empty list,
		// back does nothing and the screen stays open.
		if( mDataList != null && mDataList.size() > 0 )
		{
			String catId = mDataList.get(0).getCatID();
			Intent i = new Intent(this,ProviderActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			i.putExtra("EX_CATID", catId);
			startActivity(i);
			finish();
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch(id)
		{
			case ERROR_NETWORK_DIALOG:
				builder.setTitle(getString(R.string.error));
				builder.setMessage(getString(R.string.network_error));
				builder.setPositiveButton(R.string.close , new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
					}
				});
				return builder.create();
		}
		return null;
	}
}
