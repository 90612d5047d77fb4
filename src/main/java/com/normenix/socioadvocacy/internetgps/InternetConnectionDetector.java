/*
 * Reports whether the device has an active, connected network by asking the system
 * ConnectivityManager through the context kept at construction.
 */
package com.normenix.socioadvocacy.internetgps;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class InternetConnectionDetector {

    private Context context;

    public InternetConnectionDetector(Context context) {
        this.context = context;
    }

    public boolean isConnectedToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service no network can be known, so this counts as offline.
        if (connectivity == null)
            return false;
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network, which also reads as
        // offline.
        return info != null && info.isConnected();
    }
}
