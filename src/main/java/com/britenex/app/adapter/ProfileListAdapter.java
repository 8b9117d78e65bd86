/*
 * Lists payment profiles by name, one row per ProfileList entry, using the quick-pay company row
 * layout. An instance can be built from a ProfileListFragment, which also fixes the activity, or
 * from any Context with a language value; the second path sets only the list and the inflater.
 * getView reads only the list and the inflater, so rows bind the same way through either
 * constructor.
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
import com.britenex.app.fragment.onepay.ProfileListFragment;
import com.quadelia.multipay.ProfileList;

import java.util.ArrayList;

public class ProfileListAdapter extends BaseAdapter {

    private ArrayList<ProfileList> listItem;
    private LayoutInflater layoutInflater;
    private MainActivity activity;
    private ProfileListFragment fragment;

    /**
     * The fragment's activity must be a MainActivity or the cast throws; the inflater is taken
     * from that activity.
     */
    public ProfileListAdapter(ProfileListFragment fragment, ArrayList<ProfileList> listItem){
        this.fragment = fragment;
        this.listItem = listItem;
        activity = (MainActivity) fragment.getActivityApp();
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Used by the One Pay profile list (ProfileListFragment) and the MultiPay ProfileListActivity,
     * which pass their activity. The row layout is the same for both languages.
     */
    public ProfileListAdapter(Context context, ArrayList<ProfileList> listItem, int lang) {
        // activity and fragment stay null on this path; getView and the other adapter methods
        // never read them.
        this.listItem = listItem;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Returns the adapter's own list, so edits by the caller change the rows shown.
     */
    public ArrayList<ProfileList> getListItem() {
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
        // The row index serves as the id, so ids shift when entries are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // A new row is inflated only when there is no recycled view; otherwise the holder
            // comes from the view tag.
            convertView = layoutInflater.inflate(R.layout.aaa_quickpay_company_item, null);
            holder = new ViewHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.quickpay_company_item_layout_image);
            holder.txtName = (TextView) convertView.findViewById(R.id.quickpay_company_item_txt_name);
            holder.imageView = (ImageView) convertView.findViewById(R.id.quickpay_company_item_image);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the name is bound; the holder's image and layout keep whatever the row layout
        // defines.
        holder.txtName.setText(listItem.get(position).getmName());

        return convertView;
    }

    /**
     * Caches the row's child views after the first lookup so rebinding skips findViewById.
     */
    class ViewHolder {
        RelativeLayout layout;
        TextView txtName;
        ImageView imageView;

    }
}
