/*
 * Runs one HTTP request on an AsyncTask. onPreExecute may show a progress dialog, doInBackground
 * builds a GET or a form POST and sends it through HttpClient.execute on a worker thread, and
 * onPostExecute closes the dialog and hands the body to the listener on the main thread. The
 * action string travels unchanged, so one listener can tell several requests apart. Any exception
 * becomes a null response instead of reaching the caller.
 */
package com.normenix.socioadvocacy.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

import java.util.ArrayList;

/**
 * Runs one API request off the main thread: Constant.HTTP_GET, or Constant.HTTP_NON_MULTIPART for
 * a form POST of the given pairs. The body, or null on failure, goes to the listener with the
 * action that named the request.
 */
public class NetworkTask extends AsyncTask<Void, Void, String> {

    public interface RequestCompleteListener {
        void onRequestComplete(String response, String action);
    }

    private Context context;
    private ArrayList<NameValuePair> pairs;
    private RequestCompleteListener listener;
    private String action, message, url;
    private int requestType;
    private ProgressDialog progressDialog;

    /**
     * For requests without form pairs, such as GETs; a POST built through this constructor is sent
     * with no body.
     */
    public NetworkTask(Context context, RequestCompleteListener listener, String action, String message, int requestType, String url) {
        this(context, null, listener, action, message, requestType, url);
    }

    public NetworkTask(Context context, ArrayList<NameValuePair> pairs, RequestCompleteListener listener, String action, String message, int requestType, String url) {
        this.context = context;
        this.pairs = pairs;
        this.listener = listener;
        this.action = action;
        this.message = message;
        this.requestType = requestType;
        this.url = url;
    }

    @Override
    protected void onPreExecute() {
        // The dialog needs an Activity context and a message, so a null message or a non-Activity
        // context keeps the request silent. It is indeterminate and not cancelable, so the user
        // waits for the reply.
        if (context instanceof Activity && message != null) {
            progressDialog = ProgressDialog.show(context, null, message, true, false);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            HttpUriRequest request;
            // Every request type other than HTTP_NON_MULTIPART takes the GET branch.
            if (requestType == Constant.HTTP_NON_MULTIPART) {
                HttpPost httpPost = new HttpPost(url);
                if (pairs != null)
                    httpPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
                request = httpPost;
            } else {
                request = new HttpGet(url);
            }
            return HttpClient.execute(request);
        } catch (Exception e) {
            Log.e("NetworkTask", "Request failed: " + action, e);
            // Null, not an empty string, marks failure here, unlike
            // HttpClient.sendHttpPostRequest; listeners must check for it.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        // isShowing keeps dismiss from being called on a dialog that is no longer on screen.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        listener.onRequestComplete(response, action);
    }
}
