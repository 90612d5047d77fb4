/*
 * Runs the change-password screen for a signed-in user and the start-up steps that follow a
 * successful change. The user enters a new password twice. The screen then fetches the user's uid,
 * posts the new password, registers the device for push messages, and loads the user details and
 * the app config, routing to the next screen at the end. Each step is an AsyncTask whose
 * onPostExecute starts the next one; on Android M and later, permission replies in
 * onRequestPermissionsResult also resume the chain. The steps share the "MyPref" SharedPreferences
 * (cid, email, company_access_token, uid, login) and the fields password and isNewVersion. Most
 * failures either close the screen or open MaintenanceActivity.
 */
package com.normenix.socioadvocacy.ForgotResetPassword;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.normenix.socioadvocacy.Config;
import com.normenix.socioadvocacy.GoogleAnalyticsActivity;
import com.normenix.socioadvocacy.InstructionsActivity;
import com.normenix.socioadvocacy.MainActivity;
import com.normenix.socioadvocacy.MaintenanceActivity;
import com.normenix.socioadvocacy.Parser.UserParser;
import com.normenix.socioadvocacy.PostActivity;
import com.normenix.socioadvocacy.R;
import com.normenix.socioadvocacy.SocialLoginActivity;
import com.normenix.socioadvocacy.bo.UserEntity;
import com.normenix.socioadvocacy.bo.UserResponse;
import com.normenix.socioadvocacy.internetgps.InternetConnectionDetector;
import com.normenix.socioadvocacy.utils.PrefUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends Activity
{
	TextView		tvForgotPasswordHeading;
	EditText		etPOE, etVerificationCode, etNewPassword, etConfirmNewPassword;
	Button			btnSubmit, btnCancel;
	/**
	 * Holds the last toast built by makeToast, so a still-visible one can be cancelled before the
	 * next is shown.
	 */
	Toast			toast;
	InternetConnectionDetector	ICD;
	/**
	 * Opened in onCreate as "MyPref". Every network call reads cid, email, uid or
	 * company_access_token from here, and the results of each step are written back here.
	 */
	public SharedPreferences	pref;
	public Toolbar				toolbar;
	/**
	 * Created in onCreate; both background tasks that use it create it again if it is null.
	 */
	public GoogleCloudMessaging		gcm;
	private Gson 	gson;
	/**
	 * Assigned in changePassword's onPostExecute once the server has accepted the new password.
	 */
	public Tracker mTracker;
	/**
	 * Carries the validated new password from changePasswordFieldsValidation to changePassword's
	 * background task, which takes no parameters and reads this field.
	 */
	public String	password = "";
	/**
	 * Set in registerDeviceForGCM by comparing the stored version file with
	 * MainActivity.currentVersion. collectUserPersonalData reads it to decide whether to post the
	 * upgraded-app request. It stays false on a signed-in start that goes straight to
	 * collectUserPersonalData.
	 */
	boolean			isNewVersion = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The identify_user layout also holds an identifier field and a code field. They are
		// hidden below, so only the two new-password fields and the buttons are used.
		setContentView(R.layout.identify_user);

		gcm = GoogleCloudMessaging.getInstance(this);
		ICD = new InternetConnectionDetector(this);
		pref = getSharedPreferences("MyPref", MODE_PRIVATE);
		gson = new Gson();

		etPOE = (EditText) findViewById(R.id.etPOE);
		etPOE.setVisibility(View.GONE);
		etVerificationCode = (EditText) findViewById(R.id.etVerificationCode);
		etVerificationCode.setVisibility(View.GONE);
		etNewPassword = (EditText) findViewById(R.id.etNewPassword);
		etConfirmNewPassword = (EditText) findViewById(R.id.etConfirmNewPassword);
		etNewPassword.setVisibility(View.VISIBLE);
		etConfirmNewPassword.setVisibility(View.VISIBLE);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		tvForgotPasswordHeading = (TextView) findViewById(R.id.tvForgotPasswordHeading);
		// The heading in the shared layout is replaced so the screen reads as a password change.
		tvForgotPasswordHeading.setText("Change Password");

		// Cancel only closes this screen; nothing has been sent or stored at that point.
		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// Clearing the error on every edit removes a "Please Enter Password" mark as soon as the
		// user types again.
		etNewPassword.addTextChangedListener(new TextWatcher()
		{

			public void afterTextChanged(Editable s)
			{
				etNewPassword.setError(null, null);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				etNewPassword.setError(null, null);

			}
		});


		// Does the same for the confirm field, so a "Passwords Mismatch" mark disappears on the
		// next keystroke.
		etConfirmNewPassword.addTextChangedListener(new TextWatcher()
		{

			public void afterTextChanged(Editable s)
			{
				etConfirmNewPassword.setError(null, null);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				etConfirmNewPassword.setError(null, null);

			}
		});

		// Every keyboard action is passed on as IME_ACTION_SEND, so Done, Go or Enter all submit.
		// Returning true, which happens only when the request was started, tells the framework the
		// action was consumed; on a validation failure the default handling still runs.
		etConfirmNewPassword.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				return changePasswordFieldsValidation(EditorInfo.IME_ACTION_SEND);
			}
		});

		// Same validation as the keyboard path; the boolean result is not needed for a click.
		btnSubmit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				changePasswordFieldsValidation(EditorInfo.IME_ACTION_SEND);
			}
		});

		// A signed-in start (MainActivity) only reloads the user details and the app config, while the login holds.
		if (getIntent().getBooleanExtra("signedIn", false) && "success".equalsIgnoreCase(pref.getString("login", "")))
			collectUserPersonalData();
	}

	/**
	 * Returns true only when the request has been started. For any actionId other than
	 * IME_ACTION_SEND, it returns false without checking anything. Both fields are trimmed before
	 * comparing, so "abc " and "abc" match, but "Abc" and "abc" do not, because the final
	 * comparison is case-sensitive.
	 */
	boolean changePasswordFieldsValidation(int actionId)
	{
		boolean actionDone = false;

		if (actionId == EditorInfo.IME_ACTION_SEND)
		{
			String newPassword = etNewPassword.getText().toString().trim();
			String confirmPassword = etConfirmNewPassword.getText().toString().trim();

			// getText().toString() never gives null, so in practice this rejects an empty value
			// and the literal text "null" in any letter case.
			if (newPassword != null && !"".equalsIgnoreCase(newPassword) && !"null".equalsIgnoreCase(newPassword))
			{
				// An empty or "null" confirm field falls into the same branch as a real mismatch
				// and gets the mismatch error.
				if (confirmPassword != null && !"".equalsIgnoreCase(confirmPassword) && !"null".equalsIgnoreCase(confirmPassword)
						&& confirmPassword.equals(newPassword))
				{
					// Connectivity is checked before any task starts, so an offline tap shows a
					// toast and keeps the typed values.
					if (ICD.isConnectedToInternet())
					{
						// Stored before the chain starts because changePassword, two steps later,
						// reads this field rather than a parameter.
						password = newPassword;
						getUID(newPassword);
						actionDone = true;

					} else
					{
						makeToast(ChangePassword.this, "No Internet", null, Toast.LENGTH_SHORT);
						actionDone = false;
					}

				} else
				{
					etConfirmNewPassword.requestFocus();
					etConfirmNewPassword.setError("Passwords Mismatch");
					actionDone = false;
				}
			} else
			{
				etNewPassword.requestFocus();
				etNewPassword.setError("Please Enter Password");
				actionDone = false;
			}

		}
		return actionDone;
	}

	/**
	 * Looks up the user's uid on the server using cid, email and company access token from prefs,
	 * then hands over to changePassword. The uid is written to prefs rather than returned, and the
	 * later steps read it from there.
	 */
	private void getUID(final String password)
	{
		new AsyncTask<Void, Void, Void>()
		{
			public ProgressDialog	pd;
			// Starts as "false", so a network error or an unparsable body leaves the task on the
			// failure path in onPostExecute.
			String					success	= "false";
			String					errorMessage		= "";

			@Override
			protected void onPreExecute()
			{
				pd = new ProgressDialog(ChangePassword.this);
				pd.setMessage("Please wait...");
				pd.setCancelable(false);
				// Touching outside the dialog can dismiss it, but the background work continues;
				// onPostExecute still calls dismiss.
				pd.setCanceledOnTouchOutside(true);
				pd.show();
			}

			protected Void doInBackground(Void... params)
			{
				try
				{
					DefaultHttpClient httpclient = new DefaultHttpClient();
					Log.d("chng pswd", "cid"+pref.getString("cid", ""));
					// Only the email is URL-encoded; cid and the access token go into the query
					// exactly as stored in prefs.
					HttpGet httpGet = new HttpGet(getResources().getString(R.string.base_url) + getResources().getString(R.string.get_user_uid) + "?cid="
							+ pref.getString("cid", "") + "&email=" + URLEncoder.encode(pref.getString("email", ""), "UTF-8") + "&role=general" + "&access_token="
							+ pref.getString("company_access_token", ""));
					
					// Every request built in this class sends this "Android-v" + currentVersion
					// User-Agent.
					httpGet.setHeader("User-Agent","Android-v"+MainActivity.currentVersion);
					HttpResponse httpResponse = httpclient.execute(httpGet);
					String response = EntityUtils.toString(httpResponse.getEntity());
					Log.d("Registration Response :", "Registration Response : " + response);

					if (response != null)
					{
						try
						{
							JSONObject mJsonObject = new JSONObject(response);
							// Expects {"result":{"success":...,"data":{"uid":...}}} on success and
							// {"result":{"success":...,"error":{"message":...}}} otherwise. A
							// missing "result" throws JSONException and is handled below.
							JSONObject newJsonObject = mJsonObject.getJSONObject("result");
							success = newJsonObject.getString("success");
							if ("true".equalsIgnoreCase(success))
							{
								JSONObject dataJsonObject = newJsonObject.getJSONObject("data");
								// An absent uid key stores an empty string; the later requests
								// then send uid as empty.
								pref.edit().putString("uid", dataJsonObject.optString("uid", "")).apply();
							} else
							{
								JSONObject errorJsonObject = newJsonObject.getJSONObject("error");
								errorMessage = errorJsonObject.optString("message", "Try Again");
								// Forces "false" so any value other than "true" (in any case) ends
								// in the failure branch of onPostExecute.
								success = "false";
							}

						} catch (JSONException e)
						{
							e.printStackTrace();
							errorMessage = e + "";
						}
					} else
					{

						Log.e("ServiceHandler", "Couldn't get any data from the url");
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result)
			{
				pd.dismiss();
				// Only "false" stops the flow. Since the background step resets any other
				// non-"true" value, reaching the else branch means the uid lookup succeeded.
				if ("false".equalsIgnoreCase(success))
				{
					makeToast(ChangePassword.this, "Please Try Again", null, Toast.LENGTH_LONG);
					finish();
					
				} else
				{
					changePassword();
				}
			}
		}.execute();
	}

	/**
	 * Posts the uid from prefs and the new password as a form body to post_user_update, with the
	 * access token in the query. On success it marks the login as successful and moves on to
	 * device registration. On failure it shows the error and closes the screen.
	 */
	private void changePassword()
	{
		new AsyncTask<Void, Void, Void>()
		{
			public ProgressDialog	pd;
			String					success	= "false";
			String					errorMessage		= "";

			@Override
			protected void onPreExecute()
			{
				pd = new ProgressDialog(ChangePassword.this);
				pd.setMessage(" Changing Password...");
				pd.setCancelable(false);
				pd.setCanceledOnTouchOutside(true);
				pd.show();
			}

			protected Void doInBackground(Void... params)
			{
				try
				{
					DefaultHttpClient httpclient = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(getResources().getString(R.string.base_url) + getResources().getString(R.string.post_user_update) + "?access_token=" + pref.getString("company_access_token", ""));
					httpPost.setHeader("User-Agent","Android-v"+MainActivity.currentVersion);
					
					List<NameValuePair> formParams = new ArrayList<NameValuePair>();
					formParams.add(new BasicNameValuePair("uid", pref.getString("uid", "")));
					formParams.add(new BasicNameValuePair("password", password));
					// The body is URL-encoded form data, for example uid=<uid>&password=<new
					// password>.
					httpPost.setEntity(new UrlEncodedFormEntity(formParams));
					HttpResponse httpResponse = httpclient.execute(httpPost);
					String response = EntityUtils.toString(httpResponse.getEntity());
					Log.d("Registration Response :", "Registration Response : " + response);

					if (response != null)
					{
						try
						{
							JSONObject mJsonObject = new JSONObject(response);
							JSONObject newJsonObject = mJsonObject.getJSONObject("result");
							success = newJsonObject.getString("success");
							// A "false" reply gets a fixed message; a parse error keeps the
							// exception text in errorMessage instead.
							if ("false".equalsIgnoreCase(success))
							{
								errorMessage = "Please Try Again";
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
							errorMessage = e + "";
						}
					} else
					{

						Log.e("ServiceHandler", "Couldn't get any data from the url");
					}
				} catch (Exception e)
				{
					e.printStackTrace();
					// Any network or I/O failure ends up here, leaving success as "false" and a
					// generic message for the toast.
					errorMessage = "Please Try Again";
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result)
			{
				pd.dismiss();
				if ("true".equalsIgnoreCase(success))
				{
					// Written before device registration starts. onCreate checks this value on a
					// later signed-in start before reloading user data.
					pref.edit().putString("login", "success").apply();
					if (pref.getString("login", "").equals("success"))
					{
						
						mTracker = new GoogleAnalyticsActivity().getCompanyTracker(ChangePassword.this);
						// On Android M and later, READ_PHONE_STATE must be granted at run time,
						// because registerDeviceForGCM reads the line number, SIM serial and
						// device id. Earlier versions go straight to registration.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							checkTelephonyPermission();   }
						else {
							registerDeviceForGCM();
						}
					} else
					{
						Toast.makeText(ChangePassword.this, "Login Unsuccessfull", Toast.LENGTH_SHORT).show();
					}
				} else
				{
					// Shows the server or parse message (possibly empty), then closes the screen
					// without changing the login state.
					makeToast(ChangePassword.this, ""+errorMessage, null, Toast.LENGTH_LONG);
					finish();
					
				}
			}
		}.execute();
	}
	/**
	 * Either registers straight away or asks for READ_PHONE_STATE. The answer comes back to
	 * onRequestPermissionsResult with request code 1, which continues the chain.
	 */
	private void checkTelephonyPermission() {
		if (hasPhoneStatePermissionGranted()) {
			registerDeviceForGCM();
		} else {
			requestTelephonyGCMRegIdPermission();
		}
	}

	/**
	 * Does nothing when read access is already granted; otherwise requests it with code 2.
	 */
	private void checkReadStoragePermission() {
		if (!hasReadStoragePermissionGranted()) {
			requestReadStoragePermission();
		}
	}

	/**
	 * Continues to collectUserPersonalData if write access is already granted. Otherwise the
	 * request with code 3 makes onRequestPermissionsResult continue the chain.
	 */
	private void checkWriteStoragePermission() {
		if (hasWriteStoragePermissionGranted()) {
			collectUserPersonalData();
		} else {
			requestWriteStoragePermission();
		}
	}

	/**
	 * ContextCompat hides the API-level difference; on versions before M an install-time grant
	 * reads as granted.
	 */
	public boolean hasPhoneStatePermissionGranted() {
		int permissionState = ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_PHONE_STATE);
		return permissionState == PackageManager.PERMISSION_GRANTED;
	}

	public boolean hasReadStoragePermissionGranted() {
		int permissionState = ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		return permissionState == PackageManager.PERMISSION_GRANTED;
	}

	public boolean hasWriteStoragePermissionGranted() {
		int permissionState = ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return permissionState == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Request codes 1, 2 and 3 stand for phone state, read storage and write storage. The switch
	 * in onRequestPermissionsResult depends on these exact numbers.
	 */
	public void requestTelephonyGCMRegIdPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.READ_PHONE_STATE }, 1);
		}
	}

	public void requestReadStoragePermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 2);
		}
	}

	public void requestWriteStoragePermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 3);
		}
	}
	/**
	 * Posts uid, device_os and the current version to post_upgraded_app. On a "true" reply it
	 * records the version in the app's private version file. It then opens PostActivity when flow
	 * is "Post" or SocialLoginActivity when flow is "SocialLogin" (ignoring case); any other flow
	 * value stays on this screen. Any other reply shows "No Internet".
	 */
	private void currentlyUpgradedApp(final String flow)
	{
		new AsyncTask<Void, Void, String>()
		{
			public ProgressDialog	pd;

			@Override
			protected void onPreExecute()
			{
				pd = ProgressDialog.show(ChangePassword.this, "Please wait ...", "");
				pd.setCancelable(false);
				pd.setCanceledOnTouchOutside(false);

			}

			@Override
			protected String doInBackground(Void... params)
			{

				String response = null;

				try
				{
					// The push-messaging instance is recreated here if it was cleared, although
					// this task itself only makes an HTTP call.
					if (gcm == null )
					{
						gcm = GoogleCloudMessaging.getInstance(ChangePassword.this);
					}

					DefaultHttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(getResources().getString(R.string.base_url) + getResources().getString(R.string.post_upgraded_app) + "?access_token=" + pref.getString("company_access_token", ""));
					httppost.setHeader("User-Agent", "Android-v"+MainActivity.currentVersion);
					List<NameValuePair> arraylist = new ArrayList<NameValuePair>();
					arraylist.add(new BasicNameValuePair("uid", pref.getString("uid", "")));
					arraylist.add(new BasicNameValuePair("device_os", "android"));
					arraylist.add(new BasicNameValuePair("version", MainActivity.currentVersion));
					httppost.setEntity(new UrlEncodedFormEntity(arraylist));
					HttpResponse httpResponse = httpclient.execute(httppost);
					response = EntityUtils.toString(httpResponse.getEntity());
					Log.d("Response: ", "> " + response);

				} catch (Exception e)
				{
					e.printStackTrace();
				}

				// Returns null when the request throws, so onPostExecute then works on a null
				// body.
				return response;

			}

			@Override
			protected void onPostExecute(String response)
			{

				super.onPostExecute(response);

				if (pd.isShowing())
				{
					pd.dismiss();
				}
				try
				{
					JSONObject jsonObject = new JSONObject(response);
					JSONObject resultJSONObj = jsonObject.optJSONObject("result");
					String success = resultJSONObj.getString("success");
					if ("true".equalsIgnoreCase(success)) {
						// openFileOutput takes only the file name and writes under getFilesDir,
						// which is the same file this path names. registerDeviceForGCM reads it
						// back later.
						String versionFilePath = getApplicationContext().getFilesDir() + "/" + ".appversion.txt";
						File versionFile = new File(versionFilePath);

						FileOutputStream outputStream;
						try {
							// MODE_PRIVATE truncates the file, so it always holds just the latest
							// version string.
							outputStream = openFileOutput(versionFile.getName(), Context.MODE_PRIVATE);
							outputStream.flush();
							outputStream.write(MainActivity.currentVersion.getBytes());
							outputStream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						if ("Post".equalsIgnoreCase(flow)) {
							startActivity(new Intent(ChangePassword.this, PostActivity.class));
							finish();
						} else if ("SocialLogin".equalsIgnoreCase(flow)) {
							startActivity(new Intent(ChangePassword.this, SocialLoginActivity.class));
							finish();
						}
					}
					else {
						Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();

				}

			}

		}.execute(null, null, null);

	}
	/**
	 * Resumes the chain after a permission dialog. shouldShowRequestPermissionRationale is false
	 * both after a grant and after a "never ask again" denial, and true after a plain denial. Code
	 * 1 registers the device in almost every branch, including denials, so registration is
	 * attempted without the permission. Code 2 acts only when rationale is false, re-running the
	 * submit flow mainly on denial. Code 3 ends in collectUserPersonalData in all branches except
	 * one.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {

		boolean rationale = true;
		switch (requestCode) {
			case 1:
				rationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
						permissions[0]);
				if (!rationale) {
					if (grantResults.length > 0
							&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						// permission was granted
						boolean validRequest = true;
						// Inside this case requestCode is 1, so validRequest stays true and the
						// outcome depends only on the live permission check.
						if (requestCode != 1 && requestCode != 2)
							validRequest = false;
						if (validRequest && hasPhoneStatePermissionGranted()) {
							registerDeviceForGCM();
						} else
							Toast.makeText(
									getApplicationContext(),
									"Kindly Allow these permissions for importannt Notificaions",
									Toast.LENGTH_SHORT).show();

					} else {
						// Registration still runs after a permanent denial; the toast only
						// explains why notifications may be limited.
						registerDeviceForGCM();
						Toast.makeText(getApplicationContext(),
								"Kindly Allow these permissions for importannt Notificaions",
								Toast.LENGTH_SHORT).show();
						// permission denied
					}
				} else
					registerDeviceForGCM();
				break;
			case 2:
				rationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
						permissions[0]);
				if (!rationale) {
					if (grantResults.length > 0
							&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						// permission was granted
						boolean validRequest = true;
						if (requestCode != 1 && requestCode != 2)
							validRequest = false;
						// Right after a grant this check is normally false, so nothing more
						// happens; the submit is repeated only if the permission is still missing.
						if (validRequest && !hasReadStoragePermissionGranted()) {
							// performClick re-runs changePasswordFieldsValidation and the whole
							// network chain with the current field values.
							btnSubmit.performClick();
							Toast.makeText(
									getApplicationContext(),
									"Kindly Allow these permissions for importannt Notificaions",
									Toast.LENGTH_SHORT).show();
						}

					} else {
						// On a permanent denial, the submit flow is also re-run and a toast is
						// shown.
						btnSubmit.performClick();
						Toast.makeText(getApplicationContext(),
								"Kindly Allow these permissions for importannt Notificaions",
								Toast.LENGTH_SHORT).show();
						// permission denied
					}
				}
				break;
			case 3:
				rationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
						permissions[0]);

				// A plain denial with rationale true skips to the final else and still collects
				// data without write access.
				if (!rationale) {

					if (grantResults.length > 0
							&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						boolean validRequest = true;
						if (requestCode != 1 && requestCode != 2 && requestCode != 3)
							validRequest = false;
						if (validRequest) {
							// If the permission is somehow still missing after a grant, device
							// registration is repeated instead. That in turn reaches
							// checkWriteStoragePermission again on Android M and later.
							if (hasWriteStoragePermissionGranted())
								collectUserPersonalData();
							else {
								registerDeviceForGCM();
								Toast.makeText(
										getApplicationContext(),
										"Kindly Allow these permissions for importannt Notificaions",
										Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						// A permanent denial of write access does not block data collection.
						collectUserPersonalData();
						Toast.makeText(getApplicationContext(),
								"Kindly Allow these permissions for importannt Notificaions",
								Toast.LENGTH_SHORT).show();
					}
				} else
					collectUserPersonalData();
				break;
		}
	}

	/**
	 * Registers with the push-messaging service, then sends the registration id and phone details
	 * to post_user_devices. On completion it decides isNewVersion and moves on to data collection.
	 * A failed registration only shows a toast; the chain still continues.
	 */
	private void registerDeviceForGCM()
	{
		new AsyncTask<Void, Void, String>()
		{
			public ProgressDialog	pd;

			@Override
			protected void onPreExecute()
			{
				pd = ProgressDialog.show(ChangePassword.this, "", "Registering Device...");
				pd.setCancelable(false);
				pd.setCanceledOnTouchOutside(false);
				pd.show();
			}

			@Override
			protected String doInBackground(Void... params)
			{
				try
				{
					if (gcm == null )
					{
						gcm = GoogleCloudMessaging.getInstance(ChangePassword.this);
					}
					
					// register blocks on the network, which is why it runs in doInBackground. The
					// id is saved to prefs before the server call, so it is kept even if the post
					// fails.
					String regID = gcm.register("YOUR_GCM_SENDER_ID");
					pref.edit().putString("gcm_regId",regID).apply(); 
					TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
					// Preparing post params 
					String number  = "";
					// Uses the line number unless it is null, empty, or the text "null" after
					// trimming; in those cases it falls back to the SIM serial number.
					if (!(telephonyManager.getLine1Number() != null && !"null".equalsIgnoreCase(telephonyManager.getLine1Number().trim()) && !"".equalsIgnoreCase(telephonyManager.getLine1Number().trim())))
					{
						number = telephonyManager.getSimSerialNumber();
					}
					else
					{
						number = telephonyManager.getLine1Number();
					}
					
					
					// Making HTTP request
					DefaultHttpClient httpclientGcmRegId = new DefaultHttpClient();
					String url = getResources().getString(R.string.base_url) + getResources().getString(R.string.post_user_devices) + "?access_token=" + pref.getString("company_access_token", "");
					HttpPost httppost = new HttpPost(url);
					httppost.setHeader("User-Agent", "Android-v"+MainActivity.currentVersion);
					List<NameValuePair> arraylist = new ArrayList<NameValuePair>();
					arraylist.add(new BasicNameValuePair("imei", telephonyManager.getDeviceId()));
					arraylist.add(new BasicNameValuePair("uid", pref.getString("uid", "")));
					arraylist.add(new BasicNameValuePair("gmc_id", regID));
					arraylist.add(new BasicNameValuePair("device_os", "android"));
					// Keeps only the last ten characters. For example, "+15551234567" (12
					// characters) becomes "5551234567". A null value or one shorter than ten
					// characters is sent unchanged.
					arraylist.add(new BasicNameValuePair("mobile_number", number == null || number.length() < 10 ? number : number.substring(number.length()-10)));
					httppost.setEntity(new UrlEncodedFormEntity(arraylist));
					String response = EntityUtils.toString(httpclientGcmRegId.execute(httppost).getEntity());
					// Only the part of the URL before "?" is logged, which keeps the access token
					// out of the log.
					Log.d("Request: ", "GCM Reg> " + url.split("\\?")[0]);
					Log.d("params: ", "GCM Reg> " + arraylist);
					Log.d("Response: ", "> " + response);

					JSONObject jsonObject = new JSONObject(response);
					JSONObject newJsonObject = jsonObject.getJSONObject("result");
					String success = newJsonObject.getString("success");
					if ("true".equalsIgnoreCase(success))
					{
						// Also recorded through PrefUtils, but only after the server confirms the
						// device with success "true".
						PrefUtils.setGcmID(getApplicationContext(), regID);
						return null;
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				// Returned both for exceptions and for any reply other than success "true";
				// onPostExecute shows it as a toast.
				return "Device Not Registered";
			}

			@Override
			protected void onPostExecute(String registrationError)
			{
				super.onPostExecute(registrationError);
				if (pd.isShowing())
				{
					pd.dismiss();
				}
				if (registrationError != null)
					Toast.makeText(getApplicationContext(), registrationError, Toast.LENGTH_SHORT).show();
				String versionFilePath = getApplicationContext().getFilesDir() + "/" + ".appversion.txt";
				File versionFile = new File(versionFilePath);

				// The file is read line by line and the lines are joined without separators. A
				// match with currentVersion (ignoring case) means isNewVersion is false. A missing
				// file means the upgraded-app post must be sent.
				if (versionFile.exists()) {

					StringBuilder stringBuilder = new StringBuilder();
					BufferedReader in;
					try {
						in = new BufferedReader(new FileReader(versionFile));

						String line;

						while ((line = in.readLine()) != null) {

							stringBuilder.append(line);

						}
						in.close();
					} catch (Exception e) {

						e.printStackTrace();

						// If the version file exists but cannot be read, the user goes to
						// MaintenanceActivity and data collection is skipped.
						startActivity(new Intent(ChangePassword.this, MaintenanceActivity.class));
						finish();
						return;
					}

					String appVersion = stringBuilder.toString();

					if (MainActivity.currentVersion.equalsIgnoreCase(appVersion))
						isNewVersion = false;
					else
						isNewVersion = true;

				} else {
					isNewVersion = true;
				}
				// On Android M and later, write access is checked first; either path ends in
				// collectUserPersonalData.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					checkWriteStoragePermission();
				} else {
					collectUserPersonalData();
				}


			}
		}.execute(null, null, null);
	}

	/**
	 * Fetches the user's details and the app config, optionally reporting an upgrade first. It
	 * then stores the user's details in prefs and copies the config into the static Config fields.
	 * Finally it picks the next screen. The background step returns the user-details body and
	 * keeps the config body in responseAppConfig; onPostExecute reads both.
	 */
	private void collectUserPersonalData()
	{
		new AsyncTask<Void, Void, String>()
		{
			public ProgressDialog	pd;
			// Filled by doInBackground and read in onPostExecute; it stays null if any request
			// before it throws.
			public String responseAppConfig, responseCurrentlyUpgraded;

			@Override
			protected void onPreExecute()
			{
				pd = ProgressDialog.show(ChangePassword.this, "", "Collecting Data...");
				pd.setCancelable(false);
				pd.setCanceledOnTouchOutside(false);
				pd.show();
			}

			@Override
			protected String doInBackground(Void... params)
			{
				try
				{
					// Making HTTP request
					DefaultHttpClient httpclientUserDetails = new DefaultHttpClient();
					DefaultHttpClient httpclientAppConfig = new DefaultHttpClient();
					DefaultHttpClient httpclientCurrentlyUpgraded = new DefaultHttpClient();

					
					// Asks for the six listed fields of the user identified by cid and uid,
					// authorised by the company access token.
					String url = getResources().getString(R.string.base_url) + getResources().getString(R.string.get_userlist)
							+ "?fields=first_name,city,email,uid,snetwork_influence,group&access_token=" + pref.getString("company_access_token", "")
							+ "&cid=" + pref.getString("cid", "") + "&uid=" + pref.getString("uid", "");

					HttpGet httpGet = new HttpGet(url);
					// The config request carries only cid, with no access token.
					HttpGet httpGetAppConfig = new HttpGet(getResources().getString(R.string.base_url) + getResources().getString(R.string.get_app_config) + "?cid=" + pref.getString("cid", ""));

					// The upgrade post runs before the other two requests. If it throws, the
					// shared catch skips both the user-details and config requests, and
					// onPostExecute then sees no config.
					if (isNewVersion) {
						HttpPost httpPostCurrentlyUpgraded = new HttpPost(getResources().getString(R.string.base_url) + getResources().getString(R.string.post_upgraded_app) + "?access_token=" + pref.getString("company_access_token", ""));
						httpPostCurrentlyUpgraded.setHeader("User-Agent", "Android-v" + MainActivity.currentVersion);
						List<NameValuePair> arraylist = new ArrayList<NameValuePair>();
						arraylist.add(new BasicNameValuePair("uid", pref.getString("uid", "")));
						arraylist.add(new BasicNameValuePair("device_os", "android"));
						arraylist.add(new BasicNameValuePair("version", MainActivity.currentVersion));
						httpPostCurrentlyUpgraded.setEntity(new UrlEncodedFormEntity(arraylist));
						HttpResponse httpResponseCurrentlyUpgraded = httpclientCurrentlyUpgraded.execute(httpPostCurrentlyUpgraded);
						responseCurrentlyUpgraded = EntityUtils.toString(httpResponseCurrentlyUpgraded.getEntity());

					}
					httpGet.setHeader("User-Agent", "Android-v" + MainActivity.currentVersion);
					httpGetAppConfig.setHeader("User-Agent", "Android-v" + MainActivity.currentVersion);


					// The requests run one after another, each on its own client, so a slow
					// user-details call delays the config call.
					HttpResponse httpResponseUserDetails = httpclientUserDetails.execute(httpGet);
					HttpResponse httpResponseAppConfig = httpclientAppConfig.execute(httpGetAppConfig);

					Log.d("Request: ", "GCM Reg> " + url.split("\\?")[0]);
					String responseUserDetails =  EntityUtils.toString(httpResponseUserDetails.getEntity());
					responseAppConfig =  EntityUtils.toString(httpResponseAppConfig.getEntity());

					return responseUserDetails;
				} catch (Exception e)
				{
					e.printStackTrace();
				}

				// A null return means some request failed; onPostExecute then relies on
				// responseAppConfig to decide whether to go on.
				return null;
			}

			@Override
			protected void onPostExecute(String responseUserDetails)
			{
				super.onPostExecute(responseUserDetails);
				if (pd.isShowing())
				{
					pd.dismiss();
				}

				UserResponse userResponse = UserParser.parseUserResponse(responseUserDetails);
				if ("true".equalsIgnoreCase(userResponse.getSuccess()))
				{
					List<UserEntity> userObjectsArray = userResponse.getData();
					// Only the first user in the reply is used. Each value is prefixed with "", so
					// a null first name is stored as the text "null".
					if (userObjectsArray != null && userObjectsArray.size() > 0)
					{
						UserEntity userObject = userObjectsArray.get(0);
						pref.edit().putString("username", "" + userObject.getFirstName()).apply();
						pref.edit().putString("usernetworksize", "" + userObject.getNetworkSize()).apply();
						pref.edit().putString("userdp", "" + userObject.getImageURL()).apply();
						pref.edit().putString("useremail", "" + userObject.getEmail()).apply();
						// The groups are stored as a Gson JSON string because SharedPreferences
						// holds only simple values.
						pref.edit().putString("userGroups", gson.toJson(userObject.userGroups)).apply();
					}
				}
				
				// With no usable config body, the user stays on this screen with a toast and no
				// navigation. The user details saved above are kept.
				if (!(responseAppConfig != null && !"".equalsIgnoreCase(responseAppConfig) && !"null".equalsIgnoreCase(responseAppConfig)))
				{
					Toast.makeText(ChangePassword.this, "No Internet123", Toast.LENGTH_SHORT).show();
					return;
				}

				try
				{
					JSONObject outerObject = new JSONObject(responseAppConfig);
					// The config is accepted only when api_health is "good" (any case) and the
					// server's modified_time passes the properDate checks below.
					String configApiHealth = outerObject.optString("api_health", "");
					boolean properDate = false;

					// properDate is true when the server time equals Config.apiModifiedDateTime
					// ignoring case, or when Config has no usable time and the server sends one.
					// Otherwise it is true only when the server time, parsed as
					// yyyy-MM-dd'T'HH:mm:ss, is strictly later. An older time leaves it false and
					// leads to maintenance. A parse failure, such as an empty server value while
					// Config holds a time, goes straight to MaintenanceActivity.
					try
					{
						Calendar calendar = Calendar.getInstance(Locale.getDefault());
						String apiModifiedDateTime = outerObject.optString("modified_time", "");
						if (apiModifiedDateTime.equalsIgnoreCase(Config.apiModifiedDateTime))
							properDate = true;
						else if ((Config.apiModifiedDateTime == null || "null".equalsIgnoreCase(Config.apiModifiedDateTime) || "".equalsIgnoreCase(Config.apiModifiedDateTime))
								&& !("".equalsIgnoreCase(apiModifiedDateTime) || "null".equalsIgnoreCase(apiModifiedDateTime)))
							properDate = true;
						else if (new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(apiModifiedDateTime).after(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(Config.apiModifiedDateTime)))
							properDate = true;

					} catch (Exception e)
					{
						startActivity(new Intent(ChangePassword.this, MaintenanceActivity.class));
						finish();
						return;
					}

					if ("good".equalsIgnoreCase(configApiHealth) && properDate)
					{

						// The fb, tw and ln blocks below all handle app_id and app_secret the same
						// way: each string is reversed, Base64-decoded and read as UTF-8 into
						// Config. Missing keys become empty strings before this step.
						JSONObject snetworkConfigJSONObject = outerObject.optJSONObject("snetwork_config");
						JSONObject fbJSONObject = snetworkConfigJSONObject.optJSONObject("fb");
						String fbId = fbJSONObject.optString("app_id", "");
						String fbSecret = fbJSONObject.optString("app_secret", "");
						fbId = new StringBuilder(fbId).reverse().toString();
						fbSecret = new StringBuilder(fbSecret).reverse().toString();
						byte[] fbIdBytes = Base64.decode(fbId, Base64.DEFAULT);
						byte[] fbSecretBytes = Base64.decode(fbSecret, Base64.DEFAULT);
						try {
							Config.fbAppId = new String(fbIdBytes, "UTF-8");
							Config.fbAppSecret = new String(fbSecretBytes, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							Config.fbAppId = "";
							Config.fbAppSecret = "";
						}
						// The permissions list is used only when its text form is not "", "null"
						// or "[]"; otherwise Config.fbPermissions is cleared to null.
						if (!("".equalsIgnoreCase(fbJSONObject.optString("permissions", "")) || "null".equalsIgnoreCase(fbJSONObject.optString("permissions", "")) || "[]".equalsIgnoreCase(fbJSONObject.optString("permissions", ""))))
						{
							Config.fbPermissions = fbJSONObject.optJSONArray("permissions");
							// Names mapped to "read" go to the read list. Every other name,
							// whether mapped to "publish" or not in the map at all, goes to the
							// publish list. For example,
							// ["user_friends","manage_pages","unknown_scope"] gives read
							// [user_friends] and publish [manage_pages, unknown_scope].
							Map<String, String> permissionsMap = new HashMap<String, String>();
							permissionsMap.put("public_profile", "read");
							permissionsMap.put("user_about_me", "read");
							permissionsMap.put("user_actions.books", "read");
							permissionsMap.put("user_actions.fitness", "read");
							permissionsMap.put("user_actions.music", "read");
							permissionsMap.put("user_actions.news", "read");
							permissionsMap.put("user_actions.video", "read");
							permissionsMap.put("user_activities", "read");
							permissionsMap.put("user_birthday", "read");
							permissionsMap.put("user_education_history", "read");
							permissionsMap.put("user_events", "read");
							permissionsMap.put("user_friends", "read");
							permissionsMap.put("user_games_activity", "read");
							permissionsMap.put("user_groups", "read");
							permissionsMap.put("user_managed_groups", "read");
							permissionsMap.put("user_hometown", "read");
							permissionsMap.put("user_interests", "read");
							permissionsMap.put("user_likes", "read");
							permissionsMap.put("user_location", "read");
							permissionsMap.put("user_photos", "read");
							permissionsMap.put("user_relationships", "read");
							permissionsMap.put("user_relationship_details", "read");
							permissionsMap.put("user_religion_politics", "read");
							permissionsMap.put("user_status", "read");
							permissionsMap.put("user_tagged_places", "read");
							permissionsMap.put("user_videos", "read");
							permissionsMap.put("user_website", "read");
							permissionsMap.put("user_work_history", "read");
							permissionsMap.put("read_friendlists", "read");
							permissionsMap.put("read_custom_friendlists", "read");
							permissionsMap.put("read_insights", "read");
							permissionsMap.put("read_mailbox", "read");
							permissionsMap.put("read_stream", "read");
							permissionsMap.put("read_page_mailboxes", "read");
							permissionsMap.put("email", "read");
							permissionsMap.put("user_posts", "read");
							permissionsMap.put("ads_read", "read");
							permissionsMap.put("read_audience_network_insights", "read");
							permissionsMap.put("publish_actions", "publish");
							permissionsMap.put("rsvp_event", "publish");
							permissionsMap.put("manage_notifications", "publish");
							permissionsMap.put("manage_pages", "publish");

							// Both lists are cleared first so a repeated load replaces, rather
							// than extends, the previous config. The contains checks drop
							// duplicate names.
							Config.fbReadPermissions.clear();
							Config.fbPublishPermissions.clear();
							for (int i = 0; i < Config.fbPermissions.length(); i++)
							{
								if ("read".equalsIgnoreCase(permissionsMap.get(Config.fbPermissions.get(i).toString())))
								{
									if (!Config.fbReadPermissions.contains(Config.fbPermissions.get(i).toString()))
										Config.fbReadPermissions.add(Config.fbPermissions.get(i).toString());

								} else if (!Config.fbPublishPermissions.contains(Config.fbPermissions.get(i).toString()))
								{
									Config.fbPublishPermissions.add(Config.fbPermissions.get(i).toString());
								}

							}

						} else
						{
							Config.fbPermissions = null;
						}


						JSONObject twJSONObject = snetworkConfigJSONObject.optJSONObject("tw");
						String twId = twJSONObject.optString("app_id", "");
						String twSecret = twJSONObject.optString("app_secret", "");
						twId = new StringBuilder(twId).reverse().toString();
						twSecret = new StringBuilder(twSecret).reverse().toString();
						byte[] twIdBytes = Base64.decode(twId, Base64.DEFAULT);
						byte[] twSecretBytes = Base64.decode(twSecret, Base64.DEFAULT);
						try {
							Config.twAppId = new String(twIdBytes, "UTF-8");
							Config.twAppSecret = new String(twSecretBytes, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							Config.twAppId = "";
							Config.twAppSecret = "";
						}

						// The tw permissions are kept as the raw JSON array with no read/publish
						// split.
						if (!("".equalsIgnoreCase(twJSONObject.optString("permissions", "")) || "null".equalsIgnoreCase(twJSONObject.optString("permissions", "")) || "[]".equalsIgnoreCase(twJSONObject.optString("permissions", ""))))
						{
							Config.twPermissions = twJSONObject.optJSONArray("permissions");
						} else
						{
							Config.twPermissions = null;
						}

						JSONObject lnJSONObject = snetworkConfigJSONObject.optJSONObject("ln");
						String lnId = lnJSONObject.optString("app_id", "");
						String lnSecret = lnJSONObject.optString("app_secret", "");
						lnId = new StringBuilder(lnId).reverse().toString();
						lnSecret = new StringBuilder(lnSecret).reverse().toString();
						byte[] lnIdBytes = Base64.decode(lnId, Base64.DEFAULT);
						byte[] lnSecretBytes = Base64.decode(lnSecret, Base64.DEFAULT);
						try {
							Config.lnAppId = new String(lnIdBytes, "UTF-8");
							Config.lnAppSecret = new String(lnSecretBytes, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							Config.lnAppId = "";
							Config.lnAppSecret = "";
						}

						if (!("".equalsIgnoreCase(lnJSONObject.optString("permissions", "")) || "null".equalsIgnoreCase(lnJSONObject.optString("permissions", "")) || "[]".equalsIgnoreCase(lnJSONObject.optString("permissions", ""))))
						{
							Config.lnPermissions = lnJSONObject.optJSONArray("permissions");
							Config.lnScopes = "";

							// Joins the ln permissions with "%20" except after the last one, then
							// derives a "+"-joined copy. For example, ["p1","p2","p3"] gives
							// lnScopes "p1%20p2%20p3" and lnScopeParams "p1+p2+p3".
							for (int i = 0; i < Config.lnPermissions.length(); i++)
							{
								if (i == Config.lnPermissions.length() - 1) {
									try {
										String permission = Config.lnPermissions.get(i).toString();
										Config.lnScopes = Config.lnScopes + permission;

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								else {
									try {
										String permission = Config.lnPermissions.get(i).toString() + "%20";
										Config.lnScopes = Config.lnScopes + permission;

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
							Config.lnScopeParams = Config.lnScopes.replace("%20", "+");

						} else
						{
							Config.lnPermissions = null;
						}

						JSONObject feedConfigJSONObject = outerObject.optJSONObject("feed_config");
						try
						{
							// Each max_days value must parse as an integer. A missing key yields
							// "" and a NumberFormatException, which the surrounding catch turns
							// into MaintenanceActivity.
							Config.maxFeedDays = Integer.parseInt(feedConfigJSONObject.optJSONObject("feed").optString("max_days"));
							Config.maxBroadcastDays = Integer.parseInt(feedConfigJSONObject.optJSONObject("broadcast").optString("max_days"));
							Config.maxTaskDays = Integer.parseInt(feedConfigJSONObject.optJSONObject("task").optString("max_days"));
							Config.maxEventDays = Integer.parseInt(feedConfigJSONObject.optJSONObject("event").optString("max_days"));
							Config.maxConcurrentActions = Integer.parseInt(outerObject.optString("max_concurrent_actions", ""));
							int start;
							// Adds "&os=a_" plus the current version to the stored token. An
							// existing suffix, and anything after it, is replaced. For example,
							// with currentVersion "1.2", "T" becomes "T&os=a_1.2" and "T&os=a_1.0"
							// also becomes "T&os=a_1.2". Because the token is appended after
							// "access_token=" in request URLs, this adds an os query parameter to
							// them.
							if (!"".equalsIgnoreCase(pref.getString("company_access_token", "")))
							{
								start = pref.getString("company_access_token", "").indexOf("&os=a_", 0);
								if (start == -1)
								{
									pref.edit().putString("company_access_token", pref.getString("company_access_token", "") + "&os=a_" + MainActivity.currentVersion).apply();
								} else
								{
									String companyAccessToken = "";
									companyAccessToken = pref.getString("company_access_token", "").substring(0, start);
									companyAccessToken = companyAccessToken + "&os=a_" + MainActivity.currentVersion;
									pref.edit().putString("company_access_token", companyAccessToken).apply();
								}
							} else
							{
								// An empty token marks the login as failed and restarts this
								// screen with the same intent. The restarted onCreate then skips
								// the signed-in reload because login is no longer "success".
								pref.edit().putString("login", "fail").apply();
								startActivity(getIntent());
								finish();
								return;
							}

							// Writing the current version here means the next version-file
							// comparison matches, so the upgraded-app post is not repeated. Write
							// errors are ignored.
							String versionFilePath = getApplicationContext().getFilesDir() + "/" + ".appversion.txt";
							File versionFile = new File(versionFilePath);

							FileOutputStream outputStream;
							try
							{
								outputStream = openFileOutput(versionFile.getName(), Context.MODE_PRIVATE);
								outputStream.flush();
								outputStream.write(MainActivity.currentVersion.getBytes());
								outputStream.close();
							} catch (Exception e)
							{
								e.printStackTrace();
							}
						} catch (Exception e)
						{

							startActivity(new Intent(ChangePassword.this, MaintenanceActivity.class));
							finish();
							return;
						}

					} else
					{
						// An unhealthy api_health, or a modified time that fails the properDate
						// checks, sends the user to maintenance without touching the stored token.
						startActivity(new Intent(ChangePassword.this, MaintenanceActivity.class));
						finish();
						return;
					}

				} catch (JSONException e)
				{
					e.printStackTrace();
					startActivity(new Intent(ChangePassword.this, MaintenanceActivity.class));
					finish();
					return;
				}

				Intent in;
				// A signed-in start goes to PostActivity. Otherwise the first visit for this uid
				// (as tracked by PrefUtils) is marked as seen and opens InstructionsActivity, and
				// later visits open SocialLoginActivity.
				if (getIntent().getBooleanExtra("signedIn", false))
				{
					in = new Intent(ChangePassword.this, PostActivity.class);
				} else if (!PrefUtils.isFirstTimeChecked(ChangePassword.this, pref.getString("uid", "")))
				{
					PrefUtils.setFirstTimeCheck(ChangePassword.this, pref.getString("uid", ""));
					in = new Intent(ChangePassword.this, InstructionsActivity.class);
				} else
				{
					in = new Intent(ChangePassword.this, SocialLoginActivity.class);
				}

				startActivity(in);
				finish();
			}
		}.execute(null, null, null);
	}

	/**
	 * Shows the message in the custom_toast layout, centred on screen. When the previous toast's
	 * view is still visible, that toast is cancelled first so the new message replaces it instead
	 * of queuing behind it. Both branches build the toast the same way. Every call in this class
	 * passes a null image, which leaves the image view empty.
	 */
	public void makeToast(Context ctx, String s, Drawable img, int time) {

		// A toast whose view is no longer showing needs no cancel, so a new one is built straight
		// away.
		if (toast == null || toast.getView().getWindowVisibility() != View.VISIBLE) {
			LayoutInflater li = getLayoutInflater();
			View layout = li.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_layout));

			toast = new Toast(ctx);
			toast.setDuration(time);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setView(layout);
			ImageView iv = (ImageView) layout.findViewById(R.id.custom_toast_image);
			iv.setImageDrawable(img);
			TextView tv = (TextView) layout.findViewById(R.id.custom_toast_message);
			tv.setText(s);
			tv.setTextSize(16);
			toast.show();

		} else {
			// Cancelling hides the visible toast immediately, before the replacement is shown.
			toast.cancel();
			toast = null;
			LayoutInflater li = getLayoutInflater();
			View layout = li.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_layout));

			toast = new Toast(ctx);
			toast.setDuration(time);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setView(layout);
			ImageView iv = (ImageView) layout.findViewById(R.id.custom_toast_image);
			iv.setImageDrawable(img);
			TextView tv = (TextView) layout.findViewById(R.id.custom_toast_message);
			tv.setText(s);
			tv.setTextSize(16);
			toast.show();
		}

	}
}
