// Stand-in for Google Play services' com.google.android.gms.analytics.Tracker. The app only holds
// one (GoogleAnalyticsActivity.getCompanyTracker); it sends no hits, so no member is called on it.
package com.google.android.gms.analytics;

import android.content.Context;

public class Tracker {
	private final Context context;

	public Tracker(Context context) {
		this.context = context;
	}
}
