/*
 * Runs the LinkedIn request-token step inside a dialog's WebView and catches the redirect to the
 * app's callback address instead of letting the page load it. The verifier from that redirect goes
 * to the listener set through setVerifierListener. If that listener is not set before the
 * redirect, the verifier is dropped. The static service, factory and token are overwritten each
 * time a dialog is created.
 */
package com.normenix.socioadvocacy;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;

/**
 * LinkedIn sign-in in a dialog (OAuth 1.0a with linkedin-j): gets a request token, shows its
 * authorization page and hands the callback's oauth_verifier to the listener. oAuthService,
 * factory and liToken stay set for the listener, which exchanges the verifier.
 */
public class LinkedinDialog extends Dialog {
	private static final String CALLBACK_URL = "socioadvocacy://linkedincallback";
	public static LinkedInOAuthService oAuthService;
	public static LinkedInApiClientFactory factory;
	public static LinkedInRequestToken liToken;
	/**
	 * The caller owns this dialog, and it is dismissed whenever a page finishes loading, so the
	 * first finished page ends it.
	 */
	private final ProgressDialog progressDialog;
	private OnVerifyListener listener;

	public interface OnVerifyListener {
		void onVerify(String verifier);
	}

	public LinkedinDialog(Context context, ProgressDialog progressDialog) {
		super(context);
		this.progressDialog = progressDialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every other address loads in the WebView as usual; only the callback address is
				// intercepted.
				if (!url.startsWith(CALLBACK_URL))
					return false;
				String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
				// A callback without a verifier, such as a declined sign-in, still closes the
				// dialog but notifies no one.
				if (verifier != null && listener != null)
					listener.onVerify(verifier);
				dismiss();
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressDialog.dismiss();
			}
		});
		setContentView(webView);
		try {
			oAuthService = LinkedInOAuthServiceFactory.getInstance().createLinkedInOAuthService(Config.lnAppId, Config.lnAppSecret);
			factory = LinkedInApiClientFactory.newInstance(Config.lnAppId, Config.lnAppSecret);
			// LinkedIn redirects to the callback address given here after sign-in, and
			// shouldOverrideUrlLoading watches for that address.
			liToken = oAuthService.getOAuthRequestToken(CALLBACK_URL);
			webView.loadUrl(liToken.getAuthorizationUrl());
		} catch (Exception e) {
			Log.e("LinkedIn", "Request token failed", e);
			// On failure the dialog closes without calling the listener.
			dismiss();
		}
	}

	public void setVerifierListener(OnVerifyListener listener) {
		this.listener = listener;
	}
}
