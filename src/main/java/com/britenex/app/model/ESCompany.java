/*
 * Middle level of the category, company and service tree: it holds an id, a name and the ESService
 * entries offered under this company.
 */
package com.britenex.app.model;

import java.util.ArrayList;

/**
 * One company with its services. The service list is held by reference.
 */
public class ESCompany {

    private String CompanyID;
    private String CompanyName;
    /**
     * Null until set; edits made through the getter's list change this company's services.
     */
    private ArrayList<ESService> listService;

    public String getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(String companyID) {
        CompanyID = companyID;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public ArrayList<ESService> getListService() {
        return listService;
    }

    public void setListService(ArrayList<ESService> listService) {
        this.listService = listService;
    }
}
