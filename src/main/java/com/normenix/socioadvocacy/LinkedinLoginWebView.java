package com.normenix.socioadvocacy;

import android.app.Activity;

public class LinkedinLoginWebView extends Activity {
}
