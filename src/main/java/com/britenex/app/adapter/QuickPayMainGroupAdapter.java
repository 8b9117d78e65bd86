/*
 * Feeds a horizontal list of company cells, each showing the company name and its image, which
 * MainActivity loads along with a background container. Each cell is sized to a fraction of the
 * screen width so a fixed number fits across the screen. getView inflates a cell and caches its
 * child views in a holder stored in the view's tag. Recycled cells reuse that holder and are
 * rebound and resized.
 */
package com.britenex.app.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dealer.britenex.R;
import com.britenex.app.activity.MainActivity;
import com.britenex.app.fragment.quickpay.QuickPayFragment;
import com.britenex.app.model.ESCompany;
import com.britenex.app.utils.DeviceUtil;

import it.sephiroth.android.library.widget.AbsHListView;

import java.util.ArrayList;

public class QuickPayMainGroupAdapter extends BaseAdapter {

    private QuickPayFragment fragment;
    private MainActivity activity;

    private ArrayList<ESCompany> listItem;
    private LayoutInflater layoutInflater;

    /**
     * The fragment's activity must be a MainActivity, or the cast throws ClassCastException.
     */
    public QuickPayMainGroupAdapter(QuickPayFragment fragment, ArrayList<ESCompany> listItem) {
        this.fragment = fragment;
        this.listItem = listItem;
        this.activity = (MainActivity) fragment.getActivityApp();
        this.layoutInflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ArrayList<ESCompany> getListItem() {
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
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = this.layoutInflater.inflate(R.layout.aaa_quickpay_main_group_item, null);
            holder = new ViewHolder();
            holder.layout = convertView.findViewById(R.id.quickpay_main_group_item_layout);
            holder.txtName = convertView.findViewById(R.id.quickpay_main_group_item_txt_name);
            holder.imageView = convertView.findViewById(R.id.quickpay_main_group_item_image);
            holder.imageBg = convertView.findViewById(R.id.image_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ESCompany item = listItem.get(position);
        // The company id is appended as-is to the companies image path with a .gif suffix, the
        // same scheme the single-company list uses.
        String imageUrl = "https://dealer.paysite.example/eserviceV3/images/companies/" + item.getCompanyID() + ".gif";

        holder.txtName.setText(item.getCompanyName());
        activity.loadImageCompany(holder.imageView, imageUrl, holder.imageBg);

        int width = DeviceUtil.getWidthScreen(activity);

        // Width is a 4.5th of the screen: a 1080-pixel screen gives (int)(1080/4.5f) = 240 pixels,
        // so four and a half cells fit across, with any fraction truncated. Height matches the
        // parent.
        AbsHListView.LayoutParams lp = new AbsHListView.LayoutParams((int)(width/4.5f), AbsHListView.LayoutParams.MATCH_PARENT);
        // Applied on every bind, not only at inflation, so recycled cells also get the current
        // width.
        holder.layout.setLayoutParams(lp);
        holder.txtName.setGravity(Gravity.CENTER_HORIZONTAL);

        return convertView;
    }

    class ViewHolder {
        ConstraintLayout layout;
        TextView txtName;
        ImageView imageView;
        LinearLayout imageBg;
    }
}
