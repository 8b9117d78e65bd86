/*
 * Titles are kept per tab index. This lets setSelectTab show a tab's last title again without its
 * fragment setting it, while setTitleApp repaints only for MainActivity.INDEX_CURRENT and silently
 * stores the titles of other tabs. The error and info notices share one TextView and one hide
 * Runnable, so a new notice always replaces the one before it.
 */
package com.britenex.app.action;

import android.text.TextUtils;
import android.view.View;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.britenex.app.activity.MainActivity;
import com.britenex.app.fragment.BaseFragment;
import com.britenex.app.utils.SharedPreferencesGlobalUtil;
import com.dealer.britenex.R;

import java.util.Stack;

/**
 * The top bar of the main screen. Each tab keeps its own title; only the current tab's title is
 * shown, with a back control while that tab's stack is deeper than its root. It also shows the
 * unread-notification badge and a notice strip, and keeps isSliderOpen in step with the drawer.
 */
public class MenuTopActivity {
    /**
     * The notice strip hides itself this many milliseconds, 4 seconds, after the most recent
     * notice.
     */
    private static final int NOTIFY_TIME = 4000;
    /**
     * Only the drawer open and close listeners in the constructor change this flag, so it follows
     * the drawer however the drawer was moved.
     */
    public boolean isSliderOpen;
    /**
     * There is one slot per tab index from 0 through INDEX_PROMOTIONS, and a larger index throws.
     * Slots start as null, so a tab whose title was never set shows empty text.
     */
    private final String[] titles = new String[MainActivity.INDEX_PROMOTIONS + 1];
    private final TextView txtTitle, txtNotify;
    private final View btnBack, badge;
    private final Runnable hideNotify = new Runnable() {
        @Override
        public void run() {
            txtNotify.setVisibility(View.GONE);
        }
    };

    public MenuTopActivity(final MainActivity activity) {
        txtTitle = (TextView) activity.findViewById(R.id.menu_top_txt_title);
        txtNotify = (TextView) activity.findViewById(R.id.menu_top_txt_notify);
        btnBack = activity.findViewById(R.id.menu_top_btn_back);
        badge = activity.findViewById(R.id.menu_top_notification_badge);
        // Only the exact saved string "true" shows the badge; a missing value hides it.
        badge.setVisibility("true".equals(SharedPreferencesGlobalUtil.getValue(activity, "Unread_Notifications")) ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.menu_top_btn_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.toggleSlider();
            }
        });
        SlidingDrawer slider = (SlidingDrawer) activity.findViewById(R.id.main_layout_slidermenu);
        slider.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                isSliderOpen = true;
            }
        });
        slider.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                isSliderOpen = false;
            }
        });
    }

    public void setSelectTab(int index, Stack<BaseFragment> stack) {
        show(titles[index], stack);
    }

    public void setTitleApp(String title, int index, Stack<BaseFragment> stack) {
        titles[index] = title;
        if (index == MainActivity.INDEX_CURRENT) {
            show(title, stack);
        }
    }

    private void show(String title, Stack<BaseFragment> stack) {
        txtTitle.setText(title);
        // A stack of 2 shows the back control and a stack of 1 hides it; a null stack hides it
        // too.
        btnBack.setVisibility(stack != null && stack.size() > 1 ? View.VISIBLE : View.GONE);
    }

    public void setNotifyError(String content) {
        notify(content, 0xFFC62828);
    }

    public void setNotifyInfo(String content) {
        notify(content, 0xFF2E7D32);
    }

    private void notify(String content, int color) {
        // Removing the pending hide first stops an earlier notice's timer from hiding a newer one
        // too early. For example, a notice shown 3 s after another still stays the full 4 s.
        txtNotify.removeCallbacks(hideNotify);
        // Null or empty content hides the strip right away and starts no timer.
        if (TextUtils.isEmpty(content)) {
            txtNotify.setVisibility(View.GONE);
            return;
        }
        txtNotify.setText(content);
        txtNotify.setBackgroundColor(color);
        txtNotify.setVisibility(View.VISIBLE);
        txtNotify.postDelayed(hideNotify, NOTIFY_TIME);
    }

    public void setNotificationVisibility(int visibility) {
        badge.setVisibility(visibility);
    }
}
