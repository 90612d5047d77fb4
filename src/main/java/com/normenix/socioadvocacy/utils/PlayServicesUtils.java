/*
 * Reports whether Google Play services is usable on the device, returning true only for
 * ConnectionResult.SUCCESS.
 */
package com.normenix.socioadvocacy.utils;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class PlayServicesUtils {
    public static boolean checkGooglePlayServices(Activity context) {
        boolean status;
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        switch (result) {
            case ConnectionResult.SUCCESS:
                // the Google Play services APK is up to date
                status = true;
                break;
            // Any other code, such as missing, outdated or disabled services, yields false; no
            // dialog is shown to the user here.
            default:
                status = false;
        }
        return status;
    }
}
