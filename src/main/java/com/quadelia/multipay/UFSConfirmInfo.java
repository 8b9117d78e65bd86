/*
 * ConfirmInfo subtype adding two amounts kept as strings; UFSConfirmHandler fills them from the
 * Amount and AmountUS elements.
 */
package com.quadelia.multipay;

public class UFSConfirmInfo extends ConfirmInfo
{
    private String mAmount;
    private String mAmountUS;

    public String getAmount()
    {
        return mAmount;
    }

    public void setAmount(String amount)
    {
        mAmount = amount;
    }

    public String getAmountUS()
    {
        return mAmountUS;
    }

    public void setAmountUS(String amountUS)
    {
        mAmountUS = amountUS;
    }
}
