package com.normenix.socioadvocacy.gcm;

public class GCMConstants {

	// GCM sender ID of the Google project
	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Data extra whose value sendNotification parses as JSON.
	 */
	public static final String GCM_MSG_KEY = "message";

}
