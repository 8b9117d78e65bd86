/*
 * Plain holder for one country: its Code, Name and dialling code are text, and the digit count is
 * an int.
 */
package com.britenex.app.model;

/**
 * One country with its dialling code and the number of digits after it.
 */
public class CountryItem {

    private String Code;
    private String Name;
    private String MSISDCode;
    /**
     * Defaults to 0 until set; nothing here checks that it matches the length of MSISDCode or is
     * positive.
     */
    private int MSISDNlength;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMSISDCode() {
        return MSISDCode;
    }

    public void setMSISDCode(String msisdCode) {
        MSISDCode = msisdCode;
    }

    public int getMSISDNlength() {
        return MSISDNlength;
    }

    public void setMSISDNlength(int msisdnLength) {
        MSISDNlength = msisdnLength;
    }
}
