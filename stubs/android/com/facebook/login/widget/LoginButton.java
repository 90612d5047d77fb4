// Stand-in for the Facebook SDK's com.facebook.login.widget.LoginButton: a Button that asks for a
// login with its publish permissions, or logs out while an access token is current.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {
	private List<String> publishPermissions = new ArrayList<>();

	public LoginButton(Context context) {
		this(context, null);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.buttonStyle);
	}

	public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if (getText().length() == 0) {
			setText("Log in with Facebook");
		}
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginManager manager = LoginManager.getInstance();
				if (AccessToken.getCurrentAccessToken() != null) {
					manager.logOut();
				} else {
					manager.logInWithPublishPermissions(activity(), publishPermissions);
				}
			}
		});
	}

	public void setPublishPermissions(List<String> permissions) {
		publishPermissions = new ArrayList<>(permissions);
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		LoginManager.getInstance().registerCallback(callbackManager, callback);
	}

	private Activity activity() {
		Context context = getContext();
		while (!(context instanceof Activity) && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		if (!(context instanceof Activity)) {
			throw new IllegalStateException("LoginButton needs an Activity context");
		}
		return (Activity) context;
	}
}
