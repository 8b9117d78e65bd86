/*
 * Shows the rows a user can pay for one account, either loan installments or school fees depending
 * on isSchoolPayment. It lets the user tick rows while a running total and comma-joined number and
 * amount lists are kept in step, and on Pay hands them to QuickPayConfirmFragment. onCreateView
 * inflates the layout once, starts the server request and wires the views in setupLayout; each
 * server result rebuilds the table through addLayoutChild or addSchoolLayoutChild, and onResume
 * requests it again. Row i of the list is child i of viewGroupItem, and every selection helper
 * addresses rows by that index. Installment selection is a prefix from the first row, while school
 * fees are ticked one by one and tracked by ID in selectedFees.
 */
package com.britenex.app.fragment.quickpay;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dealer.britenex.R;
import com.britenex.app.activity.MainActivity;
import com.britenex.app.fragment.BaseFragment;
import com.britenex.app.global.DialogHDV;
import com.britenex.app.global.DialogLoading;
import com.britenex.app.model.ESService;
import com.britenex.app.model.LoanContractItem;
import com.britenex.app.model.LoanContractItemList;
import com.britenex.app.model.MultipleLabelListItem;
import com.britenex.app.model.MyListItem;
import com.britenex.app.model.SchoolFeeLoanContractItemList;
import com.britenex.app.model.SchoolFeeLoanContractItemListProceedParser;
import com.britenex.app.utils.ConnectionServiceUtils;
import com.britenex.app.utils.TextNumberUtil;
import com.quadelia.multipay.AsyncTaskListener;
import com.quadelia.multipay.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Uses the view and inflater fields it inherits from BaseFragment; the selection and total fields
 * below are shared by every click handler and server callback in the class.
 */
public class QuickPayProceedPayFragment extends BaseFragment {

    /**
     * The hosting activity cast to MainActivity; it is used for the loading and notice dialogs and
     * for the move to the confirmation screen through nextFragment.
     */
    private MainActivity activity;
    private String idCompany;
    /**
     * Installment rows from the last non-school result; index i matches child i of viewGroupItem.
     * It stays null in school mode, since only the non-school callback assigns it.
     */
    private ArrayList<LoanContractItemList> listCategory;
    /**
     * Fee rows from the last school result, indexed like the table children; the school handlers
     * read IDs, amounts and flags from it, and the fee editor writes amounts back into it.
     */
    private ArrayList<SchoolFeeLoanContractItemList> schoolListCategory;
    /**
     * Table container holding one inflated row per list entry, in list order; every selection
     * helper finds a row's check box and text views through getChildAt with the list index.
     */
    private ViewGroup viewGroupItem;
    private ESService itemService;
    private MyListItem itemMyList;
    private String loan_contlist;
    private String loan_contamts;
    /**
     * Sent to the confirmation screen; in school mode each school result overwrites it with the
     * student account number, and setAccessImage compares it with the shown contract text.
     */
    private String contractID;
    private String paymentID;
    private String amount;
    private String accountIdentifierHint;
    private String accountIdentifier;
    private String localMobile;
    private String email;
    private LoanContractItem currentContract;
    private TextView txtContractId;
    private TextView txtCivilId;
    private TextView txtAmountTotal;
    private TextView txtHeaderContract;
    private double total;
    private TextView txtAccIdHint;
    private TextView txtheaderInstallment;
    private TextView txtheaderDueDate;
    private TextView txtheaderPayment;
    private ImageView btnCheckAll;
    private String concated_eds;
    private View btnPay;
    /**
     * Passed unchanged to the confirmation screen along with concated_eds; nothing in this class
     * reads its entries.
     */
    private HashMap<String, MultipleLabelListItem> mapEdLabel;
    private ImageView contractStatus;
    private ImageView civilIdStatus;
    /**
     * selectedCountTotal, totalAmountCount, installmentNumbers and installmentAmounts are
     * rewritten together by addCount, removeCount and updateInstallmentString (school totals by
     * updateTotalFee). The Pay button reads all four.
     */
    private int selectedCountTotal;
    private String installmentNumbers = "";
    private String installmentAmounts = "";
    private double totalAmountCount;

    private boolean isSchoolPayment = false;
    /**
     * IDs of the school fees currently selected, kept free of case-insensitive duplicates by
     * isNewUpdateFeeSelection; updateTotalFee and updateInstallmentString build the total and
     * lists from it. Each school result replaces it with an empty list.
     */
    private List<String> selectedFees;

    /**
     * Last school result; its fee list and student account number feed schoolListCategory and
     * contractID.
     */
    SchoolFeeLoanContractItemListProceedParser schoolFeeLoanContractItemListProceedParser;

    public QuickPayProceedPayFragment() {
        super();
    }

    /**
     * Stores the values used by the layout, the server request and the confirmation screen.
     * requestGetServiceList dereferences itemService and currentContract, and setupLayout calls
     * currentContract.getDescription, so both must be non-null when the view is created.
     * isSchoolPayment fixes the mode for the fragment's lifetime, since nothing else here assigns
     * it.
     */
    public QuickPayProceedPayFragment(String idCompany, ESService itemService,
                                      String itemMyListString, String loan_contlist,
                                      String loan_contamts, String contractID,
                                      String paymentID, String amount,
                                      String accountIdentifierHint, String accountIdentifier,
                                      String localMobile, String email,
                                      LoanContractItem currentContract, String concated_eds,
                                      HashMap<String, MultipleLabelListItem> mapEdLabel, boolean isSchoolPayment) {
        this.idCompany = idCompany;
        this.itemService = itemService;
        this.loan_contlist = loan_contlist;
        this.loan_contamts = loan_contamts;
        this.contractID = contractID;
        this.paymentID = paymentID;
        this.amount = amount;
        this.accountIdentifierHint = accountIdentifierHint;
        this.accountIdentifier = accountIdentifier;
        this.localMobile = localMobile;
        this.email = email;
        this.currentContract = currentContract;
        this.concated_eds = concated_eds;
        this.mapEdLabel = mapEdLabel;
        this.isSchoolPayment = isSchoolPayment;
    }

    public static QuickPayProceedPayFragment newInstance(String param1,
                                                         String param2) {
        QuickPayProceedPayFragment fragment = new QuickPayProceedPayFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is built only while view is still null, so returning to this fragment reuses
        // the existing table instead of inflating a new one.
        if (view == null) {

            this.inflater = inflater;
            activity = (MainActivity) getActivity();

            if (MainActivity.isRunning) {

                view = inflater.inflate(R.layout.quickpay_proceed_pay_fragment,
                        null);
                // The request is started before setupLayout, but its callback fills viewGroupItem
                // and writes txtAmountTotal and btnPay, which setupLayout assigns, so the result
                // must arrive after setupLayout has run.
                requestGetServiceList(isSchoolPayment);
                setupLayout();
            } else {
                try {
                    ((ViewGroup) view.getParent()).removeView(view);
                } catch (Exception e) {
                }
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Fetches the rows for the current mode and rebuilds the table from them. The loading dialog
     * opened here is closed in the callback before the result is checked, so it closes on success
     * and on a null result alike. The school request keys on currentContract.getID(), the
     * installment request on currentContract.getDescription(). A null result shows the network
     * error notice and leaves the current rows, total and selection as they were.
     */
    private void requestGetServiceList(boolean isSchoolPayment) {

        DialogLoading.showLoading(activity);

        if (isSchoolPayment) {
            ConnectionServiceUtils.getSchoolContractItemsListFromServer(new AsyncTaskListener() {

                @Override
                public void onNotify(Result result) {

                    DialogLoading.cancel();

                    if (result.getResult() != null) {

                        // A new empty selection is made before the rows are built, because
                        // addSchoolLayoutChild re-adds the preselected fees through addCountSchool
                        // and an ID left from an earlier result would otherwise stay counted.
                        selectedFees = new ArrayList<>();

                        schoolFeeLoanContractItemListProceedParser = (SchoolFeeLoanContractItemListProceedParser) result.getResult();
                        schoolListCategory = schoolFeeLoanContractItemListProceedParser.getSchoolFees();
                        contractID = schoolFeeLoanContractItemListProceedParser.getStudentAccountNo();
                        addSchoolLayoutChild(schoolListCategory);

                    } else {
                        DialogHDV.showNotify(activity, R.string.network_error, null);
                    }
                }
            }, activity, itemService.getId(), accountIdentifier, currentContract.getID());
        } else {
            ConnectionServiceUtils.getContractItemsListFromServer(new AsyncTaskListener() {

                @Override
                public void onNotify(Result result) {

                    DialogLoading.cancel();

                    if (result.getResult() != null) {
                        // The cast checks only that the result is an ArrayList; its elements are
                        // cast to LoanContractItemList when they are read.
                        listCategory = (ArrayList<LoanContractItemList>) result.getResult();
                        addLayoutChild(listCategory);
                    } else {
                        DialogHDV.showNotify(activity, R.string.network_error, null);
                    }
                }
            }, activity, itemService.getId(), accountIdentifier, currentContract.getDescription());
        }
    }

    /**
     * Looks up the fixed views, relabels the table headers for school mode, wires the Pay and
     * check-all buttons and fills the header values. It must run before any row builder or
     * selection helper, which all use the views found here.
     */
    private void setupLayout() {
        txtAmountTotal = (TextView) view
                .findViewById(R.id.quickpayproceed_total_amount_val);

        btnPay = view.findViewById(R.id.quickpay_proceed_btn_pay);

        txtContractId = (TextView) view
                .findViewById(R.id.quickpayproceed_mid_contract_id_val);
        txtCivilId = (TextView) view
                .findViewById(R.id.quickpayproceed_mid_civil_id_val);
        txtAccIdHint = (TextView) view
                .findViewById(R.id.quickpayproceed_mid_civil_id);

        txtHeaderContract = (TextView) view
                .findViewById(R.id.quickpayproceed_mid_contract_id);
        txtheaderInstallment = (TextView) view
                .findViewById(R.id.id_header_installment);
        txtheaderDueDate = (TextView) view
                .findViewById(R.id.id_header_duedate);
        txtheaderPayment = (TextView) view
                .findViewById(R.id.id_header_payment);

        // School mode reuses the installment layout and renames its headers; the row columns then
        // show fee description, total fee and amount.
        if (isSchoolPayment) {
            txtheaderInstallment.setText("Fee Type");
            txtheaderDueDate.setText("Total Fee");
            txtHeaderContract.setText("STUDENT NAME");
        }

        btnCheckAll = (ImageView) view
                .findViewById(R.id.quickpayproceed_table_btn_checkall);

        contractStatus = (ImageView) view
                .findViewById(R.id.contract_access_img);
        civilIdStatus = (ImageView) view
                .findViewById(R.id.civil_id_access_img);

        viewGroupItem = (ViewGroup) view
                .findViewById(R.id.quickpayproceed_table);
        viewGroupItem.setVisibility(View.VISIBLE);

        // Pay goes on only when requestValidate accepts the current selection; otherwise the
        // no-installment notice is shown and nothing changes.
        btnPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (requestValidate()) {

                    // totalAmountCount goes as the numeric amount and the displayed total text as
                    // a separate argument, together with the comma-joined installmentNumbers and
                    // installmentAmounts built by updateInstallmentString.
                    QuickPayConfirmFragment fragment = new QuickPayConfirmFragment(
                            idCompany, concated_eds, itemService, "",
                            contractID, totalAmountCount + "", "", null,
                            txtAmountTotal.getText().toString(), accountIdentifier,
                            accountIdentifierHint, localMobile, email,
                            installmentNumbers, installmentAmounts, mapEdLabel);

                    activity.nextFragment(fragment);

                } else
                    DialogHDV.showNotify(getActivity(), R.string.no_installment,
                            null);
            }
        });

        // The shown contract and account values are set before setAccessImage, which compares the
        // text of these views with contractID and accountIdentifier.
        txtAccIdHint.setText(accountIdentifierHint);
        txtContractId.setText(currentContract.getDescription());
        txtCivilId.setText(accountIdentifier);

        // Starting at zero makes requestValidate refuse payment until a row is selected.
        txtAmountTotal.setText("0.000");

        setAccessImage();
        setBtnCheckallClickListener();
    }

    /**
     * Checking all selects every row and replaces the total with their full sum. Unchecking keeps
     * the mandatory school fees (due flag "1") ticked and drops the other fees; outside school
     * mode it keeps the first getMustpayItemCount() rows and clears the rest, on the assumption
     * that must-pay rows come first. An empty list gives addCount(0, -1) and a total of 0.
     */
    private void setBtnCheckallClickListener() {
        btnCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check-all image's selected state records whether all rows are ticked;
                // removeCount and removeCountSchool clear it when a single row is unticked.
                if (!btnCheckAll.isSelected()) {
                    btnCheckAll.setSelected(true);//checking the checkall btn

                    // Selecting rows 0 through size - 1 ticks every row; for three fees of 5.0,
                    // 10.0 and 15.0 the total becomes 30.0.
                    if (isSchoolPayment) {
                        txtAmountTotal
                                .setText(TextNumberUtil.parseNumber(
                                        null,
                                        addCount(0,
                                                schoolListCategory.size() - 1)
                                ));
                    } else {
                        txtAmountTotal
                                .setText(TextNumberUtil.parseNumber(
                                        null,
                                        addCount(0,
                                                listCategory.size() - 1)
                                ));
                    }
                } else {
                    //unchecking the checkall btn
                    btnCheckAll.setSelected(false);
                    // Starting from updateTotalFee covers the case where every fee has due flag
                    // "1" and no removeCountSchool call replaces the value.
                    if (isSchoolPayment) {
                        double schoolTotal = updateTotalFee();
                        for (int i = 0; i < schoolListCategory.size(); i++) {
                            // Each fee without due flag "1" is dropped from selectedFees if it is
                            // ticked, and the value from the last call is the remaining sum.
                            if (!schoolListCategory.get(i).getDueFlag().equalsIgnoreCase("1")) {
                                schoolTotal = removeCountSchool(i);
                            }
                        }
                        txtAmountTotal.setText(TextNumberUtil.parseNumber(null, schoolTotal));
                    } else {
                        // removeCount clears rows from the must-pay count to the end and subtracts
                        // their payments from totalAmountCount. With five rows of 10.0 all ticked
                        // and two must-pay rows, rows 2 to 4 are cleared and the total drops from
                        // 50.0 to 20.0.
                        txtAmountTotal
                                .setText(TextNumberUtil.parseNumber(
                                        null,
                                        removeCount(
                                                getMustpayItemCount(),
                                                listCategory.size()
                                        )
                                ));
                    }
                }
            }
        });
    }

    /**
     * Counts rows whose due flag is exactly "2" in the list for the current mode, so that list
     * must already be loaded. Installment mode uses the count both as the number of leading rows
     * to preselect and as the minimum selectedCountTotal in requestValidate; school mode uses it
     * only in requestValidate.
     */
    private int getMustpayItemCount() {

        int count = 0;

        if (isSchoolPayment) {
            for (int i = 0; i < schoolListCategory.size(); i++) {
                if (schoolListCategory.get(i).getDueFlag().equals("2")) {
                    count++;
                }
            }
        } else {
            for (int i = 0; i < listCategory.size(); i++) {
                if (listCategory.get(i).getDueFlag().equals("2")) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Uses the same row layout as the non-school list, but only fees with due flag "1" get an
     * editable amount, and a typed amount replaces the fee's amount. Rows whose due date field is
     * "1" and the fees with due flag "1" start selected. addCountSchool runs after addView because
     * it finds the row by child index.
     */
    private void addSchoolLayoutChild(ArrayList<SchoolFeeLoanContractItemList> schoolListCategory1) {

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Clearing first keeps each child index equal to its list index when a later result
        // rebuilds the table.
        if (viewGroupItem.getChildCount() > 0) {
            viewGroupItem.removeAllViews();
        }

        if (schoolListCategory1 != null) {

            schoolListCategory = schoolListCategory1;

            for (int position = 0; position < schoolListCategory.size(); position++) {

                if (schoolListCategory.size() > 0) {

                    btnPay.setClickable(true);

                    LoanContractItemList item = new LoanContractItemList();

                    View pushView = inflater.inflate(
                            R.layout.quickpay_proceed_layout_child, null);

                    TextView installment = (TextView) pushView
                            .findViewById(R.id.quickpay_proceed_child_installment);

                    TextView duedate = (TextView) pushView
                            .findViewById(R.id.quickpay_proceed_child_due_date);

                    EditText payment = (EditText) pushView
                            .findViewById(R.id.quickpay_proceed_child_payment);

                    View mustPayIndicator = pushView
                            .findViewById(R.id.proceed_pay_color_code_priority);

                    CheckBox proceedItemChk = (CheckBox) pushView
                            .findViewById(R.id.quickpay_proceed_child_btn_check);

                    // fees with due flag "1" have an editable amount
                    if (schoolListCategory.get(position).getDueFlag()
                            .equalsIgnoreCase("1")) {
                        payment.setEnabled(true);
                        payment.setFocusable(true);
                        payment.setBackgroundResource(R.drawable.editable_table_txt_bg);
                    } else {
                        payment.setEnabled(false);
                        payment.setFocusable(false);

                    }

                    installment.setText(schoolListCategory.get(position).getDescription());
                    duedate.setText(schoolListCategory.get(position).getTotalFees());
                    // The amount text is set before the TextWatcher is attached, so filling the
                    // row does not fire it.
                    payment.setText(TextNumberUtil.parseNumber(null,
                            schoolListCategory.get(position).getAmount()));
                    if (payment.isEnabled()) {
                        // The loop index is copied into a final local so the anonymous watcher
                        // captures this row's index.
                        final int row = position;
                        // Each edit rewrites the fee's amount and recomputes the total and lists,
                        // whether or not the fee is selected; only selected fees reach the total.
                        // Typing "12." stores 12.0, and clearing the field stores 0 because
                        // Float.parseFloat throws on an empty string.
                        payment.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void onTextChanged(CharSequence s, int start,
                                                      int before, int count) {
                                try {
                                    schoolListCategory.get(row).setAmount(Float.parseFloat(s.toString()));
                                } catch (NumberFormatException e) {
                                    schoolListCategory.get(row).setAmount(0);
                                }
                                updateTotalFee();
                                updateInstallmentString(0, schoolListCategory.size());
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start,
                                                          int count, int after) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });
                    }

                    // setupChecklist runs before addView; its preselection styles the row through
                    // pushView directly, so it does not need the child index.
                    setupChecklist(position, proceedItemChk, pushView);

                    setColorCodes(position, mustPayIndicator);

                    viewGroupItem.addView(pushView);
                    // Rows alternate white and gray by index; installment rows built by
                    // addLayoutChild keep the layout's own background.
                    if (position % 2 == 0) {
                        pushView.setBackgroundResource(R.color.white);
                    } else {
                        pushView.setBackgroundResource(R.color.gray_6);
                    }

                    if (schoolListCategory.get(position).getDueDate().equalsIgnoreCase("1")
                            || schoolListCategory.get(position).getDueFlag().equalsIgnoreCase("1")) {

                        addCountSchool(position);
                    }
                } else {
                    btnPay.setClickable(false);
                }
            }
        }
    }

    /**
     * Marks one school fee selected: bolds its texts, sets its check box selected, adds its ID to
     * selectedFees unless already present, then recomputes the total and lists from selectedFees.
     * The row must already be in viewGroupItem at this index.
     */
    private void addCountSchool(int position) {

        View btnCheck = viewGroupItem.getChildAt(position).findViewById(
                R.id.quickpay_proceed_child_btn_check);
        if (viewGroupItem != null) {

            try {
                ((TextView) viewGroupItem.getChildAt(position).findViewById(
                        R.id.quickpay_proceed_child_installment)).setTypeface(
                        null, Typeface.BOLD);
                ((TextView) viewGroupItem.getChildAt(position).findViewById(
                        R.id.quickpay_proceed_child_due_date)).setTypeface(
                        null, Typeface.BOLD);
                ((EditText) viewGroupItem.getChildAt(position).findViewById(
                        R.id.quickpay_proceed_child_payment)).setTypeface(
                        null, Typeface.BOLD);
            } catch (Exception e) {
            }
        }

        if (btnCheck != null) {
            btnCheck.setSelected(true);
        }

        // The duplicate check keeps a fee counted once when both preselection and a later click
        // add it.
        if (isNewUpdateFeeSelection(position)) {
            selectedFees.add(schoolListCategory.get(position).getID());
        }

        updateTotalFee();

        updateInstallmentString(0, schoolListCategory.size());
    }

    /**
     * Returns false when the fee's ID already appears in selectedFees under a case-insensitive
     * match, and true otherwise, including when selectedFees is empty.
     */
    private boolean isNewUpdateFeeSelection(int position) {

        boolean result = true;

        for (int i = 0; i < selectedFees.size(); i++) {
            if (selectedFees.get(i).equalsIgnoreCase(schoolListCategory.get(position).getID())) {
                return false;
            }
        }

        return result;
    }

    /**
     * Sums the amounts of rows whose ID is in selectedFees, comparing IDs case-insensitively, and
     * stores the sum in totalAmountCount, which the Pay button passes on. It shows the raw float
     * text, not the parseNumber format, so 12.5 and 7.25 show as "19.75". An ID that appears on
     * two rows of the list is counted once per row.
     */
    private double updateTotalFee() {

        float total1 = 0;

        for (int j = 0; j < schoolListCategory.size(); j++) {
            for (String temp : selectedFees) {
                // IDs are compared ignoring case, matching how selectedFees is kept free of
                // duplicates.
                if (temp.equalsIgnoreCase(schoolListCategory.get(j).getID())) {
                    total1 = total1 + schoolListCategory.get(j).getAmount();
                }
            }
        }

        txtAmountTotal.setText(String.valueOf(total1));
        // totalAmountCount is overwritten here too, so after any school edit or single tick the
        // amount sent on Pay is this sum.
        totalAmountCount = total1;

        return total1;
    }

    /**
     * Rebuilds the installment table with read-only amounts and then preselects the leading
     * must-pay rows.
     */
    private void addLayoutChild(ArrayList<LoanContractItemList> listCategory1) {

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (viewGroupItem.getChildCount() > 0) {
            viewGroupItem.removeAllViews();
        }

        if (listCategory1 != null) {

            listCategory = listCategory1;

            for (int position = 0; position < listCategory.size(); position++) {

                if (listCategory.size() > 0) {

                    btnPay.setClickable(true);

                    LoanContractItemList item = new LoanContractItemList();

                    View pushView = inflater.inflate(
                            R.layout.quickpay_proceed_layout_child, null);

                    TextView installment = (TextView) pushView
                            .findViewById(R.id.quickpay_proceed_child_installment);

                    TextView duedate = (TextView) pushView
                            .findViewById(R.id.quickpay_proceed_child_due_date);

                    EditText payment = (EditText) pushView
                            .findViewById(R.id.quickpay_proceed_child_payment);

                    View mustPayIndicator = pushView
                            .findViewById(R.id.proceed_pay_color_code_priority);

                    CheckBox proceedItemChk = (CheckBox) pushView
                            .findViewById(R.id.quickpay_proceed_child_btn_check);

                    // Installment amounts cannot be edited; only school fees with due flag "1" get
                    // an editable field.
                    payment.setEnabled(false);

                    installment.setText(listCategory.get(position).getInstallmentNumber());
                    duedate.setText(listCategory.get(position).getDueDate());
                    payment.setText(TextNumberUtil.parseNumber(null,
                            listCategory.get(position).getPayment()));

                    setupChecklist(position, proceedItemChk, pushView);

                    setColorCodes(position, mustPayIndicator);

                    // Rows are appended in list order so that child i is row i for addCount and
                    // removeCount.
                    viewGroupItem.addView(pushView);
                } else {
                    btnPay.setClickable(false);
                }
            }
            // Preselects rows 0 to must-pay count - 1. With five rows and two of them flagged "2",
            // rows 0 and 1 are ticked and selectedCountTotal becomes 2; with no flagged rows the
            // range is empty, the total is 0 and both lists are empty.
            txtAmountTotal.setText(TextNumberUtil.parseNumber(null,
                    addCount(0, getMustpayItemCount() - 1)
            ));
        }
    }

    private double getMustPayTotal() {
        // TO CALCULATE THE INITIAL AMOUNT FOR ADDING

        double initAmount = 0;

        if (listCategory != null) {
            for (int i = 0; i < listCategory.size(); i++) {
                if (listCategory.get(i).getDueFlag().equals("2")) {
                    initAmount += listCategory.get(i).getPayment();
                }
            }
        }
        return initAmount;
    }

    /**
     * Shows a green tick beside the contract and account values when the shown text equals the
     * expected value, and a red cross when it differs or the expected value is null or empty.
     */
    private void setAccessImage() {

        // The shown contract text is currentContract.getDescription(), so the contract tick
        // depends on it equalling contractID.
        if (contractID != null && !contractID.equals("")) {
            if (txtContractId.getText().equals(contractID))
                contractStatus.setImageDrawable(getResources().getDrawable(
                        R.drawable.tick_green));
            else
                contractStatus.setImageDrawable(getResources().getDrawable(
                        R.drawable.red_wrong));
        } else {
            contractStatus.setImageDrawable(getResources().getDrawable(
                    R.drawable.red_wrong));
        }

        if (accountIdentifier != null && !accountIdentifier.equals("")) {
            if (txtCivilId.getText().equals(accountIdentifier))
                civilIdStatus.setImageDrawable(getResources().getDrawable(
                        R.drawable.tick_green));
            else
                civilIdStatus.setImageDrawable(getResources().getDrawable(
                        R.drawable.red_wrong));
        } else {
            civilIdStatus.setImageDrawable(getResources().getDrawable(
                    R.drawable.red_wrong));
        }
    }

    /**
     * Payment is refused while the displayed total parses to zero or less, which includes the
     * initial "0.000", or while fewer rows than the must-pay count are selected. The text must be
     * a plain number, or Float.parseFloat throws NumberFormatException.
     */
    private boolean requestValidate() {
        if (Float.parseFloat(txtAmountTotal.getText().toString()) <= 0) {
            return false;
        } else if (selectedCountTotal >= getMustpayItemCount()) {

            if (isSchoolPayment) {
                return true;
            } else {
                // In installment mode the shown total must also equal, within 0.001, the payments
                // of the first selectedCountTotal rows. Because selection is a prefix, rows of
                // 10.0, 20.0 and 30.0 with the first two ticked show a total of 30 and
                // getSelectedTotal(2) gives 30.0, so Pay proceeds.
                if (Math.abs(Float.valueOf(String.valueOf(txtAmountTotal.getText())) - getSelectedTotal(selectedCountTotal)) < 0.001f) {
                    return true;
                } else {
                    return false;
                }
            }

        } else {
            return false;
        }
    }

    /**
     * Sums the payments of rows 0 to selectedCountTotal - 1 in installment mode; in school mode
     * the loop adds nothing and 0 is returned.
     */
    private float getSelectedTotal(int selectedCountTotal) {

        float totalValue = 0;

        for (int i = 0; i < selectedCountTotal; i++) {
            if (!isSchoolPayment) {
                totalValue += listCategory.get(i).getPayment();
            }
        }

        return totalValue;
    }

    /**
     * Colours the row's must-pay strip from the installment due flag: blue for 2, yellow for 1,
     * hidden otherwise. It reads only listCategory, so in school mode, where that list stays null,
     * the strip keeps its layout appearance. A non-numeric flag makes Integer.parseInt throw.
     */
    private void setColorCodes(int position, View mustPayIndicator) {
        if (mustPayIndicator != null) {
            if (listCategory != null && listCategory.get(position) != null) {
                if (Integer.parseInt(listCategory.get(position).getDueFlag()) == 2) {
                    mustPayIndicator.setBackgroundColor(getResources()
                            .getColor(R.color.blue));
                } else if (Integer.parseInt(listCategory.get(position)
                        .getDueFlag()) == 1) {
                    mustPayIndicator.setBackgroundColor(getResources()
                            .getColor(R.color.yellow));
                } else {
                    mustPayIndicator.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Applies the initial must-pay state and attaches the tick handler. Selection is tracked with
     * the view's selected state rather than the check box's checked state, and every helper here
     * reads and writes isSelected.
     */
    private void setupChecklist(final int position, final CheckBox proceedItemChk,
                                final View pushView) {

        //setting the initial must pay state of checklist

        setSelectedMustPay(position, proceedItemChk, pushView);

        proceedItemChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!proceedItemChk.isSelected()) {
                    //---------------------------------------------------------------- UNSELECTED TO SELECTED

                    if (isSchoolPayment) {
                        proceedItemChk.setSelected(true);
                        addCountSchool(position);
                    } else {
                        proceedItemChk.setSelected(true);
                        // Ticking installment row n selects rows 0 to n and shows their sum, so
                        // ticking row 2 of 10.0, 20.0 and 30.0 shows 60 even if rows 0 and 1 were
                        // clear.
                        txtAmountTotal.setText(TextNumberUtil.parseNumber(
                                null,
                                addCount(0, position)
                        ));
                    }

                } else {
                    //---------------------------------------------------------------- SELECTED TO UNSELECTED

                    if (isSchoolPayment) {
                        txtAmountTotal.setText(TextNumberUtil.parseNumber(null,
                                removeCountSchool(position)));
                    } else {
                        // Unticking installment row n clears it and every later selected row. With
                        // rows 10.0, 20.0 and 30.0 all ticked, unticking row 1 leaves row 0, a
                        // total of 10.0, and lists covering row 0 only.
                        txtAmountTotal.setText(TextNumberUtil.parseNumber(
                                null,
                                removeCount(
                                        position,
                                        listCategory.size())
                        ));
                    }
                }
                total = 0;
            }
        });
    }

    /**
     * Unticks one school fee if it is selected, restoring normal type, removing its ID from
     * selectedFees and clearing check-all; then it recomputes the total and lists and returns the
     * new sum. An unselected fee leaves selectedFees unchanged but still refreshes the total.
     */
    private double removeCountSchool(int position) {
        View btnCheck = viewGroupItem.getChildAt(position).findViewById(
                R.id.quickpay_proceed_child_btn_check);

        if (btnCheck.isSelected()) {
            btnCheck.setSelected(false);
            if (viewGroupItem != null) {
                try {
                    ((TextView) viewGroupItem.getChildAt(position)
                            .findViewById(
                                    R.id.quickpay_proceed_child_installment))
                            .setTypeface(null, Typeface.NORMAL);
                    ((TextView) viewGroupItem.getChildAt(position)
                            .findViewById(
                                    R.id.quickpay_proceed_child_due_date))
                            .setTypeface(null, Typeface.NORMAL);
                    ((EditText) viewGroupItem.getChildAt(position)
                            .findViewById(
                                    R.id.quickpay_proceed_child_payment))
                            .setTypeface(null, Typeface.NORMAL);
                } catch (Exception e) {
                }
            }

            // After remove(i) the loop skips the element that moves into slot i; selectedFees
            // holds each ID at most once, so only one match exists.
            for (int i = 0; i < selectedFees.size(); i++) {
                if (selectedFees.get(i).equalsIgnoreCase(schoolListCategory.get(position).getID())) {
                    selectedFees.remove(i);
                    btnCheckAll.setSelected(false);
                }
            }
        }

        updateTotalFee();

        double updatedTotal = updateTotalFee();

        updateInstallmentString(0, schoolListCategory.size());

        return updatedTotal;
    }

    /**
     * Fees with due flag 1 (school mode) and installments with due flag 2 start checked, disabled
     * and bold, so the user cannot deselect them. The flag must be a numeric string, or
     * Integer.parseInt throws.
     */
    private void setSelectedMustPay(int position, CheckBox proceedItemChk, View pushView) {

        if (isSchoolPayment) {

            if (proceedItemChk != null) {
                if (Integer.parseInt(schoolListCategory.get(position).getDueFlag()) == 1) {
                    proceedItemChk.setSelected(true);
                    proceedItemChk.setEnabled(false);

                    //makes selected payment option bold
                    if (viewGroupItem != null) {
                        try {
                            ((TextView) pushView
                                    .findViewById(R.id.quickpay_proceed_child_installment))
                                    .setTypeface(null, Typeface.BOLD);

                            ((TextView) pushView
                                    .findViewById(R.id.quickpay_proceed_child_due_date))
                                    .setTypeface(null, Typeface.BOLD);

                            ((EditText) pushView
                                    .findViewById(R.id.quickpay_proceed_child_payment))
                                    .setTypeface(null, Typeface.BOLD);
                        } catch (Exception e) {
                        }
                    }

                }
            }
        } else {
                if (Integer.parseInt(listCategory.get(position).getDueFlag()) == 2) {
                    proceedItemChk.setSelected(true);
                    proceedItemChk.setEnabled(false);

                    //makes selected payment option bold
                    if (viewGroupItem != null) {
                        try {
                            ((TextView) pushView
                                    .findViewById(R.id.quickpay_proceed_child_installment))
                                    .setTypeface(null, Typeface.BOLD);

                            ((TextView) pushView
                                    .findViewById(R.id.quickpay_proceed_child_due_date))
                                    .setTypeface(null, Typeface.BOLD);

                            ((EditText) pushView
                                    .findViewById(R.id.quickpay_proceed_child_payment))
                                    .setTypeface(null, Typeface.BOLD);
                        } catch (Exception e) {
                        }
                    }

                }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume requests the rows again, and the result rebuilds the table, so selections
        // made earlier are replaced by the initial must-pay selection. On first display this
        // follows the request already made in onCreateView.
        requestGetServiceList(isSchoolPayment);
    }

    /**
     * Selects rows from to to inclusive and returns the sum of just those rows, which also
     * replaces totalAmountCount; rows outside the range are not added even if they are ticked.
     * School mode also adds each fee ID to selectedFees. If to is below from nothing is selected
     * and 0 is returned. School mode calls it only with the whole list, so the range sum equals
     * the selectedFees sum unless two rows share an ID.
     */
    public double addCount(int from, int to) {
        double total = 0;

        // Both lists are cleared first and rebuilt by updateInstallmentString after the loop.
        installmentNumbers = "";
        installmentAmounts = "";

        if (isSchoolPayment) {
            for (int i = from; i <= to; i++) {
                View btnCheck = viewGroupItem.getChildAt(i).findViewById(
                        R.id.quickpay_proceed_child_btn_check);

                if (viewGroupItem != null) {

                    try {
                        ((TextView) viewGroupItem.getChildAt(i).findViewById(
                                R.id.quickpay_proceed_child_installment))
                                .setTypeface(null, Typeface.BOLD);
                        ((TextView) viewGroupItem.getChildAt(i).findViewById(
                                R.id.quickpay_proceed_child_due_date))
                                .setTypeface(null, Typeface.BOLD);
                        ((EditText) viewGroupItem.getChildAt(i).findViewById(
                                R.id.quickpay_proceed_child_payment))
                                .setTypeface(null, Typeface.BOLD);
                    } catch (Exception e) {
                    }
                }

                if (btnCheck != null) {
                    btnCheck.setSelected(true);
                }

                if (isNewUpdateFeeSelection(i)) {
                    selectedFees.add(schoolListCategory.get(i).getID());
                }

                // The sum uses each fee's current amount, including values typed into editable
                // fees.
                total += schoolListCategory.get(i).getAmount();
            }
            updateInstallmentString(from, to);
        } else {

            for (int i = from; i <= to; i++) {
                View btnCheck = viewGroupItem.getChildAt(i).findViewById(
                        R.id.quickpay_proceed_child_btn_check);

                if (viewGroupItem != null) {

                    try {
                        ((TextView) viewGroupItem.getChildAt(i).findViewById(
                                R.id.quickpay_proceed_child_installment))
                                .setTypeface(null, Typeface.BOLD);
                        ((TextView) viewGroupItem.getChildAt(i).findViewById(
                                R.id.quickpay_proceed_child_due_date))
                                .setTypeface(null, Typeface.BOLD);
                        ((EditText) viewGroupItem.getChildAt(i).findViewById(
                                R.id.quickpay_proceed_child_payment))
                                .setTypeface(null, Typeface.BOLD);
                    } catch (Exception e) {
                    }
                }

                if (btnCheck != null) {
                    btnCheck.setSelected(true);
                }

                // Installment rows contribute getPayment(), which stays as received from the
                // server.
                total += listCategory.get(i).getPayment();
            }
            // Rebuilding from from..to covers the whole selection because every installment caller
            // passes from as 0.
            updateInstallmentString(from, to);
        }

        totalAmountCount = total;

        return total;
    }

    /**
     * Unticks selected rows from from inclusive to to exclusive, unlike addCount's inclusive end,
     * and subtracts each one's amount from totalAmountCount. Both callers pass the list size as
     * to, so the range runs to the last row. The lists are rebuilt for rows 0 to from - 1, which
     * matches the selection because installment selection is a prefix.
     */
    public double removeCount(int from, int to) {

        installmentNumbers = "";
        installmentAmounts = "";

        // Any untick means not all rows are ticked, so check-all is cleared.
        if (btnCheckAll.isSelected()) {
            btnCheckAll.setSelected(false);
        }

        // The result starts from the stored total rather than a fresh sum, so totalAmountCount
        // must match the ticked rows; rows already clear are skipped and not subtracted.
        double total = totalAmountCount;

        if (isSchoolPayment) {

            for (int i = from; i < to; i++) {
                View btnCheck = viewGroupItem.getChildAt(i).findViewById(
                        R.id.quickpay_proceed_child_btn_check);

                if (btnCheck.isSelected()) {
                    btnCheck.setSelected(false);
                    if (viewGroupItem != null) {

                        try {
                            ((TextView) viewGroupItem.getChildAt(i).findViewById(
                                    R.id.quickpay_proceed_child_installment))
                                    .setTypeface(null, Typeface.NORMAL);
                            ((TextView) viewGroupItem.getChildAt(i).findViewById(
                                    R.id.quickpay_proceed_child_due_date))
                                    .setTypeface(null, Typeface.NORMAL);
                            ((EditText) viewGroupItem.getChildAt(i).findViewById(
                                    R.id.quickpay_proceed_child_payment))
                                    .setTypeface(null, Typeface.NORMAL);
                        } catch (Exception e) {
                        }
                    }

                    total = total - schoolListCategory.get(i).getAmount();
                }
            }
        } else {
            for (int i = from; i < to; i++) {
                View btnCheck = viewGroupItem.getChildAt(i).findViewById(
                        R.id.quickpay_proceed_child_btn_check);

                if (btnCheck.isSelected()) {
                    btnCheck.setSelected(false);
                    if (viewGroupItem != null) {

                        try {
                            ((TextView) viewGroupItem.getChildAt(i).findViewById(
                                    R.id.quickpay_proceed_child_installment))
                                    .setTypeface(null, Typeface.NORMAL);
                            ((TextView) viewGroupItem.getChildAt(i).findViewById(
                                    R.id.quickpay_proceed_child_due_date))
                                    .setTypeface(null, Typeface.NORMAL);
                            ((EditText) viewGroupItem.getChildAt(i).findViewById(
                                    R.id.quickpay_proceed_child_payment))
                                    .setTypeface(null, Typeface.NORMAL);
                        } catch (Exception e) {
                        }
                    }

                    total = total - listCategory.get(i).getPayment();
                }
            }
        }

        // With from 0, to becomes -1, so selectedCountTotal is 0 and both lists are empty.
        updateInstallmentString(0, from - 1);

        totalAmountCount = total;

        return total;
    }

    /**
     * selectedCountTotal becomes to + 1, and requestValidate compares it with the must-pay count.
     * In non-school mode the lists hold rows from..to in order. For example, installments 3 and 4
     * paying 25.0 each give "3,4" and "25.0,25.0". In school mode from and to only set
     * selectedCountTotal. The lists then come from selectedFees in schoolListCategory order and
     * use fee IDs instead of installment numbers. Amounts use String.valueOf, not the display
     * format.
     */
    private void updateInstallmentString(int from, int to) {
        //updating selectedcounttotal
        selectedCountTotal = to + 1;
        installmentAmounts = "";
        installmentNumbers = "";

        if (isSchoolPayment) {
            // Walking the fee list and matching each selected ID keeps the lists in table order,
            // not in the order fees were ticked.
            for (int j = 0; j < schoolListCategory.size(); j++) {
                for (String temp : selectedFees) {
                    if (temp.equalsIgnoreCase(schoolListCategory.get(j).getID())) {
                        if (installmentNumbers.equalsIgnoreCase("")) {
                            installmentNumbers = schoolListCategory.get(j).getID();
                        } else {
                            installmentNumbers = installmentNumbers + "," +
                                    schoolListCategory.get(j).getID();
                        }

                        if (installmentAmounts.equalsIgnoreCase("")) {
                            installmentAmounts = String.valueOf(schoolListCategory.get(j).getAmount());
                        } else {
                            installmentAmounts = installmentAmounts + "," +
                                    String.valueOf(schoolListCategory.get(j).getAmount());
                        }
                    }
                }
            }
        } else {
            // The loop includes to, so from 0 and to -1 add nothing and both lists stay empty.
            for (int j = from; j <= to; j++) {
                if (installmentNumbers.equalsIgnoreCase("")) {
                    installmentNumbers = listCategory.get(j).getInstallmentNumber();
                } else {
                    installmentNumbers = installmentNumbers + "," +
                            listCategory.get(j).getInstallmentNumber();
                }

                if (installmentAmounts.equalsIgnoreCase("")) {
                    installmentAmounts = String.valueOf(listCategory.get(j).getPayment());
                } else {
                    installmentAmounts = installmentAmounts + "," +
                            String.valueOf(listCategory.get(j).getPayment());
                }
            }
        }
    }

}
