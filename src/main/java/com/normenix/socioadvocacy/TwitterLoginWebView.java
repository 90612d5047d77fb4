package com.normenix.socioadvocacy;

import android.app.Activity;

public class TwitterLoginWebView extends Activity {
	public static final String EXTRA_URL = "extra_url";
}
