/*
 * Lists payment companies by name with an image fetched by company id, and can rebuild its
 * contents from CompanyOnePayItem records. convertList refills the adapter's own list in place, so
 * the reference returned by getListItem stays valid. convertList does not notify the adapter
 * itself, so shown rows refresh only once notifyDataSetChanged is called. getView caches child
 * views in a holder kept in the row's tag and rebinds name and image on every call.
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
import com.britenex.app.model.CompanyOnePayItem;
import com.britenex.app.model.ESCompany;
import com.britenex.app.utils.DeviceUtil;

import java.util.ArrayList;

public class QuickPayCompanyAdapter extends BaseAdapter {

    private BaseFragment fragment;
    private MainActivity activity;

    private ArrayList<ESCompany> listItem;
    private LayoutInflater layoutInflater;

    public QuickPayCompanyAdapter(BaseFragment fragment, ArrayList<ESCompany> listItem) {
        this.fragment = fragment;
        this.listItem = listItem;
        this.activity = (MainActivity) fragment.getActivityApp();
        this.layoutInflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Maps each record's ID and Name onto a new ESCompany, keeping their order. A null argument
     * throws NullPointerException only after the existing items are cleared, leaving the adapter
     * empty.
     */
    public void convertList(ArrayList<CompanyOnePayItem> list){
        if (listItem == null){
            listItem = new ArrayList<>();
        }
        listItem.clear();
        for (int i = 0; i < list.size(); i++){
            ESCompany item = new ESCompany();
            item.setCompanyID(list.get(i).getID());
            item.setCompanyName(list.get(i).getName());
            listItem.add(item);
        }
    }

    public ArrayList<ESCompany> getListItem() {
        return listItem;
    }

    @Override
    public int getCount() {
        // Throws NullPointerException while listItem is null, for example when the adapter was
        // built with null and convertList has not run yet.
        return this.listItem.size();
    }

    @Override
    public Object getItem(int position) {
        return this.listItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = this.layoutInflater.inflate(R.layout.aaa_quickpay_company_item, null);
            holder = new ViewHolder();
            holder.layout = convertView.findViewById(R.id.quickpay_company_item_layout_image);
            holder.txtName = convertView.findViewById(R.id.quickpay_company_item_txt_name);
            holder.imageView = convertView.findViewById(R.id.quickpay_company_item_image);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ESCompany item = listItem.get(position);
        // A company id of 7 gives a path ending in companies/7.gif; the id is appended as-is, with
        // no encoding.
        String imageUrl = "https://dealer.paysite.example/eserviceV3/images/companies/" + item.getCompanyID() + ".gif";

        holder.txtName.setText(item.getCompanyName());
        activity.loadImage(holder.imageView, imageUrl);

        int width = DeviceUtil.getWidthScreen(activity);

        return convertView;
    }

    class ViewHolder {
        RelativeLayout layout;
        TextView txtName;
        ImageView imageView;
    }
}
