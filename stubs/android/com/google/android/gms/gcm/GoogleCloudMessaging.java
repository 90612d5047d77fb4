// Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging (not served by
// the registries here): only the members the app calls. A registration id is made once per install
// and sender list and kept in the app's preferences, as the real service keeps one until it resets.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private static GoogleCloudMessaging instance;
	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new GoogleCloudMessaging(app);
		}
		return instance;
	}

	/** Blocking; fails with SERVICE_NOT_AVAILABLE while the device has no connection. */
	public synchronized String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No senderIds");
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			throw new IOException("SERVICE_NOT_AVAILABLE");
		}
		String senders = String.join(",", senderIds);
		SharedPreferences store = context.getSharedPreferences("com.google.android.gms.gcm", Context.MODE_PRIVATE);
		String regId = store.getString("regId:" + senders, null);
		if (regId == null) {
			String installId = store.getString("installId", null);
			if (installId == null) {
				installId = UUID.randomUUID().toString();
			}
			try {
				byte[] digest = MessageDigest.getInstance("SHA-256").digest(
						(context.getPackageName() + ":" + senders + ":" + installId).getBytes(StandardCharsets.UTF_8));
				regId = "APA91b" + Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
			} catch (NoSuchAlgorithmException e) {
				throw new IOException(e);
			}
			store.edit().putString("installId", installId).putString("regId:" + senders, regId).commit();
		}
		return regId;
	}

	/** The intent's message_type extra, or MESSAGE_TYPE_MESSAGE when it has none. */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
