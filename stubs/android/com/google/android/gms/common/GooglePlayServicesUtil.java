// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil. The
// services the app uses (GCM, analytics) are the stand-ins compiled with it, so they are always
// present: the check reports SUCCESS, which lets the app start GcmService.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
