package com.normenix.socioadvocacy.network;

import android.util.Log;

import com.normenix.socioadvocacy.MainActivity;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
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
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            return execute(httpPost);
        } catch (Exception e) {
            Log.e("HttpClient", "POST failed: " + url, e);
            return "";
        }
    }

    /**
     * Sends the request with the app's User-Agent and returns the response body.
     */
    public static String execute(HttpUriRequest request) throws IOException {
        request.setHeader("User-Agent", "Android-v" + MainActivity.currentVersion);
        HttpResponse response = new DefaultHttpClient().execute(request);
        return EntityUtils.toString(response.getEntity());
    }
}
