/*
 * Renders notification entries as rows with title, message, date and time text. A newly inflated
 * row starts with the message limited to two lines and a down-arrow indicator; those two settings
 * are made only at inflation, not on each rebind. The adapter reads the list it was given and
 * returns that same list from getListItem.
 */
package com.britenex.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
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
import com.britenex.app.model.NotificationsItem;

import java.util.ArrayList;

public class NotificationsAdapter extends BaseAdapter {

    private ArrayList<NotificationsItem> listItem;
    private LayoutInflater layoutInflater;
    private MainActivity activity;
    private BaseFragment fragment;

    /**
     * The fragment must be non-null because getActivityApp is called on it at once, and its
     * activity must be a MainActivity.
     */
    public NotificationsAdapter(@NonNull BaseFragment fragment, ArrayList<NotificationsItem> listItem) {
        this.fragment = fragment;
        this.listItem = listItem;
        activity = (MainActivity) fragment.getActivityApp();
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it affect the rows
     * shown.
     */
    public ArrayList<NotificationsItem> getListItem() {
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
        // The row index serves as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.aaa_notifications_item, null);
            holder = new ViewHolder();
            holder.txtTitle = (TextView) convertView.findViewById(R.id.notification_item_txt_title);
            holder.txtDesc = (TextView) convertView.findViewById(R.id.notification_item_txt_desc);
            holder.txtDate = (TextView) convertView.findViewById(R.id.date_notitication);
            holder.txtTime = (TextView) convertView.findViewById(R.id.time_notitication);
            holder.imageView = (ImageView) convertView.findViewById(R.id.notification_item_image);
            holder.textDescController = (ImageView) convertView.findViewById(R.id.descTextController);
            holder.layoutController = (RelativeLayout) convertView.findViewById(R.id.descTextControllerLayout);
            // Initial collapsed look: down arrow and a two-line message limit.
            holder.textDescController.setImageResource(R.drawable.arrow_blue_down);
            holder.txtDesc.setMaxLines(2);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The four text fields are rebound on every call, which keeps a recycled row from showing
        // its previous item's text.
        NotificationsItem item = listItem.get(position);


        holder.txtTitle.setText(item.getTitle());
        holder.txtDesc.setText(item.getMessage());
        holder.txtDate.setText(item.getDate());
        holder.txtTime.setText(item.getTime());


        return convertView;
    }

    /**
     * Holds the child views found once per inflated row so rebinding skips findViewById.
     */
    class ViewHolder {
        TextView txtTitle;
        TextView txtDesc;
        TextView txtDate;
        TextView txtTime;
        ImageView imageView;
        ImageView textDescController;
        RelativeLayout layoutController;
    }
}
