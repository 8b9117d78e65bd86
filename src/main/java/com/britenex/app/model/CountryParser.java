/*
 * Bundles a reply's Code and Description text with a list of CountryItem entries; every member is
 * a plain get or set.
 */
package com.britenex.app.model;

import java.util.ArrayList;

/**
 * Adapter class to copy parsed xml response data into
 */
public class CountryParser {

    private String Code;
    private String Description;
    /**
     * The same ArrayList object is stored and returned; it stays null until set.
     */
    private ArrayList<CountryItem> listCountry;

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

    public ArrayList<CountryItem> getListCountry() {
        return listCountry;
    }

    public void setListCountry(ArrayList<CountryItem> listCountry) {
        this.listCountry = listCountry;
    }
}
