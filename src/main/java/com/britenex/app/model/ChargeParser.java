/*
 * Bundles a reply's Code and Description text with a list of ChargeTypeItem entries; the setters
 * store values exactly as given and the getters hand them back, with no checks.
 */
package com.britenex.app.model;

import java.util.ArrayList;

/**
 * Adapter class to copy parsed xml response data into
 */
public class ChargeParser {

    private String Code;
    private String Description;
    /**
     * Kept by reference and null until set, so changes made through the getter's list show here
     * too.
     */
    private ArrayList<ChargeTypeItem> listChargeType;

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

    public ArrayList<ChargeTypeItem> getListChargeType() {
        return listChargeType;
    }

    public void setListChargeType(ArrayList<ChargeTypeItem> listChargeType) {
        this.listChargeType = listChargeType;
    }
}
