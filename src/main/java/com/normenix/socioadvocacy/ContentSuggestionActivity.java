/*
 * Lets the user type a suggestion and posts it through NetworkTask to the suggestion endpoint,
 * with the uid and cid from the MyPref preferences and any stored picture. This activity is also
 * the task's listener, so onRequestComplete receives the reply and shows it as a toast.
 */
package com.normenix.socioadvocacy;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.normenix.socioadvocacy.network.Constant;
import com.normenix.socioadvocacy.network.NetworkTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The user types a content suggestion and sends it to the company, with the picture kept under
 * contentSuggestionImageBase64 when there is one. The server's answer shows as a toast.
 */
public class ContentSuggestionActivity extends Activity implements NetworkTask.RequestCompleteListener {

    SharedPreferences pref;
    EditText etSuggestion;
    Button btnSendSuggestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_suggestion);
        // MainActivity writes cid and company_access_token to this MyPref file. uid, cid, the
        // token and the picture are read on each tap, not when the screen is created.
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        etSuggestion = (EditText) findViewById(R.id.etSuggestion);
        btnSendSuggestion = (Button) findViewById(R.id.btnSendSuggestion);
        btnSendSuggestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String suggestion = etSuggestion.getText().toString().trim();
                // The text is trimmed first, so a suggestion of only spaces counts as empty and no
                // request is sent.
                if ("".equalsIgnoreCase(suggestion)) {
                    etSuggestion.requestFocus();
                    etSuggestion.setError("Please enter your suggestion");
                    return;
                }
                ArrayList<NameValuePair> pairs = new ArrayList<>();
                pairs.add(new BasicNameValuePair("uid", pref.getString("uid", "")));
                pairs.add(new BasicNameValuePair("cid", pref.getString("cid", "")));
                pairs.add(new BasicNameValuePair("suggestion", suggestion));
                // An empty stored picture means there is none, so the image field is left out of
                // the request instead of being sent blank.
                String image = pref.getString("contentSuggestionImageBase64", "");
                if (!"".equalsIgnoreCase(image))
                    pairs.add(new BasicNameValuePair("image", image));
                // The action name comes back to onRequestComplete, and the progress text shows
                // while the request runs. The company token goes in the query string, not among
                // the form pairs.
                new NetworkTask(ContentSuggestionActivity.this, pairs, ContentSuggestionActivity.this, "API_ACTION_POST_SUGGESTION", "Sending Suggestion...", Constant.HTTP_NON_MULTIPART,
                        getResources().getString(R.string.base_url) + getResources().getString(R.string.post_content_suggestion) + "?access_token=" + pref.getString("company_access_token", "")).execute();
            }
        });
    }

    /**
     * Shows data.message of a successful answer, error.message of a refused one.
     */
    @Override
    public void onRequestComplete(String response, String action) {
        // This stays the toast text when the reply is not JSON, lacks result, or lacks the
        // expected message, because any of those throws before message is reassigned.
        String message = "Please Try Again";
        try {
            JSONObject result = new JSONObject(response).getJSONObject("result");
            // optString turns both a boolean true and a string "true" into the text "true", so
            // either form counts as success.
            if ("true".equalsIgnoreCase(result.optString("success", "")))
                message = result.getJSONObject("data").getString("message");
            else
                message = result.getJSONObject("error").getString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(ContentSuggestionActivity.this, message, Toast.LENGTH_LONG).show();
    }
}
