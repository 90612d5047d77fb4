/*
 * Runs the launcher's sign-in and activation flow screen by screen: each step fills fields, clicks
 * the submit button, waits for the next started activity, asserts its class and builds it from
 * that intent. The tests cover what a first sign-in stores in preferences, Config and on the
 * server. They also cover how a later start reloads the app config before the feed, ending on the
 * maintenance screen when the API is down or on the password screen when the token is gone.
 * Further tests show that denied permissions still let activation continue and where invalid input
 * stops the flow. Each test starts from reset seed data, with both permissions granted and a
 * device line number set.
 */
package com.normenix.socioadvocacy;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.normenix.socioadvocacy.ForgotResetPassword.ChangePassword;
import com.normenix.socioadvocacy.ForgotResetPassword.IdentifyUser;
import com.normenix.socioadvocacy.ForgotResetPassword.VerifyUser;
import com.normenix.socioadvocacy.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import standin.ApiServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in and activation from the launcher, and where its error paths end. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Used as the address of seed user 2003, which the first-sign-in test checks through the
     * stored uid.
     */
    static final String CHEN = "chen.li+ads@acme.example"; // a '+' must reach the server as itself
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Read directly in the tests to check what the flow stored, so it must be the file the app
     * writes.
     */
    SharedPreferences pref = app.getSharedPreferences("MyPref", 0);

    @Before
    public void setUp() {
        // Starts the server if needed and restores its seed data, so uids, OTPs and device lists
        // do not carry over between tests.
        TestSupport.freshServer();
        // Granted by default so the flow asks for nothing; the permission test denies them one at
        // a time.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The device number sent at activation; the first-sign-in test expects it on the server
        // without its +1 country prefix.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+15550104477");
    }

    /** The whole sign-in from the launcher, up to the instructions of a first start. */
    private static void signInFromLauncher(String email, String password) throws Exception {
        // Each open call below waits for the screen the previous one started, so every screen in
        // the chain gets the extras its predecessor put in the intent.
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        submit(screen, R.id.etPOE, email);
        screen = open(screen, IdentifyUser.class);
        // The address typed on the launcher must arrive prefilled on IdentifyUser.
        assertEquals(email, text(screen, R.id.etPOE));
        screen.findViewById(R.id.btnSubmit).performClick();
        screen = open(screen, VerifyUser.class);
        assertEquals("Please Enter OTP sent to your registered email/mobile no.", TestSupport.toast());
        // Asks the server for the OTP it last issued for this address, so the typed code is the
        // current one.
        submit(screen, R.id.etVerificationCode, ApiServer.lastOtp(email));
        screen = open(screen, ChangePassword.class);
        type(screen, R.id.etNewPassword, password);
        submit(screen, R.id.etConfirmNewPassword, password);
        // Ends at InstructionsActivity, the screen a first start opens after the password is set.
        open(screen, InstructionsActivity.class);
    }

    @Test
    public void newUserSignsInAndActivatesFromLauncher() throws Exception {
        // A first sign-in: afterwards the stored ids, token and Config values must match what the
        // server holds for this company.
        signInFromLauncher(CHEN, "chen-pw-1");

        assertEquals("1001", pref.getString("cid", ""));
        assertEquals("2003", pref.getString("uid", ""));
        // Checked by prefix only, because the part after &os=a_ is not fixed by this test.
        assertTrue(pref.getString("company_access_token", "").startsWith(TestSupport.ACME_TOKEN + "&os=a_"));
        assertEquals("success", pref.getString("login", ""));
        assertTrue(pref.getString("userGroups", "").contains("Marketing"));
        assertEquals("472931005518", Config.fbAppId);
        assertEquals("acmeTwKey1001", Config.twAppId);
        assertEquals("78acmeln1001", Config.lnAppId);
        // The four day limits come from the app config the server sent during sign-in.
        assertEquals(1, Config.maxFeedDays);
        assertEquals(7, Config.maxBroadcastDays);
        assertEquals(7, Config.maxTaskDays);
        assertEquals(7, Config.maxEventDays);
        assertTrue(ApiServer.checkPassword("2003", "chen-pw-1"));
        // The device record is compared as a whole map, so an extra or missing key fails the
        // contains check; imei is expected empty and the number without its country prefix.
        Map<String, String> device = new HashMap<>();
        device.put("gmc_id", PrefUtils.getGcmID(app));
        device.put("device_os", "android");
        device.put("imei", "");
        device.put("mobile_number", "5550104477");
        assertTrue(ApiServer.devices("2003").contains(device));
    }

    @Test
    public void signedInStartLoadsTheAppConfigBeforeTheFeed() throws Exception {
        signInFromLauncher("eve.stone@globex.example", "eve-pw-2");
        // Clears static Config so the next start has to load the app config again, as a fresh
        // process would.
        resetConfig();
        // With a stored sign-in the launcher finishes itself; it starts ChangePassword, which in
        // turn starts the feed, as the nested open calls assert.
        Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(again.isFinishing());
        PostActivity feed = (PostActivity) open(open(again, ChangePassword.class), PostActivity.class);
        // Waits for the feed's progress dialog to close, so the preference and Config checks below
        // read the loaded config.
        TestSupport.settle();
        assertEquals("1", pref.getString("whichContent", ""));
        // 2 differs from the 1 stored in the first-sign-in test, which shows this user's company
        // config was loaded after the reset.
        assertEquals(2, Config.maxFeedDays);

        // The drawer's connect entry leads to SocialLoginActivity.
        PostActivityTest.select(feed, R.id.bmConnect);
        SocialLoginActivity social = (SocialLoginActivity) open(feed, SocialLoginActivity.class);
        TestSupport.settle();
        social.findViewById(R.id.btn_fb_login).performClick();
        Intent facebook = shadowOf(social).getNextStartedActivity();
        // The Facebook login must ask for publish access, with publish_actions as the one
        // requested permission.
        assertTrue(facebook.getBooleanExtra(FacebookActivity.EXTRA_PUBLISH, false));
        assertEquals(Arrays.asList("publish_actions"), facebook.getStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS));

        SocialLoginTest.connectTwitter(social);
        SocialLoginTest.connectLinkedin(social);
        // uid 3001 is this company's user; the keys of its token map show both networks were
        // stored on the server.
        assertEquals(new HashSet<>(Arrays.asList("tw", "ln")), ApiServer.tokens("3001").keySet());

        resetConfig();
        // With the API reported down, the same start ends on MaintenanceActivity instead of the
        // feed.
        ApiServer.setApiHealth(false);
        again = Robolectric.buildActivity(MainActivity.class).setup().get();
        open(open(again, ChangePassword.class), MaintenanceActivity.class);

        ApiServer.setApiHealth(true);
        // An empty token counts as signed out: ChangePassword starts itself again, login becomes
        // fail, and nothing else starts once requests settle.
        pref.edit().putString("company_access_token", "").apply();
        again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity restarted = open(open(again, ChangePassword.class), ChangePassword.class);
        assertEquals("no token: signed out", "fail", pref.getString("login", ""));
        TestSupport.settle();
        assertNull(shadowOf(restarted).getNextStartedActivity());
    }

    /** Denied permissions and a short phone number: the activation still goes on to its next screen. */
    @Test
    public void deniedPermissionsAndAShortNumberStillReachTheNextScreen() throws Exception {
        TestSupport.signIn("2003", CHEN);
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // The rationale flag is set along with the denial so the app's handling of that case runs
        // too.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        Activity change = answerPermission("chen-pw-1", Manifest.permission.READ_PHONE_STATE);
        // Even with the phone permission denied, activation goes on to InstructionsActivity.
        open(change, InstructionsActivity.class);

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A shorter number with no country code; the newest device entry on the server must hold
        // it as set.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("5550104");
        change = answerPermission("chen-pw-2", Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This pass ends on SocialLoginActivity rather than InstructionsActivity, as the open call
        // asserts.
        open(change, SocialLoginActivity.class);
        List<Map<String, String>> devices = ApiServer.devices("2003");
        assertEquals("5550104", devices.get(devices.size() - 1).get("mobile_number"));
    }

    /** Sets the password on a new ChangePassword screen and denies the permission it then asks for. */
    private static Activity answerPermission(String password, String permission) throws Exception {
        // Built with no intent; it relies on the sign-in the caller stored in preferences.
        Activity change = Robolectric.buildActivity(ChangePassword.class).setup().get();
        type(change, R.id.etNewPassword, password);
        submit(change, R.id.etConfirmNewPassword, password);
        // The permission request comes after the password reply, so the looper is run until it
        // appears.
        TestSupport.waitFor(() -> shadowOf(change).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(change).getLastRequestedPermission();
        assertEquals(permission, asked.requestedPermissions[0]);
        // Robolectric records the permission request as a started activity; removing it here keeps
        // the later open call from picking it up instead of the real next screen.
        shadowOf(change).getNextStartedActivity(); // the system's permission dialog
        // Delivers the denial directly, using the request code the app asked with so its handler
        // accepts it.
        change.onRequestPermissionsResult(asked.requestCode, new String[]{permission}, new int[]{PackageManager.PERMISSION_DENIED});
        return change;
    }

    /** Config as a new process of the app has it. */
    private static void resetConfig() {
        // Nulls or zeroes the Config fields that sign-in fills, so the next start must fetch them
        // from the server; the two Facebook permission lists are emptied in place rather than
        // replaced.
        Config.apiModifiedDateTime = Config.fbAppId = Config.fbAppSecret = Config.twAppId = Config.twAppSecret = null;
        Config.lnAppId = Config.lnAppSecret = Config.lnScopes = Config.lnScopeParams = null;
        Config.fbPermissions = Config.twPermissions = Config.lnPermissions = null;
        Config.fbReadPermissions.clear();
        Config.fbPublishPermissions.clear();
        Config.maxFeedDays = Config.maxBroadcastDays = Config.maxTaskDays = Config.maxEventDays = Config.maxConcurrentActions = 0;
    }

    @Test
    public void errorPathsEndWhereTheCodeSendsThem() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An address without a domain fails the local check and sets the field's error, so no
        // request is made for it.
        submit(main, R.id.etPOE, "chen.li@");
        assertEquals("Please Enter Valid Email-Id.", ((TextView) main.findViewById(R.id.etPOE)).getError().toString());
        // An unknown address is answered by the server with a toast.
        submit(main, R.id.etPOE, "nobody@acme.example");
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("This e-mail is not registered with us", TestSupport.toast());
        submit(main, R.id.etPOE, "dana.kim@acme.example");
        // Two toasts exist by now, so waiting for the count rather than for any toast makes sure
        // this reply, not the earlier one, is read.
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Unregistered/Unconfirmed Email-Id", TestSupport.toast());
        // Neither refusal started a screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        submit(main, R.id.etPOE, CHEN);
        Activity identify = open(main, IdentifyUser.class);
        identify.findViewById(R.id.btnSubmit).performClick();
        Activity verify = open(identify, VerifyUser.class);
        // Prefixing a digit makes the code wrong while keeping it numeric.
        submit(verify, R.id.etVerificationCode, "1" + ApiServer.lastOtp(CHEN));
        assertEquals("Invalid Verification Code", ((TextView) verify.findViewById(R.id.etVerificationCode)).getError().toString());
        assertNull(shadowOf(verify).getNextStartedActivity());

        Activity change = Robolectric.buildActivity(ChangePassword.class).setup().get();
        type(change, R.id.etNewPassword, "chen-pw-1");
        submit(change, R.id.etConfirmNewPassword, "chen-pw-2");
        assertEquals("Passwords Mismatch", ((TextView) change.findViewById(R.id.etConfirmNewPassword)).getError().toString());
        // The two entries differ only in case, so the comparison must be case-sensitive.
        submit(change, R.id.etConfirmNewPassword, "CHEN-PW-1");
        assertEquals("Passwords Mismatch", ((TextView) change.findViewById(R.id.etConfirmNewPassword)).getError().toString());
        assertNull(shadowOf(change).getNextStartedActivity());

        // With the API down, even matching passwords lead to MaintenanceActivity, and the password
        // screen finishes with nothing else started.
        ApiServer.setApiHealth(false);
        submit(change, R.id.etConfirmNewPassword, "chen-pw-1");
        open(change, MaintenanceActivity.class);
        assertNull(shadowOf(change).getNextStartedActivity());
        assertTrue(change.isFinishing());
    }

    private static void type(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    private static void submit(Activity screen, int field, String text) {
        type(screen, field, text);
        // Every screen in this flow uses the btnSubmit id for its submit button.
        screen.findViewById(R.id.btnSubmit).performClick();
    }

    private static String text(Activity screen, int field) {
        return ((TextView) screen.findViewById(field)).getText().toString();
    }

    /** Waits for the screen to start another, checks which (the latest started), and builds it from that intent. */
    private static Activity open(Activity screen, Class<? extends Activity> expected) throws Exception {
        // A one-element array lets the lambda keep the intent it polled, since a lambda cannot
        // assign a local variable.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is kept at once; a null poll
        // just lets the looper run again.
        TestSupport.waitFor(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        // setup takes the new activity through create, start and resume, so its first requests
        // begin before the caller checks it.
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

}
