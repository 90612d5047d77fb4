/*
 * Serves as the entry screen. With a stored successful login, it starts GCM registration if needed
 * and forwards to ChangePassword. Otherwise it reuses the identify_user layout as an e-mail
 * sign-in form. A valid address is posted to the mobile-login endpoint on a background thread. An
 * authorised reply yields a Base64 company token, which is decoded, split for the company id and
 * saved to MyPref and PrefUtils before IdentifyUser opens with the address.
 */
package com.normenix.socioadvocacy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.normenix.socioadvocacy.ForgotResetPassword.ChangePassword;
import com.normenix.socioadvocacy.ForgotResetPassword.IdentifyUser;
import com.normenix.socioadvocacy.gcm.GcmService;
import com.normenix.socioadvocacy.gcm.ServerUtilities;
import com.normenix.socioadvocacy.utils.PlayServicesUtils;
import com.normenix.socioadvocacy.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * The launcher. Signed in, it goes to the feed; signed out, it shows the sign-in screen, checks
 * the company e-mail with the API server and hands it to IdentifyUser.
 */
public class MainActivity extends Activity {

    /**
     * This is set in onCreate from the package version name and sent as the User-Agent suffix. It
     * stays empty if the package lookup fails.
     */
    public static String currentVersion = "";
    SharedPreferences pref;
    EditText etPOE;
    public ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        pref = getSharedPreferences("MyPref", MODE_PRIVATE);

        // Only the value "success" counts as signed in; an absent login value means signed out.
        if ("success".equalsIgnoreCase(pref.getString("login", ""))) {
            // Registration starts only when Play Services are usable and this device is not yet
            // registered, so later launches do not repeat it.
            if (PlayServicesUtils.checkGooglePlayServices(this) && !ServerUtilities.isRegisteredOnGcm(getApplicationContext())) {
                startService(new Intent(this, GcmService.class));
            }
            // whichContent is reset to "1" on every signed-in launch, before the next screen
            // opens.
            pref.edit().putString("whichContent", "1").apply();
            // ChangePassword reloads the user details and the app config, then opens the feed.
            startActivity(new Intent(this, ChangePassword.class).putExtra("signedIn", true));
            // Calling finish and then returning stops the sign-in form from being built behind the
            // forwarded screen and keeps the launcher off the back stack.
            finish();
            return;
        }

        // On this sign-in form, only the etPOE e-mail box stays visible.
        setContentView(R.layout.identify_user);
        ((TextView) findViewById(R.id.tvForgotPasswordHeading)).setText(R.string.sign_in);
        findViewById(R.id.etVerificationCode).setVisibility(View.GONE);
        findViewById(R.id.etNewPassword).setVisibility(View.GONE);
        findViewById(R.id.etConfirmNewPassword).setVisibility(View.GONE);
        etPOE = (EditText) findViewById(R.id.etPOE);
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = etPOE.getText().toString().trim();
                // Patterns.EMAIL_ADDRESS does not match an empty string, so a blank field also
                // gets the error and no request goes out.
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    etPOE.requestFocus();
                    etPOE.setError("Please Enter Valid Email-Id.");
                } else {
                    signIn(email);
                }
            }
        });
    }

    /**
     * Asks post_mobile_login whether the e-mail belongs to an authorised user, as IdentifyUser
     * does. The company token is Base64 of a dash-separated token whose second part is the
     * company id.
     */
    private void signIn(final String email) {
        new AsyncTask<Void, Void, String>() {
            // This is set in doInBackground and read in onPostExecute as the toast text for
            // whichever failure path was taken.
            String message = "";

            @Override
            protected void onPreExecute() {
                pd = new ProgressDialog(MainActivity.this);
                pd.setMessage("Please wait...");
                pd.setCancelable(false);
                pd.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                try {
                    HttpPost httppost = new HttpPost(getResources().getString(R.string.base_url) + getResources().getString(R.string.post_mobile_login) + "?access_token=" + pref.getString("access_token", ""));
                    httppost.setHeader("User-Agent", "Android-v" + currentVersion);
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("email", email));
                    nameValuePairs.add(new BasicNameValuePair("role", "general"));
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = new DefaultHttpClient().execute(httppost);
                    JSONObject result = new JSONObject(EntityUtils.toString(response.getEntity())).getJSONObject("result");
                    // A refused request keeps the server's error message; if that message is
                    // missing, the toast is empty.
                    if (!"true".equalsIgnoreCase(result.getString("success"))) {
                        message = result.getJSONObject("error").optString("message", "");
                        return null;
                    }
                    JSONObject data = result.getJSONObject("data");
                    // This is set before the check so that an unauthorised user sees it. A missing
                    // user_details object throws a NullPointerException, which ends in the catch
                    // below with "Please Try Again".
                    message = "Unregistered/Unconfirmed Email-Id";
                    if (!"true".equalsIgnoreCase(data.optJSONObject("user_details").optString("login_authorized", "false")))
                        return null;
                    // A missing token decodes to an empty string, which onPostExecute treats as a
                    // failure and shows the message set above.
                    return new String(Base64.decode(data.optString("company_token", ""), Base64.DEFAULT), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    message = "Please Try Again";
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String decodedCompanyToken) {
                pd.dismiss();
                // null covers every failure path, and an empty decoded token also counts as a
                // failure.
                if (decodedCompanyToken == null || "".equalsIgnoreCase(decodedCompanyToken)) {
                    Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
                    return;
                }
                // For a decoded token "a-b-c", the first part "a" is skipped and "b" is stored as
                // cid. The whole decoded text, not the Base64 form, becomes company_access_token.
                StringTokenizer tokens = new StringTokenizer(decodedCompanyToken, "-");
                tokens.nextToken();
                pref.edit().putString("cid", tokens.nextToken())
                        .putString("company_access_token", decodedCompanyToken)
                        .putString("email", email).apply();
                PrefUtils.setCompanyToken(MainActivity.this, decodedCompanyToken);
                // The foc extra carries the signed-in address to IdentifyUser, and this screen
                // stays open behind it.
                startActivity(new Intent(MainActivity.this, IdentifyUser.class).putExtra("foc", email));
            }
        }.execute();
    }
}
