/*
 * Runs a payment screen for one loan-style service: it builds input fields for the service's
 * labels, sends their joined text to the server for validation, and lists the returned contracts
 * as table rows whose amounts can be selected and summed. onCreateView inflates the layout, then
 * setupLayout creates the label fields and setupListener wires the buttons and fills email, phone
 * and saved list values. requestValidate sends the labels, and its reply stores loanService and
 * calls addLayoutChild. That method builds either selectable rows with one shared pay button, or
 * rows with their own pay button for installment services. Shared state ties these together:
 * listEditAmount runs index-aligned with the contract list, amountSum holds the selected total,
 * concatedEds holds the label text last sent, and preference keys "key" plus a field index
 * remember validated label text so later edits can clear stale rows.
 */
package com.britenex.app.fragment.quickpay;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dealer.britenex.R;
import com.britenex.app.activity.MainActivity;
import com.britenex.app.fragment.BaseFragment;
import com.britenex.app.global.Constants;
import com.britenex.app.global.DialogHDV;
import com.britenex.app.global.DialogLoading;
import com.britenex.app.model.ESCompany;
import com.britenex.app.model.ESService;
import com.britenex.app.model.LoanContractItem;
import com.britenex.app.model.LoanServiceParser;
import com.britenex.app.model.MapEdsToLabel;
import com.britenex.app.model.MultipleLabelListItem;
import com.britenex.app.model.MyListItem;
import com.britenex.app.utils.CheckEmailInput;
import com.britenex.app.utils.CheckPhoneInputKuwait;
import com.britenex.app.utils.ConcatAllLabels;
import com.britenex.app.utils.ConnectionServiceUtils;
import com.britenex.app.utils.CreateDynamicLabels;
import com.britenex.app.utils.DeviceUtil;
import com.britenex.app.utils.EditTextDrawableDirection;
import com.britenex.app.utils.PopulateMyListValuesToDynamicEds;
import com.britenex.app.utils.TextNumberUtil;
import com.britenex.app.utils.ValidateDynamicEdittext;
import com.britenex.app.utils.SetMultipleLabelDrawable;
import com.quadelia.multipay.AsyncTaskListener;
import com.quadelia.multipay.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Everything depends on itemService being set by a constructor; with it null no layout is inflated
 * and none of the listeners below exist.
 */
public class QuickPayLoanFragment extends BaseFragment {

    private LinearLayout summaryLayout;
    private View btnPay;
    private ImageView btnCheckAll;
    private EditText mEdEmail;
    private EditText mEdPhone;
    private ImageView imageView;
    private TextView txtLabelEmail;
    private TextView txtLabelPhone;
    private TextView txtAmountAll;
    private View viewLabelAmount;
    private ViewGroup viewGroupInstallment;
    /**
     * Receives the joined label text on each requestValidate call; only its emptiness is checked
     * there.
     */
    private String strAcc = "";
    private LinearLayout accountHolderLayout;
    private TextView accountHolderName;
    private TextView quickpayContractHeader, quickpayOutstandingHeader, quickpayAmountDueHeader;

    /**
     * Fragments need a public no-argument constructor for system re-creation; this one leaves
     * idCompany, itemService and itemMyList unset.
     */
    public QuickPayLoanFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * A saved list item makes setupValue and onResume copy its email and label values into the
     * fields and validate straight away.
     */
    public QuickPayLoanFragment(MyListItem myListItem) {
        itemMyList = myListItem;
        idCompany = myListItem.getIdCompany();
        itemService = myListItem.getItemService();
    }

    /**
     * Without a list item, onResume refills the label fields from the values stored in preferences
     * after the last validation.
     */
    public QuickPayLoanFragment(String idCompany, ESService itemService) {
        this.idCompany = idCompany;
        this.itemService = itemService;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reset on every call; setupLayout replaces it again when the layout is actually inflated.
        allEdsLoan = new ArrayList<EditText>();
        // The inflated view is reused across calls, so a later call only detaches it from its old
        // parent so it can be attached again.
        if (view == null) {
            this.inflater = inflater;
            activity = (MainActivity) getActivity();
            // When the activity is not running, or the system rebuilt this fragment with no
            // service (the recreated MainActivity replaces it with the tab's root), nothing is
            // inflated and the view stays null.
            if (MainActivity.isRunning && itemService != null) {
                view = inflater.inflate(R.layout.aaa_quickpay_loan_layout, null);
                setupLayout();
                setupListener();
            }
        } else {
            // A view with no parent makes the cast target null, and the resulting exception is
            // swallowed so the reused view is still returned.
            try {
                ((ViewGroup) view.getParent()).removeView(view);
            } catch (Exception e) {
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Finds the views first, because manageTableView, calculateLayout and the header setup all
     * read the fields assigned here.
     */
    private void setupLayout() {
        btnCheckAll = (ImageView) view.findViewById(R.id.quickpay_loan_btn_checkall);
        btnPay = view.findViewById(R.id.quickpay_loan_btn_pay);
        txtLabelEmail = (TextView) view.findViewById(R.id.quickpay_loan_txt_email_label);
        txtLabelPhone = (TextView) view.findViewById(R.id.quickpay_loan_txt_phone_label);
        mEdEmail = (EditText) view.findViewById(R.id.quickpay_loan_txt_email);
        mEdPhone = (EditText) view.findViewById(R.id.quickpay_loan_txt_phone);
        imageView = (ImageView) view.findViewById(R.id.quickpay_loan_image_service);
        txtAmountAll = (TextView) view.findViewById(R.id.quickpay_loan_txt_amount_all);
        viewLabelAmount = view.findViewById(R.id.quickpay_loan_txt_label_amount);
        viewGroupInstallment = view.findViewById(R.id.quickpay_loan_layout_contract_installment);

        dynamicLabels = view.findViewById(R.id.dynamic_labels_quickpay_loan);
        viewGroup = view.findViewById(R.id.quickpay_loan_layout_contract);

        summaryLayout = view.findViewById(R.id.quickpay_summary_layout);
        accountHolderLayout = view
                .findViewById(R.id.quickpay_account_holder_layout);

        quickpayContractHeader = view
                .findViewById(R.id.quickpay_loan_txt_label_child_contract);
        quickpayOutstandingHeader = view
                .findViewById(R.id.quickpay_loan_txt_label_child_outstanding);
        quickpayAmountDueHeader = view
                .findViewById(R.id.quickpay_loan_txt_label_child_amount);

        accountHolderName = view
                .findViewById(R.id.quickpay_loan_txt_account_holder_name);
        // Picks installment or normal table before any rows exist, so only the matching header and
        // pay controls are visible.
        manageTableView();

        allEdsLoan = CreateDynamicLabels.setupLayoutForLabels(
                itemService, activity, dynamicLabels);
        if (allEdsLoan != null) {
            for (int i = 0; i < allEdsLoan.size(); i++) {
                // The index tag becomes the preference key suffix, so field 0 is stored as "key0",
                // field 1 as "key1", and so on.
                allEdsLoan.get(i).setTag(i);
            }
            // Blanks the stored label values so any text typed on a fresh screen differs from them
            // and checkInput clears old rows.
            saveAllEdValues(false);
            mapEdLabelLoan = new HashMap<String, MultipleLabelListItem>();
            calculateLayout();
            isSchoolPayment = setupTableHeader();
        }

    }

    /**
     * Returns true at the first school-category service whose id equals this service's id, after
     * switching the headers; returns false, leaving the layout's own headers, when the category is
     * absent or has no match.
     */
    private boolean setupTableHeader() {
        ArrayList<ESCompany> listNews = new ArrayList<ESCompany>();

        // category "14" holds the school services
        for (Map.Entry entry : (Set<Map.Entry>) activity
                .getCompanyCategoryMap().entrySet()) {
            // The entry loop only confirms the key exists; the list itself is then fetched from
            // the map by that key.
            if (entry.getKey().equals(Constants.ESCHOOL)) {
                ArrayList listCompany = (ArrayList) activity
                        .getCompanyCategoryMap().get(Constants.ESCHOOL);
                for (int i = 0; i < listCompany.size(); i++) {
                    ArrayList<ESService> listEsService = ((ESCompany) listCompany.get(i))
                            .getListService();

                    for (int j = 0; j < listEsService.size(); j++) {
                        if (String.valueOf(listEsService.get(j).getId()).equals(itemService.getId())) {
                            populateSchoolTableHeaders();
                            return true;
                        }
                    }

                }

            }

        }

        return false;
    }

    private void populateSchoolTableHeaders() {
        quickpayContractHeader.setText(getString(R.string.description));
        quickpayOutstandingHeader
                .setText(getResources().getString(R.string.outstanding));
        // More than one label selects the tuition variant of the amount-due header.
        if (itemService.getMultipleLabelListItems().size() > 1)
            quickpayAmountDueHeader.setText(getString(R.string.fee_dues_tution));
        else
            quickpayAmountDueHeader.setText(getString(R.string.fee_dues));

    }

    /**
     * Installment services show only the installment table; other services show the normal table
     * plus the shared pay button and total. Nothing changes while itemService is null.
     */
    private void manageTableView() {
        if (itemService != null) {
            if (itemService.isInstallmentAvailable()) {
                setInstallmentViewGroupVisibility(View.VISIBLE);
                setNormalViewGroupVisibility(View.GONE);
            } else {
                setInstallmentViewGroupVisibility(View.GONE);
                setNormalViewGroupVisibility(View.VISIBLE);
            }

        }
    }

    private void setInstallmentViewGroupVisibility(int status) {
        viewGroupInstallment.setVisibility(status);
    }

    /**
     * The normal table's pay button and summary belong only to the non-installment flow, so they
     * are shown and hidden together.
     */
    private void setNormalViewGroupVisibility(int status) {
        viewGroup.setVisibility(status);
        btnPay.setVisibility(status);
        summaryLayout.setVisibility(status);
    }

    /**
     * All click handlers, email and phone checks and initial values are wired only when
     * assignPrimaryLabel finds a complete set of label fields.
     */
    private void setupListener() {
        if (assignPrimaryLabel()) {
            btnPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mCanProcess is false before any request and after an empty or failed
                    // validation, so this tap validates and passes true so the reply can ask for
                    // missing data.
                    if (!mCanProcess) {
                        requestValidate(true);
                    } else if (checkFullFill()) {
                        // Confirmation goes ahead only if the labels still match the text sent in
                        // the last request; edited labels are revalidated instead.
                        if (allEdsLoan != null
                                && !ValidateDynamicEdittext
                                .validateIfEmpty(allEdsLoan)
                                && ConcatAllLabels
                                .getConcatStringAllEds(allEdsLoan)
                                .equals(concatedEds)
                                && allEdsLoan != null
                                && primaryEdittextLoan != null) {
                            startConfirm();
                        } else {
                            if (checkAccInput()) {
                                requestValidate(false);
                            }
                        }
                    } else if (viewGroup.getChildCount() < 2
                            && viewGroupInstallment.getChildCount() < 2) {
                        if (checkAccInput()) {
                            requestValidate(false);
                        }
                    } else {
                        // Rows exist but the total is zero or the contact details are invalid.
                        activity.setNotifyError(getString(R.string.ms_fill));
                    }

                }
            });

            // Toggles every contract's select flag together with the button's own selected state,
            // then recomputes the total; does nothing before a server reply or when no contracts
            // came back.
            btnCheckAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loanService == null) {
                        return;
                    }
                    ArrayList<LoanContractItem> listItems = loanService
                            .getListContract();
                    if (listItems != null && listItems.size() > 0) {
                        if (btnCheckAll.isSelected()) {
                            btnCheckAll.setSelected(false);
                            for (int i = 0; i < listItems.size(); i++) {
                                listItems.get(i).setSelect(false);
                            }
                        } else {
                            btnCheckAll.setSelected(true);
                            for (int i = 0; i < listItems.size(); i++) {
                                listItems.get(i).setSelect(true);
                            }
                        }
                        updateAmount();
                        // Only normal-table rows carry bold/normal styling for selection, so the
                        // installment table is left alone.
                        if (!itemService.isInstallmentAvailable()) {
                            setTableSelection();
                        }

                    }
                }
            });

            setTextChangeListener();
            setupValue();
        }

    }

    /**
     * Each row is reached as the grandparent of its amount field, so listEditAmount must hold one
     * field per contract in the same order. Selected rows get bold text and unselected rows normal
     * text, and the total shown is the amountSum that updateAmount has just computed.
     */
    private void setTableSelection() {
        ArrayList<LoanContractItem> listItems = loanService.getListContract();
        for (int i = 0; i < listItems.size(); i++) {

            View viewChild = ((View) listEditAmount.get(i).getParent()
                    .getParent());
            viewChild.setSelected(listItems.get(i).isSelect());
            if (viewChild != null) {
                if (viewChild.isSelected()) {
                    try {
                        ((TextView) viewChild
                                .findViewById(R.id.quickpay_loan_item_txt_contract)).setTypeface(null, Typeface.BOLD);
                        ((TextView) viewChild
                                .findViewById(R.id.quickpay_loan_item_txt_outstanding)).setTypeface(null, Typeface.BOLD);
                        ((EditText) viewChild
                                .findViewById(R.id.quickpay_loan_item_txt_amount)).setTypeface(null, Typeface.BOLD);
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        ((TextView) viewChild
                                .findViewById(R.id.quickpay_loan_item_txt_contract)).setTypeface(null, Typeface.NORMAL);
                        ((TextView) viewChild
                                .findViewById(R.id.quickpay_loan_item_txt_outstanding)).setTypeface(null, Typeface.NORMAL);
                        ((EditText) viewChild
                                .findViewById(R.id.quickpay_loan_item_txt_amount)).setTypeface(null, Typeface.NORMAL);
                    } catch (Exception e) {
                    }
                }
            }
        }
        txtAmountAll.setText(TextNumberUtil.parseNumber(null, amountSum));
    }

    /**
     * Listeners are attached only when there is exactly one field per label item, since each field
     * is later checked against the label item at the same index.
     */
    private void addMultipleLabelFocusChangeListener() {
        if (allEdsLoan != null
                && allEdsLoan.size() == itemService
                .getMultipleLabelListItems().size()) {
            for (int i = 0; i < allEdsLoan.size(); i++) {
                final int finalCount = i;
                allEdsLoan.get(i).setOnFocusChangeListener(
                        new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View view, boolean hasFocus) {
                                // Leaving a field sends a new validation when validateIfEmpty
                                // reports false and checkAccInput passes, and then checks the left
                                // field against its own label item.
                                if (!hasFocus) {
                                    if (!ValidateDynamicEdittext
                                            .validateIfEmpty(allEdsLoan)) {
                                        if (checkAccInput()) {
                                            requestValidate(false);
                                        }
                                    }
                                    CreateDynamicLabels.validateEdittext(
                                            allEdsLoan.get(finalCount),
                                            itemService, activity,
                                            itemService
                                                    .getMultipleLabelListItems()
                                                    .get(finalCount));
                                }
                            }
                        });
            }
        }
    }

    /**
     * Row 0 of each table is the header, so only the rows after it are removed; a table holding
     * just its header is left as is. Clearing also resets the total text and the check-all button.
     */
    private void clearTableRows() {
        if (viewGroupInstallment != null
                && viewGroupInstallment.getChildCount() > 1 && txtAmountAll != null && btnCheckAll != null) {
            try {
                viewGroupInstallment.removeViews(1,
                        viewGroupInstallment.getChildCount() - 1);
                txtAmountAll
                        .setText(getResources().getString(R.string._0000_0000));
                btnCheckAll.setSelected(false);
            } catch (Exception e) {

            }

        }
        if (viewGroup != null && viewGroup.getChildCount() > 1
                && txtAmountAll != null && btnCheckAll != null) {
            try {
                viewGroup.removeViews(1, viewGroup.getChildCount() - 1);
                txtAmountAll
                        .setText(getResources().getString(R.string._0000_0000));
                btnCheckAll.setSelected(false);
            } catch (Exception e) {

            }

        }
    }

    /**
     * Runs after onResume rebuilds the label fields, so the new fields get focus and text
     * listeners only when assignPrimaryLabel accepts them.
     */
    private void setLastTextChangeListener() {
        if (assignPrimaryLabel()) {
            addMultipleLabelFocusChangeListener();
            addMultipleLabelTextChangeListener();
        }
    }

    /**
     * Each watcher passes its field index, so checkInput compares the field against its own stored
     * value.
     */
    private void addMultipleLabelTextChangeListener() {
        for (int i = 0; i < allEdsLoan.size(); i++) {
            final int finalCount = i;
            allEdsLoan.get(i).addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    checkInput(finalCount);
                }
            });

        }
    }

    /**
     * The stored value is written by saveAllEdValues(true) when rows are built. Example: after
     * validating "123", key0 holds "123"; typing "1234" no longer matches, so the rows are
     * cleared, while restoring the same "123" leaves them in place.
     */
    private void checkInput(int position) {
        SharedPreferences prefs = activity.getSharedPreferences(
                "com.dealer.britenex_preferences",
                Context.MODE_PRIVATE);
        // a changed label invalidates the rows loaded for the previous value
        if (allEdsLoan != null
                && allEdsLoan.size() > 0
                && allEdsLoan.get(position) != null
                && !allEdsLoan.get(position).getText().toString()
                .equals(prefs.getString("key" + position, ""))) {
            clearTableRows();
        }
    }

    /**
     * listEditAmount is created before populateMylistData because that may send a validation whose
     * reply clears and refills the list.
     */
    private void setupValue() {
        String urlImage = "https://service.example/eserviceV3/images/companies/"
                + idCompany + ".gif";
        activity.loadImageCompany(imageView, urlImage,
                (LinearLayout) imageView.getParent());

        loadEmail();
        listEditAmount = new ArrayList<EditText>();
        populateMylistData();
        activity.setNotifyInfo(itemService.getNoteMessage());
    }

    /**
     * Retags the fields, then needs one field per label item with the first and last present. The
     * first field becomes the primary label, whose text and hint go to the next screens. Example:
     * two label items but one field returns false.
     */
    private boolean assignPrimaryLabel() {
        if (allEdsLoan != null) {
            for (int i = 0; i < allEdsLoan.size(); i++) {
                allEdsLoan.get(i).setTag(i);
            }
            if (allEdsLoan != null
                    && itemService.getMultipleLabelListItems().size() == allEdsLoan
                    .size() && allEdsLoan.get(0) != null) {
                if (allEdsLoan.get(itemService.getMultipleLabelListItems()
                        .size() - 1) != null) {
                    primaryEdittextLoan = allEdsLoan.get(0);
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * With a list item, email and label fields come from it, phone from preferences, and a
     * validation is sent at once.
     */
    private void populateMylistData() {
        InputFilter[] filters = new InputFilter[1];
        int length = itemService.getMaxSize();
        filters[0] = new InputFilter.LengthFilter(length);
        if (itemMyList != null) {
            mEdEmail.setText(itemMyList.getEmail());

            if (allEdsLoan != null && itemMyList != null) {
                PopulateMyListValuesToDynamicEds.populate(activity,
                        allEdsLoan, itemMyList);
            }

            if (mEdEmail != null) {
                mEdEmail.setText(itemMyList.getEmail());
                CheckEmailInput.checkEmailInput(activity.loadLangFromPre(),
                        mEdEmail);
            }
            loadPhone();
            // This runs from onCreateView before onStart has set the flag, and requestValidate
            // returns early while the flag is false.
            isScreenRunning = true;
            requestValidate(false);
        } else {
            // Without a list item, phone and email come only from preferences and no validation is
            // sent.
            loadPhone();
            loadEmail();
        }

    }

    /**
     * Only a non-empty stored email is copied in and checked, so an empty field is not marked
     * invalid.
     */
    private void loadEmail() {
        if (activity.loadEmailFromPre() != null
                && activity.loadEmailFromPre().length() > 0) {
            mEdEmail.setText(activity.loadEmailFromPre());
            CheckEmailInput.checkEmailInput(activity.loadLangFromPre(),
                    mEdEmail);
        }
    }

    private void loadPhone() {
        if (activity.loadPhoneFromPre() != null
                && activity.loadPhoneFromPre().length() > 0) {
            mEdPhone.setText(activity.loadPhoneFromPre());
            CheckPhoneInputKuwait.isValidNumber(activity, mEdPhone);
        }
    }

    private void setIconValue() {
        CheckEmailInput.checkEmailInput(activity.loadLangFromPre(), mEdEmail);
        CheckPhoneInputKuwait.isValidNumber(activity, mEdPhone);
        CheckPhoneInputKuwait.isValidNumber(activity, mEdPhone);
    }

    /**
     * Restores each row's amount text from the contract list when contracts exist, and marks the
     * screen ready to proceed. The catch covers the first start, when loanService and its list are
     * still null.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            activity.setTitleApp(itemService.getDescription(),
                    MainActivity.INDEX_CURRENT);
            for (int i = 0; i < loanService.getListContract().size(); i++) {
                mCanProcess = true;
                listEditAmount.get(i).setText(
                        TextNumberUtil.parseNumber(null, loanService
                                .getListContract().get(i).getAmount()));
            }
        } catch (Exception e) {
        }
        isScreenRunning = true;
    }

    /**
     * True between onStart and onPause (and set early by populateMylistData); requestValidate does
     * nothing while it is false.
     */
    private boolean isScreenRunning;

    @Override
    public void onPause() {
        super.onPause();
        isScreenRunning = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The label fields are rebuilt on every resume; the list-item branch clears the old label
        // views first and then refills and revalidates from the item.
        if (itemMyList == null) {
            allEdsLoan = CreateDynamicLabels.setupLayoutForLabels(
                    itemService, activity, dynamicLabels);
            setLastTextChangeListener();
            // Listeners go on before the values are restored, but each restored text equals its
            // stored key, so checkInput clears no rows.
            populateResumeValues();
        } else if (itemMyList != null) {
            dynamicLabels.removeAllViews();
            allEdsLoan = CreateDynamicLabels.setupLayoutForLabels(
                    itemService, activity, dynamicLabels);
            setLastTextChangeListener();
            populateMylistData();
        }
    }

    /**
     * Restores only when there is one field per label item; each field's tag picks its preference
     * key, and a missing key gives an empty field.
     */
    private void populateResumeValues() {
        if (allEdsLoan != null
                && allEdsLoan.size() == itemService
                .getMultipleLabelListItems().size()) {
            for (EditText ed : allEdsLoan) {
                if (ed != null) {
                    SharedPreferences prefs = activity.getSharedPreferences(
                            "com.dealer.britenex_preferences", Context.MODE_PRIVATE);
                    if (ed.getTag() != null) {
                        ed.setText(prefs.getString("key"
                                + ed.getTag().toString(), ""));
                    }
                }
            }

        }
    }

    /**
     * Returns false for a null field list or when ValidateDynamicEdittext.validate rejects the
     * fields.
     */
    private boolean checkAccInput() {
        if (allEdsLoan != null) {
            if (!ValidateDynamicEdittext.validate(allEdsLoan, itemService,
                    activity)) {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Email and phone are checked only when focus leaves a non-empty field, so an untouched field
     * is not flagged.
     */
    private void setTextChangeListener() {
        mEdEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus && mEdEmail.getText().toString().length() > 0) {
                    CheckEmailInput.checkEmailInput(
                            activity.loadLangFromPre(), mEdEmail);
                }
            }
        });

        mEdPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus && mEdPhone.getText().length() > 0) {
                    CheckPhoneInputKuwait
                            .isValidNumber(activity, mEdPhone);
                }
            }
        });
    }

    /**
     * The zero-total check runs first; the phone validator runs only if the email validator
     * passed, since && stops at the first false.
     */
    private boolean checkFullFill() {
        if (amountSum == 0) {
            return false;
        }

        if (TextUtils.isEmpty(mEdEmail.getText().toString())
                || TextUtils.isEmpty(mEdPhone.getText().toString())) {
            return false;
        }

        return CheckEmailInput.checkEmailInput(
                activity.loadLangFromPre(), mEdEmail)
                && CheckPhoneInputKuwait.isValidNumber(activity, mEdPhone);
    }

    /**
     * Sends the joined label text for validation; isClickProceed marks a request started by the
     * pay button, so the reply can report missing data.
     */
    private void requestValidate(final boolean isClickProceed) {
        if (!isScreenRunning) {
            return;
        }
        if (allEdsLoan != null) {
            strAcc = ConcatAllLabels.getConcatStringAllEds(allEdsLoan);
            // With every label empty, nothing is sent and the pay button will try to validate
            // again.
            if (strAcc.length() == 0) {
                mCanProcess = false;
                // none acc filled
                return;
            }
        } else {
            return;
        }

        // The total is zeroed and mCanProcess set before the reply, so a pay tap during the
        // request does not re-send it.
        DialogLoading.showLoading(activity);
        amountSum = 0;
        txtAmountAll.setText(TextNumberUtil.parseNumber(null, amountSum));
        mCanProcess = true;
        AsyncTaskListener gotRespond = new AsyncTaskListener() {
            @Override
            public void onNotify(Result result) {
                DialogLoading.cancel();
                // A null result is treated as a network failure and the labels are drawn as not
                // valid.
                if (result.getResult() != null) {
                    loanService = (LoanServiceParser) result
                            .getResult();
                    // Cleared because addLayoutChild adds one amount field per returned contract
                    // again.
                    listEditAmount.clear();
                    // Status "1" means the labels were accepted; the rows are built and the total
                    // row width is recalculated.
                    if (TextUtils.equals(loanService.getStatus(), "1")) {
                        if (isClickProceed && !checkFullFill()) {
                            activity.setNotifyError(getString(R.string.ms_fill));
                        }
                        SetMultipleLabelDrawable
                                .setMultipleLabelDrawableOnResult(
                                        allEdsLoan, itemService,
                                        activity, true);
                        addLayoutChild(loanService);
                        calculateLayout();
                    } else {
                        mCanProcess = false;
                        activity.setNotifyError(loanService.getStatusDesc());
                        SetMultipleLabelDrawable
                                .setMultipleLabelDrawableOnResult(
                                        allEdsLoan, itemService,
                                        activity, false);
                        if (loanService != null
                                && loanService.getListContract() != null
                                && loanService.getListContract().size() > 0) {
                            addLayoutChild(loanService);
                            manageTableView();
                            calculateLayout();
                        } else {
                            // No contracts: the normal table keeps only its header row.
                            ViewGroup viewGroup = view
                                    .findViewById(R.id.quickpay_loan_layout_contract);
                            viewGroup.removeViews(1,
                                    viewGroup.getChildCount() - 1);
                            manageTableView();
                            addLayoutChild(loanService);
                        }
                    }
                } else {
                    SetMultipleLabelDrawable
                            .setMultipleLabelDrawableOnResult(
                                    allEdsLoan, itemService,
                                    activity, false);
                    DialogHDV.showNotify(activity, R.string.network_error,
                            null);
                }
            }
        };
        // Recorded at send time, so pay buttons can tell whether the labels have changed since
        // this request.
        concatedEds = ConcatAllLabels.getConcatStringAllEds(allEdsLoan);
        ConnectionServiceUtils.validateLoanServiceFromServer(gotRespond,
                itemService.getId(), concatedEds,
                activity.loadLangFromPre(), activity.loadBuildNoFromPre());
    }

    /**
     * Copies each row's edited amount into its contract, where text that fails to parse keeps the
     * old amount. Selected rows are joined into comma lists: ids 7 and 9 with amounts 10.0 and 5.5
     * give "7,9" and "10.0,5.5", and with nothing selected both stay empty. Contact details are
     * stored and the confirm screen opens with amountSum as the total.
     */
    private void startConfirm() {
        saveAllEdValues(true);
        ArrayList<LoanContractItem> children = loanService.getListContract();
        String contractId = "";
        String amount = "";
        for (int i = 0; i < children.size(); i++) {
            try {
                children.get(i).setAmount(
                        Float.parseFloat(listEditAmount.get(i).getText()
                                .toString()));
            } catch (Exception e) {
            }
            if (children.get(i).isSelect()) {
                contractId += children.get(i).getID() + ",";
                amount += children.get(i).getAmount() + ",";
            }
        }
        // Each appended item ends with a comma, so only the final one is cut off.
        if (contractId.endsWith(",")) {
            contractId = contractId.substring(0, contractId.length() - 1);
        }
        if (amount.endsWith(",")) {
            amount = amount.substring(0, amount.length() - 1);
        }

        if (allEdsLoan != null
                && !ValidateDynamicEdittext.validateIfEmpty(allEdsLoan)) {
            if (ConcatAllLabels.getConcatStringAllEds(allEdsLoan).length() > 0) {
                if (allEdsLoan != null && itemService != null
                        && primaryEdittextLoan != null) {
                    mapEdLabelLoan = MapEdsToLabel.getMapEdLabel(
                            allEdsLoan, itemService);
                    activity.saveEmailToPre(mEdEmail.getText().toString());
                    activity.savePhoneToPre(mEdPhone.getText().toString());
                    QuickPayConfirmFragment quickPayLoanConfirm = new QuickPayConfirmFragment(
                            idCompany, ConcatAllLabels
                            .getConcatStringAllEds(allEdsLoan),
                            itemService, null, contractId, amount, null,
                            null, String.valueOf(amountSum),
                            primaryEdittextLoan.getText().toString(),
                            primaryEdittextLoan.getHint().toString(),
                            mEdPhone.getText().toString(), mEdEmail
                            .getText().toString(), mapEdLabelLoan);

                    activity.nextFragment(quickPayLoanConfirm);
                }
            }
        }

    }

    /**
     * Saves the label text these rows belong to, so checkInput can clear them once a label
     * changes.
     */
    private void addLayoutChild(LoanServiceParser loanService) {
        saveAllEdValues(true);
        btnCheckAll.setSelected(false);
        // The holder name row appears whenever the reply has a name, with a different icon for an
        // empty name than for a filled one.
        if (loanService != null
                && loanService.getAccountHolderName() != null) {
            accountHolderLayout.setVisibility(View.VISIBLE);
            accountHolderName.setText(loanService.getAccountHolderName());

            if (loanService.getAccountHolderName().length() > 0)
                EditTextDrawableDirection
                        .setDrawable(activity.loadLangFromPre(),
                                accountHolderName,
                                R.drawable.civil_id_icon_edttxt_chg,
                                R.drawable.phoneok);
            else
                EditTextDrawableDirection
                        .setDrawable(activity.loadLangFromPre(),
                                accountHolderName,
                                R.drawable.civil_id_icon_edttxt_chg,
                                R.drawable.phonenotok);
        }
        // Normal services get selectable rows sharing the bottom pay button; the else branch
        // builds installment rows, each with its own pay button.
        if (!itemService.isInstallmentAvailable()) {

            clearTableRows();
            manageTableView();
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            viewGroup.setVisibility(View.VISIBLE);
            viewGroup.removeViews(1, viewGroup.getChildCount() - 1);
            ArrayList<LoanContractItem> listItems = loanService
                    .getListContract();
            for (int i = 0; i < listItems.size(); i++) {
                final LoanContractItem item = listItems.get(i);
                final View viewChild = inflater.inflate(
                        R.layout.aaa_quickpay_loan_validate_item, null);
                View viewCheck = viewChild
                        .findViewById(R.id.quickpay_loan_item_btn_check);
                TextView txtCategory = (TextView) viewChild
                        .findViewById(R.id.quickpay_loan_item_txt_contract);
                TextView txtDescription = (TextView) viewChild
                        .findViewById(R.id.quickpay_loan_item_txt_outstanding);
                final EditText edAmount = (EditText) viewChild
                        .findViewById(R.id.quickpay_loan_item_txt_amount);

                txtCategory.setText(item.getDescription());
                txtDescription.setText(TextNumberUtil.parseNumber(null,
                        item.getOutStandingAmount()));
                edAmount.setText(TextNumberUtil.parseNumber(null,
                        item.getAmount()));


                // Even rows are white and odd rows gray here; the installment table uses the
                // reverse order.
                if (i % 2 == 0) {
                    viewChild.setBackgroundResource(R.color.white);
                } else {
                    viewChild.setBackgroundResource(R.color.gray_6);
                }

                // Read-only amounts can be neither edited nor focused, so the total depends only
                // on selection.
                if (itemService.isAmountReadOnly()) {
                    edAmount.setEnabled(false);
                    edAmount.setFocusable(false);
                    edAmount.setBackgroundResource(R.color.transparent);

                } else {
                    edAmount.setBackgroundResource(R.drawable.editable_table_txt_bg);

                }
                edAmount.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        // Emptying the field writes a formatted zero back, which runs this watcher
                        // once more with non-empty text before the total is recomputed.
                        if (s.length() == 0) {
                            edAmount.setText(TextNumberUtil.parseNumber(null, 0.0F));
                        }
                        updateAmount();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                // Added in contract order, so index i here matches contract i in updateAmount,
                // setTableSelection and startConfirm.
                listEditAmount.add(edAmount);
                viewCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.setSelect(!item.isSelect());
                        if (item.isSelect()) {
                            try {
                                ((TextView) viewChild
                                        .findViewById(R.id.quickpay_loan_item_txt_contract)).setTypeface(null, Typeface.BOLD);
                                ((TextView) viewChild
                                        .findViewById(R.id.quickpay_loan_item_txt_outstanding)).setTypeface(null, Typeface.BOLD);
                                ((EditText) viewChild
                                        .findViewById(R.id.quickpay_loan_item_txt_amount)).setTypeface(null, Typeface.BOLD);
                            } catch (Exception e) {
                            }

                        } else {
                            try {
                                ((TextView) viewChild
                                        .findViewById(R.id.quickpay_loan_item_txt_contract)).setTypeface(null, Typeface.NORMAL);
                                ((TextView) viewChild
                                        .findViewById(R.id.quickpay_loan_item_txt_outstanding)).setTypeface(null, Typeface.NORMAL);
                                ((EditText) viewChild
                                        .findViewById(R.id.quickpay_loan_item_txt_amount)).setTypeface(null, Typeface.NORMAL);
                            } catch (Exception e) {
                            }

                            // Deselecting any single row means not all rows are selected, so the
                            // check-all button is cleared.
                            btnCheckAll.setSelected(false);
                        }
                        updateAmount();
                    }
                });
                viewGroup.addView(viewChild);

            }
            // The total starts at zero after a rebuild and changes only once a selection or amount
            // edit calls updateAmount.
            amountSum = 0;
            txtAmountAll.setText(TextNumberUtil.parseNumber(null, amountSum));
        } else {
            manageTableView();
            clearTableRows();
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ArrayList<LoanContractItem> listItems = loanService
                    .getListContract();
            for (int i = 0; i < listItems.size(); i++) {
                final LoanContractItem item = listItems.get(i);
                final View viewChild = inflater.inflate(
                        R.layout.aaa_quickpay_loan_validate_item_installment,
                        null);
                TextView txtCategory = (TextView) viewChild
                        .findViewById(R.id.quickpay_loan_item_txt_contract_installment);
                TextView txtDescription = (TextView) viewChild
                        .findViewById(R.id.quickpay_loan_item_txt_outstanding_installment);
                Button btnPay = (Button) viewChild
                        .findViewById(R.id.quickpay_loan_item_btn_pay);
                final EditText edAmount = (EditText) viewChild
                        .findViewById(R.id.quickpay_loan_item_txt_amount_installment);
                txtCategory.setText(item.getDescription());
                txtDescription.setText(TextNumberUtil.parseNumber(null,
                        item.getOutStandingAmount()));
                edAmount.setText(TextNumberUtil.parseNumber(null,
                        item.getAmount()));

                if (i % 2 == 0) {
                    viewChild.setBackgroundResource(R.color.gray_6);
                } else {
                    viewChild.setBackgroundResource(R.color.white);
                }

                edAmount.setBackgroundDrawable(null);
                if (itemService.isAmountReadOnly()) {
                    edAmount.setEnabled(false);
                    edAmount.setFocusable(false);
                    edAmount.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
                edAmount.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        if (s.length() == 0) {
                            edAmount.setText(TextNumberUtil.parseNumber(null, 0.0F));
                        }
                        updateAmount();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                listEditAmount.add(edAmount);
                btnPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each installment row pays on its own: when the labels still match the
                        // last request, that row's contract and the current total go to the
                        // payment screen together with the school flag.
                        if (checkFullFillInstallment()) {
                            if (allEdsLoan != null
                                    && !ValidateDynamicEdittext
                                    .validateIfEmpty(allEdsLoan)
                                    && ConcatAllLabels
                                    .getConcatStringAllEds(
                                            allEdsLoan)
                                    .equals(concatedEds)
                                    && allEdsLoan != null
                                    && primaryEdittextLoan != null) {
                                saveAllEdValues(true);
                                mapEdLabelLoan = MapEdsToLabel
                                        .getMapEdLabel(allEdsLoan,
                                                itemService);
                                QuickPayProceedPayFragment quickPayProceedPayFragment = new QuickPayProceedPayFragment(
                                        idCompany, itemService, null,
                                        "", "", item.getDescription(),
                                        null, String.valueOf(amountSum),
                                        primaryEdittextLoan
                                                .getHint().toString(),
                                        primaryEdittextLoan.getText()
                                                .toString(), mEdPhone
                                        .getText().toString(), mEdEmail
                                        .getText().toString(), item,
                                        ConcatAllLabels
                                                .getConcatStringAllEds(allEdsLoan),
                                        mapEdLabelLoan, isSchoolPayment);
                                activity.nextFragment(quickPayProceedPayFragment);
                            } else if (allEdsLoan != null
                                    && allEdsLoan.size() == itemService
                                    .getMultipleLabelListItems()
                                    .size()
                                    && !ValidateDynamicEdittext
                                    .validateIfEmpty(allEdsLoan)) {
                                if (checkAccInput()) {
                                    requestValidate(false);
                                }
                            }
                        } else {
                            activity.setNotifyError(getResources().getString(
                                    R.string.ms_fill));
                        }
                    }
                });
                viewGroupInstallment.addView(viewChild);
            }
            amountSum = 0;
            txtAmountAll.setText(TextNumberUtil.parseNumber(null, amountSum));
        }

    }

    /**
     * Every field must already carry its index tag, which becomes the key suffix. With isSave
     * false every key is set to an empty string, and apply writes the changes in the background.
     */
    private void saveAllEdValues(boolean isSave) {
        SharedPreferences prefs = activity.getSharedPreferences("com.dealer.britenex_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        if (allEdsLoan != null) {
            for (EditText ed : allEdsLoan) {
                if (ed != null) {
                    if (isSave) {
                        editor.putString("key" + ed.getTag().toString(), ed.getText().toString());
                    } else {
                        editor.putString("key" + ed.getTag().toString(), "");
                    }
                }
            }
        }
        editor.apply();
    }

    /**
     * Unlike checkFullFill there is no total check here; valid email and phone are stored in
     * preferences as a side effect.
     */
    private boolean checkFullFillInstallment() {
        if (allEdsLoan == null
                || ValidateDynamicEdittext.validateIfEmpty(allEdsLoan)) {
            return false;
        } else {
            boolean isSuccess = checkAccInput()
                    && CheckEmailInput.checkEmailInput(
                    activity.loadLangFromPre(), mEdEmail)
                    && CheckPhoneInputKuwait.isValidNumber(activity,
                    mEdPhone);
            if (isSuccess) {
                activity.saveEmailToPre(mEdEmail.getText().toString());
                activity.savePhoneToPre(mEdPhone.getText().toString());
            }
            return isSuccess;
        }
    }

    /**
     * Only selected rows count, each taking the parsed text of its field; text that fails to parse
     * is replaced with the contract's stored amount, which is used instead. Example: selected rows
     * showing "10.5" and "abc" with a stored amount of 4 give a total of 14.5. Needs loanService
     * set and one amount field per contract.
     */
    private void updateAmount() {
        amountSum = 0;
        ArrayList<LoanContractItem> listItems = loanService.getListContract();
        for (int i = 0; i < listItems.size(); i++) {
            if (listItems.get(i).isSelect()) {
                float amount = listItems.get(i).getAmount();
                try {
                    amount = Float.parseFloat(listEditAmount.get(i).getText()
                            .toString());
                } catch (Exception e) {
                    try {
                        listEditAmount.get(i).setText(
                                TextNumberUtil.parseNumber(null, amount));
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                amountSum += amount;
            }
            ((View) listEditAmount.get(i).getParent().getParent())
                    .setSelected(listItems.get(i).isSelect());
        }

        txtAmountAll.setText(TextNumberUtil.parseNumber(null, amountSum));
    }

    /**
     * Delayed 300 ms so the views have been laid out and report real widths. The label width is
     * the total row width minus the amount column width minus 2dp: a 1000 px row and a 300 px
     * column, with 2dp converting to 6 px, give 694 px. The total row is shown only afterwards.
     */
    private void calculateLayout() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                View viewAmount = view
                        .findViewById(R.id.quickpay_loan_txt_label_child_amount);
                int viewAmountWidth = viewAmount.getWidth();
                int txtAmountAllWidth = ((View) txtAmountAll.getParent()
                        .getParent()).getWidth();

                int pxCalculate = (int) DeviceUtil.convertDpToPixel(activity,
                        2);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        txtAmountAllWidth - viewAmountWidth - pxCalculate,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                viewLabelAmount.setLayoutParams(layoutParams);
                ((View) txtAmountAll.getParent().getParent())
                        .setVisibility(View.VISIBLE);
            }
        }, 300);
    }

    private ViewGroup viewGroup;
    private ViewGroup dynamicLabels;
    private ESService itemService;
    /**
     * One amount field per contract row, in the same order as loanService's contract list.
     */
    private ArrayList<EditText> listEditAmount;
    private LoanServiceParser loanService;
    private MainActivity activity;
    /**
     * Chooses what the pay button does: false sends a validation, true checks the selection and
     * contact details.
     */
    private boolean mCanProcess = false;
    private String idCompany;
    /**
     * Static, so every instance of this fragment reads and replaces the same list.
     */
    private static ArrayList<EditText> allEdsLoan;
    private HashMap<String, MultipleLabelListItem> mapEdLabelLoan;
    /**
     * Sum of the selected rows' amounts, set by updateAmount and reset to zero on each request and
     * row rebuild.
     */
    private float amountSum;
    private EditText primaryEdittextLoan;
    /**
     * Joined label text sent in the last request; pay handlers compare the current labels against
     * it.
     */
    private String concatedEds = "";
    private MyListItem itemMyList;
    /**
     * Set by setupTableHeader when the service is in the school category, and passed to the
     * installment payment screen.
     */
    boolean isSchoolPayment = false;
}
