/*
 * Bundles a Mada reply: Code and Description text, a Status and StatusDesc pair, and its list of
 * MadaContractItem contracts, each stored as given with no checks.
 */
package com.britenex.app.model;

import java.util.ArrayList;

/**
 * Adapter class to copy parsed xml response data into
 */
public class MadaServiceParser {

    private String Code;
    private String Description;
    private String Status;
    private String StatusDesc;
    /**
     * Held by reference and null until set; each contract in turn holds its own payment list.
     */
    private ArrayList<MadaContractItem> listContract;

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

    public void setStatus(String status) {
        Status = status;
    }

    public String getStatusDesc() {
        return StatusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        StatusDesc = statusDesc;
    }

    public ArrayList<MadaContractItem> getListContract() {
        return listContract;
    }

    public void setListContract(ArrayList<MadaContractItem> listContract) {
        this.listContract = listContract;
    }
}
