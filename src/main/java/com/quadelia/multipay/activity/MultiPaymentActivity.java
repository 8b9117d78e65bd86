/*
 * Login tab for the multi-pay profile: an already signed-in session skips straight to
 * ProfileListActivity, and otherwise the user enters an email and password. onClickLogin checks
 * both fields and calls loginWithEmail. Its listener reads the response code from the CacheData
 * singleton, stores the account through AccountDetailsDao on success and opens the profile list. A
 * 20-second timer posted alongside the request shows the connection-error panel if no code has
 * arrived. The language uses the same preferences key as HomeActivity, and switching it restarts
 * this activity so onCreate picks the matching layout.
 */
package com.quadelia.multipay.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dealer.britenex.R;
import com.quadelia.multipay.AccountDetails;
import com.quadelia.multipay.AccountDetailsDao;
import com.quadelia.multipay.AsyncTaskListener;
import com.quadelia.multipay.CacheData;
import com.quadelia.multipay.CommonUtils;
import com.quadelia.multipay.ConnectionServiceUtils;
import com.quadelia.multipay.Constants;
import com.quadelia.multipay.DebugLog;
import com.quadelia.multipay.MenuIntentUtil;
import com.quadelia.multipay.Result;
import com.quadelia.multipay.SQLiteDatabaseAdapter;

public class MultiPaymentActivity extends Activity{

	int mLangValue;
	private Button mLangBtn;
	EditText email;
	EditText password;
	LinearLayout ln_con_error;
	LinearLayout ln_refresh;
	LinearLayout fr_progress;

	/**
	 * Holds the localized empty-field message built in onClickLogin.
	 */
	String messager;
	TextView forgot_password;
	/**
	 * Forgot-password page address chosen in onCreate to match the layout language.
	 */
	String url ;
	String cancel;
	String ok;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	

		mLangValue = loadLangFromPre();
		super.onCreate(savedInstanceState);
		
		// A logged-in session never sets a layout or calls init; the activity opens the profile
		// list and finishes.
		if(CacheData.getInstant().isLogin()){
			startActivity(new Intent(MultiPaymentActivity.this, ProfileListActivity.class));
			finish();
		}
		else{
			
			if(Constants.LANG_ARA == loadLangFromPre()){
				
				setContentView(R.layout.login_layout_ar);
				url = "https://portal.example/profilepayment/ForgotPassword.aspx?lang=ar";
				
			}
			else{
				
				setContentView(R.layout.login_layout);
				url = "https://portal.example/profilepayment/ForgotPassword.aspx?lang=en";
			}
			setActiveFooterBtn();
			init();
		}

	}
	
	
	public void homeButtonClick (View view){
		
		MenuIntentUtil.startHome(this);
		
	}
	/**
	 * Empty because this screen is the multi-pay tab that setActiveFooterBtn highlights.
	 */
	public void multiPayButtonClick (View view){}
	public void aboutButtonClick (View view){
		
		MenuIntentUtil.startAboutUs(this);
		
	}
	public void contactButtonClick (View view){
		
		MenuIntentUtil.startContactUs(this);
		
	}
	
	public void setActiveFooterBtn() {
		
		findViewById(R.id.footer_muilti_pay).setBackgroundResource(R.drawable.background_selected);
		findViewById(R.id.im_multi_pay).setBackgroundResource(R.drawable.tab2_selected);
	}
	
	/**
	 * Binds the login form and panels of the current layout. Both panels start hidden until a
	 * login attempt reports a result or a timeout.
	 */
	protected void init() {
		
		SQLiteDatabaseAdapter.setContext(this);
		
		this.mLangBtn = (Button)findViewById(R.id.btn_lang);
		this.mLangBtn.setVisibility(View.VISIBLE);
		this.mLangBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				DebugLog.loge("onclick");
				if(mLangValue ==  Constants.LANG_ENG){ 
					
					mLangValue = Constants.LANG_ARA;
				}
					
				else if (Constants.LANG_ARA == mLangValue ){
						
					mLangValue = Constants.LANG_ENG;
				}
				
				// Saving the value and restarting the activity makes onCreate reload the matching
				// layout and URL from preferences.
				saveLangToPre(mLangValue);
				startActivity(new Intent(MultiPaymentActivity.this, MultiPaymentActivity.class));
				finish();
			}
		});
		setTextLangBtn();
		email = (EditText)findViewById(R.id.email);
		password = (EditText)findViewById(R.id.password);
		forgot_password = (TextView)findViewById(R.id.forgot_password);
		forgot_password.setClickable(true);
		forgot_password.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
				 
			}
		});
		ln_con_error = (LinearLayout)findViewById(R.id.ln_con_error);
		ln_refresh = (LinearLayout)findViewById(R.id.ln_refresh);
		fr_progress = (LinearLayout)findViewById(R.id.fr_progress);
		ln_con_error.setVisibility(View.GONE);
		fr_progress.setVisibility(View.GONE);
		ln_refresh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Relaunches this activity with its original intent, clearing the error state.
				Intent intent = new Intent(getIntent());
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				finish();
				startActivity(intent);
			}
		});
		
	}	
	
	/**
	 * Rejects an empty email or password with a toast in the stored language and sends no request.
	 * For example, an empty password with any email never reaches loginWithEmail.
	 */
	public void onClickLogin(View view){
		
		String txtEmail = email.getText().toString();
		String txtPassword = password.getText().toString();
		
		if(txtEmail.equals("") || txtPassword.equals("")){
			
			if(Constants.LANG_ARA == loadLangFromPre()){
				
				messager = getResources().getString(R.string.invalidemailorpassword_ar);
			}
			else {
				messager = getResources().getString(R.string.invalidemailorpassword);
			}

        	Toast.makeText(this, messager, Toast.LENGTH_SHORT).show();
		}
		else{
			loginWithEmail(txtEmail, txtPassword);
			// The overlay is shown after the request starts; the asynchronous listener or the
			// timeout hides it later.
			fr_progress.setVisibility(View.VISIBLE);
		}
	}
	
	private void loginWithEmail(final String txtEmail, final String txtPassword){

		ConnectionServiceUtils.loginToServer(new AsyncTaskListener() {
			
			@Override
			public void onNotify(Result result) {

				// Only the shared response code decides the outcome; the result object is not
				// read.
				if(CacheData.getInstant().getCode().equals("1")){

					AccountDetailsDao.setAccount(new AccountDetails(
							CacheData.getInstant().getTocken(),
							CacheData.getInstant().getPoints(),
							CacheData.getInstant().getBalance(),
							CacheData.getInstant().getName(),
							CacheData.getInstant().getLName(),
							CacheData.getInstant().getMobile(),
							txtEmail, txtPassword));
					startActivity(new Intent(MultiPaymentActivity.this, ProfileListActivity.class));
					finish();
				}
				else{
					// Code -1 marks a connection failure and shows the retry panel instead of a
					// dialog.
					if(CacheData.getInstant().getCode().equals("-1")){
						fr_progress.setVisibility(View.GONE);
						ln_con_error.setVisibility(View.VISIBLE);
					}
					else{
						
						// Any other code shows the server's description in a dialog and hides both
						// panels so the form stays usable.
						CommonUtils.showDialog(MultiPaymentActivity.this,
								mLangValue, 
								CacheData.getInstant().getDescription(),
								CacheData.getInstant().getDescription(),
				    			false);
						
						fr_progress.setVisibility(View.GONE);
						ln_con_error.setVisibility(View.GONE);
						
					}
				}
			}
		}, this, mLangValue, txtEmail, txtPassword);
		
		// Show the connection error if no response code arrived within 20 seconds
		Handler handler = new Handler();
	    handler.postDelayed(new Runnable() {

	    @Override
		    public void run() {
	    	
	    		// Checks the shared CacheData code, not this request, so any code set by the time
	    		// the timer fires suppresses the error panel.
	    		if(CacheData.getInstant().getCode().equals("")){
					
	    			fr_progress.setVisibility(View.GONE);
					ln_con_error.setVisibility(View.VISIBLE);
	    		}
		    
	    	}
	    }, 20000);
		
	}
	
	/**
	 * REORDER_TO_FRONT brings an existing RegisterActivity forward instead of starting another.
	 */
	public void onClickRegister(View view){
		
		Intent intent = new Intent(this,RegisterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		
	}
	
    /**
     * Back goes to the home tab rather than closing this screen.
     */
    @Override
    public void onBackPressed() {
    
	    MenuIntentUtil.startHome(this);
	    
    }
    
  	/**
  	 * The button shows the other language, as on the home screen.
  	 */
  	private void setTextLangBtn(){

		if(Constants.LANG_ARA == mLangValue){
				
			mLangBtn.setText(getString(R.string.lang_button_eng));
		}
		else if(mLangValue == Constants.LANG_ENG ){
			
			mLangBtn.setText(getString(R.string.lang_button_ar));
		}
  	}
  	
  	protected void saveLangToPre(int langValue){

        SharedPreferences mSharedPreferences = getSharedPreferences("com.dealer.britenex_preferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();  
        editor.putInt("PRE_LANG",langValue);
        editor.commit();  

    }
    
    /**
     * Returns 0 when nothing is stored, which matches neither language in onCreate's check and so
     * selects the English layout.
     */
    protected int loadLangFromPre(){

        SharedPreferences mSharedPreferences = getSharedPreferences("com.dealer.britenex_preferences", MODE_PRIVATE);
        
        return  mSharedPreferences.getInt("PRE_LANG", 0);
        
    }
}
