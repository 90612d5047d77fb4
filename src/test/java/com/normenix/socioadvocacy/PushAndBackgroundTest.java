/*
 * Drives the app's background entry points through Robolectric the way the system would. A GCM
 * receive broadcast goes to the manifest receiver, and the service it starts is then run in place.
 * A boot broadcast starts the menu-header refresh service. Starting MainActivity while signed in
 * starts the GCM registration service, and the device-info screen is clicked while connectivity is
 * switched off and on. The push helpers stack: target pushes a message, compares notification
 * counts before and after, and reads the screen that the new notification would open.
 */
package com.normenix.socioadvocacy;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.normenix.socioadvocacy.RegularDataUpdaters.BurgerMenuHeaderDataCollector;
import com.normenix.socioadvocacy.gcm.GCMNotificationIntentService;
import com.normenix.socioadvocacy.gcm.GcmService;
import com.normenix.socioadvocacy.helper.DbHelper;
import com.normenix.socioadvocacy.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages, the boot refresh, GCM registration and the device-info screen, each started as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class PushAndBackgroundTest {

    private Application app;
    private SharedPreferences pref;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        app = RuntimeEnvironment.getApplication();
        // Mode 0 is the private mode; the tests read keys such as login, broadcastCount and
        // taskCount from this file after the app's code has written them.
        pref = app.getSharedPreferences("MyPref", 0);
        Field db = DbHelper.class.getDeclaredField("sInstance"); // one database per test's application
        db.setAccessible(true);
        // Clearing the static singleton makes the next DbHelper.getInstance build a helper for
        // this test's application, so counts like the zero rows asserted first start from an empty
        // database.
        db.set(null, null);
    }

    private boolean push(String json) {
        // The JSON body travels in the "message" extra; the other overload lets a test send
        // different extras, such as message_type.
        return push(new Intent().putExtra("message", json));
    }

    /** Broadcasts a GCM message with these extras to the manifest's receiver and runs the service it starts; false when dropped. */
    private boolean push(Intent extras) {
        // The category is the app's package name, as GCM receive broadcasts carry it, so the
        // broadcast reaches the receiver declared in the manifest.
        app.sendBroadcast(extras.setAction("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()));
        // Idling the main looper runs the receiver's onReceive, so any service start is recorded
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // No started service means the receiver dropped the message, which the first test expects
        // while signed out and after logout.
        if (started == null)
            return false;
        assertEquals(GCMNotificationIntentService.class.getName(), started.getComponent().getClassName());
        // Building the service and calling handleIntent directly runs the work synchronously on
        // the test thread instead of on the IntentService worker.
        Robolectric.buildIntentService(GCMNotificationIntentService.class, started).create().handleIntent();
        return true;
    }

    private Notification shown(int before) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns the notification under the service's notifyID only when more notifications are
        // active than the count given; otherwise null.
        return shadowOf(nm).size() > before ? shadowOf(nm).getNotification(GCMNotificationIntentService.notifyID) : null;
    }

    private int count() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    private Intent target(String json) {
        int before = count();
        assertTrue(push(json));
        Notification n = shown(before);
        // Null means the push was accepted but produced no new notification, as happens for
        // upgrade and logout.
        return n == null ? null : shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void pushStoresTheMessageAndOpensTheScreenItsActionNames() {
        assertFalse("signed out: dropped", push("{\"action\":\"leaderboard\",\"text\":\"Ignored\"}"));
        assertEquals(0, DbHelper.getInstance(app).numberOfRows());

        TestSupport.signIn("2001", "asha.rao@acme.example");
        int before = count();
        assertTrue(push("{\"action\":\"leaderboard\",\"text\":\"Top 3 this week\\\\r\\\\nwell done\"}"));
        Notification n = shown(before);
        assertEquals(LeaderBoardActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("Top 3 this week well done", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Intent broadcast = target("{\"action\":\"broadcast#7\",\"text\":\"Town hall at 5\"}");
        assertEquals(PostActivity.class.getName(), broadcast.getComponent().getClassName());
        assertEquals("5", broadcast.getStringExtra("whichContent"));
        // One broadcast message so far, so the counter is 1.
        assertEquals(1, pref.getInt("broadcastCount", 0));
        target("{\"action\":\"task#3\",\"text\":\"Share the award\"}");
        // Upper-case TASK routes like task#3, and the number after the hash becomes both the extra
        // and the stored "whichContent" value; two task pushes leave taskCount at 2.
        Intent task = target("{\"action\":\"TASK#4\",\"text\":\"Share the tour\"}");
        assertEquals("4", task.getStringExtra("whichContent"));
        assertEquals("4", pref.getString("whichContent", ""));
        assertEquals(2, pref.getInt("taskCount", 0));
        assertEquals(LeaderBoardActivity.class.getName(), target("{\"action\":\"bonuspoints#10\",\"text\":\"+10\"}").getComponent().getClassName());
        Intent other = target("{\"action\":\"news\",\"text\":\"New posts\",\"image\":\"http://localhost:8089/static/img/solar.png\"}");
        assertEquals(PostActivity.class.getName(), other.getComponent().getClassName());
        // An image URL gives a big-picture notification, so EXTRA_PICTURE is present.
        assertNotNull(shown(before).extras.get(Notification.EXTRA_PICTURE));
        assertNull("upgrade: stored, no notification", target("{\"action\":\"upgrade\",\"text\":\"Version 2 is out\"}"));

        assertNull(target("{\"action\":\"logout\",\"text\":\"Signed out by admin\"}"));
        // Logout clears the stored login to an empty string and sets isFacebook to "no", which is
        // why the next push is dropped.
        assertEquals("", pref.getString("login", null));
        assertEquals("no", pref.getString("isFacebook", null));
        assertFalse("after logout: dropped", push("{\"action\":\"task#5\",\"text\":\"Too late\"}"));

        // After sign-in, eight messages were accepted: leaderboard, broadcast, two tasks,
        // bonuspoints, news, upgrade and logout; the two dropped pushes add no rows.
        assertEquals("all but the dropped are stored", 8, DbHelper.getInstance(app).getAllNotifications().size());
        // Six notifications because upgrade and logout store their messages without showing
        // anything.
        assertEquals(6, count());
    }

    @Test
    public void sendErrorAndDeletedMessagesShowTheirText() {
        TestSupport.signIn("2001", "asha.rao@acme.example");
        for (String type : new String[]{GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR, GoogleCloudMessaging.MESSAGE_TYPE_DELETED}) {
            int before = count();
            assertTrue(push(new Intent().putExtra("message_type", type).putExtra("message_id", "m-1")));
            assertTrue(shown(before).extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("message_id=m-1"));
        }
    }

    @Test
    public void bootBroadcastRefreshesTheMenuHeaderFromTheServer() throws Exception {
        TestSupport.signIn("2002", "ben.ortiz@acme.example");
        pref.edit().putString("username", "old").apply();
        // The boot broadcast must both start BurgerMenuHeaderDataCollector and schedule an alarm,
        // as the next two assertions check.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BurgerMenuHeaderDataCollector.class.getName(), started.getComponent().getClassName());
        assertNotNull("daily alarm set", shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

        Robolectric.buildIntentService(BurgerMenuHeaderDataCollector.class, started).create().handleIntent();
        // The value is waited for rather than read at once; username changes from "old" to the
        // server's first name only once the refresh has written it.
        TestSupport.waitFor(() -> "Ben".equals(pref.getString("username", "")));
        assertEquals("380", pref.getString("usernetworksize", ""));
        assertEquals("ben.ortiz@acme.example", pref.getString("useremail", ""));
        assertEquals("http://localhost:8089/static/dp/2002.png", pref.getString("userdp", ""));
    }

    private Intent gcmServiceStartedBySignedInStart() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent started;
        // Drains every service start recorded by the activity's setup and returns the first
        // GcmService intent, or null when setup did not ask for one.
        while ((started = shadowOf(app).getNextStartedService()) != null)
            if (GcmService.class.getName().equals(started.getComponent().getClassName()))
                return started;
        return null;
    }

    @Test
    public void gcmServiceStoresTheRegistrationIdOnceTheServerAcceptsIt() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The stored line number is what the server later records as mobile_number.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("9820012345");
        PrefUtils.setCompanyToken(app, TestSupport.ACME_TOKEN);

        TestSupport.signIn("2003", "chen.li@acme.example"); // no password yet: the server refuses
        Robolectric.buildIntentService(GcmService.class, gcmServiceStartedBySignedInStart()).create().handleIntent();
        // When the server refuses the registration, no GCM ID is stored and no device row exists
        // for that user.
        assertEquals("", PrefUtils.getGcmID(app));
        assertTrue(standin.ApiServer.devices("2003").isEmpty());

        TestSupport.signIn("2001", "asha.rao@acme.example");
        Robolectric.buildIntentService(GcmService.class, gcmServiceStartedBySignedInStart()).create().handleIntent();
        String id = PrefUtils.getGcmID(app);
        assertTrue(id.startsWith("APA91b"));
        Map<String, String> device = standin.ApiServer.devices("2001").get(0);
        assertEquals(id, device.get("gmc_id"));
        assertEquals("android", device.get("device_os"));
        assertEquals("9820012345", device.get("mobile_number"));
        // Once a GCM ID is stored, a new signed-in start of MainActivity does not start GcmService
        // again.
        assertNull("registered: not started again", gcmServiceStartedBySignedInStart());
    }

    @Test
    public void deviceInfoScreenOpensSignInOnlyWhenOnline() {
        ATestDeleteNow screen = Robolectric.buildActivity(ATestDeleteNow.class).setup().get();
        String info = ((TextView) screen.findViewById(R.id.tvTest)).getText().toString();
        assertTrue(info.startsWith("Debug-infos:"));
        assertTrue(info.contains("OS API Level: " + Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")"));
        assertTrue(info.contains("Model (and Product): " + Build.MODEL + " (" + Build.PRODUCT + ")"));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        screen.findViewById(R.id.btnTestOk).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        // While offline, the click starts nothing and the screen stays open.
        assertFalse(screen.isFinishing());

        shadowOf(cm).setActiveNetworkInfo(online);
        screen.findViewById(R.id.btnTestOk).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Online, the click opens MainActivity and finishes this screen.
        assertTrue(screen.isFinishing());
    }
}
