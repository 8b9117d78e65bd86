/*
 * Bundles a loan reply: Code and Description text, a separate Status and StatusDesc pair, the
 * account holder's name, and its list of LoanContractItem contracts.
 */
package com.britenex.app.model;

import java.util.ArrayList;

/**
 * Adapter class to copy parsed xml response data into
 */
public class LoanServiceParser {

    private String Code;
    private String Description;
    /**
     * Status and StatusDesc are kept apart from Code and Description, and nothing here relates one
     * pair to the other.
     */
    private String Status;
    private String StatusDesc;
    private String AccountHolderName;
    /**
     * Held by reference and null until set, so a contract's Select flag changed through this list
     * shows on the same objects later.
     */
    private ArrayList<LoanContractItem> listContract;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getStatusDesc() {
        return StatusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        StatusDesc = statusDesc;
    }

    public String getAccountHolderName() {
        return AccountHolderName;
    }

    public void setAccountHolderName(String accountHolderName) {
        AccountHolderName = accountHolderName;
    }

    public ArrayList<LoanContractItem> getListContract() {
        return listContract;
    }

    public void setListContract(ArrayList<LoanContractItem> listContract) {
        this.listContract = listContract;
    }
}
