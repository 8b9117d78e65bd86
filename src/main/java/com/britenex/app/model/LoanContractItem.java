/*
 * Plain holder for one loan contract: id and description text, three float amounts, and a
 * selection flag set by the caller.
 */
package com.britenex.app.model;

/**
 * One loan contract; isSelect starts false.
 */
public class LoanContractItem {

    private String ID;
    private String Description;
    /**
     * OutStandingAmount, Amount and MinAmount are floats stored as given, 0 until set; nothing
     * here checks that Amount lies between MinAmount and OutStandingAmount.
     */
    private float OutStandingAmount;
    private float Amount;
    private float MinAmount;
    /**
     * Changed only through setSelect, so a caller must set and clear it itself.
     */
    private boolean Select;

    public String getID() {
        return ID;
    }

    public void setID(String id) {
        ID = id;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public float getOutStandingAmount() {
        return OutStandingAmount;
    }

    public void setOutStandingAmount(float outStandingAmount) {
        OutStandingAmount = outStandingAmount;
    }

    public float getAmount() {
        return Amount;
    }

    public void setAmount(float amount) {
        Amount = amount;
    }

    public void setMinAmount(float minAmount) {
        MinAmount = minAmount;
    }

    public boolean isSelect() {
        return Select;
    }

    public void setSelect(boolean select) {
        Select = select;
    }
}
