package com.normenix.socioadvocacy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the Twitter sign-in page at EXTRA_URL. When the page goes to the callback address
 * (twitter_callback), it returns RESULT_OK with the page's oauth_verifier under the extra named by
 * twitter_oauth_verifier, and finishes.
 */
public class TwitterLoginWebView extends Activity {
	public static final String EXTRA_URL = "extra_url";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String callbackUrl = getString(R.string.twitter_callback);
		final String verifierParam = getString(R.string.twitter_oauth_verifier);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith(callbackUrl))
					return false;
				setResult(RESULT_OK, new Intent().putExtra(verifierParam, Uri.parse(url).getQueryParameter(verifierParam)));
				finish();
				return true;
			}
		});
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}
}
