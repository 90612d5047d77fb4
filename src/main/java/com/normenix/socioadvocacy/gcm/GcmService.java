/*
 * Registers the device with GCM under the configured sender id on a background thread, then hands
 * the returned registration id to ServerUtilities.registerGcmOnServer. A failed GCM registration
 * is only logged, and the backend is not contacted.
 */
package com.normenix.socioadvocacy.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.normenix.socioadvocacy.utils.LogUtils;

import java.io.IOException;

public class GcmService extends IntentService {

	private String LOG_TAG = LogUtils.makeLogTag(GcmService.class);
	/**
	 * Created lazily on first use and kept for the life of this service instance.
	 */
	private GoogleCloudMessaging gcmObj;

	public GcmService() {
		super("GcmService");
	}

	public GcmService(String name) {
		super(name);
		}

	@Override
	protected void onHandleIntent(Intent intent) {

		Context ctx = getApplicationContext();

		String regID = "";
		try {
			// Create GCM gcmObj
			if (gcmObj == null) {
				gcmObj = GoogleCloudMessaging
						.getInstance(getApplicationContext());
			}

			// Register device on GCM Server

			regID = gcmObj
					.register(GCMConstants.GCM_SENDER_ID);
			// Runs only after register returns without throwing. The backend call also blocks,
			// which the worker thread allows.
			ServerUtilities.registerGcmOnServer(ctx, regID);

		} catch (IOException ex) {
			Log.e(LOG_TAG, "Error :" + ex.getMessage());
		}
		stopSelf();
	}
}
