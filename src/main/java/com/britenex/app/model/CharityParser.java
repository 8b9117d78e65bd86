/*
 * Bundles a reply's Code and Description text with the list of CharityProduct entries it carries;
 * every member is a plain get or set with no validation or copying.
 */
package com.britenex.app.model;

import java.util.ArrayList;

/**
 * Adapter class to copy parsed xml response data into
 */
public class CharityParser {

    private String Code;
    private String Description;
    /**
     * The getter returns the very ArrayList passed to the setter, so edits by a caller change this
     * holder's list; it is null until set.
     */
    private ArrayList<CharityProduct> listCharityProduct;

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

    public ArrayList<CharityProduct> getListCharityProduct() {
        return listCharityProduct;
    }

    public void setListCharityProduct(ArrayList<CharityProduct> listCharityProduct) {
        this.listCharityProduct = listCharityProduct;
    }
}
