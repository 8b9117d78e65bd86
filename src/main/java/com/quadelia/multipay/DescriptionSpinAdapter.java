package com.quadelia.multipay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A spinner over a list, one item each (positions are the list's). An empty list shows the prompt.
 * getSelect() tells a person's choice from the drop-down apart from the spinner's own selection after
 * the list is set or changed.
 */
abstract class DescriptionSpinAdapter<T> extends BaseAdapter {

	private final ArrayList<T> mDataList;
	private final LayoutInflater mInflater;
	private final String mPrompt;
	private boolean mSelect;

	DescriptionSpinAdapter(Context context, ArrayList<T> dataList, String prompt) {
		mInflater = LayoutInflater.from(context);
		mDataList = dataList;
		mPrompt = prompt;
	}

	public boolean getSelect() {
		return mSelect;
	}

	@Override
	public void notifyDataSetChanged() {
		mSelect = false;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return Math.max(mDataList.size(), 1);
	}

	@Override
	public Object getItem(int position) {
		return mDataList.isEmpty() ? mPrompt : text(mDataList.get(position));
	}

	abstract String text(T item);

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return row(android.R.layout.simple_spinner_item, position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		mSelect = true;
		return row(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
	}

	private View row(int layout, int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) (convertView == null ? mInflater.inflate(layout, parent, false) : convertView);
		view.setText(getItem(position).toString());
		return view;
	}
}
