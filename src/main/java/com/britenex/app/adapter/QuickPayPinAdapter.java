/*
 * Lists PIN cards, showing each card's description and value with a KD suffix. getView inflates a
 * row once and caches its two text views in a static holder kept in the view's tag. It rebinds
 * both texts on every call, so recycled rows never show another card's data.
 */
package com.britenex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dealer.britenex.R;
import com.britenex.app.activity.MainActivity;
import com.britenex.app.fragment.quickpay.QuickPayPinFragment;
import com.quadelia.multipay.PinCard;

import java.util.ArrayList;

public class QuickPayPinAdapter extends BaseAdapter {

    private QuickPayPinFragment fragment;
    private MainActivity activity;

    private ArrayList<PinCard> listItem;
    private LayoutInflater layoutInflater;

    /**
     * The fragment's activity must be a MainActivity; the list is kept by reference, so
     * getListItem returns the same list the fragment passed in.
     */
    public QuickPayPinAdapter(QuickPayPinFragment fragment, ArrayList<PinCard> listItem) {
        this.fragment = fragment;
        this.listItem = listItem;
        this.activity = (MainActivity) fragment.getActivityApp();
        this.layoutInflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ArrayList<PinCard> getListItem() {
        return listItem;
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if the adapter was built with a null list.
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
            convertView = this.layoutInflater.inflate(R.layout.aaa_quickpay_pin_item, null);
            holder = new ViewHolder();
            holder.txtName = convertView.findViewById(R.id.quickpay_pin_item_txt_name);
            holder.txtTienKD = convertView.findViewById(R.id.quickpay_pin_item_txt_tienKD);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PinCard card = listItem.get(position);

        holder.txtName.setText(card.getDesc());
        // The suffix is appended with no space: a value that prints as 5 shows as "5KD".
        holder.txtTienKD.setText(card.getValue()+"KD");

        return convertView;
    }

    static class ViewHolder {
        TextView txtName, txtTienKD;
    }
}
