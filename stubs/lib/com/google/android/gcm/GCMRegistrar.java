// Stand-in for Google's old GCM client helper (gcm.jar): makes registration ids on the device and delivers them and messages to the app as GCM broadcasts.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.Arrays;
import java.util.UUID;

public final class GCMRegistrar {
    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    private static final String TAG = "GCMRegistrar";
    private static final String KEY_REG_ID = "regId";
    private static final String KEY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    /** Every device can use this stand-in: it needs no Google services. */
    public static void checkDevice(Context context) {
    }

    /** Warns (instead of throwing) when the app declares no receiver for the GCM broadcasts. */
    public static void checkManifest(Context context) {
        for (String action : new String[] {ACTION_REGISTRATION, ACTION_RECEIVE}) {
            if (context.getPackageManager().queryBroadcastReceivers(intent(context, action), 0).isEmpty()) {
                Log.w(TAG, "no receiver in " + context.getPackageName() + " for " + action);
            }
        }
    }

    /** Creates and stores a new registration id, then broadcasts it to the app with the GCM registration action. */
    public static void register(Context context, String... senderIds) {
        String regId = UUID.randomUUID().toString();
        Log.i(TAG, "registered for senders " + Arrays.toString(senderIds) + ": " + regId);
        prefs(context).edit().putString(KEY_REG_ID, regId).apply();
        context.sendBroadcast(intent(context, ACTION_REGISTRATION).putExtra(EXTRA_REGISTRATION_ID, regId));
    }

    /** The stored registration id, or "" before register. */
    public static String getRegistrationId(Context context) {
        return prefs(context).getString(KEY_REG_ID, "");
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        prefs(context).edit().putBoolean(KEY_ON_SERVER, flag).apply();
    }

    /** Delivers a push message to the app as GCM does: a RECEIVE broadcast to the app's package carrying the message extras. */
    public static void deliverMessage(Context context, Bundle extras) {
        context.sendBroadcast(intent(context, ACTION_RECEIVE).putExtras(extras));
    }

    private static Intent intent(Context context, String action) {
        return new Intent(action).setPackage(context.getPackageName()).addCategory(context.getPackageName());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
    }
}
