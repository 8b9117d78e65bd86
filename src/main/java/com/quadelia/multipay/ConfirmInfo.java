/*
 * Holds the KNET and Credit strings read by ConfirmHandler, with plain getters and setters.
 */
package com.quadelia.multipay;

public class ConfirmInfo {
    private String mKnet;
    private String mCredit;

    public String getCredit() {
        return mCredit;
    }

    public void setCredit(String mCredit) {
        this.mCredit = mCredit;
    }

    public String getKnet() {
        return mKnet;
    }

    public void setKnet(String mKnet) {
        this.mKnet = mKnet;
    }
}
