/*
 * Lists the PIN card options for one service and collects a phone number and email before the user
 * goes on to confirmation. init reads the service details from the intent extras, shows them,
 * prefills the email from preferences, adds field checks and asks the server for the card list.
 * When the list arrives it is kept in mDataList, so a tapped row maps back to its PinCard by
 * position. A tap first checks both fields, then starts ConfirmActivity with the chosen card's id
 * and value, saves the email and finishes. A failed load, Back, or leaving the screen all end it,
 * the first two by going back to ServiceListActivity.
 */
package com.quadelia.multipay.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dealer.britenex.R;
import com.quadelia.multipay.AsyncTaskListener;
import com.quadelia.multipay.CommonUtils;
import com.quadelia.multipay.ConnectionServiceUtils;
import com.quadelia.multipay.Constants;
import com.quadelia.multipay.MenuIntentUtil;
import com.quadelia.multipay.PinAdapter;
import com.quadelia.multipay.PinCard;
import com.quadelia.multipay.Result;
import com.quadelia.multipay.SQLiteDatabaseAdapter;

import java.util.ArrayList;

public class PinListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	/**
	 * The dialog id that onCreateDialog builds and onItemClick shows when the fields are
	 * incomplete or invalid.
	 */
	private static final int FILL_FULL_DIALOG = 2;

	private String mExtraId;
	private String mExtraDesc;
	private String mExtraLabel;
	private String mExtraComId;
	
	private String mExtraComName;

	private EditText mEdAcc;
	private EditText mEdEmail;
	
	private ListView mListView;
	private String pID;
	/**
	 * Set only by a successful list response; onItemClick indexes it by the tapped position.
	 */
	private ArrayList<PinCard> mDataList;
	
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
	public void setActiveFooterBtn() {
		findViewById(R.id.footer_home).setBackgroundResource(
				R.drawable.background_selected);
		findViewById(R.id.im_home).setBackgroundResource(
				R.drawable.tab1_selected);
	}

	@Override
	protected void init() {
		SQLiteDatabaseAdapter.setContext(this);
		mExtraId = getIntent().getStringExtra("EX_ID");
		mExtraComId = getIntent().getStringExtra("EX_COMID");
		mExtraDesc = getIntent().getStringExtra("EX_DESC");
		mExtraComName = getIntent().getStringExtra("EX_COMNAME");
		mExtraLabel = getIntent().getStringExtra("EX_LABEL");
		
		mListView = (ListView) findViewById(R.id.lv_pin);
		mListView.setOnItemClickListener(this);
		
		TextView tv_service = (TextView) findViewById(R.id.tv_service_name);
		tv_service.setText(mExtraDesc);
		
		TextView tv_pin_label = (TextView) findViewById(R.id.tv_pin_label);
		tv_pin_label.setText(mExtraLabel);
		
		mEdAcc = (EditText) findViewById(R.id.et_pin_phone);
		mEdEmail = (EditText) findViewById(R.id.et_pin_email);
		
		mEdEmail.setText(loadEmailFromPre());
		
		setTextChangeListener();
		
		ImageView imageView = (ImageView) findViewById(R.id.iv_company_image);
		// The company id plus ".gif" names the asset used as the company logo.
		String iconName = mExtraComId + ".gif";
		Bitmap iconBmp = CommonUtils.getBitmapFromAsset(
				getApplicationContext(), iconName);
		if (iconBmp != null) {
			imageView.setImageBitmap(iconBmp);
		} else {
			imageView.setImageBitmap(iconBmp);
		}
		
		// The request is sent once the views are bound, since its callback fills mListView.
		requestGet();
	}
	
	@Override
	protected int getListLayoutId() {
		// Used by the base class to pick the layout; the Arabic language value selects the
		// right-to-left one.
		if(Constants.LANG_ARA == loadLangFromPre()){
			return R.layout.pin_list_layout_ar;
		}else{
			return R.layout.pin_list_layout;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// An invalid or empty field opens the error dialog and nothing else happens; the entered
		// values stay in place.
		if(!checkFullFill()){
			showDialog(FILL_FULL_DIALOG);
			
		} else {
			PinCard pinCard = mDataList.get(position);
			Intent singleIntent = new Intent(this, ConfirmActivity.class);
			singleIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			singleIntent.putExtra("EX_DESC", mExtraDesc);
			singleIntent.putExtra("EX_LABEL", mExtraLabel);
			singleIntent.putExtra("EX_ACC", mEdAcc.getText().toString());
			singleIntent.putExtra("EX_ID", mExtraId);
			singleIntent.putExtra("EX_COMNAME", mExtraComName);
			singleIntent.putExtra("EX_COMID", mExtraComId);
			// The PIN card's id goes out as PDID and its value as the amount, together with the
			// service details this screen received.
			singleIntent.putExtra("PDID", pinCard.getId());
			singleIntent.putExtra("EX_AMOUNT", pinCard.getValue());
			singleIntent.putExtra("EX_EMAIL", mEdEmail.getText().toString());
			// The email is saved only when the user goes on, so the next visit prefills the last
			// one used.
			saveEmailToPre(mEdEmail.getText().toString());
			startActivity(singleIntent);
			PinListActivity.this.finish();
		}
	}

	protected boolean checkAccInput(String acc) {
		// Accepts exactly eight digits whose first is 9, 6 or 5: "51234567" passes, "41234567" and
		// "5123456" fail. This matches the 8-character input limit.
		String phoneRg = "[965][0-9]{7}";
		if (acc.matches(phoneRg)) {
			// The field's right-side icon shows whether the number passed.
			mEdAcc.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.phoneok, 0);
			return true;
		} else {
			mEdAcc.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.phonenotok, 0);
			return false;
		}
	}
	
	protected boolean checkEmailInput(String email) {
		String emailRg = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}";
		if (email.matches(emailRg)) {
			mEdEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.phoneok, 0);
			return true;
		} else {
			mEdEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.phonenotok, 0);
			return false;
		}
	}
	protected void setTextChangeListener() {
		InputFilter[] FilterArray = new InputFilter[1];  
		// Caps the phone field at eight characters, the length the phone pattern requires.
		FilterArray[0] = new InputFilter.LengthFilter(8);
		mEdAcc.setFilters(FilterArray);
		mEdAcc.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Checking only when focus leaves means the icon updates once per edit, not on
				// every keystroke.
				if (!hasFocus) {
					String acc = mEdAcc.getText().toString();
					checkAccInput(acc);
				}
			}
		});
		
		mEdEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String email = mEdEmail.getText().toString();
					checkEmailInput(email);
				}
			}
		});
	}

	public boolean checkFullFill(){
		// Empty fields return false without changing either icon.
		if(TextUtils.isEmpty(mEdAcc.getText().toString())||
				TextUtils.isEmpty(mEdEmail.getText().toString())){
			return false;
		}else{
			// The && stops early, so when the phone fails the email icon is not refreshed.
			return checkAccInput(mEdAcc.getText().toString()) && 
					checkEmailInput(mEdEmail.getText().toString());
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// A managed dialog built once per id; any id other than FILL_FULL_DIALOG gets null.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case FILL_FULL_DIALOG:
			builder.setTitle(getString(R.string.error));
			builder.setMessage(getString(R.string.ms_fill));
			builder.setPositiveButton(R.string.close,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			return builder.create();
		}
		return null;
	}
	
	protected void requestGet(){
		ConnectionServiceUtils.getListPinFromServer(new AsyncTaskListener() {
			@Override
			public void onNotify(Result res) {
				// A null result counts as a failed load and sends the user back with the error
				// flag set.
				if(res.getResult() != null){
					// The progress view is hidden only on success; on failure the screen is left
					// anyway.
					PinListActivity.this.findViewById(R.id.fr_progress)
							.setVisibility(View.GONE);

					ArrayList<PinCard> datas = (ArrayList<PinCard>) res
							.getResult();
					mDataList = datas;
					PinAdapter adapter = new PinAdapter(getApplicationContext(), datas);
					mListView.setAdapter(adapter);
					// The adapter is attached first, then the list height is set so every card row
					// shows inside the scrolling layout.
					updateListViewHeight(adapter, mListView);
					adapter.notifyDataSetChanged();

				} else {
					PinListActivity.this.back(true);
				}
			}
		}, mExtraId);
	}
	
	/**
	 * Sums each row's natural height plus one divider per gap, so two 80 px rows with 1 px
	 * dividers give 161 px.
	 */
	public static void updateListViewHeight(PinAdapter adapter, ListView listView) {

	    if (adapter == null) {
	        //pre-condition
	        return;
	    }

	    int totalHeight = 0;
	    for (int i = 0; i < adapter.getCount(); i++) {
	        View listItem = adapter.getView(i, null, listView);
	        listItem.measure(0, 0);
	        totalHeight += listItem.getMeasuredHeight();
	    }

	    ViewGroup.LayoutParams params = listView.getLayoutParams();
	    params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
	    listView.setLayoutParams(params);
	}
	
	@Override
	public void onBackPressed() {
		back(false);
	}

	/**
	 * Returns to the service list for the same company, bringing it forward and passing fromError
	 * as EX_ERROR, then finishes this screen.
	 */
	protected void back(boolean fromError) {
		Intent singleIntent = new Intent(this, ServiceListActivity.class);
		singleIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		singleIntent.putExtra("EX_COMID", mExtraComId);
		singleIntent.putExtra("EX_COMNAME", mExtraComName);
		singleIntent.putExtra("EX_ERROR", fromError);
		startActivity(singleIntent);
		PinListActivity.this.finish();
	}
	
	@Override
	protected void onPause() {
		// Any pause, including the start of ConfirmActivity, finishes this screen, so it never
		// stays in the back stack.
		PinListActivity.this.finish();
		super.onPause();
	}

}
