package com.normenix.socioadvocacy.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.normenix.socioadvocacy.utils.LogUtils;

/**
 * This {@link WakefulBroadcastReceiver} takes care of creating and managing a
 * partial wake lock for your app. It passes off the work of processing the GCM
 * message to an {@link IntentService}, while ensuring that the device does not
 * go back to sleep in the transition. The {@link IntentService} calls
 * {@link WakefulBroadcastReceiver#completeWakefulIntent(Intent)} when it is
 * ready to release the wake lock.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	private static String TAG = LogUtils.makeLogTag(GcmBroadcastReceiver.class);
	SharedPreferences pref;
	@Override
	public void onReceive(Context context, Intent intent) {
		pref = context.getSharedPreferences("MyPref",
				Context.MODE_PRIVATE);
		// Forwards only when "login" equals "success", ignoring case. A missing key reads as
		// "false", and the message is dropped without taking a wake lock.
		if("success".equalsIgnoreCase(pref.getString("login","false")))		{
				LogUtils.LOGD(TAG, "Message received");

				// Explicitly specify that GCMNotificationIntentService will handle the intent.
				ComponentName comp = new ComponentName(context.getPackageName(),
						GCMNotificationIntentService.class.getName());
				// Start the service, keeping the device awake while it is launching.
				startWakefulService(context, (intent.setComponent(comp)));
				// Set only when the message was handed to the service.
				setResultCode(Activity.RESULT_OK);
			}
	}

}
