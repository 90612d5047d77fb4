// Stand-in for the Facebook SDK's com.facebook.FacebookSdk (sign-in service, not runnable here).
// Binds the SDK's state to the application: the current access token is restored from the
// application's preferences, as the SDK's token cache does across starts.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

public final class FacebookSdk {
	private static Context applicationContext;

	public static synchronized void sdkInitialize(Context context) {
		Context app = context.getApplicationContext();
		if (app != applicationContext) {
			applicationContext = app;
			AccessToken.restore(tokenCache());
		}
	}

	static SharedPreferences tokenCache() {
		return applicationContext == null ? null
				: applicationContext.getSharedPreferences("com.facebook.AccessTokenManager.SharedPreferences", Context.MODE_PRIVATE);
	}
}
