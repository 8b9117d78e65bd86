/*
 * Holds one e-service record as twelve String fields with plain getters and setters and no checks,
 * so null and empty values pass through unchanged. EserviceHandler fills one from parsed XML.
 * EserviceDao.insert writes each field to the same-named column of the EService table, and its
 * queries rebuild instances from rows. ListAdapter reads them to label rows and to build
 * navigation extras.
 */
package com.quadelia.multipay;

public class Eservice {

	protected String mCatID;
	protected String mCategory;
	protected String mCompanyID;
	protected String mCompanyName;
	protected String mId;
	/**
	 * Code and Description are not set directly from their XML elements; EserviceHandler takes
	 * them from its collected lists when an EService element ends.
	 */
	protected String mCode;
	protected String mDescription;
	protected String mServiceTypeID;
	protected String mServiceTypeName;
	protected String mLabel;
	/**
	 * Kept as text; ListAdapter passes it on unparsed as the EX_MAXSIZE extra.
	 */
	protected String mMaxSize;
	protected String mActive;

	public String getCatID() {
		return mCatID;
	}

	public void setCatID(String catID) {
		this.mCatID = catID;
	}

	public String getCategory() {
		return mCategory;
	}

	public void setCategory(String category) {
		this.mCategory = category;
	}

	public String getCompanyID() {
		return mCompanyID;
	}

	public void setCompanyID(String CompanyID) {
		this.mCompanyID = CompanyID;
	}

	public String getCompanyName() {
		return mCompanyName;
	}

	public void setCompanyName(String CompanyName) {
		this.mCompanyName = CompanyName;
	}

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public String getCode() {
		return mCode;
	}

	public void setCode(String code) {
		this.mCode = code;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		this.mDescription = description;
	}

	public String getServiceTypeID() {
		return mServiceTypeID;
	}

	public void setServiceTypeID(String serviceTypeID) {
		this.mServiceTypeID = serviceTypeID;
	}

	public String getServiceTypeName() {
		return mServiceTypeName;
	}

	public void setServiceTypeName(String serviceTypeName) {
		this.mServiceTypeName = serviceTypeName;
	}

	public String getLabel() {
		return mLabel;
	}

	public void setLabel(String label) {
		this.mLabel = label;
	}

	public String getMaxSize() {
		return mMaxSize;
	}

	public void setMaxSize(String maxSize) {
		this.mMaxSize = maxSize;
	}

	public String getActive() {
		return mActive;
	}

	public void setActive(String active) {
		this.mActive = active;
	}
}
