package com.quadelia.multipay;

/**
 * One payment of a Mada contract; the amount is kept as text.
 */
public class Payment {

    private String Id;
    private String Description;
    private String Amount;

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

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }
}
