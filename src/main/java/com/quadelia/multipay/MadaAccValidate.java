package com.quadelia.multipay;

import java.util.ArrayList;

/**
 * Mada account check: the AccValidate status fields plus the account's contracts.
 */
public class MadaAccValidate extends AccValidate {

	private ArrayList<Contract> mContractList = new ArrayList<Contract>();

	public ArrayList<Contract> getContractList() {
		return mContractList;
	}

	public void setContractList(ArrayList<Contract> contractList) {
		mContractList = contractList;
	}

}
