package com.britenex.app.model;

/**
 * One payment type with its charge and the minimum total it accepts.
 */
public class ChargeTypeItem {

    private String Type;
    private float MinAmount;
    private float Charge;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public float getMinAmount() {
        return MinAmount;
    }

    public void setMinAmount(float minAmount) {
        MinAmount = minAmount;
    }

    public float getCharge() {
        return Charge;
    }

    public void setCharge(float charge) {
        Charge = charge;
    }
}
