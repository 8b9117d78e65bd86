/*
 * Pairs a status code and description with a list of PromotionItem entries, so one object carries
 * both the outcome and the promotions.
 */
package com.britenex.app.model;

import java.util.ArrayList;

/**
 * Adapter class to copy parsed xml response data into
 */
public class PromotionParser {
    private String Code;
    private String Description;
    private ArrayList<PromotionItem> listPromotion;

    /**
     * Returns the held list itself, not a copy; it is null until setListPromotion runs.
     */
    public ArrayList<PromotionItem> getListPromotion() {
        return listPromotion;
    }

    public void setListPromotion(ArrayList<PromotionItem> listPromotion) {
        this.listPromotion = listPromotion;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }
}
