/*
 * Plain holder for one company entry: an ID and Name, plus CID and CName text, each stored exactly
 * as passed to its setter and null until then.
 */
package com.britenex.app.model;

/**
 * One One Pay company entry.
 */
public class CompanyOnePayItem {

    private String ID;
    private String Name;
    private String CID;
    private String CName;

    public String getID() {
        return ID;
    }

    public void setID(String id) {
        ID = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setCID(String cid) {
        CID = cid;
    }

    public String getCName() {
        return CName;
    }

    public void setCName(String cName) {
        CName = cName;
    }
}
