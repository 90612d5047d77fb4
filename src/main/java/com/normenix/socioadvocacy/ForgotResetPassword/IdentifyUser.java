/*
 * Runs the first step of a password reset: it takes an email address, checks it against the server
 * and, if the server accepts it, asks the server to send a one-time code before opening
 * VerifyUser. The submit button and the keyboard's send action both validate the address and start
 * getTokenIdforApplication. That task posts the email to the login endpoint, decodes the company
 * token and compares its company id with the "cid" saved in the "MyPref" preferences. Only on a
 * match does it call identifyUser, which posts an MD5 auth code to the OTP endpoint. The poe field
 * and the single pd dialog are shared by the listeners and both background tasks.
 */
package com.normenix.socioadvocacy.ForgotResetPassword;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.normenix.socioadvocacy.MainActivity;
import com.normenix.socioadvocacy.R;
import com.normenix.socioadvocacy.internetgps.InternetConnectionDetector;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class IdentifyUser extends Activity {
    EditText etPOE;
    Button btnSubmit, btnCancel;
    /**
     * Progress dialog shared by both background tasks; each onPreExecute replaces it and the
     * matching onPostExecute dismisses it.
     */
    public ProgressDialog pd;
	public Toolbar toolbar;
	public SharedPreferences pref;
	InternetConnectionDetector ICD;
    Toast toast;
    public String foc;
    /**
     * Trimmed email from the last submit attempt; identifyUser and the first task's onPostExecute
     * read it later, so a new submit before they finish changes what they send and store.
     */
    String poe ;

    /**
     * Fills the field from the "foc" intent extra only when the field is empty, so text the user
     * has typed survives a pause and resume; a missing extra sets null, which shows as an empty
     * field.
     */
    @Override
    protected void onResume() {
        super.onResume();
        foc = getIntent().getStringExtra("foc");
        if (etPOE.getText().length() == 0)
            etPOE.setText(foc);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.identify_user);
        ICD=new InternetConnectionDetector(IdentifyUser.this);
        pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        // Saves loginHome as 1 in the shared preferences as soon as the screen is created.
        pref.edit().putInt("loginHome", 1).apply();
        etPOE = (EditText) findViewById(R.id.etPOE);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Hides the soft keyboard at start; the field is still shown and can be tapped to type.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etPOE.getWindowToken(), 0);
        pref.edit().putInt("loginHome", 1).apply();
        etPOE.setVisibility(View.VISIBLE);
        btnSubmit.setVisibility(View.VISIBLE);
        etPOE.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the IME send action is handled; handled is true only when a request has
                // started, so the editor's default handling runs in the other cases.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    poe=etPOE.getText().toString().trim();
						// Validity rests on the Android email pattern match; an empty string fails
						// it and shows the error on the field.
						if ((poe == null && "".equalsIgnoreCase(poe) && "null".equalsIgnoreCase(poe)) || !Patterns.EMAIL_ADDRESS.matcher(poe).matches()) {
                        etPOE.requestFocus();
                        etPOE.setError("Please Enter Valid Email.");
                        handled = false;
                    }  else if (ICD.isConnectedToInternet()) {
                        // These form values go to getTokenIdforApplication, which passes them on
                        // to identifyUser once the company check passes.
                        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
                        formParams.add(new BasicNameValuePair("to_email", poe));
                        formParams.add(new BasicNameValuePair("pw_token", "YOUR_PW_TOKEN"));
                        formParams.add(new BasicNameValuePair("subdomain", getResources().getString(R.string.versioncheck_app_name)));
                        formParams.add(new BasicNameValuePair("forgot_password", "true"));
                        // The email is saved before any network call, so it is stored even if the
                        // server later rejects it.
                        pref.edit().putString("email", poe).apply();
                        getTokenIdforApplication(formParams,poe);
                        handled = true;
                    } else {
                        makeToast(IdentifyUser.this, "No Internet" , null, Toast.LENGTH_SHORT);
                    }
                }
                return handled;
            }
        });
        // Follows the same path as the keyboard send action, with a slightly different error text.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                poe=etPOE.getText().toString().trim();
					if ((poe == null && "".equalsIgnoreCase(poe) && "null".equalsIgnoreCase(poe)) || !Patterns.EMAIL_ADDRESS.matcher(poe).matches()) {
                    etPOE.requestFocus();
                    etPOE.setError("Please Enter Valid Email-Id.");
                }  else if (ICD.isConnectedToInternet()) {
                    List<NameValuePair> formParams = new ArrayList<NameValuePair>();
                    formParams.add(new BasicNameValuePair("to_email", poe));
                    formParams.add(new BasicNameValuePair("pw_token", "YOUR_PW_TOKEN"));
                    formParams.add(new BasicNameValuePair("subdomain", getResources().getString(R.string.versioncheck_app_name)));
                    formParams.add(new BasicNameValuePair("forgot_password", "true"));
                    pref.edit().putString("email", poe).apply();
                    getTokenIdforApplication(formParams, poe);
                } else {
                    makeToast(IdentifyUser.this, "No Internet" , null, Toast.LENGTH_SHORT);
                }
            }
        });
        // Any edit clears the error icon and message set by a failed validation.
        etPOE.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                etPOE.setError(null, null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                etPOE.setError(null, null);
            }
        });
    }
    public void sendPOE(String POE, int son){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("").setPositiveButton("Email", dialogClickListener)
                .setNeutralButton("Mobile", dialogClickListener).show();
    }
    /**
     * Runs the first server check off the UI thread and decides in onPostExecute whether
     * identifyUser runs. The returned string does two jobs: the decoded company token on success,
     * or the server's error message (or an empty string) on failure.
     */
    private void getTokenIdforApplication(final List formParams, final String email) {
    	new AsyncTask<Void, Void, String>() {
    		// Both fields are written in doInBackground and read in onPostExecute; success is set
    		// to "no" on every failure path so that onPostExecute shows the returned message.
    		String success="no";
    		String loginAuthorized="false";
    		@Override
    		protected void onPreExecute() {
    			pd = new ProgressDialog(IdentifyUser.this);
    			pd.setMessage("Please wait...");
    			pd.setCancelable(false);
    			pd.setCanceledOnTouchOutside(false);
    			pd.show();
    		}

    		@Override
    		protected String doInBackground(Void... params) {
    			String decodedCompanyToken="";
    			try {
                    // The access token is written to preferences and then read straight back, so
                    // the query string always carries this value.
                    pref.edit().putString("access_token","YOUR_ACCESS_TOKEN").apply();
    				String accessTokenFromMobile = pref.getString("access_token", "");

    				DefaultHttpClient httpclient = new DefaultHttpClient();
    				// The URL is built from the base_url and post_mobile_login string resources,
    				// with the access token as a query parameter; only email and role go in the
    				// form body.
    				HttpPost httppost = new HttpPost(getResources().getString(R.string.base_url)+getResources().getString(R.string.post_mobile_login)+"?access_token="+accessTokenFromMobile);
    				httppost.setHeader("User-Agent", "Android-v" + MainActivity.currentVersion);
    				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    				nameValuePairs.add(new BasicNameValuePair("email", email.trim()));
                    nameValuePairs.add(new BasicNameValuePair("role", "general"));
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
    				HttpResponse response = httpclient.execute(httppost);
    				HttpEntity entity = response.getEntity();
    				String responseString = EntityUtils.toString(entity);
    				if (responseString != null) {
    					Log.d("Response: ", "> " + responseString);
    					try {
    						JSONObject jsonObj = new JSONObject(responseString);
    						JSONObject newJsonObject = jsonObj.getJSONObject("result");
    						if(newJsonObject!=null) {
    							success=newJsonObject.getString("success");
    							if ("true".equalsIgnoreCase(success)) {
    								JSONObject DataJsonObject = newJsonObject.getJSONObject("data");
    								JSONObject UserDetailsJsonObject = DataJsonObject.optJSONObject("user_details");

    								// If user_details is absent, optJSONObject returns null, the
    								// call here throws, and the outer catch resets success to "no"
    								// with an empty message.
    								loginAuthorized=UserDetailsJsonObject.optString("login_authorized","false");
    								String Company_token = DataJsonObject.optString("company_token","");
    								// The company token is Base64 text decoded to UTF-8; a missing
    								// token decodes to an empty string, which onPostExecute
    								// answers with "Please Try Again".
    								byte[] Company_token_data = Base64.decode(Company_token, Base64.DEFAULT);
    								decodedCompanyToken = null;
    								try {
    									decodedCompanyToken = new String(Company_token_data, "UTF-8");
    								} catch (UnsupportedEncodingException e) {
    									e.printStackTrace();
    								}
    							}else{
    								// On a non-true success, error.message becomes the return
    								// value, and onPostExecute shows it as the toast text.
    								JSONObject DataJsonObject = newJsonObject.getJSONObject("error");
    								decodedCompanyToken = DataJsonObject.optString("message","");
    								success="no";
    							}
    						}else{
    							success="no";
    						}
    					} catch (JSONException e) {
    						e.printStackTrace();
    						success="no";
    						decodedCompanyToken="";
    					}
    				} else {
    					Log.e("ServiceHandler", "Couldn't get any data from the url");
    					decodedCompanyToken="";
    				}
    			} catch (Exception err) {
    				err.printStackTrace();
    				success="no";
    				decodedCompanyToken="";
    			}

    			return decodedCompanyToken;
    		}

    		@Override
    		protected void onPostExecute(String decodedCompanyToken) {
    			pd.dismiss();
    			Log.e("decodedCompanyToken -- ", decodedCompanyToken);
    			// Checks in order: server success, then login_authorized, then a non-empty token,
    			// then the company id match; each failure shows its own toast and stops the flow.
    			if("true".equalsIgnoreCase(success)){
    				if ("true".equalsIgnoreCase(loginAuthorized)) {
    					if(decodedCompanyToken == null || "".equalsIgnoreCase(decodedCompanyToken) || "null".equalsIgnoreCase(decodedCompanyToken)){
    						makeToast(IdentifyUser.this, "Please Try Again" , null, Toast.LENGTH_SHORT);
    					}else{
    						// the token is dash-separated; its second part is the company id
    						StringTokenizer tokens = new StringTokenizer(decodedCompanyToken, "-");
    						// The token must split into at least three dash-separated parts, or
    						// nextToken throws NoSuchElementException on the UI thread; for
    						// "x-42-y" the first call skips "x", cid becomes "42" and the third
    						// call consumes "y".
    						tokens.nextToken();
    						String cid = tokens.nextToken();
    						tokens.nextToken();
    						// The decoded id is compared case-insensitively with the cid already
    						// stored in preferences; with no stored cid the empty default matches
    						// no non-empty id, so the company-email toast is shown.
    						if (cid.equalsIgnoreCase(pref.getString("cid", ""))) {
    							pref.edit().putString("email", poe).apply();
    							identifyUser(formParams);
    						}else{
    							makeToast(IdentifyUser.this, "Please use Company's Email-Id" , null, Toast.LENGTH_SHORT);
    						}
    					}
    				} else {
    					makeToast(IdentifyUser.this, "Unregistered/Unconfirmed Email-Id" , null, Toast.LENGTH_SHORT);
    				}
    			}else{
    				// On failure this shows the server's error message, or an empty toast when a
    				// network or parse exception cleared it.
    				makeToast(IdentifyUser.this, ""+decodedCompanyToken , null, Toast.LENGTH_SHORT);
    			}

    		}
    	}.execute();
    }
    /**
     * Asks the server to send a one-time code and, on success, opens VerifyUser with the returned
     * otp object as JSON text. It uses poe and the stored cid rather than the passed form values.
     */
    private void identifyUser(final List formParams) {
        new AsyncTask<Void, Void, String>() {
            String success="false";
            @Override
            protected void onPreExecute() {
                pd = new ProgressDialog(IdentifyUser.this);
                pd.setMessage("Please wait Verifying Details...");
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                String verificationJSON = null;
                try {
                    DefaultHttpClient httpclient = new DefaultHttpClient();
                    // The OTP endpoint is called with company_access_token from preferences, a
                    // different token from the first request.
                    HttpPost httppost = new HttpPost(getResources().getString(R.string.base_url)+getResources().getString(R.string.post_otp_sms)+"?access_token="+pref.getString("company_access_token", ""));

                    Log.d("api call", "-->" + getResources().getString(R.string.base_url)+getResources().getString(R.string.post_otp_sms));
                    httppost.setHeader("User-Agent", "Android-v" + MainActivity.currentVersion);

                    String verificationStr = pref.getString("cid", "") + "-" + poe;
                    MessageDigest md = MessageDigest.getInstance("MD5");

                    // hex-encoded MD5 of "<cid>-<email>"
                    byte [] array = md.digest(verificationStr.getBytes(Charset.forName("UTF-8")));
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < array.length; ++i) {
                        // OR-ing with 0x100 forces a three-digit hex string and substring drops
                        // the leading 1, keeping two digits with their zero: byte 0x0A gives "10a"
                        // then "0a", byte -1 gives "1ff" then "ff"; the 16 MD5 bytes give 32
                        // characters.
                        sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1,3));
                    }
                    String authCode = sb.toString();

                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("cid", pref.getString("cid", "")));
                    nameValuePairs.add(new BasicNameValuePair("email", poe));
                    nameValuePairs.add(new BasicNameValuePair("auth_code", authCode));
                    // The action value tells the OTP endpoint that the code is for a forgotten
                    // password.
                    nameValuePairs.add(new BasicNameValuePair("action", "forgot_password"));
                    nameValuePairs.add(new BasicNameValuePair("role", "general"));




                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    Log.d("Register", "" + nameValuePairs);

                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity entity = response.getEntity();
                    String responseString = EntityUtils.toString(entity);
                    Log.d("Response: ", "--> " + responseString);
                    if (responseString != null) {
                        try {
                            JSONObject jsonObj = new JSONObject(responseString);
                            JSONObject newJsonObject = jsonObj.getJSONObject("result");
                            success = newJsonObject.getString("success");
                            if("true".equalsIgnoreCase(success)) {
                                // If success is true but the otp object is missing, toString
                                // throws; the outer catch leaves verificationJSON null while
                                // success stays "true", so VerifyUser still opens with a null
                                // code.
                                verificationJSON = newJsonObject.optJSONObject("otp").toString();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.e("ServiceHandler", "Couldn't get any data from the url");
                    }
                }catch (NoSuchAlgorithmException e){
                    e.printStackTrace();
                    makeToast(IdentifyUser.this, "Kindly check your email and confirm registration" , null, Toast.LENGTH_SHORT);
                } catch (Exception err) {
                    err.printStackTrace();
                    verificationJSON = null;
                }
                return verificationJSON;
            }

            @Override
            protected void onPostExecute(String result) {
                pd.dismiss();
                // The decision rests on the success string alone, not on whether an OTP payload
                // came back.
                if("true".equalsIgnoreCase(success)) {
                    Log.d("Registration Status:", "" + success);
                    makeToast(IdentifyUser.this,"Please Enter OTP sent to your registered email/mobile no." , null, Toast.LENGTH_LONG);
                    // VerifyUser gets the OTP JSON text and a comingFrom marker of
                    // "forgotPassword".
                    Intent in = new Intent(IdentifyUser.this, VerifyUser.class).putExtra("verificationCode", result).putExtra("comingFrom","forgotPassword");
                    startActivity(in);
                    // Finishing removes this screen, so Back from VerifyUser does not return to
                    // the email form.
                    finish();
                }else{
                    makeToast(IdentifyUser.this, "Try again" , null, Toast.LENGTH_LONG);
                }
            }
        }.execute();
    }
    /**
     * Shows a centered custom toast with an optional image and the message at text size 20. A
     * toast that is still visible is cancelled first, so repeated messages replace each other
     * instead of queuing; otherwise the same layout is built and shown.
     */
    public void makeToast(Context ctx, String message, Drawable img  ,int length){
        // The toast field keeps only the last toast made here, so the visibility check applies to
        // that one toast.
        if (toast != null && toast.getView().getWindowVisibility() == View.VISIBLE ) {
            toast.cancel();
            toast = null;
            LayoutInflater li = getLayoutInflater();
            View layout = li.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_layout));
            toast = new Toast(ctx);
            toast.setDuration(length);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(layout);

            ((ImageView) layout.findViewById(R.id.custom_toast_image)).setImageDrawable(img);
            ((TextView) layout.findViewById(R.id.custom_toast_message)).setText(message);
            ((TextView) layout.findViewById(R.id.custom_toast_message)).setTextSize(20);
            toast.show();
        }else{
            LayoutInflater li = getLayoutInflater();
            View layout = li.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_layout));
            toast = new Toast(ctx);
            toast.setDuration(length);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(layout);
            ((ImageView) layout.findViewById(R.id.custom_toast_image)).setImageDrawable(img);
            ((TextView) layout.findViewById(R.id.custom_toast_message)).setText(message);
            ((TextView) layout.findViewById(R.id.custom_toast_message)).setTextSize(20);
            toast.show();
        }
    }
}
