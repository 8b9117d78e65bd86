/*
 * Feeds a ListView two fixed header rows followed by one row per Eservice entry, so getCount,
 * getItem and getView all shift data positions by two. Header rows are inflated fresh on every
 * call. Data rows reuse convertView through a ViewHolder tag and pick the _ar layout when mLang
 * equals Constants.LANG_ARA. The list type given at construction decides whether a row shows the
 * category, the company name with its own asset icon, or the description with one shared icon.
 */
package com.quadelia.multipay.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dealer.britenex.R;
import com.quadelia.multipay.CommonUtils;
import com.quadelia.multipay.Constants;
import com.quadelia.multipay.Eservice;

import java.util.ArrayList;

public class EnetServiceAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<Eservice> mDataList = new ArrayList<Eservice>();
	/**
	 * Only 1, 2 and 3 fill a data row; any other value leaves a newly inflated row with its layout
	 * defaults.
	 */
	private int mTypeList; 
	private int mLang;
	private final int mItemTypeHeaderMain = 1;
	private final int mItemTypeHeaderSecondary = 2;
	private final int mItemTypeNormal = 3;
	/**
	 * Used only by type 3: it is loaded from the first drawn row's company ID and then shown on
	 * every row. A failed load leaves it null, so the next row tries again.
	 */
	private Bitmap mServiceListBm;

	public EnetServiceAdapter(Context c, ArrayList<Eservice> dataList, int type,
			int lang) {
		mInflater = LayoutInflater.from(c);
		mDataList = dataList;
		mContext = c;
		mTypeList = type;
		mLang = lang;
		mServiceListBm = null;
	}

	public int getCount() {
		// Two extra rows for the headers, so an empty list still yields 2.
		return mDataList.size() + 2;
	}

	public Object getItem(int position) {
		// The two header rows come before the data and hold no entry.
		return position < 2 ? null : mDataList.get(position - 2);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		int rowType = getItemViewType(position);

		if (rowType == mItemTypeHeaderMain) {
			// convertView is ignored here, so a header view is never reused.
			convertView = mInflater.inflate(R.layout.header_main, parent, false);
		} 
		else if (rowType == mItemTypeHeaderSecondary) {
			convertView = mInflater.inflate(R.layout.header_secondary, parent, false);
		} 
		else {
			// Headers have their own view types, so a recycled view passed here is always a data
			// row that already carries a ViewHolder tag.
			if (convertView == null) {
				if (Constants.LANG_ARA == mLang)
					convertView = mInflater.inflate(R.layout.list_item_ar, parent, false);
				else
					convertView = mInflater.inflate(R.layout.list_item, parent, false);

				ViewHolder holder = new ViewHolder();
				holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.mIcon = (ImageView) convertView.findViewById(R.id.im_icon);
				convertView.setTag(holder);
			}

			try {
				ViewHolder holder = (ViewHolder) convertView.getTag();
				
				// skip the two header rows
				position -= 2;

				if (mTypeList == 1) {
					holder.mTvName.setText(mDataList.get(position).getCategory());
					holder.mIcon.setImageResource(R.drawable.caticon);
				} 
				else if (mTypeList == 2) {
					holder.mTvName.setText(mDataList.get(position).getCompanyName());
					// A company ID of 17 gives the asset "17.gif". If that load returns null, the
					// row falls back to caticon.
					String filepath = mDataList.get(position).getCompanyID() + ".gif"; 
					Bitmap mBitmap = CommonUtils.getBitmapFromAsset(mContext, filepath);
					
					if (mBitmap != null) {
						holder.mIcon.setImageBitmap(mBitmap);
					}
					else {
						holder.mIcon.setImageResource(R.drawable.caticon);
					}
				} 
				else if (mTypeList == 3) {
					holder.mTvName.setText(mDataList.get(position).getDescription());
					if (mServiceListBm == null) {
						String filepath = mDataList.get(position).getCompanyID() + ".gif";
						mServiceListBm = CommonUtils.getBitmapFromAsset(mContext, filepath);
					}
					
					if (mServiceListBm != null) {
						holder.mIcon.setImageBitmap(mServiceListBm);
					}
					else {
						holder.mIcon.setImageResource(R.drawable.caticon);
					}
				}
			} 
			catch (Exception exp) {
			}
		}
		
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// Returns 4 although only types 1 to 3 are used, because ListView needs each type to be
		// below this count.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// Rows 0 and 1 are the main and secondary headers, and every later row is data.
		if(position == 0)
			return mItemTypeHeaderMain;
		else if(position == 1)
			return mItemTypeHeaderSecondary;
		else
			return mItemTypeNormal;
	}

	private class ViewHolder {
		public TextView mTvName;
		public ImageView mIcon;
	}
}
