/*
 * Plain holder for one top-up amount: operator id and name, the destination currency as text, and
 * the amount in both destination and local terms.
 */
package com.britenex.app.model;

/**
 * One top-up amount of an operator, in local and destination currency.
 */
public class DenominationItem {

    private String OpeatorId;
    private String OperatorName;
    private String DestinationCurrency;
    /**
     * Both amounts are floats, which keep about seven significant digits, so a value such as 0.1
     * is stored only approximately; both are 0 until set.
     */
    private float DestinationAmount;
    private float LocalAmount;

    public String getOpeatorId() {
        return OpeatorId;
    }

    public void setOpeatorId(String opeatorId) {
        OpeatorId = opeatorId;
    }

    public void setOperatorName(String operatorName) {
        OperatorName = operatorName;
    }

    public String getDestinationCurrency() {
        return DestinationCurrency;
    }

    public void setDestinationCurrency(String destinationCurrency) {
        DestinationCurrency = destinationCurrency;
    }

    public float getDestinationAmount() {
        return DestinationAmount;
    }

    public void setDestinationAmount(float destinationAmount) {
        DestinationAmount = destinationAmount;
    }

    public float getLocalAmount() {
        return LocalAmount;
    }

    public void setLocalAmount(float localAmount) {
        LocalAmount = localAmount;
    }
}
