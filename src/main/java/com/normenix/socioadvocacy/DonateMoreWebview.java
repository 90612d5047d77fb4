package com.normenix.socioadvocacy;

import android.app.Activity;

public class DonateMoreWebview extends Activity {
}
