/*
 * Exercises shared pieces on their own, with no screen involved. Adapters are inflated against a
 * plain FrameLayout parent, and parsers and JsonUtils are fed literal strings or real responses
 * from the test server through HttpClient. Other checks cover a CompanyFeedResponse parcel round
 * trip, the FlingAnimation update loop, date windows from Utils and preference flags. Each test
 * builds what it needs from the Robolectric application context held in a field.
 */
package com.normenix.socioadvocacy;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.normenix.socioadvocacy.Parser.ShareParser;
import com.normenix.socioadvocacy.Parser.UserGroupParser;
import com.normenix.socioadvocacy.adapter.AdminSpinnerAdapter;
import com.normenix.socioadvocacy.adapter.LeaderChannelSpinnerAdapter;
import com.normenix.socioadvocacy.adapter.NotificationsAdapter;
import com.normenix.socioadvocacy.adapter.SellerSignatureSpinnerAdapter;
import com.normenix.socioadvocacy.bo.CompanyFeedToJson.CompanyFeedResponse;
import com.normenix.socioadvocacy.bo.Pages;
import com.normenix.socioadvocacy.bo.SNetworkEntity;
import com.normenix.socioadvocacy.bo.Tuple;
import com.normenix.socioadvocacy.bo.UserEntity;
import com.normenix.socioadvocacy.bo.UserGroupEntity;
import com.normenix.socioadvocacy.bo.UserResponse;
import com.normenix.socioadvocacy.customviews.GestureMovements.FlingAnimation;
import com.normenix.socioadvocacy.customviews.GestureMovements.FlingAnimationListener;
import com.normenix.socioadvocacy.customviews.PaginatedList.PagingBaseAdapter;
import com.normenix.socioadvocacy.gcm.ServerUtilities;
import com.normenix.socioadvocacy.helper.DbHelper;
import com.normenix.socioadvocacy.network.HttpClient;
import com.normenix.socioadvocacy.utils.JsonUtils;
import com.normenix.socioadvocacy.utils.PrefUtils;
import com.normenix.socioadvocacy.utils.Utils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The public parts that no screen uses yet: adapters, parsers, utilities, the parcel and the fling. */
@RunWith(RobolectricTestRunner.class)
public class SharedPartsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Passing a real parent to getView lets row layouts inflate with layout params, as they would
     * inside a list.
     */
    private final ViewGroup parent = new FrameLayout(ctx);

    private static String text(View row) {
        // txtTitle is the text view shared by the spinner rows checked below.
        return ((TextView) row.findViewById(R.id.txtTitle)).getText().toString();
    }

    @Test
    public void notificationsAdapterListsTheStoredMessagesNewestFirst() throws Exception {
        Field single = DbHelper.class.getDeclaredField("sInstance");
        single.setAccessible(true);
        // Resetting the DbHelper singleton makes the two rows inserted here the only stored
        // notifications.
        single.set(null, null);
        DbHelper db = DbHelper.getInstance(ctx);
        db.insertNotification("task#1", "Share the award", null);
        // Pausing keeps the two inserts apart in time, so newest-first order is certain: row 0
        // must be the broadcast inserted second.
        Thread.sleep(5);
        db.insertNotification("broadcast#2", "Town hall at 5", "http://localhost:8089/static/img/x.png");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NotificationsAdapter adapter = new NotificationsAdapter(activity, db.getAllNotifications());
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(0, null, parent);
        assertEquals("Town hall at 5", ((TextView) row.findViewById(R.id.tv_nmsg)).getText().toString());
        // Passing row back as the convertView checks that a recycled row is rebound to the text at
        // position 1.
        assertEquals("Share the award", ((TextView) adapter.getView(1, row, parent).findViewById(R.id.tv_nmsg)).getText().toString());
        // A null list gives a count of zero instead of an exception.
        assertEquals(0, new NotificationsAdapter(activity, null).getCount());
    }

    @Test
    public void spinnerAdaptersShowNamesTextsAndNetworkIcons() {
        UserEntity asha = new UserEntity();
        asha.setFirstName("Asha");
        AdminSpinnerAdapter admins = new AdminSpinnerAdapter(ctx, Arrays.asList(asha));
        View row = admins.getView(0, null, parent);
        assertEquals("Asha", text(row));
        // Admin rows hide the network icon and show only the name.
        assertEquals(View.GONE, row.findViewById(R.id.ivsocialNetworkIcon).getVisibility());
        // With a null list, getItem returns null instead of throwing.
        assertNull(new AdminSpinnerAdapter(ctx, null).getItem(0));

        SellerSignatureSpinnerAdapter signatures = new SellerSignatureSpinnerAdapter(ctx, Arrays.asList("Regards, Asha", "Cheers, Asha"));
        assertEquals("Cheers, Asha", text(signatures.getDropDownView(1, null, parent)));

        ArrayList<SNetworkEntity> channels = new ArrayList<>();
        LeaderChannelSpinnerAdapter channelAdapter = new LeaderChannelSpinnerAdapter(ctx, channels);
        assertEquals("ALL", channelAdapter.getItem(0).code); // an empty list gains the ALL entry
        assertEquals(1, channelAdapter.getCount());
        SNetworkEntity fb = new SNetworkEntity();
        fb.code = "fb";
        fb.sNetworkResId = R.drawable.posttype_facebook;
        // fb is added after the adapter was built, yet position 1 works below, so the adapter
        // reflects later changes to the list it was given.
        channels.add(fb);
        assertEquals("ALL", text(channelAdapter.getView(0, null, parent)));
        View icon = channelAdapter.getDropDownView(1, null, parent);
        // A network entry's drop-down row shows its icon and hides the title; the ALL entry at
        // position 0 shows text.
        assertEquals(View.GONE, icon.findViewById(R.id.txtTitle).getVisibility());
        assertEquals(View.VISIBLE, icon.findViewById(R.id.ivsocialNetworkIcon).getVisibility());
    }

    @Test
    public void pagingAdapterAppendsInsertsAndClearsWithNotice() {
        // The anonymous subclass supplies the four Adapter methods over the inherited items list
        // that the add and remove methods change.
        PagingBaseAdapter<String> adapter = new PagingBaseAdapter<String>() {
            public int getCount() { return items.size(); }
            public Object getItem(int i) { return items.get(i); }
            public long getItemId(int i) { return i; }
            public View getView(int i, View v, ViewGroup p) { return v; }
        };
        final int[] changes = {0};
        adapter.registerDataSetObserver(new DataSetObserver() {
            public void onChanged() { changes[0]++; }
        });
        adapter.addMoreItems(Arrays.asList("p2", "p3"));
        adapter.addMoreItems(0, Arrays.asList("p1"));
        assertEquals("p1", adapter.getItem(0));
        assertEquals(3, adapter.getCount());
        adapter.removeAllItems();
        assertEquals(0, adapter.getCount());
        // Each of the three calls (two adds and one clear) notifies observers once, giving 3.
        assertEquals(3, changes[0]);
    }

    @Test
    public void jsonUtilsReadsTheServersSuccessAndErrorMessage() {
        TestSupport.freshServer();
        // The URL is built from the string resources plus the company access token as a query
        // parameter.
        String url = ctx.getString(R.string.base_url) + ctx.getString(R.string.post_user_devices) + "?access_token=" + TestSupport.ACME_TOKEN;
        List<NameValuePair> form = new ArrayList<>(Arrays.asList(new BasicNameValuePair("gmc_id", "APA91bx"), new BasicNameValuePair("device_os", "android")));
        form.add(new BasicNameValuePair("uid", "2003"));
        String refused = HttpClient.sendHttpPostRequest(url, form);
        assertEquals("false", JsonUtils.getSuccessMsg(refused));
        // For uid 2003 the server answers with success "false" and its own error text, which
        // getErrorMsg returns unchanged.
        assertEquals("Account not activated: set a password first", JsonUtils.getErrorMsg(refused));
        // Index 2 is the uid pair added last, so only the user changes between the two requests.
        form.set(2, new BasicNameValuePair("uid", "2001"));
        String accepted = HttpClient.sendHttpPostRequest(url, form);
        assertEquals("true", JsonUtils.getSuccessMsg(accepted));
        assertEquals("", JsonUtils.getErrorMsg(accepted));
        // A body that is not JSON yields an empty string rather than an exception.
        assertEquals("", JsonUtils.getSuccessMsg("<html>"));
    }

    @Test
    public void shareParserReadsOnlyTheSuccessFlag() {
        UserResponse shared = ShareParser.parseUserResponse("{\"result\":{\"success\":\"true\",\"data\":{\"post_id\":\"501_9001\"}}}");
        assertEquals("true", shared.getSuccess());
        // The parser keeps only the success flag, so the data object in the response is not read.
        assertNull(shared.getData());
        // Unparseable input still returns a response object whose success flag is null.
        assertNull(ShareParser.parseUserResponse("not json").getSuccess());
    }

    @Test
    public void userGroupParserKeepsGoodGroupsAndSkipsTheRest() {
        UserResponse r = UserGroupParser.parseUserResponse("{\"result\":{\"success\":\"true\",\"data\":["
                + "{\"gid\":\"11\",\"name\":\"Sales\"},\"oops\",{\"gid\":\"12\",\"name\":\"Marketing\"}]}}");
        List<UserGroupEntity> groups = r.getData();
        assertEquals(2, groups.size());
        assertEquals("12", groups.get(1).getGid());
        assertEquals("Marketing", groups.get(1).getName());
        UserResponse noData = UserGroupParser.parseUserResponse("{\"result\":{\"success\":\"false\"}}");
        assertEquals("false", noData.getSuccess());
        // A response with no data key leaves getData null.
        assertNull(noData.getData());
    }

    @Test
    public void companyFeedResponseSurvivesAParcel() {
        // Reading from an empty parcel gives a blank object to fill in for the round trip.
        CompanyFeedResponse post = CompanyFeedResponse.CREATOR.createFromParcel(Parcel.obtain());
        post.setmessage("Our new solar line is live!");
        post.isFbLiked = "true";
        post.allowSharing = "true";
        post.snetwork = "fb";
        post.setsourceType("fb");
        post.setViewHolder(new Object());
        Pages page = new Pages();
        page.setName("Acme on Facebook");
        page.lastDataDate = "2024-03-01T10:00:00";
        post.setPage(page);

        Parcel parcel = Parcel.obtain();
        post.writeToParcel(parcel, 0);
        // Rewinding to position 0 is needed before reading back what writeToParcel appended.
        parcel.setDataPosition(0);
        CompanyFeedResponse copy = CompanyFeedResponse.CREATOR.createFromParcel(parcel);
        assertEquals("Our new solar line is live!", copy.getmessage());
        assertEquals("true", copy.isFbLiked);
        assertEquals("true", copy.allowSharing);
        assertEquals("fb", copy.snetwork);
        assertEquals("fb", copy.getsourceType());
        assertEquals("Acme on Facebook", copy.getPage().getName());
        assertEquals("2024-03-01T10:00:00", copy.getPage().lastDataDate);
        // The view holder is set on the original but is not written to the parcel, so the copy has
        // none.
        assertNull(copy.getViewHolder());
    }

    @Test
    public void flingSlowsDownEachUpdateAndCompletesOnce() {
        final float[] moved = {0, 0};
        final int[] completed = {0};
        FlingAnimation fling = new FlingAnimation();
        fling.setVelocityX(1000);
        fling.setVelocityY(-1000);
        fling.setListener(new FlingAnimationListener() {
            public void onMove(float x, float y) { moved[0] += x; moved[1] += y; }
            public void onComplete() { completed[0]++; }
        });
        assertTrue(fling.update(null, 16));
        // The first 16 ms update moves 1000 px/s × 0.016 s = 16 px, so movement uses the velocity
        // before it decays.
        assertEquals(16f, moved[0], 0.001f);
        int updates = 1;
        while (fling.update(null, 16))
            updates++;
        assertEquals(89, updates); // 1000 * 0.95^90 is under the 10 px/s threshold
        assertEquals(1, completed[0]);
        // The Y velocity mirrors X, so the Y total is the exact negative of the X total.
        assertEquals(-moved[0], moved[1], 0.01f);
        // The distance is a geometric sum of 16 px steps each shrunk by 0.95: 16 / 0.05 = 320 px
        // if it ran forever, and about 317 px once it stops, hence the 300 to 320 bound.
        assertTrue(moved[0] > 300 && moved[0] < 320);
    }

    @Test
    public void utilsGivesDateWindowsCountedFromTheStartDate() {
        // Without a start date the window is counted back from today in days and formatted as a
        // plain date: 7 and 0 give today minus 7 to today.
        Tuple week = Utils.getDatesFromStartDate(7, 0);
        assertEquals(LocalDate.now().minusDays(7).toString(), week.getA());
        assertEquals(LocalDate.now().toString(), week.getB());
        // The second number moves the end back as well: 14 and 8 give an end 8 days before today.
        Tuple lastWeek = Utils.getDatesFromStartDate(14, 8);
        assertEquals(LocalDate.now().minusDays(8).toString(), lastWeek.getB());
        Tuple leapDay = Utils.getDatesFromStartDate(new GregorianCalendar(2024, Calendar.MARCH, 1, 10, 0, 0), 1, 0);
        // Going back one day from the first of March crosses the leap day and keeps the hour;
        // dates given with a calendar come back as date-time text.
        assertEquals("2024-02-29T10:00:00", leapDay.getA());
        assertEquals("2024-03-01T10:00:00", leapDay.getB());
        // A negative end offset moves the end forward: -3 gives three days after the start date.
        Tuple ahead = Utils.getDatesFromStartDate(new GregorianCalendar(2024, Calendar.MARCH, 1, 10, 0, 0), 0, -3);
        assertEquals("2024-03-04T10:00:00", ahead.getB());
    }

    @Test
    public void prefUtilsDecidesRegistrationAndFirstVisits() {
        assertFalse(ServerUtilities.isRegisteredOnGcm(ctx));
        PrefUtils.setGcmID(ctx, "APA91bX");
        // Registration is judged only by whether a GCM ID is stored locally.
        assertTrue(ServerUtilities.isRegisteredOnGcm(ctx));
        assertFalse(PrefUtils.isFirstTimeChecked(ctx, "2001"));
        PrefUtils.setFirstTimeCheck(ctx, "2001");
        assertTrue(PrefUtils.isFirstTimeChecked(ctx, "2001"));
        // The first-time flag is kept per user id, so marking 2001 leaves 2002 unmarked.
        assertFalse(PrefUtils.isFirstTimeChecked(ctx, "2002"));
    }
}
