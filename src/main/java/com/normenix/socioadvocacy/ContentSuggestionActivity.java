package com.normenix.socioadvocacy;

import android.app.Activity;

public class ContentSuggestionActivity extends Activity {
}
