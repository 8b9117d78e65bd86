/*
 * Bundles a reply's Code and Description text with a list of CompanyOnePayItem entries; setters
 * store values as given and getters return them unchanged.
 */
package com.britenex.app.model;

import java.util.ArrayList;

/**
 * Adapter class to copy parsed xml response data into
 */
public class CompanyOnePayParser {

    private String Code;
    private String Description;
    /**
     * Held by reference and null until set, so callers share one list.
     */
    private ArrayList<CompanyOnePayItem> listCompany;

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

    public ArrayList<CompanyOnePayItem> getListCompany() {
        return listCompany;
    }

    public void setListCompany(ArrayList<CompanyOnePayItem> listCompany) {
        this.listCompany = listCompany;
    }
}
