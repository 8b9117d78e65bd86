/*
 * Plain holder for one payment of a Mada contract: its id and description as text, and its amount
 * as a float that stays 0 until set.
 */
package com.britenex.app.model;

/**
 * One payment of a Mada contract.
 */
public class MadaPaymentItem {

    private String Id;
    private String Description;
    private float Amount;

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

    public float getAmount() {
        return Amount;
    }

    public void setAmount(float amount) {
        Amount = amount;
    }
}
