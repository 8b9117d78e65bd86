/*
 * Pairs a status code and description with a list of ESCategory entries, so one object carries
 * both the outcome and the categories.
 */
package com.britenex.app.model;

import java.util.ArrayList;

/**
 * Adapter class to copy parsed xml response data into
 */
public class ServiceAllParser {

    private String Code;
    private String Description;
    private ArrayList<ESCategory> listCategory;

    /**
     * Returns the held list itself, not a copy; it is null until setListCategory runs.
     */
    public ArrayList<ESCategory> getListCategory() {
        return listCategory;
    }

    public void setListCategory(ArrayList<ESCategory> listCategory) {
        this.listCategory = listCategory;
    }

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

}
