// Stand-in for the Facebook SDK's com.facebook.login.LoginManager. A login is asked for by starting
// the stand-in login screen (com.facebook.FacebookActivity) for a result; the result comes back
// through the activity's onActivityResult and its CallbackManager to the registered callback.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
	public static final int LOGIN_REQUEST_CODE = 0xface;
	private static LoginManager instance;

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		logIn(activity, permissions, false);
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		logIn(activity, permissions, true);
	}

	private void logIn(Activity activity, Collection<String> permissions, boolean publish) {
		Intent intent = new Intent(activity, FacebookActivity.class)
				.putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, new ArrayList<>(permissions))
				.putExtra(FacebookActivity.EXTRA_PUBLISH, publish);
		activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
	}

	/**
	 * Only the current token is cleared here; the SDK's logOut also clears the current Profile.
	 */
	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, new CallbackManagerImpl.Callback() {
			@Override
			public boolean onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_CANCELED) {
					callback.onCancel();
					return true;
				}
				String token = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_TOKEN);
				String userId = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_USER_ID);
				if (resultCode != Activity.RESULT_OK || token == null || token.isEmpty() || userId == null || userId.isEmpty()) {
					callback.onError(new FacebookException("Login failed: result " + resultCode + " without a token and user id"));
					return true;
				}
				// No permissions are checked and no Profile is set, unlike the SDK, whose result
				// also reports the granted and declined permissions.
				AccessToken accessToken = new AccessToken(token, userId);
				AccessToken.setCurrentAccessToken(accessToken);
				callback.onSuccess(new LoginResult(accessToken));
				return true;
			}
		});
	}
}
