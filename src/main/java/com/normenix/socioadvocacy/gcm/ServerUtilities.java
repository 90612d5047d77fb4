/*
 * Records whether a GCM id has been accepted by the app's backend, and performs that registration.
 * registerGcmOnServer posts the device id, user id, GCM id, OS and phone number to the backend. It
 * saves the GCM id through PrefUtils only when the reply reports success, and isRegisteredOnGcm
 * checks for that saved id. The static ctx and pref are overwritten on each registration call.
 */
package com.normenix.socioadvocacy.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.normenix.socioadvocacy.R;
import com.normenix.socioadvocacy.network.HttpClient;
import com.normenix.socioadvocacy.utils.LogUtils;
import com.normenix.socioadvocacy.utils.PrefUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerUtilities {

    private static final String LOG_TAG = LogUtils.makeLogTag("GCMs");

    public static Context ctx;
    public static SharedPreferences pref;

    /**
     * True once a non-empty GCM id has been saved, which happens only after the backend accepted
     * it.
     */
    public static Boolean isRegisteredOnGcm(Context applicationContext) {
        // Check if a GCM registration ID is in shared preferences.
        // Not empty means success.
        if (PrefUtils.getGcmID(applicationContext).equals("")) {
            return false;
        } else {
            return true;
        }
    }

    static public void registerGcmOnServer(Context applicationContext, String gcmId) {

        // The endpoint comes from the base_url and post_user_devices resources, with the company
        // token passed as the access_token query parameter.
        String url = applicationContext.getString(R.string.base_url) + applicationContext.getString(R.string.post_user_devices) + "?access_token="+PrefUtils.getCompanyToken(applicationContext);
        ctx = applicationContext;
        pref = ctx.getSharedPreferences("MyPref",
                Context.MODE_PRIVATE);
        TelephonyManager telephonyManager = (TelephonyManager) applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
        String mobileNumber = telephonyManager.getLine1Number();
        // getLine1Number may return null or an empty string. A fixed fallback number then fills
        // the field, so mobile_number is never sent empty.
        if(mobileNumber==null || mobileNumber.isEmpty()){mobileNumber = "5550100000";}
        // Initialize to List which will hold all the nameValuePairs
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("imei", telephonyManager.getDeviceId()));
        // Reads the user id saved in "MyPref", or an empty string when none exists.
        nameValuePairs.add(new BasicNameValuePair("uid", pref.getString("uid", "")));
        // Send Gcm Id as GCM_ID Value to http server
        nameValuePairs.add(new BasicNameValuePair("gmc_id", gcmId));
        nameValuePairs.add(new BasicNameValuePair("device_os", "android"));
        nameValuePairs.add(new BasicNameValuePair("mobile_number", mobileNumber));


        // Underlying HTTPPost request...
        String response = HttpClient.sendHttpPostRequest(url, nameValuePairs);
        Log.d("gcm", "gcm reg response" + response);
        // Expects a reply of the form {"result":{"success":"true"}}. Any other value leaves the
        // saved id unchanged, and malformed JSON only prints a stack trace.
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject result = jsonObject.getJSONObject("result");
            String success = result.getString("success");
            if ("true".equalsIgnoreCase(success)) {
                PrefUtils.setGcmID(applicationContext, gcmId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
