/*
 * Turns Eservice lists into rows that show a name and an icon. It works either through the
 * BaseAdapter methods for a list view or through the static fillDataToView, which adds one row
 * view per item straight into a LinearLayout. The list type picks the text and icon: 1 shows the
 * category with a fixed icon, 2 the company name and 3 the service description, with 2 and 3
 * loading a company icon from assets. Rows added by fillDataItemToView also get click handlers
 * chosen by the hosting activity. These lead from home to provider to service list to the PIN or
 * validation screens, carrying Eservice fields as Intent extras.
 */
package com.quadelia.multipay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dealer.britenex.R;
import com.quadelia.multipay.activity.HomeActivity;
import com.quadelia.multipay.activity.PinListActivity;
import com.quadelia.multipay.activity.ProviderActivity;
import com.quadelia.multipay.activity.ServiceListActivity;
import com.quadelia.multipay.activity.ValidateActivity;
import com.quadelia.multipay.activity.ValidateMadaActivity;

import java.util.ArrayList;

public class ListAdapter extends BaseAdapter {
	/**
	 * Keeps the row's views in its tag so a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder {
		public TextView mTvName;
		public ImageView mIcon;
	}

	private ArrayList<Eservice> mDataList = new ArrayList<Eservice>();
	private LayoutInflater mInflater;
	private Context mContext;

	private int mTypeList;
	private int mLang;
	
	/**
	 * Company icon shared by all rows of a type 3 list; it is loaded from the first row drawn and
	 * reused after that.
	 */
	private Bitmap mServiceListBm;

	public ListAdapter(Context context, ArrayList<Eservice> arr, int typeList,
			int lang) {
		this.mInflater = LayoutInflater.from(context);
		// The list is kept by reference, and a null list makes getCount throw.
		this.mDataList = arr;
		this.mContext = context;
		this.mTypeList = typeList;
		this.mLang = lang;
		
		mServiceListBm = null;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int index) {
		return mDataList.get(index);
	}
	public static void fillDataToView(final Context context, ArrayList<Eservice> arr, LinearLayout layout, int lang,
			 int typeList) {
		
		// A null list adds nothing; otherwise rows are appended in list order.
		if(arr == null){
			return;
		}
		int size = arr.size();
		for (int i = 0; i < size; i++){
			fillDataItemToView(context, arr.get(i), layout, lang, typeList);
		}
	}
	
	public static void fillDataItemToView(final Context context, final Eservice data, LinearLayout layout, int lang,
			 int typeList) {
		
		if(data == null){
			return;	
		}
		View view;
		// Arabic gets its own row layout. Inflating against the parent with attachToRoot false
		// gives the row the LinearLayout's layout params before addView.
		if (Constants.LANG_ARA == lang)
		{
			view = LayoutInflater.from(context).inflate(R.layout.list_item_ar,
					layout, false);
		}
		else
		{
			view = LayoutInflater.from(context).inflate(R.layout.list_item,
					layout, false);
		}
		
		TextView textView = (TextView)view.findViewById(R.id.tv_name);
		ImageView imageView = (ImageView)view.findViewById(R.id.im_icon);
		if (typeList == 1)
		{
			textView.setText(data.getCategory());
			imageView.setImageResource(R.drawable.caticon);
		}
		else if (typeList == 2)
		{
			textView.setText(data.getCompanyName());
			// The asset name is the CompanyID plus ".gif", so CompanyID "12" loads "12.gif"; when
			// getBitmapFromAsset returns null the category icon is shown instead.
			String imgName = data.getCompanyID() + ".gif";
			Bitmap bm = CommonUtils.getBitmapFromAsset(context, imgName);
			if (bm != null){
				imageView.setImageBitmap(bm);
			}
			else
			{
				imageView.setImageResource(R.drawable.caticon);
			}
		}
		else if (typeList == 3)
		{
			textView.setText(data.getDescription());
			// Set icon Company
			String imgName = data.getCompanyID() + ".gif";
			Bitmap bm = CommonUtils.getBitmapFromAsset(context, imgName);
				if (bm != null){
					imageView.setImageBitmap(bm);
				}
				else
				{
					imageView.setImageResource(R.drawable.caticon);
				}
		}
		
		
		
		try
		{
			// The click action depends on the concrete activity class of context; any other
			// context leaves the row without a click listener.
			if (context instanceof HomeActivity )
			{
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						//open activity
						String catID = data.getCatID();
						
						Intent intent = new Intent(context, ProviderActivity.class);
						// REORDER_TO_FRONT brings a running instance of the target activity
						// forward instead of creating another.
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						// The extra carries the CatID that getListByCompany filters on.
						intent.putExtra("EX_CATID", catID);
						
						
						context.startActivity(intent);
						
					}
				});
			}
			else if (context instanceof ProviderActivity )
			{
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						String comID = data.getCompanyID();
						String comName = data.getCompanyName();
						
						Intent intent = new Intent(context, ServiceListActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra("EX_COMID", comID);
						intent.putExtra("EX_COMNAME", comName);
						
						
						context.startActivity(intent);
						
						((ProviderActivity) context).finish();
					}
				});
			}
			else if (context instanceof ServiceListActivity )
			{
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						String serviceTypeName = data.getServiceTypeName();
						// Only the exact, case-sensitive value "PIN" opens the PIN list; null,
						// empty or any other type goes to validation.
						if (!TextUtils.isEmpty(serviceTypeName) && serviceTypeName.equals("PIN")){
							//open pin activity
							
							String catID = data.getCatID();
							String serviceID = data.getId();
							String description = data.getDescription();
							String comID = data.getCompanyID();
							String comName = data.getCompanyName();
							String label = data.getLabel();
							
							Intent intent = new Intent(context, PinListActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							intent.putExtra("EX_CATID", catID);
							intent.putExtra("EX_ID", serviceID);
							intent.putExtra("EX_DESC", description);
							intent.putExtra("EX_COMID", comID);
							intent.putExtra("EX_COMNAME", comName);
							intent.putExtra("EX_LABEL", label);
							
							
							context.startActivity(intent);
							
							((ServiceListActivity) context).finish();
						}
						else {
							//open validate activity
							
							String catID = data.getCatID();
							String description = data.getDescription();
							String comID = data.getCompanyID();
							String comName = data.getCompanyName();
							String label = data.getLabel();
							String maxSize = data.getMaxSize();
							String serviceID = data.getId();
							
							Intent intent;
							// TextUtils.equals tolerates a null id; only service id "63" opens
							// ValidateMadaActivity.
							if (TextUtils.equals(serviceID, "63")) {
								intent = new Intent(context, ValidateMadaActivity.class);
							} else {
								intent = new Intent(context, ValidateActivity.class);
							}
							intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							intent.putExtra("EX_CATID", catID);
							intent.putExtra("EX_DESC", description);
							intent.putExtra("EX_COMID", comID);
							intent.putExtra("EX_COMNAME", comName);
							intent.putExtra("EX_LABEL", label);
							intent.putExtra("EX_MAXSIZE", maxSize);
							intent.putExtra("EX_ID", serviceID);
							
							
							context.startActivity(intent);
							
							((ServiceListActivity) context).finish();
						}
	
					}
				});
			}
		}
		catch (Exception x)
		{
			
		}
		
		// The row is added even when setting the click listener threw, because the catch swallows
		// the exception.
		layout.addView(view);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {

		ViewHolder holder;
		// A new row is inflated and given a holder only when no recycled view is offered; a
		// recycled view already carries its holder in its tag.
		if (convertView == null) {

			if (Constants.LANG_ARA == mLang)
			{
				convertView = mInflater.inflate(R.layout.list_item_ar, null);
			}
			else
			{
				convertView = mInflater.inflate(R.layout.list_item, null);
			}
			
			holder = new ViewHolder();
			holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mIcon = (ImageView) convertView.findViewById(R.id.im_icon);
			convertView.setTag(holder);
		}

		try {
			holder = (ViewHolder) convertView.getTag();
			if (mTypeList == 1)
			{
				holder.mTvName.setText(mDataList.get(position).getCategory());
				holder.mIcon.setImageResource(R.drawable.caticon);
			}
			else if (mTypeList == 2)
			{
				holder.mTvName.setText(mDataList.get(position).getCompanyName());
				String imgName = mDataList.get(position).getCompanyID() + ".gif";
				Bitmap bm = CommonUtils.getBitmapFromAsset(mContext, imgName);
				if (bm != null){
					holder.mIcon.setImageBitmap(bm);
				}
				else
				{
					holder.mIcon.setImageResource(R.drawable.caticon);
				}
			}
			else if (mTypeList == 3)
			{
				holder.mTvName.setText(mDataList.get(position).getDescription());
				// All items of a service list share the same company icon
				if (mServiceListBm == null) {
					// Set icon Company
					String imgName = mDataList.get(position).getCompanyID() + ".gif";
					// If the asset is missing the field stays null, so the load is retried for
					// each row drawn and the category icon is used.
					mServiceListBm = CommonUtils.getBitmapFromAsset(mContext, imgName);
				}
				
				if (mServiceListBm != null){
					holder.mIcon.setImageBitmap(mServiceListBm);
				}
				else
				{
					holder.mIcon.setImageResource(R.drawable.caticon);
				}
			}
		} catch (Exception e) {
		}
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// Item ids are positions, so they change when the list changes.
		return position;
	}
}
