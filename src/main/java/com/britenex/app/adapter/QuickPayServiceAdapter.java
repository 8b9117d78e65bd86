/*
 * Lists the services of one company, reusing the company-row layout, with each row showing the
 * service description and an image. The company id given at construction is the fallback image
 * source for every service whose own image is not available. getView caches child views in a
 * holder stored in the row's tag and rebinds text and image on every call.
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
import com.britenex.app.model.ESService;

import java.util.ArrayList;

public class QuickPayServiceAdapter extends BaseAdapter {

    private BaseFragment fragment;
    private MainActivity activity;

    private String idCompany;
    private ArrayList<ESService> listItem;
    private LayoutInflater layoutInflater;

    /**
     * idCompany is only read when building fallback image paths; the fragment's activity must be a
     * MainActivity or the cast throws.
     */
    public QuickPayServiceAdapter(BaseFragment fragment, String idCompany, ArrayList<ESService> listItem) {
        this.fragment = fragment;
        this.idCompany = idCompany;
        this.listItem = listItem;
        this.activity = (MainActivity) fragment.getActivityApp();
        this.layoutInflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ArrayList<ESService> getListItem() {
        return listItem;
    }

    @Override
    public int getCount() {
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
            // Same layout and view ids as the company list, so rows in both adapters look alike.
            convertView = this.layoutInflater.inflate(R.layout.aaa_quickpay_company_item, null);
            holder = new ViewHolder();
            holder.layout = convertView.findViewById(R.id.quickpay_company_item_layout_image);
            holder.txtName = convertView.findViewById(R.id.quickpay_company_item_txt_name);
            holder.imageView = convertView.findViewById(R.id.quickpay_company_item_image);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ESService item = listItem.get(position);
        String imageUrl = "";
        // Service id 12 with an image gives a path ending in SubCompanies/S12.gif; without one,
        // company 7 gives companies/7.gif, so every such service of that company shows the same
        // image.
        if (item.isImageAvailable()){
            imageUrl = "https://dealer.paysite.example/eserviceV3/images/SubCompanies/S" + item.getId() + ".gif";
        }else {
            imageUrl = "https://dealer.paysite.example/eserviceV3/images/companies/" + idCompany + ".gif";
        }

        holder.txtName.setText(item.getDescription());
        activity.loadImage(holder.imageView, imageUrl);

        return convertView;
    }

    class ViewHolder {
        RelativeLayout layout;
        TextView txtName;
        ImageView imageView;
    }
}
