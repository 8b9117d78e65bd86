/*
 * Pairs a status code and description with a list of OperatorItem entries, so one object carries
 * both the outcome and the operators read from a response.
 */
package com.britenex.app.model;

import java.util.ArrayList;

/**
 * Adapter class to copy parsed xml response data into
 */
public class OperatorParser {

    private String Code;
    private String Description;
    private ArrayList<OperatorItem> listOperator;

    /**
     * Returns the held list, not a copy; it is null until setListOperator runs.
     */
    public ArrayList<OperatorItem> getListOperator() {
        return listOperator;
    }

    public void setListOperator(ArrayList<OperatorItem> listOperator) {
        this.listOperator = listOperator;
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
