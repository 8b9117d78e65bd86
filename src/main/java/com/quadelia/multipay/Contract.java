/*
 * Holds one contract's id, description and payment list. The list is null until setPaymentList
 * runs, and the setter keeps the caller's list object rather than a copy.
 */
package com.quadelia.multipay;

import java.util.ArrayList;

/**
 * One Mada contract with its payments.
 */
public class Contract {

    private String Id;
    private String Description;
    private ArrayList<Payment> PaymentList;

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

    public ArrayList<Payment> getPaymentList() {
        return PaymentList;
    }

    public void setPaymentList(ArrayList<Payment> paymentList) {
        PaymentList = paymentList;
    }
}
