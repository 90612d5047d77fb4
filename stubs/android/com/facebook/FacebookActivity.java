// Stand-in for the Facebook SDK's login screen (com.facebook.FacebookActivity): shows what the app
// asks for, takes an e-mail or phone, and on OK returns RESULT_OK with a new access token and the
// account's user id; Cancel (or Back) returns RESULT_CANCELED. Its views are made in code.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

public class FacebookActivity extends Activity {
	public static final String EXTRA_PERMISSIONS = "com.facebook.permissions";
	public static final String EXTRA_PUBLISH = "com.facebook.publish";
	public static final String EXTRA_TOKEN = "access_token";
	public static final String EXTRA_USER_ID = "user_id";

	EditText account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> permissions = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText("Log in to Facebook");
		TextView asks = new TextView(this);
		asks.setText(getApplicationInfo().loadLabel(getPackageManager())
				+ (getIntent().getBooleanExtra(EXTRA_PUBLISH, false) ? " asks to publish as you" : " asks to read your profile")
				+ (permissions == null || permissions.isEmpty() ? "" : ": " + String.join(", ", permissions)));
		account = new EditText(this);
		account.setHint("Email or phone");
		Button ok = new Button(this);
		ok.setText("OK");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = account.getText().toString().trim().toLowerCase();
				// Unlike the SDK, which checks the account with Facebook, this stub accepts any
				// input: the same trimmed, lower-cased name always gives the same user id, an
				// empty name gives a random id, and the token is always random.
				UUID user = name.isEmpty() ? UUID.randomUUID() : UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
				String userId = Long.toString((user.getMostSignificantBits() >>> 1) % 1000000000000000L);
				String token = "EAA" + UUID.randomUUID().toString().replace("-", "");
				setResult(RESULT_OK, new Intent().putExtra(EXTRA_TOKEN, token).putExtra(EXTRA_USER_ID, userId));
				finish();
			}
		});
		Button cancel = new Button(this);
		cancel.setText("Cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		layout.addView(title);
		layout.addView(asks);
		layout.addView(account);
		layout.addView(ok);
		layout.addView(cancel);
		setContentView(layout);
	}
}
