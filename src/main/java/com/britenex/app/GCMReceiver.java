package com.britenex.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.britenex.app.global.NotificationManager;
import com.britenex.app.utils.ConnectionServiceUtils;
import com.britenex.app.utils.SharedPreferencesGlobalUtil;

/**
 * Receives what GCM delivers to the app. A registration id is sent to the server (cmd=reg). A push
 * message (extras "alertTitle", "alert") goes to MainActivity while it is in front; otherwise it is
 * kept offline and as the alert MainActivity shows on its next start.
 */
public class GCMReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
            ConnectionServiceUtils.sentGCMObjectIdToServer(context.getApplicationContext(), intent.getStringExtra("registration_id"));
            return;
        }
        String title = intent.getStringExtra("alertTitle");
        String message = intent.getStringExtra("alert");
        Intent local = new Intent("enetFirebaseMessageReceived").putExtra("enetFCMMessageTitle", title).putExtra("enetFCMMessage", message);
        if (!LocalBroadcastManager.getInstance(context).sendBroadcast(local)) {
            NotificationManager.addOfflineNotification(context, title, message);
            SharedPreferencesGlobalUtil.setValue(context, "alertTitle", title);
            SharedPreferencesGlobalUtil.setValue(context, "alert", message);
            SharedPreferencesGlobalUtil.setValue(context, "Unread_Notifications", "true");
        }
    }
}
