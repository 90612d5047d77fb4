package com.normenix.socioadvocacy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.normenix.socioadvocacy.network.HttpClient;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * LinkedIn sign-in: the OAuth 2 authorization code flow in a WebView, with Config.lnAppId,
 * Config.lnAppSecret and Config.lnScopeParams. The access token is stored as LinkedInAccessToken
 * (with getLinkedInToken and isLinkedin "yes") and SocialLoginActivity opens again, whose onCreate
 * uploads it.
 */
public class LinkedinLoginWebView extends Activity {
	/** LinkedIn's OAuth 2 address; the system property linkedin.oauth.url points it elsewhere. */
	private static final String OAUTH_URL = System.getProperty("linkedin.oauth.url", "https://www.linkedin.com/oauth/v2/");
	private static final String REDIRECT_URI = "socioadvocacy://linkedincallback";
	private final String state = UUID.randomUUID().toString();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith(REDIRECT_URI))
					return false;
				Uri uri = Uri.parse(url);
				// No code (the user declined) or another state: back to the screen, not connected.
				if (uri.getQueryParameter("code") != null && state.equals(uri.getQueryParameter("state")))
					new AccessTokenTask().execute(uri.getQueryParameter("code"));
				else
					finish();
				return true;
			}
		});
		setContentView(webView);
		webView.loadUrl(OAUTH_URL + "authorization?response_type=code&client_id=" + Config.lnAppId
				+ "&redirect_uri=" + Uri.encode(REDIRECT_URI) + "&state=" + state + "&scope=" + Config.lnScopeParams);
	}

	/** Exchanges the authorization code for an access token; null when that fails. */
	private class AccessTokenTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... code) {
			try {
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("grant_type", "authorization_code"));
				pairs.add(new BasicNameValuePair("code", code[0]));
				pairs.add(new BasicNameValuePair("redirect_uri", REDIRECT_URI));
				pairs.add(new BasicNameValuePair("client_id", Config.lnAppId));
				pairs.add(new BasicNameValuePair("client_secret", Config.lnAppSecret));
				return new JSONObject(HttpClient.sendHttpPostRequest(OAUTH_URL + "accessToken", pairs)).optString("access_token", null);
			} catch (Exception e) {
				Log.e("LinkedIn", "Access token request failed", e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(String token) {
			if (token != null) {
				getSharedPreferences("MyPref", MODE_PRIVATE).edit().putString("LinkedInAccessToken", token)
						.putString("getLinkedInToken", "yes").putString("isLinkedin", "yes").commit();
				startActivity(new Intent(LinkedinLoginWebView.this, SocialLoginActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			} else {
				Toast.makeText(LinkedinLoginWebView.this, "Oops, something went wrong", Toast.LENGTH_LONG).show();
			}
			finish();
		}
	}
}
