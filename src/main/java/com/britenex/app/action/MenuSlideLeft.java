/*
 * The constructor needs MainActivity's layout to be set already, because it looks up the five
 * drawer buttons with findViewById and gives all of them this one listener. onClick first closes
 * the drawer through closeMenuTop, then picks the entry by view id and either pushes a screen with
 * nextFragment or, for the language entry, switches the saved language and restarts.
 */
package com.britenex.app.action;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.britenex.app.activity.MainActivity;
import com.britenex.app.activity.SplashActivity;
import com.britenex.app.fragment.NotificationsFragment;
import com.britenex.app.fragment.SettingsFragment;
import com.britenex.app.fragment.WebViewFragment;
import com.britenex.app.global.Constants;
import com.britenex.app.utils.SharedPreferencesGlobalUtil;
import com.dealer.britenex.R;

/**
 * The entries of the sliding drawer. Each entry closes the drawer and pushes its screen on the
 * current tab's stack. The language entry saves the other language and restarts the app through
 * SplashActivity, so every screen is built again in that language.
 */
public class MenuSlideLeft implements View.OnClickListener {
    private final MainActivity activity;

    public MenuSlideLeft(MainActivity activity) {
        this.activity = activity;
        // If an id here is missing from the layout, findViewById returns null and the constructor
        // throws before any button works.
        int[] ids = {R.id.menu_slide_btn_notifications, R.id.menu_slide_btn_settings, R.id.menu_slide_btn_about,
                R.id.menu_slide_btn_contact, R.id.menu_slide_btn_lang};
        for (int id : ids) {
            activity.findViewById(id).setOnClickListener(this);
        }
        ((TextView) activity.findViewById(R.id.menu_slide_btn_lang)).setText(activity.loadLangFromPre() == Constants.LANG_ENG ? R.string.lang_button_ar : R.string.lang_button_eng);
    }

    @Override
    public void onClick(View v) {
        activity.closeMenuTop();
        int id = v.getId();
        if (id == R.id.menu_slide_btn_notifications) {
            // Hiding the badge and writing "false" to Unread_Notifications keep the screen and the
            // saved flag in step; MenuTopActivity reads that flag to set the badge when it is
            // built.
            activity.findViewById(R.id.menu_top_notification_badge).setVisibility(View.GONE);
            SharedPreferencesGlobalUtil.setValue(activity, "Unread_Notifications", "false");
            activity.nextFragment(new NotificationsFragment(activity.getString(R.string.notifications)));
        } else if (id == R.id.menu_slide_btn_settings) {
            activity.nextFragment(new SettingsFragment(activity.getString(R.string.settings)));
        } else if (id == R.id.menu_slide_btn_about) {
            activity.nextFragment(new WebViewFragment(activity.getString(R.string.about), Constants.ABOUT_URL));
        } else if (id == R.id.menu_slide_btn_contact) {
            // The contact page address is the base URL with "contactus.html" added to its end.
            activity.nextFragment(new WebViewFragment(activity.getString(R.string.contact), Constants.CONTACT_URL + "contactus.html"));
        } else if (id == R.id.menu_slide_btn_lang) {
            // Any saved value other than LANG_ENG counts as not English, so this click always
            // saves English in that case.
            activity.saveLangToPre(activity.loadLangFromPre() == Constants.LANG_ENG ? Constants.LANG_ARA : Constants.LANG_ENG);
            Intent i = new Intent(activity, SplashActivity.class);
            // CLEAR_TASK with NEW_TASK removes every activity in the task before SplashActivity
            // starts.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(i);
            activity.finish();
        }
    }
}
