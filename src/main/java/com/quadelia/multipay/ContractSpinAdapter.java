package com.quadelia.multipay;

import android.content.Context;

import java.util.ArrayList;

/** The contracts of a Mada account, one spinner item each, shown by their description. */
public class ContractSpinAdapter extends DescriptionSpinAdapter<Contract> {

	public ContractSpinAdapter(Context context, ArrayList<Contract> dataList, String prompt) {
		super(context, dataList, prompt);
	}

	@Override
	String text(Contract item) {
		return item.getDescription();
	}
}
