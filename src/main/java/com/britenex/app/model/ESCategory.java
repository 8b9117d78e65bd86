/*
 * One level of a category, company and service tree: each ESCategory holds ESCompany entries, and
 * each of those holds ESService entries.
 */
package com.britenex.app.model;

import java.util.ArrayList;

/**
 * One service category with its companies. The company list is held by reference.
 */
public class ESCategory {

    private String CatID;
    private String Category;
    /**
     * The getter returns the stored list itself, so adding a company through it changes this
     * category; the list is null until set.
     */
    private ArrayList<ESCompany> listCompany;

    public String getCatID() {
        return CatID;
    }

    public void setCatID(String catID) {
        CatID = catID;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public ArrayList<ESCompany> getListCompany() {
        return listCompany;
    }

    public void setListCompany(ArrayList<ESCompany> listCompany) {
        this.listCompany = listCompany;
    }
}
