/*
 * Home screen that downloads the service category list and lets the user open a category, switch
 * between English and Arabic, or move to other tabs. onCreate picks a layout from the stored
 * language and calls init, which binds views and starts requestGetServiceList. That request's
 * callback fills the category views and, when a stored token exists but no session is active,
 * chains into loginEvent to sign in again. The language is held in mLangValue and in shared
 * preferences, and each switch reloads the layout and reruns init. Session state and response
 * codes are shared through the CacheData singleton.
 */
package com.quadelia.multipay.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dealer.britenex.R;
import com.quadelia.multipay.AccountDetails;
import com.quadelia.multipay.AccountDetailsDao;
import com.quadelia.multipay.AsyncTaskListener;
import com.quadelia.multipay.CacheData;
import com.quadelia.multipay.ConnectionServiceUtils;
import com.quadelia.multipay.Constants;
import com.quadelia.multipay.Eservice;
import com.quadelia.multipay.ListAdapter;
import com.quadelia.multipay.MenuIntentUtil;
import com.quadelia.multipay.Result;
import com.quadelia.multipay.SQLiteDatabaseAdapter;

import java.util.ArrayList;

public class HomeActivity extends Activity implements OnItemClickListener{

	private ListView mListView;
	/**
	 * Categories from the last successful service-list response; null until that callback runs,
	 * and indexed by onItemClick.
	 */
	private ArrayList<Eservice> mDataList;
	private TextView screen_name;
	private TextView screen_select_type;
	private Button mLangBtn;
	/**
	 * Compared against Constants.LANG_ENG and LANG_ARA; loaded from preferences in onCreate and
	 * flipped by onLangClick.
	 */
	private int mLangValue;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		mLangValue = loadLangFromPre();
		super.onCreate(savedInstanceState);
		
		// Only a stored value equal to LANG_ARA picks the Arabic layout; any other value,
		// including the default 0 when nothing is stored, gets the English one.
		if(Constants.LANG_ARA == loadLangFromPre())
			setContentView(R.layout.main_ar);
		else
			setContentView(R.layout.main);
			
		setActiveFooterBtn();
		init();
	}
	
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
	}
	
	/**
	 * Must run after every setContentView, because it looks up views in the current layout; it
	 * also re-highlights the home tab, labels the language button and reloads the category list.
	 */
	protected void init(){
		
		SQLiteDatabaseAdapter.setContext(this);
		setActiveFooterBtn();
		this.mLangBtn = (Button)findViewById(R.id.btn_lang);
		this.mLangBtn.setVisibility(View.VISIBLE);
		setTextLangBtn();
		this.screen_name = (TextView)findViewById(R.id.tv_screen_name);
		this.screen_select_type = (TextView)findViewById(R.id.tv_select);
		this.mListView = (ListView)findViewById(R.id.lv_category);
		this.mListView.setOnItemClickListener(this);
		requestGetServiceList();
		
	}
	
	public void multiPayButtonClick (View view){
		
		MenuIntentUtil.startMultipay(this);
		
	}
	
	public void aboutButtonClick (View view){
		
		MenuIntentUtil.startAboutUs(this);
		
	}
	public void contactButtonClick (View view){
		
		MenuIntentUtil.startContactUs(this);
		
	}
	public void homeButtonClick (View view){
		
		
	}
	public void setActiveFooterBtn() {
		
		findViewById(R.id.footer_home).setBackgroundResource(R.drawable.background_selected);
		findViewById(R.id.im_home).setBackgroundResource(R.drawable.tab1_selected);
			
	}

	/**
	 * The position indexes mDataList, and the category id goes to ProviderActivity as EX_CATID;
	 * REORDER_TO_FRONT brings an existing ProviderActivity forward instead of stacking a new one.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		String catID = mDataList.get(position).getCatID();
		Intent intent = new Intent(this, ProviderActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("EX_CATID", catID);
		startActivity(intent);
			
	}

	
	protected void setConError() {
		findViewById(R.id.ln_con_error).setVisibility(View.VISIBLE);
		findViewById(R.id.ln_list_service).setVisibility(View.GONE);
	}

	/**
	 * Only the ln_refresh view triggers a reload; other views routed here are ignored.
	 */
	public void onRefreshClick(View view){
		
		if(view.getId() == R.id.ln_refresh)
			requestGetServiceList();
	}
	
	/**
	 * Shows the progress overlay before the asynchronous request; the listener below hides it or
	 * hands that job to loginEvent.
	 */
	protected void requestGetServiceList() {
		
		findViewById(R.id.fr_progress).setVisibility(View.VISIBLE);
		ConnectionServiceUtils.getListEserviceFromServer(new AsyncTaskListener() {
			
			@Override
			public void onNotify(Result result) {
				
				// Log in again with the stored account if a token exists but the session is not active
				if(!AccountDetailsDao.getAccountDetails().getmTocken().equals("") && !CacheData.getInstant().isLogin()){
					// The progress overlay stays visible here; loginEvent's callback hides it when
					// the login response arrives.
					loginEvent(AccountDetailsDao.getAccountDetails().getmEmail(), AccountDetailsDao.getAccountDetails().getmPassword());
				}
				else
					findViewById(R.id.fr_progress).setVisibility(View.GONE);
				
				// A null result means the list could not be fetched, and both failure branches
				// swap the list panel for the connection-error panel.
				if(result.getResult() != null){
					
					findViewById(R.id.ln_list_service).setVisibility(View.VISIBLE);
					findViewById(R.id.ln_con_error).setVisibility(View.GONE);
					ArrayList<Eservice> dataList = (ArrayList<Eservice>)result.getResult();
					CacheData.getInstant().setLoadService(true);
					mDataList = dataList;
					LinearLayout mListViewRoot = (LinearLayout)findViewById(R.id.lv_category_root);
					
					// Titles and list content follow mLangValue, so a language switch needs a
					// fresh request to relabel the screen.
					if(Constants.LANG_ARA == mLangValue){	
						
						screen_name.setText(getText(R.string.service_category_ar));
						((TextView)findViewById(R.id.tv_pay_pill)).setText(R.string.pay_your_bill_ar);
						screen_select_type.setText(getText(R.string.select_category_ar));
						new ListAdapter(getApplicationContext(), dataList, 1, 1);
						ListAdapter.fillDataToView(HomeActivity.this, mDataList, mListViewRoot, 1, 1);
					}
					else{
							
						screen_name.setText(getText(R.string.service_category));
						((TextView)findViewById(R.id.tv_pay_pill)).setText(R.string.pay_your_bill);
						screen_select_type.setText(getText(R.string.select_category));
						new ListAdapter(getApplicationContext(), dataList, 1, 0);
						ListAdapter.fillDataToView(HomeActivity.this, mDataList, mListViewRoot, 0, 1);
					}
				}
				else{
					if(CacheData.getInstant().getCode().equals("-1")){
						setConError();
					}
					else
						setConError();
				}
			}
		}, this, mLangValue);
	}
	
	/**
	 * Re-authenticates with the stored credentials. On code 1 it rebuilds the stored account from
	 * the CacheData fields plus the given email and password, and marks the session logged in.
	 */
	private void loginEvent(final String txtEmail, final String txtPassword){

		ConnectionServiceUtils.loginToServer(new AsyncTaskListener() {
			
			@Override
			public void onNotify(Result result) {
				
				if(result.getResult() != null){
					
					findViewById(R.id.fr_progress).setVisibility(View.GONE);
					// A non-null result with any code other than 1 only hides the progress
					// overlay.
					if(CacheData.getInstant().getCode().equals("1")){

						AccountDetailsDao.setAccount(new AccountDetails(
								CacheData.getInstant().getTocken(),
								CacheData.getInstant().getPoints(),
								CacheData.getInstant().getBalance(),
								CacheData.getInstant().getName(),
								CacheData.getInstant().getLName(),
								CacheData.getInstant().getMobile(),
								txtEmail, txtPassword));
						
						CacheData.getInstant().setLogin(true);
					}
				}
				else{
					// With no result, code -1 shows the connection-error panel; any other code
					// shows the server's description as a toast.
					if(CacheData.getInstant().getCode().equals("-1")){
						
						findViewById(R.id.fr_progress).setVisibility(View.GONE);
						setConError();
					}
					else{
						findViewById(R.id.fr_progress).setVisibility(View.GONE);
						Toast.makeText(HomeActivity.this, CacheData.getInstant().getDescription(), Toast.LENGTH_SHORT).show();
					}
				}				
			}
		}, this, mLangValue, txtEmail, txtPassword);
	}
	
	/**
	 * Toggles between the two language constants and swaps the layout. If mLangValue matches
	 * neither constant, the layout is left as is but the value is still saved and init reruns.
	 */
	public void onLangClick(View view){
		
		if(view.getId() == R.id.btn_lang){
			
			if(mLangValue == Constants.LANG_ENG){ 
				
				mLangValue = Constants.LANG_ARA;
				setContentView(R.layout.main_ar);
			}
				
			else if (Constants.LANG_ARA == mLangValue ){
				
				mLangValue = Constants.LANG_ENG;
				setContentView(R.layout.main);
			}
			// Saved before init so later onCreate calls here and in MultiPaymentActivity, which
			// reads the same key, see the new choice.
			saveLangToPre(mLangValue);
			init();
		}
	}
	
    /**
     * Opens the device home screen, then ends the whole process.
     */
    @Override
    public void onBackPressed() {
	
    	Intent a = new Intent(Intent.ACTION_MAIN);
	    a.addCategory(Intent.CATEGORY_HOME);
	    a.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    startActivity(a);
	
	    System.exit(0);
    }
    
  	/**
  	 * The button shows the other language, so a user on the Arabic screen sees the English label.
  	 */
  	private void setTextLangBtn(){
  		
  		if(Constants.LANG_ARA == mLangValue){
				
  			mLangBtn.setText(getString(R.string.lang_button_eng));
  		}
  		else if(mLangValue == Constants.LANG_ENG ){
  			mLangBtn.setText(getString(R.string.lang_button_ar));
  		}
  		
  	}
  	/**
  	 * commit writes synchronously, so the value is stored before init or a new activity reads it.
  	 */
  	protected void saveLangToPre(int langValue){

        SharedPreferences mSharedPreferences = getSharedPreferences("com.dealer.britenex_preferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();  
        editor.putInt("PRE_LANG",langValue);
        editor.commit();  

    }
    
    /**
     * Returns 0 when no language has been saved yet.
     */
    protected int loadLangFromPre(){

        SharedPreferences mSharedPreferences = getSharedPreferences("com.dealer.britenex_preferences", MODE_PRIVATE);
        
        return  mSharedPreferences.getInt("PRE_LANG", 0);
        
    }

}
