/*
 * Positions are indexes into the caller's list. That list is held rather than copied, so changes
 * to it show once notifyDataSetChanged runs, and getItemId returns the position itself.
 */
package com.quadelia.multipay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The PIN cards of a service, one row each: its description and its value in KD.
 */
public class PinAdapter extends BaseAdapter {

	private final ArrayList<PinCard> mDataList;
	private final LayoutInflater mInflater;

	public PinAdapter(Context context, ArrayList<PinCard> dataList) {
		mInflater = LayoutInflater.from(context);
		mDataList = dataList;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when no recycled one is offered. Both texts are set on every call,
		// so a reused row never keeps values from an earlier position.
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(mDataList.get(position).getDesc());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(mDataList.get(position).getValue() + " KD");
		return convertView;
	}
}
