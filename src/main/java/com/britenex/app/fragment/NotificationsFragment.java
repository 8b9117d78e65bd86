/*
 * Lists stored notifications in a swipe-menu list. A tap expands or collapses a row's description,
 * and a swipe reveals a delete action. setupLayout attaches the menu creator and both listeners,
 * loads rows from NotificationsDao into listItem, and only then sets the adapter. A confirmed
 * delete removes the row from listItem by position. It then deletes the record at the same
 * position in a freshly fetched DAO list. The layout is inflated once and reused, and the
 * constructor's title is applied on every start.
 */
package com.britenex.app.fragment;

import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dealer.britenex.R;
import com.britenex.app.activity.MainActivity;
import com.britenex.app.adapter.NotificationsAdapter;
import com.britenex.app.global.DialogHDV;
import com.britenex.app.model.NotificationsItem;
import com.quadelia.multipay.NotificationsDao;

import java.util.ArrayList;

public class NotificationsFragment extends BaseFragment {
    private MainActivity   activity;
    private SwipeMenuListView listView;
    private NotificationsAdapter adapter;
    private ArrayList<NotificationsItem> listItem;


    /**
     * The title passed in at construction is held only in this field and applied in each onStart.
     */
    private final String title;

    public NotificationsFragment(String titleNotif) {
        title = titleNotif;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and setup happen once per instance. A later call only detaches the cached view
        // from its previous parent.
        if (view == null) {
            this.inflater = inflater;
            activity = (MainActivity) getActivity();

            if (MainActivity.isRunning) {
                view = inflater.inflate(R.layout.fragment_notifications, null);
                setupLayout();
            }
        } else try {
            ((ViewGroup) view.getParent()).removeView(view);
        } catch (Exception e) {
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void setupLayout() {

        listView = (SwipeMenuListView) view.findViewById(R.id.notifications_listview);
        listView.setSwipeDirection(1);
        listItem = new ArrayList<>();
        listView.setOnItemClickListener(null);
        adapter = new NotificationsAdapter(this, listItem);
        // Builds one delete item per row menu: 60 dp wide, with the red rounded background and the
        // delete icon. Its title is set after it has been added to the menu.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        activity);
                deleteItem.setBackground(getResources().getDrawable(R.drawable.red_nav_bg_rounded));
                deleteItem.setWidth(dp2px(60));
                deleteItem.setIcon(R.drawable.delete_drawable);
                menu.addMenuItem(deleteItem);
                deleteItem.setTitle("Delete");
            }
        };

        // set creator
        listView.setMenuCreator(creator);



        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> AdapterView, View view, int index, long l) {
                try {

                    // Both views are looked up in the tapped row. A row lacking either one is left
                    // unchanged.
                    TextView tvDesc = (TextView) view.findViewById(R.id.notification_item_txt_desc);
                    ImageView imgDescArrow = (ImageView) view.findViewById(R.id.descTextController);

                    // toggle between collapsed and expanded description
                    if (tvDesc != null && imgDescArrow != null) {
                        // Two lines is the collapsed state. A row at 2 grows to 100 lines with an
                        // up arrow, and any other count collapses back to 2 with a down arrow. The
                        // state is read from the TextView itself, not stored per item.
                        if (tvDesc.getMaxLines() == 2) {
                            tvDesc.setMaxLines(100);
                            imgDescArrow.setImageResource(R.drawable.arrow_blue_up);
                        } else {
                            tvDesc.setMaxLines(2);
                            imgDescArrow.setImageResource(R.drawable.arrow_blue_down);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Only one menu item is created, so any menu click is treated as delete. position is final
        // so the dialog callback can use it later.
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                DialogHDV.showNotify(activity, getString(R.string.notification_delete_confirm), null ,getString(R.string.cancel) ,getString(R.string.ok) , new DialogHDV.DialogHDVCallback() {
                    @Override
                    public void okDialog() {

                        try {

                            // The DAO list is fetched again and indexed with the same position as
                            // listItem. The deletion therefore relies on both lists holding the
                            // rows in the same order.
                            ArrayList<NotificationsItem> list = NotificationsDao.getNotificationList();
                            // listItem.get throws for an out-of-range position. The catch below
                            // then logs it, and nothing is removed or deleted.
                            if(listItem!=null && listItem.get(position)!=null) {
                                listItem.remove(position);
                                adapter.notifyDataSetChanged();

                                // list is a different object from listItem, so removing from
                                // listItem above does not shift it, and position still selects the
                                // tapped record.
                                NotificationsDao.deleteItem(list.get(position).getId());
                                Log.d("notificationid", String.valueOf(list.get(position).getId()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void cancelDialog() {

                    }
                });
                // false : close the menu; true : not close the menu
                return false;
            }
        });
        // Rows are loaded before the adapter is attached, so they appear on first draw. An empty
        // table shows the no_notifications notice.
        setNotificationListFromDb();
        listView.setAdapter(adapter);

    }

    /**
     * Converts dp to pixels with the screen density, truncating the result. For example, 60 dp at
     * density 2.0 gives 120 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }


    /**
     * Refills the shared listItem in place so the adapter sees the change. If the DAO call throws,
     * the existing rows stay and no message is shown.
     */
    public void setNotificationListFromDb() {
        try {
            ArrayList<NotificationsItem> list = NotificationsDao.getNotificationList();
            listItem.clear();
            listItem.addAll(list);
            adapter.notifyDataSetChanged();

            if(listItem!=null && listItem.size()==0){
                DialogHDV.showNotify(activity, R.string.no_notifications, null);
            }
        }
        catch (Exception e) { }

    }





    @Override
    public void onStart() {
        super.onStart();

        try {
            // Passes the current index rather than a fixed tab index, unlike the tab fragments,
            // which pass their own.
            activity.setTitleApp(title, MainActivity.INDEX_CURRENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
