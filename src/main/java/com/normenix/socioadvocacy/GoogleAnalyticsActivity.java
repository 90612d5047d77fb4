/*
 * Hands out one tracker shared by the whole process, created lazily from the application context
 * on the first call.
 */
package com.normenix.socioadvocacy;

import android.content.Context;

import com.google.android.gms.analytics.Tracker;

/**
 * Holds the app's analytics tracker.
 */
public class GoogleAnalyticsActivity {

	private static Tracker mTracker;

	public synchronized Tracker getCompanyTracker(Context context) {
		if (mTracker == null)
			mTracker = new Tracker(context.getApplicationContext());
		return mTracker;
	}
}
