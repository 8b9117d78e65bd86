/*
 * Holds just a status code and its description as strings, each set and read directly and null
 * until set.
 */
package com.britenex.app.model;

/**
 * Adapter class for status request
 */
public class StatusRequest {
    private String Code;
    private String Description;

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
}
