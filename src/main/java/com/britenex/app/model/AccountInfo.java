/*
 * Gson fills this plain holder from JSON and writes it back, matching JSON keys to the field names
 * exactly as capitalized here. It uses no annotations, and a key missing from the JSON leaves its
 * field unchanged.
 */
package com.britenex.app.model;

/**
 * The wallet account, stored as JSON under wallet_info_account.
 */
public class AccountInfo {

    /**
     * WalletFragment treats a null or empty token as having no wallet login.
     */
    private String Token;
    private String PhoneNo;
    private String CivilID;
    private String Email;
    private String CustomerName;
    /**
     * This is a primitive, so a balance missing from the JSON reads as 0 rather than null.
     */
    private float ProfileBalance;

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getPhoneNo() {
        return PhoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        PhoneNo = phoneNo;
    }

    public String getCivilID() {
        return CivilID;
    }

    public void setCivilID(String civilID) {
        CivilID = civilID;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public float getProfileBalance() {
        return ProfileBalance;
    }

    public void setProfileBalance(float profileBalance) {
        ProfileBalance = profileBalance;
    }
}
