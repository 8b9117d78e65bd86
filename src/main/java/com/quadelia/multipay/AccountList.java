/*
 * Plain data holder for one account entry: identifiers, account number, company and service names
 * each with an "ar" variant, due and unbilled amounts, calculation date, description, and a
 * selection flag. All values are kept as strings and none is parsed or checked. The fields are
 * protected, so subclasses and same-package code can read them without the accessors.
 */
package com.quadelia.multipay;

public class AccountList {
	/**
	 * Every string field is null until its setter is called.
	 */
	protected String mID, mAccountNo, mCompany, mCompanyar, mServiceName, mServiceNameAr, mDescription,mUnbilled;
	protected String mDueAmt, mCalcDate, mSubCompID;
	/**
	 * Selection state for a list item; defaults to false and changes only through setCheckBox.
	 */
	protected boolean checkBox;

	public String getmID() {
		return mID;
	}

	public void setmID(String mID) {
		this.mID = mID;
	}

	public String getmAccountNo() {
		return mAccountNo;
	}

	public void setmAccountNo(String mAccountNo) {
		this.mAccountNo = mAccountNo;
	}
	
	public String getmSubCompID() {
		return mSubCompID;
	}

	public void setmSubCompID(String mSubCompID) {
		this.mSubCompID = mSubCompID;
	}

	public String getmCompany() {
		return mCompany;
	}

	public void setmCompany(String mCompany) {
		this.mCompany = mCompany;
	}

	public String getmCompanyar() {
		return mCompanyar;
	}

	public void setmCompanyar(String mCompanyar) {
		this.mCompanyar = mCompanyar;
	}

	public String getmServiceName() {
		return mServiceName;
	}

	public void setmServiceName(String mServiceName) {
		this.mServiceName = mServiceName;
	}

	public String getmServiceNameAr() {
		return mServiceNameAr;
	}

	public void setmServiceNameAr(String mServiceNameAr) {
		this.mServiceNameAr = mServiceNameAr;
	}

	public String getmDueAmt() {
		return mDueAmt;
	}

	public void setmDueAmt(String mDueAmt) {
		this.mDueAmt = mDueAmt;
	}
	
	public String getmUnbilled() {
		return mUnbilled;
	}

	public void setmUnbilled(String mUnbilled) {
		this.mUnbilled = mUnbilled;
	}
	
	public String getmCalcDate() {
		return mCalcDate;
	}

	public void setmCalcDate(String mCalcDate) {
		this.mCalcDate = mCalcDate;
	}

	public String getmDescription() {
		return mDescription;
	}

	public void setmDescription(String mDescription) {
		this.mDescription = mDescription;
	}

	public boolean getCheckBox() {
		return checkBox;
	}

	public void setCheckBox(boolean checkBox) {
		this.checkBox = checkBox;
	}

}
