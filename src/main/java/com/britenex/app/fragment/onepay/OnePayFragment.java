/*
 * Login screen for the one pay service. It is also where the other screens send the user after a
 * rejected token. On first creation it wires the buttons, fills the email from preferences, and
 * calls checkLogin, which jumps to ProfileListFragment if CacheData already marks the user as
 * logged in. The login button checks both fields, then loginWithEmail calls
 * ConnectionServiceUtils.loginToServer. On code "1" the callback stores the account in
 * AccountDetailsDao, sets the login flag and reuses checkLogin to move on. Forgot-password opens a
 * web page in the user's language, and register pushes RegisterFragment.
 */
package com.britenex.app.fragment.onepay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dealer.britenex.R;
import com.britenex.app.activity.MainActivity;
import com.britenex.app.fragment.BaseFragment;
import com.britenex.app.global.Constants;
import com.britenex.app.global.DialogHDV;
import com.britenex.app.global.DialogLoading;
import com.britenex.app.global.ToastHDV;
import com.britenex.app.utils.ConnectionServiceUtils;
import com.quadelia.multipay.AccountDetails;
import com.quadelia.multipay.AccountDetailsDao;
import com.quadelia.multipay.AsyncTaskListener;
import com.quadelia.multipay.CacheData;
import com.quadelia.multipay.Result;

public class OnePayFragment extends BaseFragment {
	private View btnRegister;
	private View btnLogin;
	private View btnForgotPass;
	private MainActivity activity;
	private EditText txtEmail, txtPass;
	/**
	 * Language captured once in setupValue and sent with the login request. Later language changes
	 * are not picked up until the view is rebuilt.
	 */
	private int mLangValue;
	private String urlForgotPassword;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated only once and reused afterwards. On later calls it is detached from
		// its old parent before being handed back.
		if (view == null) {
			this.inflater = inflater;
			activity = (MainActivity) getActivity();
			if (MainActivity.isRunning) {
				view = inflater.inflate(R.layout.aaa_onepay_main_layout, null);
				setupLayout();
				setupListener();
				setupValue();
				// Runs after setupValue, so txtEmail already holds the saved email when checkLogin
				// writes it back.
				checkLogin();
			}

		} else {
			try {
				ViewGroup parent = (ViewGroup) view.getParent();
				parent.removeView(view);
			} catch (Exception ex) {

			}

		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void setupLayout() {
		btnLogin = view.findViewById(R.id.onepay_login_btn_login);
		btnForgotPass = view.findViewById(R.id.onepay_login_btn_forgot_password);
		btnRegister = view.findViewById(R.id.onepay_login_btn_register);

		txtEmail = (EditText) view.findViewById(R.id.onepay_login_txt_email);
		txtPass = (EditText) view.findViewById(R.id.onepay_login_txt_password);

	}

	private void setupListener() {
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str_email = txtEmail.getText().toString();
				String str_pass = txtPass.getText().toString();
				// If either field is empty, a localized toast is shown and no request is sent.
				if (str_email.equals("") || str_pass.equals("")) {
					String strValue = "";
					if (Constants.LANG_ARA == activity.loadLangFromPre()) {
						strValue = getResources().getString(R.string.invalidemailorpassword_ar);
					} else {
						strValue = getResources().getString(R.string.invalidemailorpassword);
					}
					ToastHDV.show(activity, strValue);
				} else {
					// The request is started before the loading dialog is shown, and the callback
					// is what closes the dialog.
					loginWithEmail(str_email, str_pass);
					DialogLoading.showLoading(activity);
				}

			}
		});
		btnForgotPass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The catch covers the case where no app can open the page.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlForgotPassword));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		btnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				RegisterFragment frg = new RegisterFragment();
				activity.nextFragment(frg);
			}
		});

	}

	private void setupValue() {
		mLangValue = activity.loadLangFromPre();
		// Picks the Arabic or English forgot-password page from the stored language preference.
		if (Constants.LANG_ARA == mLangValue) {
			urlForgotPassword = "https://portal.wallet.example/ForgotPassword.aspx?EPGQS=AwLmJJRQ~~$NU=&msgid=60d22477-a734-4166-8a24-011d1b126fe5&lang=ar";
		} else {
			urlForgotPassword = "https://portal.wallet.example/ForgotPassword.aspx?EPGQS=AwLmJJRQ~~$NU=&msgid=60d22477-a734-4166-8a24-011d1b126fe5&lang=en";
		}
		txtEmail.setText(activity.loadEmailFromPre());
	}

	@Override
	public void onStart() {
		super.onStart();
		// The title is set here and again in onResume, so it is restored whenever the screen comes
		// back.
		setAppTitle();
	}

	private void setAppTitle() {
		try {
			activity.setTitleApp(getString(R.string.tab_barbottom_onepay), MainActivity.INDEX_ONEPAY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void checkLogin() {
		// When logged in, the current email text is saved to preferences before this screen is
		// replaced by the profile list.
		if (CacheData.getInstant().isLogin() == true) {
			activity.saveEmailToPre(txtEmail.getText().toString());// set email
			// if login
			// already
			ProfileListFragment frg = new ProfileListFragment();
			activity.nextFragmentClearAll(frg, false);
		}
	}

	private void loginWithEmail(final String strEmail, final String strPassword) {
		// use service to log in to one pay
		AsyncTaskListener listener = new AsyncTaskListener() {
			@Override
			public void onNotify(Result mResult) {
				DialogLoading.cancel();
				// The outcome is read from CacheData. The stored AccountDetails combine server
				// fields (token, points, balance, names, mobile) with the email and password the
				// user typed.
				if (CacheData.getInstant().getCode().equals("1")) {
					// save account details
					AccountDetailsDao.setAccount(new AccountDetails(CacheData.getInstant().getTocken(), CacheData.getInstant().getPoints(),
							CacheData.getInstant().getBalance(), CacheData.getInstant().getName(), CacheData.getInstant().getLName(), CacheData.getInstant().getMobile(),
							strEmail, strPassword));

					// set login for one pay
					CacheData.getInstant().setLogin(true);

					// go to next frag
					checkLogin();

				} else if (CacheData.getInstant().getCode().equals("-1")) {
					// show lost connection result
					DialogHDV.showNotify(activity, R.string.network_error, null);
				} else {
					// Any other code shows the server's description. The try keeps a failure while
					// reading or showing it from escaping the callback.
					try {
						// show the server's message
						String message = CacheData.getInstant().getDescription();
						DialogHDV.showNotify(activity, message, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		};

		ConnectionServiceUtils.loginToServer(listener, activity, mLangValue, strEmail, strPassword, activity.loadBuildNoFromPre());
	}

	@Override
	public void onResume() {
		super.onResume();
		setAppTitle();
	}

}
