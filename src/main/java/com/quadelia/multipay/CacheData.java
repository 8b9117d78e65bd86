/*
 * Keeps one shared instance that screens and background handlers read and write. It holds the
 * latest reply's code and description, the account values, bill figures, charges, the chosen
 * company, the checked account list, and the login, load-service and language flags. Every field
 * is volatile, so a value written on one thread is seen by the next read on another. A group of
 * fields set one after another is not updated as a unit, though, so a reader on another thread can
 * see some new values and some old ones.
 */
package com.quadelia.multipay;

import java.util.ArrayList;

/**
 * Process-wide session state shared by the handlers (background threads) and the screens. Every
 * text starts as "" so callers can compare it before any reply has arrived.
 */
public class CacheData {

	/**
	 * Created when the class loads, so getInstant() needs no lock and returns the same object on
	 * every call.
	 */
	private static final CacheData INSTANT = new CacheData();

	public static CacheData getInstant() {
		return INSTANT;
	}

	private volatile String mCode = "";
	private volatile String mDescription = "";
	private volatile String mTocken = "";
	private volatile String mName = "";
	private volatile String mLName = "";
	private volatile String mMobile = "";
	private volatile String mBalance = "";
	private volatile String mPoints = "";
	private volatile String mDueAmt = "";
	private volatile String mUnbilled = "";
	private volatile String mCalcDate = "";
	private volatile String mKnetChg = "";
	private volatile String mCCChg = "";
	private volatile String mCompanyID = "";
	private volatile String mCompanyName = "";
	/**
	 * Unlike the texts this starts as null, and it stays null until setDataListChecked is called.
	 */
	private volatile ArrayList<AccountList> mDataListChecked;
	/**
	 * The two flags start false and mLang starts at 0 until their setters run.
	 */
	private volatile boolean mLogin;
	private volatile boolean mLoadService;
	private volatile int mLang;

	public String getCode() {
		return mCode;
	}

	public void setCode(String code) {
		mCode = code;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public String getTocken() {
		return mTocken;
	}

	public void setTocken(String tocken) {
		mTocken = tocken;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getLName() {
		return mLName;
	}

	public void setLName(String lName) {
		mLName = lName;
	}

	public String getMobile() {
		return mMobile;
	}

	public void setMobile(String mobile) {
		mMobile = mobile;
	}

	public String getBalance() {
		return mBalance;
	}

	public void setBalance(String balance) {
		mBalance = balance;
	}

	public String getPoints() {
		return mPoints;
	}

	public void setPoints(String points) {
		mPoints = points;
	}

	public String getDueAmt() {
		return mDueAmt;
	}

	public void setDueAmt(String dueAmt) {
		mDueAmt = dueAmt;
	}

	public String getUnbilled() {
		return mUnbilled;
	}

	public void setUnbilled(String unbilled) {
		mUnbilled = unbilled;
	}

	public String getCalcDate() {
		return mCalcDate;
	}

	public void setCalcDate(String calcDate) {
		mCalcDate = calcDate;
	}

	public String getKnetChg() {
		return mKnetChg;
	}

	public void setKnetChg(String knetChg) {
		mKnetChg = knetChg;
	}

	public String getCCChg() {
		return mCCChg;
	}

	public void setCCChg(String ccChg) {
		mCCChg = ccChg;
	}

	public String getCompanyID() {
		return mCompanyID;
	}

	public void setCompanyID(String companyID) {
		mCompanyID = companyID;
	}

	public String getCompanyName() {
		return mCompanyName;
	}

	public void setCompanyName(String companyName) {
		mCompanyName = companyName;
	}

	public ArrayList<AccountList> getDataListChecked() {
		return mDataListChecked;
	}

	/**
	 * Stores the caller's list object itself, so later changes the caller makes to that list are
	 * seen by every reader of getDataListChecked().
	 */
	public void setDataListChecked(ArrayList<AccountList> dataListChecked) {
		mDataListChecked = dataListChecked;
	}

	public boolean isLogin() {
		return mLogin;
	}

	public void setLogin(boolean login) {
		mLogin = login;
	}

	public boolean isLoadService() {
		return mLoadService;
	}

	public void setLoadService(boolean loadService) {
		mLoadService = loadService;
	}

	public void setLang(int lang) {
		mLang = lang;
	}
}
