/*
 * Mutable holder that gathers, for one list entry, an amount, an ESService, a map of label entries
 * and a set of account, contract, payment and contact identifiers, every scalar one kept as a
 * string. Each accessor reads or writes its field directly with no checks, so a field stays null
 * until its setter runs.
 */
package com.britenex.app.model;

import java.util.HashMap;

public class MyListItem {

    /**
     * Kept as text with no numeric check, so a caller has to parse it before any arithmetic.
     */
    private String amount;
    private String multipleLabelListItems;
    private ESService itemService;

    private MultipleLabelListItem multipleLabelListItem;
    /**
     * Keyed by string with at most one MultipleLabelListItem per key; putting a second entry under
     * the same key replaces the first.
     */
    private HashMap<String, MultipleLabelListItem> edLabelHashmap;

    private String idCompany;
    private String mPid;
    private String contractID;
    private String paymentID;
    private String accountPrimaryKey;
    private String email;
    /**
     * These list-like values and the installment pair below are single strings; this class does
     * not split them and keeps no link between paired fields such as numbers and amounts.
     */
    private String loan_contlist;
    private String loan_contamts;
    private String locMobNo;
    private String installment_numbers;
    private String installment_amounts;

    public ESService getItemService() {
        return itemService;
    }

    public void setItemService(ESService itemService) {
        this.itemService = itemService;
    }

    public String getIdCompany() {
        return idCompany;
    }

    public void setIdCompany(String idCompany) {
        this.idCompany = idCompany;
    }

    public String getmPid() {
        return mPid;
    }

    public void setmPid(String mPid) {
        this.mPid = mPid;
    }

    public String getContractID() {
        return contractID;
    }

    public void setContractID(String contractID) {
        this.contractID = contractID;
    }

    public String getPaymentID() {
        return paymentID;
    }

    public void setPaymentID(String paymentID) {
        this.paymentID = paymentID;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAccountPrimaryKey() {
        return accountPrimaryKey;
    }

    public void setAccountPrimaryKey(String accountPrimaryKey) {
        this.accountPrimaryKey = accountPrimaryKey;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLoan_contlist() {
        return loan_contlist;
    }

    public void setLoan_contlist(String loan_contlist) {
        this.loan_contlist = loan_contlist;
    }

    public String getLoan_contamts() {
        return loan_contamts;
    }

    public void setLoan_contamts(String loan_contamts) {
        this.loan_contamts = loan_contamts;
    }


    public String getLocMobNo() {
        return locMobNo;
    }

    public void setLocMobNo(String locMobNo) {
        this.locMobNo = locMobNo;
    }

    public String getInstallment_numbers() {
        return installment_numbers;
    }

    public void setInstallment_numbers(String installment_numbers) {
        this.installment_numbers = installment_numbers;
    }

    public String getInstallment_amounts() {
        return installment_amounts;
    }

    public void setInstallment_amounts(String installment_amounts) {
        this.installment_amounts = installment_amounts;
    }

    public String getMultipleLabelListItems() {
        return multipleLabelListItems;
    }

    public void setMultipleLabelListItems(String multipleLabelListItems) {
        this.multipleLabelListItems = multipleLabelListItems;
    }

    /**
     * Returns the stored map itself, not a copy, so edits made through it change this item.
     */
    public HashMap<String, MultipleLabelListItem> getEdLabelHashmap() {
        return edLabelHashmap;
    }

    /**
     * Keeps the caller's map reference, so later changes the caller makes to that map show up here
     * too.
     */
    public void setEdLabelHashmap(HashMap<String, MultipleLabelListItem> edLabelHashmap) {
        this.edLabelHashmap = edLabelHashmap;
    }


}
