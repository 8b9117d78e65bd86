/*
 * Holds the values of the stored account, all as text, with a getter and setter for each. The
 * no-argument constructor leaves every field null. The full constructor takes the values in field
 * order, which is not the column order of the AccountDetails table (Email, Password, Name, LName,
 * Mobile, Tocken, Points, Balance), so code that reads a row by column index must reorder them.
 */
package com.quadelia.multipay;

/**
 * The stored account: the single row of the AccountDetails table.
 */
public class AccountDetails {

    private String mTocken;
    /**
     * Points and balance are text, as in the table's TEXT columns, so they must be parsed before
     * any arithmetic.
     */
    private String mPoints;
    private String mBalance;
    private String mName;
    private String mLName;
    private String mMobile;
    private String mEmail;
    private String mPassword;

    public AccountDetails() {
    }

    /**
     * Parameter order is tocken, points, balance, name, lName, mobile, email, password; swapping
     * two arguments compiles without error, because every one is a String.
     */
    public AccountDetails(String tocken, String points, String balance, String name, String lName, String mobile,
            String email, String password) {
        mTocken = tocken;
        mPoints = points;
        mBalance = balance;
        mName = name;
        mLName = lName;
        mMobile = mobile;
        mEmail = email;
        mPassword = password;
    }

    public String getmTocken() {
        return mTocken;
    }

    public void setmTocken(String mTocken) {
        this.mTocken = mTocken;
    }

    public String getmPoints() {
        return mPoints;
    }

    public void setmPoints(String mPoints) {
        this.mPoints = mPoints;
    }

    public String getmBalance() {
        return mBalance;
    }

    public void setmBalance(String mBalance) {
        this.mBalance = mBalance;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmLName() {
        return mLName;
    }

    public void setmLName(String mLName) {
        this.mLName = mLName;
    }

    public String getmMobile() {
        return mMobile;
    }

    public void setmMobile(String mMobile) {
        this.mMobile = mMobile;
    }

    public String getmEmail() {
        return mEmail;
    }

    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public String getmPassword() {
        return mPassword;
    }

    public void setmPassword(String mPassword) {
        this.mPassword = mPassword;
    }
}
