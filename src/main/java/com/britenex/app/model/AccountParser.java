/*
 * This object carries a response's Code and Description strings together with the nested
 * AccountInfo, and all three stay null until they are set.
 */
package com.britenex.app.model;

/**
 * Adapter class to copy parsed xml response data into
 */
public class AccountParser {

    /**
     * getCode and getDescription return null when the field was never set.
     */
    private String Code;
    private String Description;
    private AccountInfo accountInfo;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }
}
