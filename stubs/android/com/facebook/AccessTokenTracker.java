// Stand-in for the Facebook SDK's com.facebook.AccessTokenTracker: once started, it is told of
// each change of the current access token (a logout gives a null current token).
package com.facebook;

public abstract class AccessTokenTracker {
	protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

	public void startTracking() {
		if (!AccessToken.trackers.contains(this)) {
			AccessToken.trackers.add(this);
		}
	}

	public void stopTracking() {
		AccessToken.trackers.remove(this);
	}
}
