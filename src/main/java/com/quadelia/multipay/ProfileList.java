/*
 * Holds one profile's id, name, service count and due total, all as text like the TEXT columns of
 * the ProfileList table. The count and total must be parsed before they are used as numbers.
 */
package com.quadelia.multipay;

/**
 * One payment profile row.
 */
public class ProfileList {

    private String mID;
    private String mName;
    private String mServiceCount;
    private String mDueTotal;

    public String getmID() {
        return mID;
    }

    public void setmID(String mID) {
        this.mID = mID;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmServiceCount() {
        return mServiceCount;
    }

    public void setmServiceCount(String mServiceCount) {
        this.mServiceCount = mServiceCount;
    }

    public String getmDueTotal() {
        return mDueTotal;
    }

    public void setmDueTotal(String mDueTotal) {
        this.mDueTotal = mDueTotal;
    }
}
