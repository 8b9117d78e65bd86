/*
 * Lets the user type a wallet phone number and submit it for registration. Input goes into one
 * EditText, and a text watcher copies it character by character into eight TextViews shown as code
 * boxes; tapping any box refocuses the EditText and raises the keyboard. The register button
 * passes the text to ConnectionServiceUtils.walletRegisterPhone when its length matches, and a
 * reply with code "1" moves on to WalletActivateCodeFragment with the same number.
 */
package com.britenex.app.fragment.wallet;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dealer.britenex.R;
import com.britenex.app.activity.MainActivity;
import com.britenex.app.fragment.BaseFragment;
import com.britenex.app.global.Constants;
import com.britenex.app.global.DialogHDV;
import com.britenex.app.global.DialogLoading;
import com.britenex.app.model.AccountParser;
import com.britenex.app.utils.ConnectionServiceUtils;
import com.britenex.app.utils.DeviceUtil;
import com.quadelia.multipay.AsyncTaskListener;
import com.quadelia.multipay.Result;

public class WalletRegisterFragment extends BaseFragment {

    /**
     * Cast once in onCreateView, so the hosting activity must be a MainActivity or the cast throws
     * ClassCastException; navigation, titles, dialogs and the keyboard all go through it.
     */
    private MainActivity activity;

    private EditText editText;
    private TextView txt0, txt1, txt2, txt3, txt4, txt5, txt6, txt7;

    /**
     * Boxes in display order: index i shows character i of the EditText, so reordering the array
     * reorders the digits on screen.
     */
    private TextView[] txtCode;
    private View btnRegister;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view lives in the inherited view field and is built only once. If
        // MainActivity.isRunning is false nothing is inflated and view stays null, so the next
        // call tries again.
        if (view == null) {
            this.inflater = inflater;
            activity = (MainActivity) getActivity();
            if (MainActivity.isRunning) {
                view = inflater.inflate(
                        R.layout.aaa_wallet_register_layout, null);
                // setupLayout must run before setupListener, because the listeners attach to the
                // views it looks up; swapped, txt0 and the rest would still be null.
                setupLayout();
                setupListener();
                setupValue();
            }
        } else {
            // A reused view is still attached to its previous parent, and a ViewGroup throws when
            // given a child that already has one, so it is detached first.
            try {
                ((ViewGroup) view.getParent()).removeView(view);
            } catch (Exception e) {
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    private void setupValue() {
    }

    private void setupLayout() {
        btnRegister = view.findViewById(R.id.wallet_register_phone_btn_register);

        editText = (EditText) view.findViewById(R.id.wallet_register_phone_text_temp);
        txt0 = (TextView) view.findViewById(R.id.wallet_register_phone_txtcode_0);
        txt1 = (TextView) view.findViewById(R.id.wallet_register_phone_txtcode_1);
        txt2 = (TextView) view.findViewById(R.id.wallet_register_phone_txtcode_2);
        txt3 = (TextView) view.findViewById(R.id.wallet_register_phone_txtcode_3);
        txt4 = (TextView) view.findViewById(R.id.wallet_register_phone_txtcode_4);
        txt5 = (TextView) view.findViewById(R.id.wallet_register_phone_txtcode_5);
        txt6 = (TextView) view.findViewById(R.id.wallet_register_phone_txtcode_6);
        txt7 = (TextView) view.findViewById(R.id.wallet_register_phone_txtcode_7);

        txtCode = new TextView[]{txt0, txt1, txt2, txt3, txt4, txt5, txt6, txt7};
        editText.setText("");
        showKeyboard();
    }

    private void setupListener() {
        // The eight boxes share one action: a tap anywhere on the code row sends focus and the
        // keyboard to the EditText that holds the input.
        txt0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
        txt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
        txt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
        txt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
        txt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
        txt5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
        txt6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
        txt7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change redraws all eight boxes. charAt throws for positions past the end,
                // and the catch turns that into an empty box: for "123", boxes 0 to 2 show 1, 2
                // and 3 and boxes 3 to 7 are cleared. Characters beyond the eighth are never
                // shown.
                for (int i = 0; i < txtCode.length; i++) {
                    try {
                        txtCode[i].setText(String.valueOf(s.charAt(i)));
                    } catch (Exception e) {
                        txtCode[i].setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = editText.getText().toString();
                // Only the length is checked here, and it must be exactly Constants.MAXSIZE_PHONE.
                if (phone.length() == Constants.MAXSIZE_PHONE) {
                    registerPhone(phone);
                } else {
                    activity.setNotifyError(getString(R.string.ms_fill));
                }
            }
        });
    }

    /**
     * Raises the soft keyboard through DeviceUtil, then focuses the EditText so keystrokes land in
     * the field the watcher mirrors.
     */
    private void showKeyboard() {
        DeviceUtil.showSoftKeyboard(activity);
        editText.requestFocus();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Runs on every start, including a return to this screen, so the header and bottom tab
            // are reset to wallet each time.
            activity.setTitleApp(getString(R.string.tab_barbottom_wallet), MainActivity.INDEX_WALLET);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loading dialog and starts the request with the language read from preferences; the
     * outcome arrives later in onNotify. phone is final so that callback can hand it to the
     * activation screen.
     */
    private void registerPhone(final String phone){
        DialogLoading.showLoading(activity);
        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void onNotify(Result result) {
                DialogLoading.cancel();
                if(result != null && result.getResult() != null){
                    AccountParser account = (AccountParser) result.getResult();
                    // The literal "1" is compared here, not Constants.RESUT_STT_OK. Any other code
                    // shows the server's description, and DialogHDV.showNotify shows nothing when
                    // that text is null or empty.
                    if(account.getCode().equals("1")){
                        WalletActivateCodeFragment fragment = new WalletActivateCodeFragment(phone, false);
                        activity.nextFragment(fragment);
                    } else {
                        DialogHDV.showNotify(activity, account.getDescription(), null);
                    }
                } else {
                    // Without a payload, a non-null result whose error code isn't "-1" shows its
                    // own message; a null result or code "-1" falls back to the generic network
                    // error string.
                    if(result != null && !result.getErrorCode().equals("-1")){
                        DialogHDV.showNotify(activity, result.getErrorMsg(), null);
                    } else{
                        DialogHDV.showNotify(activity, R.string.network_error, null);
                    }
                }
            }
        } ;
        ConnectionServiceUtils.walletRegisterPhone(listener, activity, activity.loadLangFromPre(), phone);
    }

}
