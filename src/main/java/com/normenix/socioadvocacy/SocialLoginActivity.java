/*
 * Lets the user link or unlink Facebook, Twitter and LinkedIn accounts and sends the resulting
 * tokens to the app's backend. On creation it sets up the SDK clients, reads the company token
 * from the "MyPref" preferences and asks the server which networks are already linked;
 * onRequestComplete turns that answer into button labels and yes/no connection flags. Each login
 * writes its token plus a needs...UpdateToken flag to preferences, then updateTokensToServer posts
 * the token of every flagged network. Each disconnect first sets SocialNetworkTypeForSendToken so
 * that deleteTokensFromServer knows which network to remove. The Next button only proceeds when at
 * least one of the isFacebook/isTwitter/isLinkedin flags reads yes.
 */
package com.normenix.socioadvocacy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.code.linkedinapi.client.LinkedInApiClient;
import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;
import com.normenix.socioadvocacy.network.Constant;
import com.normenix.socioadvocacy.network.NetworkTask;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Implements the listener interface so the connection-status response from checkForAllConnections
 * lands in onRequestComplete.
 */
public class SocialLoginActivity extends Activity implements  NetworkTask.RequestCompleteListener{
	//Facebook
	LoginButton fbLoginButton;
	/**
	 * Receives the results that onActivityResult forwards, which is how the Facebook login
	 * button's callback gets fired.
	 */
	CallbackManager callbackManager;


	/**
	 * Network code "fb", "tw" or "ln". It must be set before deleteTokensFromServer runs, because
	 * that task puts it into the snetwork query parameter and uses it in onPostExecute to pick
	 * which flag to clear; updateTokensToServer only logs it.
	 */
	String SocialNetworkTypeForSendToken;

	//Twitter
	private static Twitter twitter;
	/**
	 * Set together in loginWithTwitter and read in onActivityResult, so the verifier is exchanged
	 * against the same request token that opened the login page.
	 */
	private static RequestToken requestToken;
	private String consumerKey = null;
	private String consumerSecret = null;
	private String callbackUrl = null;
	/**
	 * Holds the name of the extra key, taken from a string resource, under which the web view
	 * returns the verifier, not the verifier itself.
	 */
	private String oAuthVerifier = null;

	// Preference Constants - Twitter

	private static final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";
	private static final String PREF_KEY_TWITTER_LOGIN = "is_twitter_loggedin";
	private static final String PREF_USER_ID = "twitter_user_id";

	Button btn_next;
	Button btn_twiteer;
	String company_token;
	Button btn_linkedIn;
	boolean isLoggedIn ;
	private static final String PREF_KEY_OAUTH_TOKEN = "oauth_token";
	/**
	 * Created once in onCreate and reused by every handler; some paths write through a fresh
	 * pref.edit().apply() instead, touching the same file.
	 */
	SharedPreferences.Editor editor ;
	SharedPreferences pref ;



	private static final String QUESTION_MARK = "?";
	private static final String OAUTH_ACCESS_TOKEN_PARAM = "oauth2_access_token";
	private static final String EQUALS = "=";
	private static final String PROFILE_URL = "https://api.linkedin.com/v1/people/~";
	/**
	 * Request code passed to startActivityForResult when the Twitter login web view is opened.
	 */
	public static final int WEBVIEW_REQUEST_CODE = 100;

	TextView tvProfile;
	// Linkedin
	public static LinkedInOAuthService oAuthService ;
	public static LinkedInApiClientFactory factory;
	LinkedInAccessToken accessToken = null;
	LinkedInApiClient client;
	LinkedInRequestToken liToken;
	/**
	 * Shared by both background tasks: each onPreExecute stores a new dialog here, and
	 * onPostExecute dismisses whatever dialog the field holds at that moment.
	 */
	ProgressDialog pd ;

	AccessTokenTracker accessTokenTracker;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// get Linked-in api ,API-secret
		if(Config.lnAppId!= null && !"".equalsIgnoreCase(Config.lnAppId) && !"null".equalsIgnoreCase(Config.lnAppId)){
			// The LinkedIn OAuth service and client factory are built only when both the id and
			// the secret are non-null, non-empty and not the literal text "null"; otherwise the
			// static fields keep whatever they already held.
			if(Config.lnAppSecret!=null && !"".equalsIgnoreCase(Config.lnAppSecret) && !"null".equalsIgnoreCase(Config.lnAppSecret)){
				oAuthService = LinkedInOAuthServiceFactory.getInstance()
				        .createLinkedInOAuthService(Config.lnAppId, Config.lnAppSecret);
				    factory = LinkedInApiClientFactory.newInstance(Config.lnAppId, Config.lnAppSecret);
			}
		}

		// Facebook init
		FacebookSdk.sdkInitialize(getApplicationContext());
		// Logs the signing-key hash of this package, the value the Facebook SDK matches against
		// the registered app.
		getFbKeyHash("com.normenix.socioadvocacy");
		callbackManager = CallbackManager.Factory.create();

		// Twitter init
		initTwitterConfigs();
		// Set layout
		setContentView(R.layout.activity_social_login);
		fbLoginButton = (LoginButton) findViewById(R.id.btn_fb_login);
		// Only publish permissions are asked at first; read permissions are requested afterwards
		// from onSuccess.
		fbLoginButton.setPublishPermissions(Config.fbPublishPermissions);

		btn_next = (Button) findViewById(R.id.btn_next_social);
		tvProfile = (TextView) findViewById(R.id.tvProfName);

		btn_twiteer = (Button) findViewById(R.id.btn_Twiteer_SignIn_social);
		btn_linkedIn = (Button) findViewById(R.id.btn_LinkedIn_SignIn_social);


		// Allow network calls on the main thread
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// Shared Pref
		pref = getApplicationContext()
				.getSharedPreferences("MyPref", MODE_PRIVATE);
		editor = pref.edit();
		// Falls back to an empty string when absent; it is appended as access_token to every
		// server URL this screen builds.
		company_token = pref.getString("company_access_token", "");
		//Linkedin - Update
		String LinkedinUpdateTokenLogin=pref.getString("getLinkedInToken","no");
		// The background task reads its needs...UpdateToken flags from preferences rather than
		// from parameters, so the LinkedIn flag is committed synchronously before the task starts.
		if("yes".equalsIgnoreCase(LinkedinUpdateTokenLogin)){
			editor.putString("needsLinkedinUpdateToken", "yes");
			editor.commit();
			new updateTokensToServer().execute();
		}
		// Get whether twitter logged in or not
		isLoggedIn = pref.getBoolean(PREF_KEY_TWITTER_LOGIN,false);

		// Fires the status request; when onRequestComplete runs it overwrites the button labels
		// and connection flags.
		checkForAllConnections();
		// Reacts only when the token becomes null, which is a Facebook logout. The tracker is kept
		// in a field and stopped in onDestroy.
		accessTokenTracker = new AccessTokenTracker() {
			@Override
			protected void onCurrentAccessTokenChanged(
					AccessToken oldAccessToken,
					AccessToken currentAccessToken) {
				Log.d("yeds","log out fb");
				// A null current token means a Facebook logout; the network type is set before the
				// delete task starts because that task reads it.
				if (currentAccessToken == null) {
					// User logged out
					Log.e("checking fb","logout");
					SocialNetworkTypeForSendToken="fb";
					new deleteTokensFromServer().execute();
					Log.d("fb acc tok","del");
					editor.remove("isFacebook");
					editor.commit();


				}
			}
		};
		accessTokenTracker.startTracking();

		// Perform Login with facebook
		fbLoginButton.registerCallback(callbackManager,new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						Log.d("fbLoistener","inside - onSuccess()");
						Log.d("fbLoistener","if (!\"Connected\".equalsIgnoreCase(s)) = true");
						// App code
						Log.v("Facebook",
								"Successfully logged in to Facebook!");
						editor.putString("facebookAccessToken",
								loginResult.getAccessToken().getToken());
						editor.putString("facebookID",
								loginResult.getAccessToken().getUserId());
						editor.putString("isFacebook", "yes");
						editor.putString("needsFacebookUpdateToken", "yes");
						editor.commit();
						SocialNetworkTypeForSendToken = "fb";
						// First success: fbReadPermission is empty, so it becomes "1" and a second
						// login asks for read permissions. That second login's onSuccess finds "1"
						// and uploads the token, so the upload runs only once, after both
						// permission sets.
						if ("".equalsIgnoreCase(pref.getString(
								"fbReadPermission", ""))) {
							Log.d("fbLoistener","if (\"\".equalsIgnoreCase(pref.getString(\"fbReadPermission\", \"\"))) = true");
							pref.edit().putString("fbReadPermission", "1")
									.apply();
							LoginManager.getInstance()
									.logInWithReadPermissions(
											SocialLoginActivity.this,
											Config.fbReadPermissions);
						} else {
							Log.d("fbLoistener","if (\"\".equalsIgnoreCase(pref.getString(\"fbReadPermission\", \"\"))) = false");
							new updateTokensToServer().execute();
						}

					}



					@Override
					public void onCancel() {
						// App code
						Toast.makeText(SocialLoginActivity.this,
								"Login Cancelled", Toast.LENGTH_LONG).show();
						// Resets every Facebook key and clears fbReadPermission, so the next
						// successful login again asks for read permissions. The upload flag stays
						// yes, so a later update task posts the now-empty token.
						pref.edit().putString("isFacebook", "no").apply();

						Log.v("Facebook",
								"Successfully logged in to Facebook!");
						editor.putString("facebookAccessToken",
								"");
						editor.putString("facebookID",
								"");
						editor.putString("needsFacebookUpdateToken", "yes");
						editor.putString("fbReadPermission","");
						editor.commit();
						fbLoginButton.setText("   Connect with facebook");
					}

					@Override
					public void onError(FacebookException error) {
						// App code
						Log.e("Facebook", "Error : " + error);
						error.printStackTrace();
						Toast.makeText(SocialLoginActivity.this,
								"Oops, something went wrong",
								Toast.LENGTH_LONG).show();
						// Same reset as onCancel, so a failed login leaves Facebook marked as not
						// connected.
						pref.edit().putString("isFacebook", "no").apply();

						Log.v("Facebook",
								"Successfully logged in to Facebook!");
						editor.putString("facebookAccessToken",
								"");
						editor.putString("facebookID",
								"");
						editor.putString("needsFacebookUpdateToken", "yes");
						editor.putString("fbReadPermission","");
						editor.commit();
						fbLoginButton.setText("   Connect with facebook");
					}
				});




		btn_twiteer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Call login twitter function
				Log.d("checking tw",btn_twiteer.getText().toString());
				// The button label carries the state: the exact text "Connected", ignoring case,
				// means disconnect. Stored keys are removed at once, while isTwitter is set to
				// "no" only in the delete task's onPostExecute.
				if("Connected".equalsIgnoreCase(btn_twiteer.getText().toString())){
					SocialNetworkTypeForSendToken = "tw";
					new deleteTokensFromServer().execute();

					editor.remove(PREF_KEY_OAUTH_TOKEN);
					editor.remove(PREF_KEY_OAUTH_SECRET);
					editor.remove(PREF_USER_ID);
					editor.remove("isTwitter");
					editor.commit();

					btn_twiteer.setText("Connect with Twitter");

				}
				else{
					loginWithTwitter();
				}
			}
		});

		btn_linkedIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("checking ln",btn_linkedIn.getText().toString());
				// Setting getLinkedInToken to "no" stops the next onCreate from uploading again.
				// With LinkedInAccessToken removed, a later update task posts an empty token for
				// "ln" because the flag stays yes.
				if("Connected".equalsIgnoreCase(btn_linkedIn.getText().toString())){
					SocialNetworkTypeForSendToken = "ln";
					new deleteTokensFromServer().execute();

					Log.d("checking ln","logout");

					editor.remove("isLinkedin");
					editor.remove("LinkedInAccessToken");
					editor.putString("getLinkedInToken","no");
					editor.putString("needsLinkedinUpdateToken", "yes");
					editor.commit();

					btn_linkedIn.setText("Connect with Linkedin");

				}
				else{
					Log.d("checking ln","logout failed");
					// Started with startActivity, so no result comes back through onActivityResult
					// for LinkedIn.
					Intent linkedInWebIntent = new Intent(SocialLoginActivity.this,LinkedinLoginWebView.class);
					startActivity(linkedInWebIntent);
				}

			}
		});

		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("checking log","yes");
				// finish() takes this screen off the back stack once PostActivity starts;
				// "whichContent" is set to "1" before the switch.
				if (checkIfAnyLoggedIn()) {
					pref.edit().putString("whichContent", "1").apply();
					Intent in = new Intent(SocialLoginActivity.this,
							PostActivity.class);
					startActivity(in);
					finish();
				} else {
					Toast.makeText(SocialLoginActivity.this,
							"Kindly connect your social accounts",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * True when any of the three flags equals "yes", ignoring case; a missing key counts as "no".
	 */
	private boolean checkIfAnyLoggedIn() {
		String isFacebook = pref.getString("isFacebook", "no");
		String isTwitter = pref.getString("isTwitter", "no");
		String isLinkedin = pref.getString("isLinkedin", "no");
		Log.d("fb con",isFacebook);
		Log.d("tw con",isTwitter);
		Log.d("ln con",isLinkedin);
		return (isFacebook.equalsIgnoreCase("yes")
				|| isTwitter.equalsIgnoreCase("yes") || isLinkedin
				.equalsIgnoreCase("yes"));
	}

	/**
	 * GET request whose uid falls back to the text "Error" when none is stored; the action name is
	 * passed along but onRequestComplete does not look at it.
	 */
	private void checkForAllConnections() {
		String uid = pref.getString("uid", "Error");

		new NetworkTask(this,
				SocialLoginActivity.this,
				"API_ACTION_SOCIALCHECK",
				"Please wait, Loading your connections...",
				Constant.HTTP_GET,
				getResources().getString(R.string.base_url)
						+ getResources()
						.getString(
								R.string.get_account_link_status)
						+ "?uid=" + uid + "&access_token="
						+ company_token).execute();
	}

	/**
	 * Shows the LinkedIn dialog. Once the verifier arrives, it is exchanged using the dialog's
	 * static service and request token, the token and its secret are stored, and the upload task
	 * runs. Failures are only logged, so no flag changes.
	 */
	private void loginWithLinkedin() {
		ProgressDialog progressDialog = new ProgressDialog(this);

		LinkedinDialog linkedinDialog = new LinkedinDialog(this, progressDialog);
		linkedinDialog.show();

		// set call back listener to get oauth_verifier value
		linkedinDialog.setVerifierListener(new LinkedinDialog.OnVerifyListener() {
			@SuppressLint("NewApi")
			@Override
			public void onVerify(String verifier) {
				try {

					accessToken = LinkedinDialog.oAuthService
							.getOAuthAccessToken(LinkedinDialog.liToken,
									verifier);
					LinkedinDialog.factory
							.createLinkedInApiClient(accessToken);


					client = factory.createLinkedInApiClient(accessToken);


					editor.putString("LinkedInAccessToken", accessToken.getToken());
					editor.putString("LinkedInSecretToken",
							accessToken.getTokenSecret());
					editor.putString("needsLinkedinUpdateToken", "yes");
					editor.commit();
					new updateTokensToServer().execute();

				} catch (Exception e) {
					Log.i("LinkedinSample", "error to get verifier");
					e.printStackTrace();
				}
			}
		});

		// set progress dialog
		progressDialog.setMessage("Loading...");
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	 /**
	  * Expects result.data with fb, tw and ln objects. Every lookup happens before any label or
	  * flag is touched, so a missing key throws early and leaves the previous state and
	  * preferences as they were.
	  */
	 @Override
     public void  onRequestComplete(String callBackResponse, String action){
         try {
             JSONObject jsonObject = new JSONObject(callBackResponse);
             JSONObject resultObject = jsonObject.getJSONObject("result");
             JSONObject facebookObject = resultObject.getJSONObject("data")
					 .getJSONObject("fb");
			 JSONObject twitterObject = resultObject.getJSONObject("data")
			 		.getJSONObject("tw");
			 JSONObject linkedinObject = resultObject.getJSONObject("data")
			 		.getJSONObject("ln");

			 if (shouldMarkSocialMediaAsConnected(facebookObject)) {
					fbLoginButton.setText("   Connected");
					editor.putString("isFacebook", "yes");
			 } else {
					fbLoginButton.setText("   Connect with facebook");
					editor.putString("isFacebook", "no");
			 }

			 if (shouldMarkSocialMediaAsConnected(twitterObject)) {
					editor.putString("isTwitter", "yes");
					btn_twiteer.setText("Connected");
			 } else {
					btn_twiteer.setText(" Connect with Twitter");
					editor.putString("isTwitter", "no");
			 }

			 if (shouldMarkSocialMediaAsConnected(linkedinObject)) {
					editor.putString("isLinkedin", "yes");
					btn_linkedIn.setText("Connected");
			 } else {
					btn_linkedIn.setText(" Connect with LinkedIn");
					editor.putString("isLinkedin", "no");
			 }

			 editor.commit();
         } catch (Exception e) {
             e.printStackTrace();
         }
    }


	/**
	 * Compares the strings exactly and case-sensitively. For example,
	 * {"account_linked":true,"token_expired":false} gives true; token_expired true gives false; a
	 * missing key throws, is caught and gives false.
	 */
	private boolean shouldMarkSocialMediaAsConnected (JSONObject socialMediaJSON) {
		 boolean result=false;
		 try {
			String account_linked = socialMediaJSON.getString("account_linked");
			String token_expired = socialMediaJSON.getString("token_expired");
			if("true".equals(account_linked) && "false".equals(token_expired)){
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * Runs only when isTwitter is "no" or absent. It fetches a request token on the calling
	 * thread, then opens the web view at that token's authentication URL; any other flag value
	 * just relabels the button.
	 */
	private void loginWithTwitter() {
		// Check if already logged in
		if(pref.getString("isTwitter", "no").equalsIgnoreCase("no")){
			ConfigurationBuilder builder = new ConfigurationBuilder();
			builder.setOAuthConsumerKey(consumerKey);
			builder.setOAuthConsumerSecret(consumerSecret);
			Configuration configuration = builder.build();
			TwitterFactory twitterFactory = new TwitterFactory(configuration);
			twitter = twitterFactory.getInstance();

			try {
				requestToken = twitter.getOAuthRequestToken(callbackUrl);
				/**
				 * Loading twitter login page on webview; the OAuth verifier
				 * comes back in onActivityResult()
				 * */
				Intent intent = new Intent(SocialLoginActivity.this,
						TwitterLoginWebView.class);
				intent.putExtra(TwitterLoginWebView.EXTRA_URL,
						requestToken.getAuthenticationURL());
				startActivityForResult(intent, WEBVIEW_REQUEST_CODE);

			} catch (TwitterException e) {
				e.printStackTrace();
			}
		}
		else{
			btn_twiteer.setText("Connected");
		}
	}

	/**
	 * Stores the token, its secret and the user id under the same keys updateTokensToServer reads,
	 * flags Twitter for upload, then starts that task.
	 */
	private void saveTwitterInfo(twitter4j.auth.AccessToken accessToken) {

		long userID = accessToken.getUserId();

		// Access Token
		editor.putString(PREF_KEY_OAUTH_TOKEN, accessToken.getToken());

		// Access Token Secret
		editor.putString(PREF_KEY_OAUTH_SECRET, accessToken.getTokenSecret());
		editor.putString("isTwitter", "yes");
		editor.putString("needsTwitterUpdateToken", "yes");
		editor.putString(PREF_USER_ID, Long.toString(userID));

		editor.commit(); // save changes

		// Twitter Access Key Update
		SocialNetworkTypeForSendToken = "tw";
		new updateTokensToServer().execute();

		Log.e("SaveTwitterInfo", "UserId:" + Long.toString(userID));

	}


	/**
	 * Must run before loginWithTwitter; onCreate calls it before any click listener is set.
	 */
	private void initTwitterConfigs() {
		consumerKey = Config.twAppId ;
		consumerSecret = Config.twAppSecret ;
		callbackUrl = this.getString(R.string.twitter_callback);
		oAuthVerifier = this.getString(R.string.twitter_oauth_verifier);
	}

	/**
	 * Takes the SHA digest of each signing certificate, Base64-encodes it and prints it; lookup
	 * failures are only printed.
	 */
	public void getFbKeyHash(String packageName) {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					packageName,
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				System.out.println("YourKeyHash: "
						+ Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops tracking before the activity goes away so a later token change can't start tasks
		// against a destroyed screen.
		accessTokenTracker.stopTracking();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		callbackManager.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {

			// oAuth verifier
			String verifier = data.getExtras().getString(oAuthVerifier);

			if (verifier != null)
				try {
					// Get the access token
					twitter4j.auth.AccessToken accessToken = twitter
							.getOAuthAccessToken(requestToken, verifier);

					// Save the access token
					saveTwitterInfo(accessToken);

					btn_twiteer.setText("Connected");

				} catch (Exception e) {
					Log.e("Twitter Login Failed", e.getMessage());
				}
		}
	}

	/**
	 * Sends a DELETE for the network in SocialNetworkTypeForSendToken, with uid and company token
	 * in the query string; the response is only logged.
	 */
	public class deleteTokensFromServer extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(SocialLoginActivity.this);
			pd.setMessage("Disconnecting...");
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			// Skips showing the dialog when the activity is already finishing.
			if (!isFinishing() && !pd.isShowing())
				pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				Log.d("Fb acc del","yes");
				DefaultHttpClient httpclient = new DefaultHttpClient();
				String uid = pref.getString("uid", "Error");

				HttpDelete httpdelete = new HttpDelete(
						getResources().getString(R.string.base_url)
								+ getResources()
								.getString(
										R.string.post_user_sauth_updatetokenstoserver)
								+ "?snetwork="
								+ SocialNetworkTypeForSendToken
								+ "&uid="
								+ uid + "&access_token=" + company_token);


				Log.d("delete request","--"+getResources()
						.getString(R.string.base_url)
						+ getResources()
						.getString(
								R.string.post_user_sauth_updatetokenstoserver)
						+ "?snetwork="
						+ SocialNetworkTypeForSendToken
						+ "&uid="
						+ uid + "&access_token=" + company_token);

				HttpResponse httpResponse = httpclient.execute(httpdelete);
				String response = EntityUtils.toString(httpResponse.getEntity());
				Log.v("Facebook",
						"Facebook Access Key Update Response --> " + response);


			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			pd.dismiss();
			// The flag for the chosen network is cleared whatever the server replied, even after
			// an exception. The Facebook branch repeats the full reset done in onCancel.
			if ("fb".equalsIgnoreCase(SocialNetworkTypeForSendToken)) {

				pref.edit().putString("isFacebook", "no").apply();

				Log.v("Facebook",
						"Successfully logged in to Facebook!");
				editor.putString("facebookAccessToken",
						"");
				editor.putString("facebookID",
						"");
				editor.putString("needsFacebookUpdateToken", "yes");
				editor.putString("fbReadPermission","");
				editor.commit();
				fbLoginButton.setText("   Connect with facebook");
			}

			if ("tw".equalsIgnoreCase(SocialNetworkTypeForSendToken)) {
				pref.edit().putString("isTwitter", "no").apply();
			}

			if ("ln".equalsIgnoreCase(SocialNetworkTypeForSendToken)) {
				pref.edit().putString("isLinkedin", "no").apply();
			}
		}
	}


	/**
	 * Posts uid, snetwork and token as form fields, adding token_secret for Twitter, for each
	 * network whose flag is yes, in the order fb, tw, ln. The flags are read here but never reset
	 * to "no".
	 */
	public class updateTokensToServer extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(SocialLoginActivity.this);
			pd.setMessage("Please wait while we connect you to social media!");
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// One try covers all three uploads, so an exception in an earlier network skips the
			// ones after it.
			try {
				String needsFacebookUpdateToken = pref.getString(
						"needsFacebookUpdateToken", "no");
				String needsTwitterUpdateToken = pref.getString(
						"needsTwitterUpdateToken", "no");
				String needsLinkedinUpdateToken = pref.getString(
						"needsLinkedinUpdateToken", "no");

				String url = getResources().getString(R.string.base_url)
						+ getResources().getString(
						R.string.post_user_sauth_updatetokenstoserver)
						+ "?access_token=" + company_token;

				if (needsFacebookUpdateToken.equalsIgnoreCase("yes")) {

					DefaultHttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(url);

					Log.d("update request","--"+url);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					String uid = pref.getString("uid", "Error");
					String accessToken = pref.getString("facebookAccessToken",
							"Error");
					nameValuePairs.add(new BasicNameValuePair("uid", uid));
					Log.e("Inside", "fb:yes");
					Log.e("SocialNetworkType", "BackTask:"
							+ SocialNetworkTypeForSendToken + "fb");
					nameValuePairs.add(new BasicNameValuePair("snetwork", "fb"));
					nameValuePairs.add(new BasicNameValuePair("token",
							accessToken));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					Log.d("url",""+url);
					// Execute HTTP Post Request
					HttpResponse response = httpclient.execute(httppost);
					String res = EntityUtils.toString(response.getEntity());
					Log.v("Facebook",
							"Facebook Access Key Update Response --> " + res);
				}
				if (needsTwitterUpdateToken.equalsIgnoreCase("yes")) {
					// Twitter Access Key Update
					Log.e("Inside Twitter", "yes");
					DefaultHttpClient httpclient = new DefaultHttpClient();

					HttpPost httppost = new HttpPost(url);
					// Reads the raw keys "oauth_token_secret" and "oauth_token", the same strings
					// as the preference constants, defaulting to null.
					String TwitterSecretToken = pref.getString(
							"oauth_token_secret", null);

					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					String uid = pref.getString("uid", "Error");
					String twaccessToken = pref.getString("oauth_token", null);

					nameValuePairs.add(new BasicNameValuePair("uid", uid));
					Log.e("SocialNetworkType", "BackTask:"
							+ SocialNetworkTypeForSendToken + "tw");
					nameValuePairs.add(new BasicNameValuePair("snetwork", "tw"));
					nameValuePairs.add(new BasicNameValuePair("token",
							twaccessToken));

					nameValuePairs.add(new BasicNameValuePair("token_secret",
							TwitterSecretToken));

					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					Log.d("url",""+url);

					// Execute HTTP Post Request
					HttpResponse response = httpclient.execute(httppost);
					String res = EntityUtils.toString(response.getEntity());
					Log.e("Twitter",
							"Twitter Access Key Update Response --> " + res);
				}

				if (needsLinkedinUpdateToken.equalsIgnoreCase("yes")) {

					// Linkedin Access Key Update
					Log.e("Inside LinkedIn", "yes");
					String LinkedInAccessToken = pref.getString(
							"LinkedInAccessToken", "");
					DefaultHttpClient httpclient = new DefaultHttpClient();

					HttpPost httppost = new HttpPost(url);

					String uid = pref.getString("uid", "Error");

					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

					nameValuePairs.add(new BasicNameValuePair("uid", uid));
					Log.e("SocialNetworkType", "BackTask:"
							+ SocialNetworkTypeForSendToken + "ln");
					nameValuePairs.add(new BasicNameValuePair("snetwork", "ln"));

					nameValuePairs.add(new BasicNameValuePair("token",
							LinkedInAccessToken));

					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					Log.d("url",""+url);

					// Execute HTTP Post Request
					HttpResponse response = httpclient.execute(httppost);
					String res = EntityUtils.toString(response.getEntity());
					Log.e("LinkedIn",
							"LinkedIn Access Key Update Response --> " + res);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Dismisses the dialog once all uploads have run or the first failure has been caught.
			pd.dismiss();
		}
	}

}
