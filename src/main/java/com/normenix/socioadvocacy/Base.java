package com.normenix.socioadvocacy;

import android.content.Context;

/**
 * The screen's base context holder; the feed creates one per start.
 */
public class Base {

	Context context;

	public Base(Context context) {
		this.context = context;
	}
}
