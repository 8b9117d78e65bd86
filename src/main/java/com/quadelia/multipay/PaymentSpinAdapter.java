package com.quadelia.multipay;

import android.content.Context;

import java.util.ArrayList;

/** The payments of a Mada contract, one spinner item each, shown with their amount. */
public class PaymentSpinAdapter extends DescriptionSpinAdapter<Payment> {

	public PaymentSpinAdapter(Context context, ArrayList<Payment> dataList, String prompt) {
		super(context, dataList, prompt);
	}

	@Override
	String text(Payment item) {
		return item.getDescription() + "  " + item.getAmount() + " KD";
	}
}
