/*
 * Collects registration details, checks them locally in a fixed order, and only when all pass
 * hands them to ConnectionServiceUtils.registerToServer with a listener that reacts to the code
 * and description left in CacheData. The first failing check shows a dialog worded in the language
 * chosen by the PRE_LANG preference, and nothing is sent. While the request runs, the progress
 * panel is shown. The listener then either opens MultiPaymentActivity, shows the connection-error
 * panel or shows the server's message. A separate 20-second timer shows the connection-error panel
 * if the CacheData code is still empty by then.
 */
package com.quadelia.multipay.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dealer.britenex.R;
import com.quadelia.multipay.AsyncTaskListener;
import com.quadelia.multipay.CacheData;
import com.quadelia.multipay.CommonUtils;
import com.quadelia.multipay.ConnectionServiceUtils;
import com.quadelia.multipay.Constants;
import com.quadelia.multipay.MenuIntentUtil;
import com.quadelia.multipay.Result;
import com.quadelia.multipay.SQLiteDatabaseAdapter;

public class RegisterActivity extends Activity{
	
	LinearLayout	fr_progress,ln_con_error,ln_refresh;

	String			messager;
	int				mLangValue;
	String 			cancel, ok;
	EditText		firstnameReg,lastnameReg,mobilenumberReg,emailReg,passwordReg,verifypasswordReg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// mLangValue is read before super.onCreate and is passed to every dialog and to the server
		// call, while the layout choice and message checks below read the preference again.
		mLangValue = loadLangFromPre();									//load lang to var
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);			//custom slide
		// The Arabic layout is used only when the stored PRE_LANG equals Constants.LANG_ARA; when
		// nothing is stored the read returns 0.
		if(Constants.LANG_ARA==loadLangFromPre())
			setContentView(R.layout.register_layout_ar);
		else
			setContentView(R.layout.register_layout);
		// setActiveFooterBtn and init look up views that setContentView has just inflated, so both
		// must run after it.
		setActiveFooterBtn();
		init();															//init register activity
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
	 * Marks the multi-pay footer tab as the selected one by swapping the backgrounds of its
	 * container and icon.
	 */
	public void setActiveFooterBtn() {
		findViewById(R.id.footer_muilti_pay).setBackgroundResource(R.drawable.background_selected);
		findViewById(R.id.im_multi_pay).setBackgroundResource(R.drawable.tab2_selected);
	}
	
	/**
	 * Looks up the form fields and status panels, hides the progress and connection-error panels,
	 * and wires the refresh panel to restart this screen.
	 */
	protected void init(){
		SQLiteDatabaseAdapter.setContext(this);
		firstnameReg 			= (EditText) 		findViewById(R.id.firstnameReg);
		lastnameReg 			= (EditText) 		findViewById(R.id.lastnameReg);
		mobilenumberReg 		= (EditText) 		findViewById(R.id.mobilenumberReg);
		emailReg 				= (EditText) 		findViewById(R.id.emailReg);
		passwordReg 			= (EditText) 		findViewById(R.id.passwordReg);
		verifypasswordReg 		= (EditText) 		findViewById(R.id.verifypasswordReg);
		ln_con_error			= (LinearLayout)	findViewById(R.id.ln_con_error);
		ln_refresh				= (LinearLayout)	findViewById(R.id.ln_refresh);
		fr_progress 			= (LinearLayout) 	findViewById(R.id.fr_progress);
		ln_con_error.setVisibility(View.GONE);
		fr_progress.setVisibility(View.GONE);	
		ln_refresh.setOnClickListener(new View.OnClickListener() {							// refresh when connect fail
			@Override
			public void onClick(View v) {
				// Refresh copies the intent that opened this screen, finishes this instance and
				// starts the copy.
				Intent intent = new Intent(getIntent());
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				finish();
				startActivity(intent);
			}
		});
	}

	
	/**
	 * Runs the checks from first name down to password match; only the first failure is reported,
	 * and the server request is made only when every check passes.
	 */
	public void onClickRegisterAcc(View view)
	{
		String 	firstName				= firstnameReg.getText().toString();
		String 	lastName				= lastnameReg.getText().toString();
		String 	mobile					= mobilenumberReg.getText().toString();
		String 	email				    = emailReg.getText().toString();
		String 	password				= passwordReg.getText().toString();
		String 	verifyPassword			= verifypasswordReg.getText().toString();

		// Only a completely empty field fails; the text is not trimmed, so a name made of spaces
		// passes.
		if(firstName.equals("")){
			if(Constants.LANG_ARA == loadLangFromPre())
				 messager 	= 	getResources().getString(R.string.invalidfirstname_ar);
			else messager 	=	getResources().getString(R.string.invalidfirstname);
			CommonUtils.showDialog(RegisterActivity.this, mLangValue,messager,messager, true);   		// Alert first name is empty
		}
		else if(lastName.equals("")){
			if(Constants.LANG_ARA == loadLangFromPre())
				 messager 	= 	getResources().getString(R.string.invalidlastname_ar);
			else messager 	=	getResources().getString(R.string.invalidlastname);
			CommonUtils.showDialog(RegisterActivity.this, mLangValue,messager,messager,true);			// Alert last name is empty
		}
		else if(mobile.equals("")){
			if(Constants.LANG_ARA == loadLangFromPre())
				messager 	=	getResources().getString(R.string.invalidmobile_ar);
			else messager 	= 	getResources().getString(R.string.invalidmobile);
			CommonUtils.showDialog(RegisterActivity.this, mLangValue,messager,messager,true);  						// Alert mobile number is empty
		}
		else if(email.equals("")){
			if(Constants.LANG_ARA == loadLangFromPre())
				messager 	=	getResources().getString(R.string.invalidemail_ar);
			else messager 	= 	getResources().getString(R.string.invalidemail);
			CommonUtils.showDialog(RegisterActivity.this, mLangValue,messager,messager,true);  						// Alert Email Error
		}
		else if(password.length()<6){
			if(Constants.LANG_ARA == loadLangFromPre())
				 messager 	= 	getResources().getString(R.string.tooshortpassword_ar);
			else messager 	=	getResources().getString(R.string.tooshortpassword);
			CommonUtils.showDialog(RegisterActivity.this, mLangValue,messager,messager,true);		    // Password is too short
		}
		else if(!password.equals(verifyPassword)){
			if(Constants.LANG_ARA == loadLangFromPre())
				 messager = getResources().getString(R.string.invalidverifypassword_ar);
			else messager = getResources().getString(R.string.invalidverifypassword);
			CommonUtils.showDialog(RegisterActivity.this, mLangValue,messager,messager,true);          // Password and verify password is not match
		}
		else{
			// The progress panel stays up until the listener or the 20-second timer hides it.
			fr_progress.setVisibility(View.VISIBLE);													// Show Dialog when Register In Processing 
			AsyncTaskListener asyncListener = new AsyncTaskListener()
			{
				@Override
				public void onNotify(Result result)
				{
					// The listener ignores its Result argument and reads the outcome from the
					// shared CacheData singleton instead.
					if(CacheData.getInstant().getCode().equals("1")){
						Toast.makeText(RegisterActivity.this, CacheData.getInstant().getDescription(), Toast.LENGTH_SHORT).show();
						// Code "1" always shows the description as a toast, but only the exact
						// description "Success" opens MultiPaymentActivity and closes this screen;
						// any other description leaves the form open.
						if(CacheData.getInstant().getDescription().equals("Success")){
							Intent sendData = new Intent(RegisterActivity.this,MultiPaymentActivity.class);
							startActivity(sendData);
							finish();	
							overridePendingTransition(0, R.anim.slide_out_right);
						}
					}
					else if(CacheData.getInstant().getCode().equals("-1")){
						fr_progress.setVisibility(View.GONE);
						ln_con_error.setVisibility(View.VISIBLE);
					}
					else{
						// Any other code shows the server description as a dialog; the last
						// argument is false here, unlike the true used for the local validation
						// messages.
						CommonUtils.showDialog(RegisterActivity.this, 
								mLangValue,
								CacheData.getInstant().getDescription(),
								CacheData.getInstant().getDescription(), false);
					}
					// Hides the progress panel on every outcome, including the code "1" path.
					fr_progress.setVisibility(View.GONE);
				}
			};

			// verifyPassword is sent as the password; at this point it equals password.
			ConnectionServiceUtils.registerToServer(asyncListener, RegisterActivity.this, mLangValue, 
					firstName,lastName,mobile,email, verifyPassword);
			
			// After 20000 ms an empty CacheData code is taken as no reply, and the
			// connection-error panel replaces the progress panel; any non-empty code, from this or
			// an earlier request, leaves the screen as it is.
			new Handler().postDelayed(new Runnable() {
                public void run() {
                	if(CacheData.getInstant().getCode().equals("")){
                		fr_progress.setVisibility(View.GONE);
						ln_con_error.setVisibility(View.VISIBLE);
                	}
                }
            }, 20000); // 20 secs for wait
		}
	}
	
	/**
	 * Back closes the screen with the slide-out-right animation instead of the default transition.
	 */
	public void onBackPressed() {
		finish();
		overridePendingTransition(0,R.anim.slide_out_right);
	}
	
	/**
	 * Stores the language under PRE_LANG in the same preferences file that loadLangFromPre reads;
	 * commit writes it synchronously.
	 */
	protected void saveLangToPre(int lang) {
		SharedPreferences prefs = getSharedPreferences("com.dealer.britenex_preferences", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("PRE_LANG", lang);
		editor.commit();
	}
	
	/**
	 * Returns the stored language code, or 0 when none has been saved.
	 */
	protected int loadLangFromPre() {
		SharedPreferences settings = getSharedPreferences("com.dealer.britenex_preferences",MODE_PRIVATE);
		return settings.getInt("PRE_LANG", 0);
	}
}
