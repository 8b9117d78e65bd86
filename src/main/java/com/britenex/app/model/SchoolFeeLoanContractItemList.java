/*
 * Holds one fee entry: an id, description, due date, total and minimum amount, a due flag, whether
 * partial payment is allowed and a numeric amount, with plain accessors and no checks between
 * fields.
 */
package com.britenex.app.model;

/**
 * School Fee Loan Contract Item
 */
public class SchoolFeeLoanContractItemList {

    private String ID;
    private String Description;
    private String DueDate;
    /**
     * Total and minimum are text while Amount is a float, so comparing an amount against them
     * needs a parse first.
     */
    private String TotalFees;
    private String MinimumAmount;
    private String DueFlag;
    /**
     * Defaults to false, and Amount to 0.0, until set.
     */
    private boolean PartialAllowed;
    /**
     * As a float, a value such as 0.1 is held inexactly, so sums of many amounts can drift by
     * small fractions.
     */
    private float Amount;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getDueDate() {
        return DueDate;
    }

    public void setDueDate(String dueDate) {
        DueDate = dueDate;
    }

    public String getTotalFees() {
        return TotalFees;
    }

    public void setTotalFees(String totalFees) {
        TotalFees = totalFees;
    }

    public String getMinimumAmount() {
        return MinimumAmount;
    }

    public void setMinimumAmount(String minimumAmount) {
        MinimumAmount = minimumAmount;
    }

    public String getDueFlag() {
        return DueFlag;
    }

    public void setDueFlag(String dueFlag) {
        DueFlag = dueFlag;
    }

    public boolean isPartialAllowed() {
        return PartialAllowed;
    }

    public void setPartialAllowed(boolean partialAllowed) {
        PartialAllowed = partialAllowed;
    }

    public float getAmount() {
        return Amount;
    }

    public void setAmount(float amount) {
        Amount = amount;
    }
}
