/*
 * Plain holder for one installment: number, due date and due flag are text, and the payment is a
 * float.
 */
package com.britenex.app.model;

/**
 * One installment of a loan contract; DueFlag is integer text.
 */
public class LoanContractItemList {

    private String InstallmentNumber;
    /**
     * Kept as the text received and never parsed, so any ordering or date math must parse it
     * first.
     */
    private String DueDate;
    private float Payment;
    private String DueFlag;

    public String getInstallmentNumber() {
        return InstallmentNumber;
    }

    public void setInstallmentNumber(String installmentNumber) {
        InstallmentNumber = installmentNumber;
    }

    public String getDueDate() {
        return DueDate;
    }

    public void setDueDate(String dueDate) {
        DueDate = dueDate;
    }

    public float getPayment() {
        return Payment;
    }

    public void setPayment(float payment) {
        Payment = payment;
    }

    public String getDueFlag() {
        return DueFlag;
    }

    public void setDueFlag(String dueFlag) {
        DueFlag = dueFlag;
    }
}
