/*
 * Reuses the identify_user layout to ask only for the verification code and compares it with the
 * code field of the JSON passed in the verificationCode extra. On a match it replaces itself with
 * ChangePassword; on a mismatch it stays open and marks the field.
 */
package com.normenix.socioadvocacy.ForgotResetPassword;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.normenix.socioadvocacy.R;

import org.json.JSONObject;

/**
 * Checks the one-time code typed against the otp object that IdentifyUser received, then opens
 * ChangePassword.
 */
public class VerifyUser extends Activity {
    EditText etVerificationCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the same layout as the sign-in screen, so the other inputs are hidden and only
        // the code box shows.
        setContentView(R.layout.identify_user);
        ((TextView) findViewById(R.id.tvForgotPasswordHeading)).setText(R.string.verify_code);
        findViewById(R.id.etPOE).setVisibility(View.GONE);
        findViewById(R.id.etNewPassword).setVisibility(View.GONE);
        findViewById(R.id.etConfirmNewPassword).setVisibility(View.GONE);
        etVerificationCode = (EditText) findViewById(R.id.etVerificationCode);
        etVerificationCode.setVisibility(View.VISIBLE);
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = etVerificationCode.getText().toString().trim();
                String expected = null;
                try {
                    // If the extra is missing or is not JSON, expected stays null and every typed
                    // code is refused.
                    expected = new JSONObject(getIntent().getStringExtra("verificationCode")).optString("code");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The empty check stops a blank entry from matching a missing code field, because
                // optString returns "" for an absent key.
                if (!"".equals(code) && code.equals(expected)) {
                    startActivity(new Intent(VerifyUser.this, ChangePassword.class));
                    // Finishing here keeps this screen off the back stack once the code is
                    // accepted.
                    finish();
                } else {
                    etVerificationCode.requestFocus();
                    etVerificationCode.setError("Invalid Verification Code");
                }
            }
        });
    }
}
