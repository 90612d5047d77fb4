/*
 * Handles GCM intents handed over by GcmBroadcastReceiver, sorts them by message type and turns
 * each one into a JSON payload for sendNotification. sendNotification parses the payload with Gson
 * and stores it through DbHelper. It picks a target activity from the action text before any '#'
 * and updates counters or login flags in the "MyPref" shared preferences. It then posts a system
 * notification, with a picture fetched by getBitmapFromURL when the payload names one.
 * onHandleIntent releases the receiver's wake lock as its last step.
 */
package com.normenix.socioadvocacy.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.normenix.socioadvocacy.LeaderBoardActivity;
import com.normenix.socioadvocacy.PostActivity;
import com.normenix.socioadvocacy.R;
import com.normenix.socioadvocacy.bo.NotificationResponse;
import com.normenix.socioadvocacy.helper.DbHelper;
import com.normenix.socioadvocacy.utils.LogUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class GCMNotificationIntentService extends IntentService {

    private static String TAG = LogUtils.makeLogTag(GCMNotificationIntentService.class);
    private static int MAX_LETTERS_TO_BE_SHOWN_INSIDE_NOTIFICATION = 140;
    /**
     * Shared by all calls; each shown notification overwrites it with a fresh random id before
     * using it.
     */
    public static int notifyID = 1;
    public Intent resultIntent;
    String imgURL;

    public GCMNotificationIntentService() {
        super("GcmIntentService");
    }

    /**
     * IntentService runs this on a worker thread, so the blocking image download inside
     * sendNotification does not stall the main thread.
     */
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();

        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {
            // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type. Since it is likely that GCM
             * will be extended in the future with new message types, just ignore
             * any message types you're not interested in, or that you don't
             * recognize.
             **/
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                // Error events are wrapped in the same JSON shape as normal pushes, with an empty
                // action. "".split("#") gives [""], no named branch matches, and the default
                // branch opens PostActivity. JSONObject.quote escapes the text so quotes inside
                // extras.toString() keep the JSON valid.
                sendNotification("{\"action\":\"\",\"text\":" + JSONObject.quote("Send error: " + extras.toString()) + "}");
            }
            else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification("{\"action\":\"\",\"text\":" + JSONObject.quote("Deleted messages on server: " + extras.toString()) + "}");
            }
            // a new GCM message received
            else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)
                    && extras.containsKey(GCMConstants.GCM_MSG_KEY)) {
                // here the notification for the message is sent
                String msg = extras.getString(GCMConstants.GCM_MSG_KEY);

                // The payload must be a JSON object whose action, text and image fields match
                // NotificationResponse.
                sendNotification(msg);
            }
        }
        // Reached for every message type, and also when extras is empty, so the wake lock taken by
        // startWakefulService is released on these paths.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * The notification is built only when a branch leaves resultIntent non-null, so logout and
     * upgrade actions are stored but shown to no one.
     */
    public void sendNotification(String msg) {
        DbHelper dbHelper = DbHelper.getInstance(GCMNotificationIntentService.this);
        Gson gson = new Gson();
        NotificationResponse notificationResponse = gson.fromJson(msg, NotificationResponse.class);
        // Stored before any branching, so every parsed payload is saved, whether or not a
        // notification is shown.
        dbHelper.insertNotification(notificationResponse.getAction(), notificationResponse.getText(), notificationResponse.getImage());
        // The concatenation turns a missing image into the text "null", which the check before the
        // big picture treats the same as an empty URL.
        imgURL = ""+notificationResponse.getImage();
        // Create a new Intent to be triggered by the user's click

        if("leaderboard".equalsIgnoreCase(notificationResponse.getAction())){
              resultIntent = new Intent(GCMNotificationIntentService.this,LeaderBoardActivity.class);
        }else if ("broadcast".equalsIgnoreCase((notificationResponse.getAction().split("#"))[0])) {
           resultIntent = new Intent(GCMNotificationIntentService.this, PostActivity.class);
            // The same content code is sent as an extra and also saved in preferences, so it can
            // be read even if the extra is lost.
            resultIntent.putExtra("whichContent", "5");
            getSharedPreferences("MyPref", MODE_PRIVATE).edit().putString("whichContent", "5").apply();
            // Reads the current count, 0 if absent, and writes it back plus one, so 2 becomes 3.
            getSharedPreferences("MyPref", MODE_PRIVATE).edit().putInt("broadcastCount", getSharedPreferences("MyPref", MODE_PRIVATE).getInt("broadcastCount", 0) + 1).apply();
        }else if ("task".equalsIgnoreCase((notificationResponse.getAction().split("#"))[0])) {
            resultIntent = new Intent(GCMNotificationIntentService.this, PostActivity.class);
            resultIntent.putExtra("whichContent", "4");
            getSharedPreferences("MyPref", MODE_PRIVATE).edit().putString("whichContent", "4").apply();
            getSharedPreferences("MyPref", MODE_PRIVATE).edit().putInt("taskCount", getSharedPreferences("MyPref", MODE_PRIVATE).getInt("taskCount", 0) + 1).apply();
        }else if ("bonuspoints".equalsIgnoreCase((notificationResponse.getAction().split("#"))[0])) {
            resultIntent = new Intent(GCMNotificationIntentService.this,LeaderBoardActivity.class);
        }else if ("logout".equalsIgnoreCase((notificationResponse.getAction().split("#"))[0])) {
            // Clears the social flags and the login value. GcmBroadcastReceiver forwards pushes
            // only while login is "success", so later pushes are dropped until login is set again.
            getSharedPreferences("MyPref", MODE_PRIVATE).edit().putString("isFacebook", "no").apply();
            getSharedPreferences("MyPref", MODE_PRIVATE).edit().putString("isTwitter", "no").apply();
            getSharedPreferences("MyPref", MODE_PRIVATE).edit().putString("isLinkedin", "no").apply();
            getSharedPreferences("MyPref", MODE_PRIVATE).edit().putString("login", "").apply();
           // A null intent means no notification is posted for this action.
           resultIntent = null;
        }else if ("upgrade".equalsIgnoreCase((notificationResponse.getAction().split("#"))[0])) {
            resultIntent = null;
        } else {
            resultIntent = new Intent(GCMNotificationIntentService.this, PostActivity.class);
        }
        if (resultIntent != null) {
            // CLEAR_TOP reuses an existing instance of the target activity by finishing the
            // activities above it.
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // nextInt(29999) + 1 gives 1 to 29999. The value serves as both the PendingIntent
            // request code and the notification id, so different pushes rarely replace one
            // another. On a collision, FLAG_UPDATE_CURRENT overwrites the earlier intent's extras.
            notifyID = new Random().nextInt(29999) + 1;
            PendingIntent resultPendingIntent = PendingIntent.getActivity(getApplicationContext(), notifyID, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            PendingIntent contentIntent = PendingIntent.getService(getApplicationContext(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(
                    GCMNotificationIntentService.this).setSmallIcon(R.drawable.white_logo);

            mNotifyBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
                    R.drawable.logo));

            //set pending intent
            mNotifyBuilder.setContentIntent(resultPendingIntent);

            // Set Vibrate, Sound and Light
            int defaults = 0;

            // OR-ing the three flags asks the system for its default lights, vibration and sound
            // together.
            defaults = defaults | Notification.DEFAULT_LIGHTS;
            defaults = defaults | Notification.DEFAULT_VIBRATE;
            defaults = defaults | Notification.DEFAULT_SOUND;

            mNotifyBuilder.setDefaults(defaults);

            // Set the content for Notification
            mNotifyBuilder.setContentTitle(getResources().getString(R.string.app_name));
            // The pattern matches the literal four characters backslash, r, backslash, n that
            // arrive in the text, and turns each such pair into a space.
            String txt = notificationResponse.getText().replaceAll("\\\\r\\\\n", " ");
            // Turns an escaped quote back into a plain one, so say \"hi\" becomes say "hi".
            txt = txt.replaceAll("\\\\\"", "\"");
            mNotifyBuilder.setContentText(txt);
            mNotifyBuilder.setTicker(txt);
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();

            // The big-picture style is used only for a real URL; "" or "null" keep the plain
            // layout.
            if (!"".equalsIgnoreCase(imgURL) && !"null".equalsIgnoreCase(imgURL) && imgURL!=null){

                 // Blocks until the download ends; getBitmapFromURL returns null when it fails.
                 bigPictureStyle.bigPicture(getBitmapFromURL(imgURL));
                 bigPictureStyle.setBigContentTitle(getResources().getString(R.string.app_name));
                 bigPictureStyle.setSummaryText(txt);
                 bigPictureStyle.bigLargeIcon(BitmapFactory.decodeResource(getResources(),
                        R.drawable.logo));
                mNotifyBuilder.setStyle(bigPictureStyle);
            }

            // Tapping the notification also dismisses it.
            mNotifyBuilder.setAutoCancel(true);
            mNotificationManager.notify(notifyID, mNotifyBuilder.build());
        }
    }

    /**
     * Opens an HTTP connection and decodes its stream into a bitmap. Returns null on IOException
     * or when the bytes are not an image, and disconnects in finally on every path.
     */
    public static Bitmap getBitmapFromURL(String src) {
        Bitmap myBitmap = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            return myBitmap;
        } catch (IOException e) {
            return myBitmap;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
