/*
 * Holds the result of validating an account, filled in by AccValidateHandler; every value,
 * including balance, amounts and date, is stored as unparsed text.
 */
package com.quadelia.multipay;

public class AccValidate {
	/**
	 * Each field stays null until its setter runs; the handler sets them only for elements inside
	 * a Mobile element, and it sets amountValues only when the text is non-empty.
	 */
	private String mStatus, mStatusDes, mCompany, mMobileType, mCurrentBalance, mMinAmount, mExpDate, amountValues;

	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String status) {
		mStatus = status;
	}

	public String getStatusDes() {
		return mStatusDes;
	}

	/**
	 * Sets the description, not the status, despite the parameter name.
	 */
	public void setStatusDes(String status) {
		mStatusDes = status;
	}

	public String getCompany() {
		return mCompany;
	}

	public void setCompany(String company) {
		mCompany = company;
	}

	public String getMobileType() {
		return mMobileType;
	}

	public void setMobileType(String mobileType) {
		mMobileType = mobileType;
	}

	public String getCurrentBalance() {
		return mCurrentBalance;
	}

	public void setCurrentBalance(String currentBalance) {
		mCurrentBalance = currentBalance;
	}

	public String getMinAmount() {
		return mMinAmount;
	}

	public void setMinAmount(String minAmount) {
		mMinAmount = minAmount;
	}

	public String getExpDate() {
		return mExpDate;
	}

	public void setExpDate(String expDate) {
		mExpDate = expDate;
	}

	public String getAmountValues() {
		return amountValues;
	}

	public void setAmountValues(String amountValues) {
		this.amountValues = amountValues;
	}

}
