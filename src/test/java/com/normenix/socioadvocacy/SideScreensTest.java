/*
 * Drives the drawer's side screens under Robolectric against the local ApiServer, with each test
 * starting from reset seed data and a stored sign-in for user 2001. One test checks that each
 * whichLink key makes DonateMoreWebview load its matching string resource. One sends a content
 * suggestion three ways: a blank entry, a success with a stored picture, and a refused token. The
 * last checks the about screen's general text, its clickable credits line and the header icon that
 * opens the other text.
 */
package com.normenix.socioadvocacy;

import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer's side screens: the web pages, the content suggestion and the about screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SideScreensTest {

    /** A 1x1 PNG, Base64 as the app keeps the picture. */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    /**
     * Runs before each test so every test sees the same seed data and a stored sign-in; signIn
     * also fills Config fields that the screens read.
     */
    @Before
    public void setUp() {
        TestSupport.freshServer();
        TestSupport.signIn("2001", "asha.rao@acme.example");
    }

    @Test
    public void webViewLoadsTheAddressOfItsLink() {
        // The two arrays are parallel: links[i] is the extra whose page must be addresses[i], so
        // both must keep the same length and order.
        String[] links = {"donateIDT", "donateAnn", "more", "help"};
        int[] addresses = {R.string.donate_idt_url, R.string.donate_ann_url, R.string.more_url, R.string.help_url};
        for (int i = 0; i < links.length; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DonateMoreWebview.class).putExtra("whichLink", links[i]);
            // A new activity is built for each link, so each assertion sees only the URL that this
            // instance loaded.
            DonateMoreWebview screen = Robolectric.buildActivity(DonateMoreWebview.class, intent).setup().get();
            // The expected address is resolved through the screen's own resources, so the check
            // follows whatever the string resource holds.
            assertEquals(screen.getString(addresses[i]), shadowOf(screen.wvDonateMore).getLastLoadedUrl());
        }
    }

    @Test
    public void suggestionReachesTheServerWithThePictureWhenThereIsOne() throws Exception {
        // The same preferences file that TestSupport.signIn writes, so the picture and token put
        // here are the ones the screen reads.
        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0);
        ContentSuggestionActivity screen = Robolectric.buildActivity(ContentSuggestionActivity.class).setup().get();
        // Two spaces must be rejected like an empty field, with the error text set on the input.
        screen.etSuggestion.setText("  ");
        screen.btnSendSuggestion.performClick();
        assertEquals("Please enter your suggestion", screen.etSuggestion.getError().toString());

        // The screen takes the picture from this preference key, so it is written before the click
        // that sends it.
        pref.edit().putString("contentSuggestionImageBase64", PNG).apply();
        screen.etSuggestion.setText("Post our recycling numbers");
        screen.btnSendSuggestion.performClick();
        // The send runs in the background; waiting for a toast lets the main looper run until the
        // reply has been handled.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Thank you! Your suggestion has been sent to Acme Advocacy.", ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> sent = standin.ApiServer.suggestions();
        Map<String, String> last = sent.get(sent.size() - 1);
        // Joins the four stored fields into one string so a single assertion checks uid, cid, text
        // and picture; 2001 and 1001 are the uid and cid that signIn stored.
        assertEquals("2001 1001 Post our recycling numbers " + PNG, last.get("uid") + " " + last.get("cid") + " " + last.get("suggestion") + " " + last.get("image"));

        // A refusal shows the server's error message.
        ShadowToast.reset();
        // Toasts were cleared just before, so the wait below can only end on the reply to this
        // send.
        pref.edit().putString("company_access_token", "wrong").apply();
        screen.btnSendSuggestion.performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid access token", ShadowToast.getTextOfLatestToast());
        // Compared with the size of the list taken before the refused send, so that send must not
        // have added an entry.
        assertEquals(sent.size(), standin.ApiServer.suggestions().size());
    }

    @Test
    public void aboutShowsEitherText() {
        // isBabaji false selects the general about text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutUsActivity.class).putExtra("isBabaji", false);
        AboutUsActivity app = Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();
        assertEquals("SocioAdvocacy - About Us", ((android.widget.TextView) app.findViewById(R.id.tv_header_title)).getText().toString());
        assertTrue(shadowOf(app.wvDescription).getLastLoadData().data.contains("This application is powered by ShareBoost"));
        // the two links of the credits line take taps only through a link movement method
        assertTrue(((android.widget.TextView) app.findViewById(R.id.tvPoweredBy)).getMovementMethod() instanceof android.text.method.LinkMovementMethod);

        // The header icon opens the other text.
        app.findViewById(R.id.iv_babaji_icon).performClick();
        // The icon's click starts another AboutUsActivity; the test builds it from that started
        // intent to check the other text.
        Intent next = shadowOf(app).getNextStartedActivity();
        AboutUsActivity babaji = Robolectric.buildActivity(AboutUsActivity.class, next).setup().get();
        assertTrue(shadowOf(babaji.wvDescription).getLastLoadData().data.contains("Bhaktivedanta Swami Prabhupada"));
    }
}
