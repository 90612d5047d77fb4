package com.normenix.socioadvocacy;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web page of the drawer: the whichLink extra donateIDT, donateAnn or more picks its
 * address string; anything else shows the help page.
 */
public class DonateMoreWebview extends Activity {

    WebView wvDonateMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wvDonateMore = new WebView(this);
        setContentView(wvDonateMore);
        // Links followed inside the page stay in this view instead of opening a browser.
        wvDonateMore.setWebViewClient(new WebViewClient());

        String whichLink = getIntent().getStringExtra("whichLink");
        int urlResId = R.string.help_url;
        if ("donateIDT".equalsIgnoreCase(whichLink))
            urlResId = R.string.donate_idt_url;
        else if ("donateAnn".equalsIgnoreCase(whichLink))
            urlResId = R.string.donate_ann_url;
        else if ("more".equalsIgnoreCase(whichLink))
            urlResId = R.string.more_url;
        wvDonateMore.loadUrl(getResources().getString(urlResId));
    }
}
