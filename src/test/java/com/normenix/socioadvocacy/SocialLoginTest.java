/*
 * Tests SocialLoginActivity's three network buttons against the local ApiServer. The labels come
 * from the links the server holds for the signed-in user, and Next moves on to PostActivity when a
 * network is linked but shows a toast when none is. Each network is connected and disconnected,
 * and the server's token map for uid 2001 is checked after each step. Facebook answers reach the
 * screen as activity results, while Twitter and LinkedIn go through their login web views, whose
 * client is handed the server's redirect. connectTwitter and connectLinkedin are also used by
 * SignInTest.
 */
package com.normenix.socioadvocacy;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.FacebookActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** SocialLoginActivity: link status, Next, and connecting / disconnecting each network against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {
    /**
     * The file the app keeps its network tokens in, read to compare with what reached the server.
     */
    private final SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0);

    @Before
    public void setUp() {
        TestSupport.freshServer();
        // Every test starts as user 2001, who has no linked network in the seed data, as the
        // second half of the first test shows.
        TestSupport.signIn("2001", "asha.rao@acme.example");
    }

    @Test
    public void statusShowsServerLinksAndNextNeedsOne() throws Exception {
        // User 2002 already has Twitter linked on the server, so its middle label reads Connected.
        TestSupport.signIn("2002", "ben.ortiz@acme.example");
        SocialLoginActivity ben = open(null);
        // Labels are joined in the order Facebook, Twitter, LinkedIn, with surrounding spaces
        // trimmed.
        assertEquals("Connect with facebook|Connected|Connect with LinkedIn", labels(ben));
        ben.findViewById(R.id.btn_next_social).performClick();
        assertEquals(PostActivity.class.getName(), shadowOf(ben).getNextStartedActivity().getComponent().getClassName());

        TestSupport.signIn("2001", "asha.rao@acme.example");
        SocialLoginActivity asha = open(null);
        assertEquals("Connect with facebook|Connect with Twitter|Connect with LinkedIn", labels(asha));
        asha.findViewById(R.id.btn_next_social).performClick();
        // Without a link, Next starts nothing and only a toast appears.
        assertNull(shadowOf(asha).getNextStartedActivity());
        assertEquals("Kindly connect your social accounts", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookConnectsDisconnectsAndCancels() throws Exception {
        SocialLoginActivity screen = open(null);
        screen.findViewById(R.id.btn_fb_login).performClick();
        // A cancelled login shows a toast and records no in isFacebook.
        answerFacebook(screen, Activity.RESULT_CANCELED);
        assertEquals("Login Cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals("no", pref.getString("isFacebook", null));

        screen.findViewById(R.id.btn_fb_login).performClick();
        answerFacebook(screen, Activity.RESULT_OK);
        // The first OK answers the publish request; both answers carry the same token and user id.
        answerFacebook(screen, Activity.RESULT_OK); // then the read permissions
        TestSupport.settle();
        // The server now holds only the fb key, with the token that answerFacebook returned.
        assertEquals(Collections.singletonMap("fb", "EAAx"), ApiServer.tokens("2001"));

        // A new screen reads the link status from the server again, so its label shows the
        // connection.
        screen = open(null);
        assertEquals("Connected|Connect with Twitter|Connect with LinkedIn", labels(screen));
        // Clicking a connected network's button disconnects it: the server's map empties and the
        // label goes back to its connect text.
        screen.findViewById(R.id.btn_fb_login).performClick();
        TestSupport.settle();
        assertEquals(Collections.emptyMap(), ApiServer.tokens("2001"));
        assertEquals("Connect with facebook|Connect with Twitter|Connect with LinkedIn", labels(screen));
    }

    @Test
    public void twitterConnectsAndDisconnects() throws Exception {
        SocialLoginActivity screen = open(null);
        connectTwitter(screen);
        // The token on the server must be the one the app kept under oauth_token.
        assertEquals(Collections.singletonMap("tw", pref.getString("oauth_token", null)), ApiServer.tokens("2001"));
        assertEquals("Connect with facebook|Connected|Connect with LinkedIn", labels(open(null)));

        // The button of a connected network disconnects on click, as with Facebook.
        screen.findViewById(R.id.btn_Twiteer_SignIn_social).performClick();
        TestSupport.settle();
        assertEquals(Collections.emptyMap(), ApiServer.tokens("2001"));
        assertEquals("Connect with Twitter", text(screen, R.id.btn_Twiteer_SignIn_social));
    }

    @Test
    public void linkedinConnectsAndDisconnects() throws Exception {
        // connectLinkedin returns the new screen the web view starts, which is the one checked
        // below.
        SocialLoginActivity screen = connectLinkedin(open(null));
        assertEquals(Collections.singletonMap("ln", pref.getString("LinkedInAccessToken", null)), ApiServer.tokens("2001"));
        assertEquals("Connect with facebook|Connect with Twitter|Connected", labels(screen));

        screen.findViewById(R.id.btn_LinkedIn_SignIn_social).performClick();
        TestSupport.settle();
        assertEquals(Collections.emptyMap(), ApiServer.tokens("2001"));
        // a later upload (here Facebook's) does not link the disconnected LinkedIn again
        screen.findViewById(R.id.btn_fb_login).performClick();
        answerFacebook(screen, Activity.RESULT_OK);
        answerFacebook(screen, Activity.RESULT_OK);
        TestSupport.settle();
        // Compared as a key set, since only which networks are linked matters here.
        assertEquals(Collections.singleton("fb"), ApiServer.tokens("2001").keySet());
    }

    /** Connect with Twitter through the stand-in's authorization page, back to the screen. */
    static void connectTwitter(SocialLoginActivity screen) throws Exception {
        // The click starts the login web view for a result; its intent is kept to deliver that
        // result back.
        screen.findViewById(R.id.btn_Twiteer_SignIn_social).performClick();
        Intent ask = shadowOf(screen).getNextStartedActivity();
        TwitterLoginWebView page = Robolectric.buildActivity(TwitterLoginWebView.class, ask).setup().get();
        authorize(page);
        // Robolectric does not pass a finished activity's result back by itself, so the page's
        // result code and intent are handed to the screen here.
        shadowOf(screen).receiveResult(ask, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        TestSupport.settle();
    }

    /** Connect with LinkedIn through the stand-in's authorization page; the screen the web view opens after. */
    static SocialLoginActivity connectLinkedin(SocialLoginActivity screen) throws Exception {
        // Unlike Twitter, the LinkedIn page returns no result: the test waits until it finishes
        // and builds the SocialLoginActivity it starts.
        screen.findViewById(R.id.btn_LinkedIn_SignIn_social).performClick();
        LinkedinLoginWebView page = Robolectric.buildActivity(LinkedinLoginWebView.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        authorize(page);
        TestSupport.waitFor(page::isFinishing);
        return open(shadowOf(page).getNextStartedActivity());
    }

    private static SocialLoginActivity open(Intent intent) throws Exception {
        SocialLoginActivity screen = Robolectric.buildActivity(SocialLoginActivity.class, intent).setup().get();
        // Waits for the status request, so labels are read after the server's reply.
        TestSupport.settle();
        return screen;
    }


    private static void answerFacebook(Activity screen, int result) {
        // The screen's Facebook login shows up as a FacebookActivity start; the reply carries
        // token EAAx and user id 1001, which the tests then expect on the server.
        Intent ask = shadowOf(screen).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), ask.getComponent().getClassName());
        shadowOf(screen).receiveResult(ask, result, new Intent()
                .putExtra(FacebookActivity.EXTRA_TOKEN, "EAAx").putExtra(FacebookActivity.EXTRA_USER_ID, "1001"));
    }

    /** Hands the web view's client where the stand-in's authorization page redirects. */
    private static void authorize(Activity page) {
        // The page's content view holds the WebView as its first child.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The authorization address itself must load in the view, so the client must not intercept
        // it.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, shadowOf(web).getLastLoadedUrl()));
        // The server's redirect for that page is fed to the client by hand, and handling it is
        // what completes the login.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ApiServer.redirectOf(shadowOf(web).getLastLoadedUrl()));
    }

    private static String text(Activity screen, int id) {
        // Trimmed because the button text may carry spaces around it.
        return ((TextView) screen.findViewById(id)).getText().toString().trim();
    }

    private static String labels(Activity screen) {
        return text(screen, R.id.btn_fb_login) + "|" + text(screen, R.id.btn_Twiteer_SignIn_social)
                + "|" + text(screen, R.id.btn_LinkedIn_SignIn_social);
    }
}
