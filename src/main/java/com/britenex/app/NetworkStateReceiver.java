/*
 * Connectivity broadcasts reach onReceive, which reads the active network once per broadcast and
 * passes the same connected or disconnected result to each listener in the order the listeners
 * were added. The listener list is built only through addListener and is kept for the receiver's
 * lifetime.
 */
package com.britenex.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

/**
 * Receives connectivity changes and tells every listener whether a network is now connected.
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    /**
     * A listener added twice stays in the list twice and is called twice for each broadcast.
     */
    private final ArrayList<NetworkStateReceiverListener> listeners = new ArrayList<>();

    public void addListener(NetworkStateReceiverListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getActiveNetworkInfo returns null when no network is active, and the next line counts
        // that as disconnected, as it does a network that is present but not yet connected.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        for (NetworkStateReceiverListener listener : listeners) {
            if (connected) {
                listener.networkAvailable();
            } else {
                listener.networkUnavailable();
            }
        }
    }

    public interface NetworkStateReceiverListener {
        void networkAvailable();

        void networkUnavailable();
    }
}
