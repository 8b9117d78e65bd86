/*
 * Carries a response's status code and description, the parent and student details it refers to,
 * and the list of SchoolFeeLoanContractItemList fee entries. Every field is set and read directly
 * and stays null until its setter runs.
 */
package com.britenex.app.model;

import java.util.ArrayList;

/**
 * School Fee List of loan Contract Item
 */
public class SchoolFeeLoanContractItemListProceedParser {

    private String Code;
    private String Description;
    /**
     * Parent and student identity values are stored as text with no format check, and setting one
     * does not update the others.
     */
    private String ParentCivilId;
    private String ParentId;
    private String ParentName;
    private String StudentName;
    private String StudentAccountNo;
    /**
     * Holds the list reference given to setSchoolFees; the getter hands back that same list, so
     * edits through either side affect this object.
     */
    private ArrayList<SchoolFeeLoanContractItemList> schoolFees;

    public ArrayList<SchoolFeeLoanContractItemList> getSchoolFees() {
        return schoolFees;
    }

    public void setSchoolFees(ArrayList<SchoolFeeLoanContractItemList> schoolFees) {
        this.schoolFees = schoolFees;
    }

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

    public String getParentCivilId() {
        return ParentCivilId;
    }

    public void setParentCivilId(String parentCivilId) {
        ParentCivilId = parentCivilId;
    }

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    public String getParentName() {
        return ParentName;
    }

    public void setParentName(String parentName) {
        ParentName = parentName;
    }

    public String getStudentName() {
        return StudentName;
    }

    public void setStudentName(String studentName) {
        StudentName = studentName;
    }

    public String getStudentAccountNo() {
        return StudentAccountNo;
    }

    public void setStudentAccountNo(String studentAccountNo) {
        StudentAccountNo = studentAccountNo;
    }
}
