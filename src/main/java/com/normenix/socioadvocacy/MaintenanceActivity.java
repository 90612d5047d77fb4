package com.normenix.socioadvocacy;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shown when the app config reports the service as not healthy.
 */
public class MaintenanceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tvMaintenance = new TextView(this);
		tvMaintenance.setGravity(Gravity.CENTER);
		tvMaintenance.setText(R.string.maintenance_message);
		setContentView(tvMaintenance);
	}
}
