/*
 * Shows saved list entries as rows with a service description, an account key and a company logo
 * loaded through MainActivity's loadImage. Rows are recycled through a ViewHolder kept in the view
 * tag. The logo URL is rebuilt from each item's company id on every bind, so a reused row requests
 * the image for its new item.
 */
package com.britenex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dealer.britenex.R;
import com.britenex.app.activity.MainActivity;
import com.britenex.app.fragment.BaseFragment;
import com.britenex.app.model.MyListItem;
import com.britenex.app.utils.DeviceUtil;

import java.util.ArrayList;

public class MyListAdapter extends BaseAdapter {

    private ArrayList<MyListItem> listItem;
    private LayoutInflater layoutInflater;
    private MainActivity activity;
    private BaseFragment fragment;

    /**
     * The fragment's activity must be a MainActivity or the cast throws; the inflater comes from
     * that activity.
     */
    public MyListAdapter(BaseFragment fragment, ArrayList<MyListItem> listItem){
        this.fragment = fragment;
        this.listItem = listItem;
        activity = (MainActivity) fragment.getActivityApp();
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Returns the adapter's own list, so edits by the caller change what the adapter shows.
     */
    public ArrayList<MyListItem> getListItem() {
        return listItem;
    }

    @Override
    public int getCount() {
        return listItem.size();
    }

    @Override
    public Object getItem(int position) {
        return listItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.aaa_mylist_item, null);
            holder = new ViewHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.mylist_item_layout_image);
            holder.txtName = (TextView) convertView.findViewById(R.id.mylist_item_txt_name);
            holder.txtAcc = (TextView) convertView.findViewById(R.id.mylist_item_txt_acc);
            holder.imageView = (ImageView) convertView.findViewById(R.id.mylist_item_image);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyListItem item = listItem.get(position);
        // Fixed base path plus company id plus ".gif", e.g. company id 12 gives a path ending in
        // 12.gif.
        String imageUrl = "https://portal.example/eserviceV3/images/companies/" + item.getIdCompany() + ".gif";

        // getItemService() must return an item, otherwise getDescription throws
        // NullPointerException.
        holder.txtName.setText(item.getItemService().getDescription());
        holder.txtAcc.setText(item.getAccountPrimaryKey());

        // Loads a 256x256 image and rounds its corners with radius 10 once it arrives.
        activity.loadImage(holder.imageView, imageUrl);

        DeviceUtil.getWidthScreen(activity);

        return convertView;
    }

    /**
     * Caches the row's child views after the first lookup so rebinding skips findViewById.
     */
    class ViewHolder {
        RelativeLayout layout;
        TextView txtName;
        TextView txtAcc;
        ImageView imageView;

    }
}
