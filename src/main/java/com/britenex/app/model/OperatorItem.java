/*
 * Holds one operator's code and name together with its list of denominations, all set and read
 * through plain accessors.
 */
package com.britenex.app.model;

import java.util.ArrayList;

/**
 * Adapter class to copy parsed xml response data into
 */
public class OperatorItem {

    private String Code;
    private String Name;
    private ArrayList<DenominationItem> listDenomination;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * Returns the stored list itself, so adding or removing denominations through it changes this
     * operator; it is null until set.
     */
    public ArrayList<DenominationItem> getListDenomination() {
        return listDenomination;
    }

    public void setListDenomination(ArrayList<DenominationItem> listDenomination) {
        this.listDenomination = listDenomination;
    }

}
