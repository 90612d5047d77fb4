/*
 * Background service that refreshes the user details shown in the menu header. For each intent it
 * checks the stored login flag. If that flag equals success, ignoring case, it sends a GET for the
 * user's fields with the stored token, cid and uid. onRequestComplete parses the reply with
 * UserParser and writes the first user's name, network size, picture URL and email into MyPref.
 * The wakeful intent is completed once execute returns, not when the reply arrives.
 */
package com.normenix.socioadvocacy.RegularDataUpdaters;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.normenix.socioadvocacy.Parser.UserParser;
import com.normenix.socioadvocacy.R;
import com.normenix.socioadvocacy.bo.UserEntity;
import com.normenix.socioadvocacy.bo.UserResponse;
import com.normenix.socioadvocacy.network.Constant;
import com.normenix.socioadvocacy.network.NetworkTask;

import java.util.ArrayList;
import java.util.List;

public class BurgerMenuHeaderDataCollector extends IntentService implements NetworkTask.RequestCompleteListener {

    Context context;
    SharedPreferences pref;

    public BurgerMenuHeaderDataCollector() {
        super("BurgerMenuHeaderDataCollector");
    }

    public BurgerMenuHeaderDataCollector(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // context and pref are set here and reused by onRequestComplete, so a reply must arrive
        // after this method has run.
        context = getApplicationContext();
        pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        if ("success".equalsIgnoreCase(pref.getString("login", ""))) {
            new NetworkTask(context, this, "GET_UserDetails", null, Constant.HTTP_GET, getString(R.string.base_url) + getString(R.string.get_userlist) + "?" + "fields=first_name,city,email,uid,snetwork_influence,group" + "&access_token=" + pref.getString("company_access_token", "") + "&cid=" + pref.getString("cid", "") + "&uid=" + pref.getString("uid", "")).execute();
        }
        // Runs whether or not a request was sent, releasing the wake hold taken by
        // DailyDataUpdater's startWakefulService.
        DailyDataUpdater.completeWakefulIntent(intent);

    }

    @Override
    public void onRequestComplete(String response, String action) {

        if (action.equalsIgnoreCase("GET_UserDetails")) {
            Log.e("Response UserName", "" + response);
            UserResponse userResponse = UserParser.parseUserResponse(response);

            // Only the first user in the list is used. Each value is prefixed with an empty
            // string, so a null field is stored as the text null.
            if ("true".equalsIgnoreCase(userResponse.getSuccess())) {
                List<UserEntity> userObjectsArray = (ArrayList<UserEntity>)
                        userResponse.getData();

                if (userObjectsArray != null && userObjectsArray.size() > 0) {
                    UserEntity userObject = userObjectsArray.get(0);

                    pref.edit().putString("username", ""
                            + userObject.getFirstName()).apply();

                    pref.edit().putString("usernetworksize", ""
                            + userObject.getNetworkSize()).apply();

                    pref.edit().putString("userdp", ""
                            + userObject.getImageURL()).apply();

                    pref.edit().putString("useremail", ""
                            + userObject.getEmail()).apply();

                }
            }

        }
    }
}
