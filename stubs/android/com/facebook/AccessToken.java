// Stand-in for the Facebook SDK's com.facebook.AccessToken: a token with its user id, and the
// current token of the app. Changing the current token tells every started AccessTokenTracker.
package com.facebook;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public final class AccessToken {
	private static AccessToken current;
	static final List<AccessTokenTracker> trackers = new ArrayList<>();

	private final String token;
	private final String userId;

	public AccessToken(String token, String userId) {
		this.token = token;
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		AccessToken old = current;
		current = token;
		SharedPreferences cache = FacebookSdk.tokenCache();
		if (cache != null) {
			cache.edit().putString("token", token == null ? null : token.token)
					.putString("userId", token == null ? null : token.userId).commit();
		}
		if (old != token) {
			for (AccessTokenTracker tracker : new ArrayList<>(trackers)) {
				tracker.onCurrentAccessTokenChanged(old, token);
			}
		}
	}

	/** A new application: its own cached token, and no trackers yet. */
	static void restore(SharedPreferences cache) {
		trackers.clear();
		String token = cache.getString("token", null);
		current = token == null ? null : new AccessToken(token, cache.getString("userId", null));
	}
}
