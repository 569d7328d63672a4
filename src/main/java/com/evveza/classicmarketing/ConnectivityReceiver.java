/*
 * Reports whether the device has an active network that is connected or connecting. It reads the
 * connectivity service through the instance that MyApplication stores in its onCreate, so it needs
 * the application to have started first.
 */
package com.evveza.classicmarketing;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/* Class
 *
 * <h1>ConnectivityReceiver</h1>
 * Tells whether the device has a network connection.
 */
public class ConnectivityReceiver {

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network (null) counts as offline, and a network that is still connecting
        // already counts as online.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
