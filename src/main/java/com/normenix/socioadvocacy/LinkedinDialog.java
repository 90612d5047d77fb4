package com.normenix.socioadvocacy;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;

public class LinkedinDialog extends Dialog {
	public static LinkedInOAuthService oAuthService;
	public static LinkedInApiClientFactory factory;
	public static LinkedInRequestToken liToken;

	public interface OnVerifyListener {
		void onVerify(String verifier);
	}

	public LinkedinDialog(Context context, ProgressDialog progressDialog) {
		super(context);
	}

	public void setVerifierListener(OnVerifyListener listener) {
	}
}
