/*
 * Shows promotions as list rows with a description, expiry text, banner image and a "more" control
 * that appears only when the promotion has a link. Images load through the fragment's
 * MainActivity, which also supplies the inflater. Rows use the view-holder pattern: child views
 * are looked up once at inflation and kept in the view's tag. Every later bind rewrites all of
 * them.
 */
package com.britenex.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dealer.britenex.R;
import com.britenex.app.activity.MainActivity;
import com.britenex.app.fragment.BaseFragment;
import com.britenex.app.model.PromotionItem;
import com.britenex.app.utils.DeviceUtil;

import java.util.ArrayList;

public class PromotionsAdapter extends BaseAdapter {

    private BaseFragment fragment;
    private MainActivity activity;

    private ArrayList<PromotionItem> listItem;
    private LayoutInflater layoutInflater;

    /**
     * The fragment's activity must be a MainActivity or the cast throws ClassCastException; the
     * list is kept by reference, not copied.
     */
    public PromotionsAdapter(BaseFragment fragment, ArrayList<PromotionItem> listItem) {
        this.fragment = fragment;
        this.listItem = listItem;
        this.activity = (MainActivity) fragment.getActivityApp();
        this.layoutInflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ArrayList<PromotionItem> getListItem() {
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
        // Ids are positions, so they change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = this.layoutInflater.inflate(R.layout.aaa_promotions_item, null);
            holder = new ViewHolder();
            holder.txtName = convertView.findViewById(R.id.promotions_item_txt_des);
            holder.txtExpire = convertView.findViewById(R.id.promotions_item_txt_expiring);
            holder.imageView = convertView.findViewById(R.id.promotions_item_image);
            holder.btnMore = convertView.findViewById(R.id.promotions_item_btn_more);

            // Integer division runs first: a 1080-pixel screen gives 1080/37 = 29, then 29*15 =
            // 435, not 437. This is set only at inflation, and recycled rows keep these params.
            int height = DeviceUtil.getWidthScreen(activity)/37*15;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);

            holder.imageView.setLayoutParams(lp);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.imageView.setLayoutParams(lp);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PromotionItem item = listItem.get(position);
        String imageUrl = "https://dealer.paysite.example/eserviceV3/images/Banner/" + item.getImageUrl();

        holder.txtName.setText(item.getDescription());
        holder.txtExpire.setText(item.getExpiryDate());

        // The last argument uses the screen height with the same /37*15 arithmetic, unlike the
        // width-based layout height above.
        activity.loadImageFilPromotion(holder.imageView, imageUrl, 300, DeviceUtil.getHeightScreen(activity)/37*15);

        // Both branches are needed because rows are recycled: a row reused from a link-less
        // promotion would otherwise keep the control hidden.
        if (TextUtils.isEmpty(item.getLinkUrl())){
            holder.btnMore.setVisibility(View.GONE);
        }else {
            holder.btnMore.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView txtName, txtExpire;
        ImageView imageView;
        View btnMore;
    }
}
