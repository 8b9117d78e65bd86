/*
 * Builds a registration form and, when the register button is pressed, checks the fields in a
 * fixed order, showing only the first failure in Arabic or the default language as chosen by
 * activity.loadLangFromPre(). When every check passes, it shows a loading dialog and sends the
 * data through ConnectionServiceUtils.registerToServer. The callback ignores its Result argument
 * and reads the code and description from the CacheData singleton. On code "1" with description
 * "Success" it stores the account, marks the session as logged in and hands a ProfileListFragment
 * to activity.nextFragmentClearAll.
 */
package com.britenex.app.fragment.onepay;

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

public class RegisterFragment extends BaseFragment {
    private EditText txtEmail, txtPass, txtLastName, txtFirstName, txtVerifyPass, txtMobile;
    private View btnRegister;
    private MainActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls. The first call builds and wires it, and later
        // calls detach it from its old parent so it can be attached again. It is only inflated
        // while MainActivity.isRunning, so otherwise view stays null and the next call tries
        // again.
        if (view == null) {
            this.inflater = inflater;
            activity = (MainActivity) getActivity();
            if (MainActivity.isRunning) {
                view = inflater.inflate(R.layout.aaa_register_layout, null);
                setupLayout();
                setupListener();
                setupValue();
            }
        } else {
            // When the kept view has no parent, getParent() returns null and the cast call throws,
            // so the catch lets that case pass through.
            try {
                ((ViewGroup) view.getParent()).removeView(view);
            } catch (Exception e) {
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void setupLayout() {
        btnRegister = view.findViewById(R.id.register_btn_register);
        txtEmail = (EditText) view.findViewById(R.id.register_txt_email);
        txtPass = (EditText) view.findViewById(R.id.register_txt_pass);
        txtFirstName = (EditText) view.findViewById(R.id.register_txt_firstname);
        txtLastName = (EditText) view.findViewById(R.id.register_txt_lastname);
        txtMobile = (EditText) view.findViewById(R.id.register_txt_mobilenumber);
        txtVerifyPass = (EditText) view.findViewById(R.id.register_txt_verifypass);
    }

    private void setupListener() {
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRegisterAcc();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Runs each time the fragment starts, so the title is restored when the user returns
            // to this screen from another one.
            activity.setTitleApp(activity.getString(R.string.register_title), MainActivity.INDEX_ONEPAY);
        } catch (Exception e) {
        }
    }

    /**
     * The checks form one else-if chain, so only the first failing field is reported. For example,
     * an empty first name together with a 3-character password shows only the first-name message.
     * The name, mobile and email checks reject only the exact empty string, so a value made of
     * spaces passes them.
     */
    private void onClickRegisterAcc() {
        String firstName = txtFirstName.getText().toString();
        String lastName = txtLastName.getText().toString();
        String mobile = txtMobile.getText().toString();
        String email = txtEmail.getText().toString();
        String password = txtPass.getText().toString();
        String verifyPassword = txtVerifyPass.getText().toString();
        if (firstName.equals("")) {
            String message;
            if (Constants.LANG_ARA == activity.loadLangFromPre()) {
                message = getResources().getString(R.string.invalidfirstname_ar);
            } else {
                message = getResources().getString(R.string.invalidfirstname);
            }
            DialogHDV.showNotify(activity, message, null);
        } else if (lastName.equals("")) {
            String message;
            if (Constants.LANG_ARA == activity.loadLangFromPre()) {
                message = getResources().getString(R.string.invalidlastname_ar);
            } else {
                message = getResources().getString(R.string.invalidlastname);
            }
            DialogHDV.showNotify(activity, message, null);
        } else if (mobile.equals("")) {
            String message;
            if (Constants.LANG_ARA == activity.loadLangFromPre()) {
                message = getResources().getString(R.string.invalidmobile_ar);
            } else {
                message = getResources().getString(R.string.invalidmobile);
            }
            DialogHDV.showNotify(activity, message, null);
        } else if (email.equals("")) {
            String message;
            if (Constants.LANG_ARA == activity.loadLangFromPre()) {
                message = getResources().getString(R.string.invalidemail_ar);
            } else {
                message = getResources().getString(R.string.invalidemail);
            }
            DialogHDV.showNotify(activity, message, null);
        } else if (password.length() < 6) {
            String message;
            if (Constants.LANG_ARA == activity.loadLangFromPre()) {
                message = getResources().getString(R.string.tooshortpassword_ar);
            } else {
                message = getResources().getString(R.string.tooshortpassword);
            }
            DialogHDV.showNotify(activity, message, null);
        } else if (password.equals(verifyPassword)) {
            DialogLoading.showLoading(activity);
            AsyncTaskListener listener = new AsyncTaskListener() {
                @Override
                public void onNotify(Result result) {
                    // The loading dialog is closed before any branch, so it never stays up
                    // whatever code comes back.
                    DialogLoading.cancel();
                    // Code "1" always shows the description as a toast, but only the exact text
                    // "Success" goes on to sign in. Any other description under code "1" just
                    // leaves the form as it is.
                    if (CacheData.getInstant().getCode().equals("1")) {
                        ToastHDV.show(activity, CacheData.getInstant().getDescription());
                        if (CacheData.getInstant().getDescription().equals("Success")) {
                            // The new account is signed in as after a login, so the profile list has a token.
                            AccountDetailsDao.setAccount(new AccountDetails(CacheData.getInstant().getTocken(), CacheData.getInstant().getPoints(),
                                    CacheData.getInstant().getBalance(), firstName, lastName, mobile, email, password));
                            // Setting the name and login flag in CacheData makes the new account
                            // count as logged in for the rest of the session.
                            CacheData.getInstant().setName(firstName);
                            CacheData.getInstant().setLogin(true);
                            ProfileListFragment profile = new ProfileListFragment();
                            activity.nextFragmentClearAll(profile);
                        }
                    } else if (CacheData.getInstant().getCode().equals("-1")) {
                        DialogHDV.showNotify(activity, R.string.network_error, null);
                    } else {
                        DialogHDV.showNotify(activity, CacheData.getInstant().getDescription(), null);
                    }
                }
            };
            // Passing verifyPassword is equivalent to passing password, because this branch runs
            // only when the two are equal.
            ConnectionServiceUtils.registerToServer(listener, activity, activity.loadLangFromPre(), firstName, lastName, mobile, email, verifyPassword);
        } else {
            String message;
            if (Constants.LANG_ARA == activity.loadLangFromPre()) {
                message = getResources().getString(R.string.invalidverifypassword_ar);
            } else {
                message = getResources().getString(R.string.invalidverifypassword);
            }
            DialogHDV.showNotify(activity, message, null);
        }


    }

    private void setupValue() {
    }
}
