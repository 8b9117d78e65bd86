/*
 * Bundles a reply's Code and Description text with a list of installment entries; the setters
 * store values as given.
 */
package com.britenex.app.model;

import java.util.ArrayList;

/**
 * Adapter class to copy parsed xml response data into
 */
public class LoanContractItemListProceedParser {

    private String Code;
    private String Description;
    /**
     * Despite the field name, this holds LoanContractItemList installment entries; it is held by
     * reference and null until set.
     */
    private ArrayList<LoanContractItemList> listCategory;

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

    public ArrayList<LoanContractItemList> getListCategory() {
        return listCategory;
    }

    public void setListCategory(ArrayList<LoanContractItemList> listCategory) {
        this.listCategory = listCategory;
    }
}
