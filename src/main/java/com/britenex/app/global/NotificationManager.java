package com.britenex.app.global;

import android.content.Context;

import com.britenex.app.model.NotificationsItem;
import com.britenex.app.utils.SharedPreferencesGlobalUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Notifications received while no screen was running, kept as Gson JSON in the global preferences
 * until MainActivity moves them into the notification table. The list read back is never null.
 */
public class NotificationManager {

    public static ArrayList<NotificationsItem> getOfflineNotification(Context context) {
        return SharedPreferencesGlobalUtil.getList(context, Constants.KEY_NOTIFICATIONS_SAVE, new TypeToken<ArrayList<NotificationsItem>>() {
        }.getType());
    }

    /** Appends a message received now, dated as MainActivity dates the ones it receives itself. */
    public static void addOfflineNotification(Context context, String title, String message) {
        Date now = new Date();
        NotificationsItem item = new NotificationsItem();
        item.setTitle(title);
        item.setMessage(message);
        item.setDate(new SimpleDateFormat("dd-MM-yy").format(now));
        item.setTime(new SimpleDateFormat("hh:mm a").format(now));
        ArrayList<NotificationsItem> list = getOfflineNotification(context);
        list.add(item);
        SharedPreferencesGlobalUtil.setValue(context, Constants.KEY_NOTIFICATIONS_SAVE, new Gson().toJson(list));
    }

    public static void clearOfflineNotification(Context context) {
        SharedPreferencesGlobalUtil.setValue(context, Constants.KEY_NOTIFICATIONS_SAVE, null);
    }
}
