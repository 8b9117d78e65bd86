/*
 * Lets the user edit and save the email and phone kept in preferences through MainActivity.
 * onCreateView inflates the layout once. It then finds the fields and attaches focus checks, wires
 * the save button, and fills the fields from saved values, in that order, because each step uses
 * views found by the one before. Saving checks the phone, then the email, writes both only if both
 * pass, and closes the screen with a back press. The title comes from the constructor and is
 * applied on every start.
 */
package com.britenex.app.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dealer.britenex.R;
import com.britenex.app.activity.MainActivity;
import com.britenex.app.utils.CheckEmailInput;
import com.britenex.app.utils.CheckPhoneInputKuwait;

public class SettingsFragment extends BaseFragment {
    private MainActivity activity;
    private EditText txtEmail, txtPhone;
    private View btnSave;
    /**
     * Null when the fragment is built with the no-argument constructor. It is passed unchanged to
     * setTitleApp in onStart.
     */
    private String title;

    public SettingsFragment() {
    }

    public SettingsFragment(String settingsTitle) {
        title = settingsTitle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            this.inflater = inflater;
            activity = (MainActivity) getActivity();

            if (MainActivity.isRunning) {
                view = inflater.inflate(R.layout.fragment_settings, null);
                // setupLayout must run before setUpListeners, because btnSave is only found at the
                // end of setupLayout. Otherwise the click listener would be set on null.
                setupLayout();

                //Listener
                setUpListeners();

                //Value set from pre if available
                setupValue();

            }
        } else try {
            ((ViewGroup) view.getParent()).removeView(view);
        } catch (Exception e) {
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Each saved value is set and checked only when it is non-empty, so blank saved values leave
     * the fields empty and unchecked. The return values of the checks are not used here.
     */
    private void setupValue() {

        if (activity.loadEmailFromPre().length() > 0) {
            txtEmail.setText(activity.loadEmailFromPre());
            CheckEmailInput.checkEmailInput(activity.loadLangFromPre(), txtEmail);
        }

        if (activity.loadPhoneFromPre().length() > 0) {
            txtPhone.setText(activity.loadPhoneFromPre());
            CheckPhoneInputKuwait.isValidNumber(activity.loadLangFromPre(), txtPhone);
        }

    }

    private void setUpListeners() {

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveValuesToPref();
            }
        });
    }

    private void saveValuesToPref() {

        // The phone is checked first and stops the save on failure. Both values are saved only
        // when both are valid, so an invalid email saves nothing. The screen closes only after a
        // save, so the user can correct a rejected value.
        if (CheckPhoneInputKuwait.isValidNumber(activity.loadLangFromPre(), txtPhone) == false) {
            activity.setNotifyError(activity.getResources().getString(R.string.invalidmobile));
            return;
        }

        if (CheckEmailInput.checkEmailInput(activity.loadLangFromPre(), txtEmail) == false) {
            activity.setNotifyError(activity.getResources().getString(R.string.invalidemail));
        } else {
            // Both values are saved exactly as typed, without trimming.
            activity.savePhoneToPre(txtPhone.getText().toString());
            activity.saveEmailToPre(txtEmail.getText().toString());
            activity.setNotifyInfo("Your details updated successfully");
            getActivity().onBackPressed();

        }
    }


    private void setupLayout() {

        // The fields are found before any listener is attached, because setupListener uses both of
        // them.
        txtEmail = (EditText) view.findViewById(R.id.settings_email_layout_val);
        txtPhone = (EditText) view.findViewById(R.id.settings_phone_layout_val);

        // All of this watcher's callbacks are empty, so typing in the phone field triggers
        // nothing. Checks run only on focus change and on save.
        txtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Called before btnSave is found. It uses only the two text fields, which are already set
        // at this point.
        setupListener();
        btnSave = view.findViewById(R.id.settings_save_value_btn);

    }


    private void setupListener() {

        txtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });


        // The check runs both when the field gains focus and when it loses it, because the focus
        // flag is never tested.
        txtPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean isHaveFocus) {
                //contact check field
                CheckPhoneInputKuwait.isValidNumber(activity.loadLangFromPre(), txtPhone);
            }
        });

        txtEmail = (EditText) view.findViewById(R.id.settings_email_layout_val);
        txtEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean isHaveFocus) {
                //contact check field
                CheckEmailInput.checkEmailInput(activity.loadLangFromPre(), txtEmail);
            }
        });

    }


    @Override
    public void onStart() {
        super.onStart();

        try {
            activity.setTitleApp(title, MainActivity.INDEX_CURRENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
