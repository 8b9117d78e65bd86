/*
 * Collects a wallet holder's name, civil ID, email and a four-digit PIN for a phone number passed
 * in at construction, then sends a wallet registration request. onCreateView inflates the layout
 * once and wires it up in a fixed order: field lookup, listeners, then the phone value. A register
 * click runs checkFullFill, and only a full pass reaches runRegister, which posts the trimmed
 * values with the stored phone and code through ConnectionServiceUtils. On a success code the
 * returned account info is stored as JSON in preferences and MyBalanceFragment is opened; any
 * other outcome shows a notification dialog.
 */
package com.britenex.app.fragment.wallet;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dealer.britenex.R;
import com.britenex.app.activity.MainActivity;
import com.britenex.app.fragment.BaseFragment;
import com.britenex.app.global.DialogHDV;
import com.britenex.app.global.DialogLoading;
import com.britenex.app.model.AccountParser;
import com.britenex.app.utils.ConnectionServiceUtils;
import com.britenex.app.utils.SharedPreferencesGlobalUtil;
import com.google.gson.Gson;
import com.quadelia.multipay.AsyncTaskListener;
import com.quadelia.multipay.Result;

public class WalletDetailRegisterFragment extends BaseFragment {
    private MainActivity activity;

    private TextView txtNameLabel, txtCivilIDLabel, txtEmailLabel, txtPinCodeLabel, txtConfirmPinCodeLabel;

    private TextView txtMobile;

    private EditText edName, edCivilID, edEmail, edPinCode, edConfirmPinCode;

    private View btnRegister;

    /**
     * Shown read-only in txtMobile and sent with the registration request; it is set only by the
     * two-argument constructor.
     */
    private String phone;
    /**
     * Not shown on screen; it is only forwarded as the last argument of walletRegisterDetail.
     */
    private String code;

    /**
     * With this constructor phone and code stay null, so the mobile field is empty and null is
     * sent for both.
     */
    public WalletDetailRegisterFragment(){ }

    public WalletDetailRegisterFragment(String phone, String code){
        this.phone = phone;
        this.code = code;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // The inflated view is kept in the view field and reused when the fragment's view is
        // created again, so typed values and listeners survive.
        if (view == null) {
            this.inflater = inflater;
            activity = (MainActivity)getActivity();
            // When MainActivity.isRunning is false nothing is inflated and view stays null, so the
            // next onCreateView call tries again.
            if (MainActivity.isRunning) {
                view = inflater.inflate(R.layout.aaa_wallet_detail_register_layout, null);
                setupLayout();
                setupListener();
                setupValue();
            }
        } else {
            // A reused view may still be attached to its old container and must be detached before
            // it can be added again; a null parent throws here and is ignored.
            try{
                ((ViewGroup)view.getParent()).removeView(view);
            } catch (Exception e){
            }
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Must run before setupListener and setupValue, which use these fields and would throw
     * NullPointerException otherwise.
     */
    private void setupLayout() {
        txtNameLabel = view.findViewById(R.id.wallet_detail_register_txt_name_label);
        txtCivilIDLabel = view.findViewById(R.id.wallet_detail_register_txt_civillid_label);
        txtEmailLabel = view.findViewById(R.id.wallet_detail_register_txt_email_label);
        txtPinCodeLabel = view.findViewById(R.id.wallet_detail_register_txt_pin_code_label);
        txtConfirmPinCodeLabel = view.findViewById(R.id.wallet_detail_register_txt_confirm_pin_code_label);

        txtMobile = view.findViewById(R.id.wallet_detail_register_txt_mobile);

        edName = view.findViewById(R.id.wallet_detail_register_txt_name);
        edCivilID = view.findViewById(R.id.wallet_detail_register_txt_civilID);
        edEmail = view.findViewById(R.id.wallet_detail_register_txt_email);
        edPinCode = view.findViewById(R.id.wallet_detail_register_txt_pin_code);
        edConfirmPinCode = view.findViewById(R.id.wallet_detail_register_txt_confirm_pin_code);

        btnRegister = view.findViewById(R.id.wallet_detail_register_btn_register);
    }

    private void setupListener() {
        setTextChangeListener();
        btnRegister.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The fields are trimmed both when checked and when read for sending, so a name of
                // "  Ann " is checked and sent as "Ann".
                if (checkFullFill()) {
                    // The values are trimmed before sending, as they were for validation.
                    String name = edName.getText().toString().trim();
                    String civilID = edCivilID.getText().toString().trim();
                    String pinCode = edPinCode.getText().toString().trim();
                    String email = edEmail.getText().toString().trim();
                    // The confirm PIN is not sent, because checkPinCode has already required it to
                    // equal pinCode.
                    runRegister(name, civilID, email, pinCode);
                } else {
                    // The same message covers empty fields and failed format checks; the
                    // right-hand icons set by the check methods show which field failed.
                    activity.setNotifyError(getString(R.string.ms_fill));
                }
            }
        });

    }

    /**
     * Only the mobile number is prefilled; the other fields start with whatever the layout
     * defines.
     */
    private void setupValue(){
        //Set phone number
        txtMobile.setText(phone);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Failures while setting the title are printed and ignored so onStart still completes.
            activity.setTitleApp(getString(R.string.tab_barbottom_wallet), MainActivity.INDEX_WALLET);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each field's focus listener turns its own label bluex and the other four gray_4; losing
     * focus resets only that field's own label, because the field that gains focus recolours the
     * rest.
     */
    private void setTextChangeListener() {
        edName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    txtNameLabel.setTextColor(getResources().getColor(R.color.bluex));
                    txtCivilIDLabel.setTextColor(getResources().getColor(R.color.gray_4));
                    txtEmailLabel.setTextColor(getResources().getColor(R.color.gray_4));
                    txtPinCodeLabel.setTextColor(getResources().getColor(R.color.gray_4));
                    txtConfirmPinCodeLabel.setTextColor(getResources().getColor(R.color.gray_4));
                } else {
                    txtNameLabel.setTextColor(getResources().getColor(R.color.gray_4));
                }
            }
        });
        edCivilID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    txtNameLabel.setTextColor(getResources().getColor(R.color.gray_4));
                    txtCivilIDLabel.setTextColor(getResources().getColor(R.color.bluex));
                    txtEmailLabel.setTextColor(getResources().getColor(R.color.gray_4));
                    txtPinCodeLabel.setTextColor(getResources().getColor(R.color.gray_4));
                    txtConfirmPinCodeLabel.setTextColor(getResources().getColor(R.color.gray_4));
                } else {
                    txtCivilIDLabel.setTextColor(getResources().getColor(R.color.gray_4));
                }
            }
        });
        edEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    txtNameLabel.setTextColor(getResources().getColor(R.color.gray_4));
                    txtCivilIDLabel.setTextColor(getResources().getColor(R.color.gray_4));
                    txtEmailLabel.setTextColor(getResources().getColor(R.color.bluex));
                    txtPinCodeLabel.setTextColor(getResources().getColor(R.color.gray_4));
                    txtConfirmPinCodeLabel.setTextColor(getResources().getColor(R.color.gray_4));
                } else {
                    txtEmailLabel.setTextColor(getResources().getColor(R.color.gray_4));
                }
            }
        });
        edPinCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    txtNameLabel.setTextColor(getResources().getColor(R.color.gray_4));
                    txtCivilIDLabel.setTextColor(getResources().getColor(R.color.gray_4));
                    txtEmailLabel.setTextColor(getResources().getColor(R.color.gray_4));
                    txtPinCodeLabel.setTextColor(getResources().getColor(R.color.bluex));
                    txtConfirmPinCodeLabel.setTextColor(getResources().getColor(R.color.gray_4));
                } else {
                    txtPinCodeLabel.setTextColor(getResources().getColor(R.color.gray_4));
                }
            }
        });

        edConfirmPinCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    txtNameLabel.setTextColor(getResources().getColor(R.color.gray_4));
                    txtCivilIDLabel.setTextColor(getResources().getColor(R.color.gray_4));
                    txtEmailLabel.setTextColor(getResources().getColor(R.color.gray_4));
                    txtPinCodeLabel.setTextColor(getResources().getColor(R.color.gray_4));
                    txtConfirmPinCodeLabel.setTextColor(getResources().getColor(R.color.bluex));
                } else {
                    txtConfirmPinCodeLabel.setTextColor(getResources().getColor(R.color.gray_4));
                }
            }
        });

        // Each text watcher shows a label only while its field holds at least one character.
        // INVISIBLE keeps the label's space, so the layout does not shift while typing.
        edName.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    txtNameLabel.setVisibility(View.VISIBLE);
                } else {
                    txtNameLabel.setVisibility(View.INVISIBLE);
                }
            }
        });

        edCivilID.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    txtCivilIDLabel.setVisibility(View.VISIBLE);
                } else {
                    txtCivilIDLabel.setVisibility(View.INVISIBLE);
                }
            }
        });

        edEmail.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    txtEmailLabel.setVisibility(View.VISIBLE);
                } else {
                    txtEmailLabel.setVisibility(View.INVISIBLE);
                }
            }
        });

        edPinCode.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    txtPinCodeLabel.setVisibility(View.VISIBLE);
                } else {
                    txtPinCodeLabel.setVisibility(View.INVISIBLE);
                }
            }
        });

        edConfirmPinCode.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    txtConfirmPinCodeLabel.setVisibility(View.VISIBLE);
                } else {
                    txtConfirmPinCodeLabel.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Returns false at once if any field is blank after trimming, without touching any icon.
     * Otherwise the four checks below run in turn.
     */
    private boolean checkFullFill() {
        if (TextUtils.isEmpty(edName.getText().toString().trim()) || TextUtils.isEmpty(edCivilID.getText().toString().trim()) || TextUtils.isEmpty(edEmail.getText().toString().trim()) || TextUtils.isEmpty(edPinCode.getText().toString().trim()) || TextUtils.isEmpty(edConfirmPinCode.getText().toString().trim())) {
            return false;
        }
        else {
            // The && chain stops at the first failing check, so later fields keep their old icons.
            // For example, with a bad email the PIN icons are not updated.
            return checkName(edName.getText().toString().trim()) && checkCivilID(edCivilID.getText().toString().trim()) && checkEmailInput(edEmail.getText().toString().trim()) && checkPinCode(edPinCode.getText().toString().trim(), edConfirmPinCode.getText().toString().trim());
        }
    }

    /**
     * Sets the ok icon for non-empty input and the not-ok icon otherwise, and returns the same
     * verdict. When called from checkFullFill the input is already known to be non-empty.
     */
    private boolean checkName(String name) {
        if(TextUtils.isEmpty(name)) {
            edName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.phonenotok, 0);
            return false;
        }
        else{
            edName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.phoneok, 0);
            return true;
        }
    }

    /**
     * Works the same way as checkName, but for the civil ID field; only emptiness is checked, not
     * the content.
     */
    private boolean checkCivilID(String civilid ) {
        if(TextUtils.isEmpty(civilid )) {
            edCivilID.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.phonenotok, 0);
            return false;
        }
        else{
            edCivilID.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.phoneok, 0);
            return true;
        }
    }

    private boolean checkEmailInput(String email){
        // An empty email returns false without changing the icon, unlike the other branches.
        if(email.length()==0){
            return false;
        } else {
            if(email.matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")){
                edEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.phoneok, 0);
                return true;
            } else {
                edEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.phonenotok, 0);
                return false;
            }
        }
    }

    private boolean checkPinCode(String pinCode, String confirmPinCode){
        // Both entries must be exactly four characters long and equal. "1234"/"1234" passes;
        // "1234"/"1243" and "123"/"123" fail. Both fields get the same icon either way.
        if(pinCode.length() == 4 && confirmPinCode.length() == 4 && pinCode.equals(confirmPinCode)) {
            edPinCode.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.phoneok, 0);
            edConfirmPinCode.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.phoneok, 0);
            return true;
        } else {
            edPinCode.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.phonenotok, 0);
            edConfirmPinCode.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.phonenotok, 0);
            return false;
        }
    }

    //Run Register Wallet
    private void runRegister(String name, String civilID, String email, String pinCode){
        // The loading dialog is cancelled first in onNotify, before any branch runs, so every
        // outcome closes it.
        DialogLoading.showLoading(activity);

        AsyncTaskListener taskListener = new AsyncTaskListener() {
            @Override
            public void onNotify(Result result) {
                DialogLoading.cancel();
                // A non-null payload is cast to AccountParser, so the request must deliver that
                // type.
                if (result != null && result.getResult() != null){
                    AccountParser parser = (AccountParser) result.getResult();
                    // Only the string "1" counts as success; any other code shows the server's
                    // description.
                    if(parser.getCode().equals("1")){

                        //Save info wallet into Preference
                        Gson gson = new Gson();
                        // The account info is stored as a JSON string under "wallet_info_account",
                        // so code that reads that key has to parse it back with Gson.
                        String mtPayAccountInfoParser = gson.toJson(parser.getAccountInfo());

                        SharedPreferencesGlobalUtil.setValue(activity, "wallet_info_account", mtPayAccountInfoParser);

                        MyBalanceFragment nextFragment = new MyBalanceFragment();
                        // The true argument is passed to nextFragmentClearAll along with the
                        // balance screen.
                        activity.nextFragmentClearAll(nextFragment, true);

                    } else {
                        DialogHDV.showNotify(activity, parser.getDescription(), null);
                    }
                } else {
                    // A null result or error code "-1" shows the generic network error; any other
                    // failure shows the result's own error message.
                    if(result == null || result.getErrorCode().equals("-1")) {
                        DialogHDV.showNotify(activity, R.string.network_error, null);
                    } else {
                        DialogHDV.showNotify(activity, result.getErrorMsg(), null);
                    }
                }
            }
        };

        // The arguments go in this order: language, name, civil ID, email, phone, PIN, code. The
        // outcome arrives in taskListener.onNotify.
        ConnectionServiceUtils.walletRegisterDetail(taskListener, activity, activity.loadLangFromPre(), name, civilID, email, phone, pinCode, code);
    }

}
