/*
 * Builds a ViewPager in code, with no layout file, and fills it from InstructionFragmentAdapter,
 * which receives this activity as its context.
 */
package com.normenix.socioadvocacy;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.normenix.socioadvocacy.adapter.InstructionFragmentAdapter;

/**
 * First-time instructions: pages of InstructionFragmentAdapter, whose last page opens
 * SocialLoginActivity.
 */
public class InstructionsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewPager viewPager = new ViewPager(this);
		viewPager.setAdapter(new InstructionFragmentAdapter(this));
		setContentView(viewPager);
	}
}
