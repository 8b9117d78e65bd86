/*
 * Plain holder for one Mada contract: its id and description text, and the MadaPaymentItem entries
 * that belong to it.
 */
package com.britenex.app.model;

import java.util.ArrayList;

/**
 * One Mada contract with its payments; an Id of "0" means none is chosen.
 */
public class MadaContractItem {

    private String Id;
    private String Description;
    /**
     * The getter returns the stored list itself; it is null until set.
     */
    private ArrayList<MadaPaymentItem> listPayment;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public ArrayList<MadaPaymentItem> getListPayment() {
        return listPayment;
    }

    public void setListPayment(ArrayList<MadaPaymentItem> listPayment) {
        this.listPayment = listPayment;
    }
}
