package com.normenix.socioadvocacy.network;

import android.util.Log;

import com.normenix.socioadvocacy.MainActivity;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.util.List;

/**
 * Blocking form POST for callers that already run off the main thread.
 */
public class HttpClient {

    /**
     * Returns the response body, or an empty string when the request fails.
     */
    public static String sendHttpPostRequest(String url, List<NameValuePair> nameValuePairs) {
        try {
            HttpPost httpPost = new HttpPost(url);
            httpPost.setHeader("User-Agent", "Android-v" + MainActivity.currentVersion);
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            HttpResponse response = new DefaultHttpClient().execute(httpPost);
            return EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            Log.e("HttpClient", "POST failed: " + url, e);
            return "";
        }
    }
}
