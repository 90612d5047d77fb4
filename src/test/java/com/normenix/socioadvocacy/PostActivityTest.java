/*
 * Drives PostActivity in each of its five list modes, chosen by the whichContent code "1" to "5"
 * in MyPref, and the navigation drawer shared by three screens. setUp signs a user in and stores
 * one group and the Twitter flag. open builds the screen and waits for its background loads. rows
 * binds every adapter position into a fresh view holder and reduces it to "page | message", plus
 * the task fields when the task block shows. Tests compare those strings, check badge counts in
 * MyPref and read the intents that drawer items start.
 */
package com.normenix.socioadvocacy;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * PostActivity's five lists (feed, shared, scheduled, tasks, broadcasts) as Asha sees them, and
 * the drawer that PostActivity, AboutUsActivity and LeaderBoardActivity share.
 */
@RunWith(RobolectricTestRunner.class)
public class PostActivityTest {

    /**
     * Seven rows form the feed's first page. The third row has an empty page name because the ln
     * post has no page.
     */
    static final List<String> FEED = Arrays.asList(
            "Acme on Facebook | Our new solar line is live!\nShare it with your network.",
            "@acme_news | Acme wins the Green Factory award", " | We are hiring engineers in Pune.",
            "The Acme Blog | Five ways to cut energy use", "Acme TV | A tour of the new factory",
            "Acme on Instagram | Team day at the lake", "Acme on Facebook | Thank you to our 10,000 followers!");

    @Before
    public void setUp() {
        TestSupport.freshServer();
        TestSupport.signIn("2001", "asha.rao@acme.example");
        // userGroups and isTwitter are set up front; the drawer test checks that logout resets
        // isTwitter and puts it back for the next screen.
        pref().edit().putString("userGroups", "[{\"gid\":\"11\",\"name\":\"Sales\"}]").putString("isTwitter", "yes").apply();
    }

    static SharedPreferences pref() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0);
    }

    /** Opens the screen on a content code and waits until its loads (and backfills) are over. */
    static PostActivity open(String whichContent) throws Exception {
        // whichContent is stored before the build, so the screen opens on that list.
        pref().edit().putString("whichContent", whichContent).apply();
        PostActivity activity = Robolectric.buildActivity(PostActivity.class).setup().get();
        // settle waits for the requests, including repeated backfill loads, before any row is
        // read.
        TestSupport.settle();
        return activity;
    }


    /** Each row as bound by the screen's adapter: "page name | message[ | task | points]". */
    static List<String> rows(PostActivity activity) {
        List<String> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = activity.rvPosts.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // A fresh holder is built for each row with view type 0 and bound by hand, so no
            // layout pass is needed and rows read exactly as the adapter fills them.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(activity.rvPosts, 0);
            adapter.bindViewHolder(holder, i);
            String row = text(holder.itemView, R.id.tvPageName) + " | " + text(holder.itemView, R.id.tvMessage);
            // Task text is added only where the task block is visible.
            if (holder.itemView.findViewById(R.id.llTask).getVisibility() == View.VISIBLE)
                row += " | " + text(holder.itemView, R.id.tvTaskDescription) + " | " + text(holder.itemView, R.id.tvTaskPoints);
            rows.add(row);
        }
        return rows;
    }

    static String text(View view, int id) {
        // Trimmed, so trailing spaces in the data do not count; the award message that the parser
        // test reads with a trailing space matches FEED here without it.
        return ((TextView) view.findViewById(id)).getText().toString().trim();
    }

    static String header(Activity activity) {
        return text(activity.findViewById(R.id.inHeaderLayout), R.id.tv_header_title);
    }

    /**
     * Runs the item through the NavigationView's menu, which calls the same selection handler a
     * tap would.
     */
    static void select(Activity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.nvAdvocacylist)).getMenu().performIdentifierAction(item, 0);
    }

    static void scrollToEnd(PostActivity activity) throws Exception {
        // Scrolling far past the end makes the screen load its next page.
        activity.rvPosts.scrollBy(0, 100000);
        TestSupport.settle();
    }

    @Test
    public void feedListsTheWindowBackfilledToSevenThenPagesAndRefreshes() throws Exception {
        PostActivity feed = open("1");
        assertEquals("SocioAdvocacy - Home", header(feed));
        assertEquals(FEED, rows(feed));

        scrollToEnd(feed);
        // Reaching the end adds one row: the eighth is an older tw post.
        assertEquals(8, rows(feed).size());
        assertEquals("@acme_news | The spring catalogue is out", rows(feed).get(7));

        // A swipe down reloads from now: the first seven again, nothing doubled.
        feed.rvPosts.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        android.support.v4.widget.SwipeRefreshLayout srl = feed.findViewById(R.id.srlPosts);
        long t = SystemClock.uptimeMillis();
        // A touch down, moves down to y 800 in steps of 40, then a touch up make the layout start
        // refreshing.
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 800; y += 40)
            srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 800, 0));
        // The spinner shows; its animation (not drawn here) ends by calling the refresh listener.
        assertTrue(srl.isRefreshing());
        // The listener is read from the private mListener field by reflection because the
        // animation that would call it is not run.
        java.lang.reflect.Field listener = srl.getClass().getDeclaredField("mListener");
        listener.setAccessible(true);
        android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener refresh = (android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(srl);
        refresh.onRefresh();
        TestSupport.settle();
        // The same seven rows, not fourteen, so a refresh replaces the list instead of appending
        // to it.
        assertEquals(FEED, rows(feed));

        // Refused loads (as when offline) stop: a refresh ends on the message, a backfill on the
        // posts at hand; neither asks for the same window again and again.
        pref().edit().putString("company_access_token", "wrong").apply();
        refresh.onRefresh();
        TestSupport.settle();
        assertTrue(text(feed.getWindow().getDecorView(), R.id.tvNoPostsAvailable).startsWith("No Posts Available"));
        // A valid token again, and lastDataDate cleared, so its return to a non-empty value shows
        // that the first window has arrived.
        pref().edit().putString("company_access_token", TestSupport.ACME_TOKEN + "&os=a_1.0").putString("lastDataDate", "").apply();
        refresh.onRefresh();
        // Polls every 10 ms, for about 20 seconds at most.
        for (int i = 0; i < 2000 && "".equals(pref().getString("lastDataDate", "")); i++)
            Thread.sleep(10); // until the first window is in; its backfill has not started
        // Breaking the token now makes the backfill requests fail, so the list stays at the first
        // window's three posts.
        pref().edit().putString("company_access_token", "wrong").apply();
        TestSupport.settle();
        assertEquals(FEED.subList(0, 3), rows(feed));
    }

    @Test
    public void sharedPostsAreThoseTheFeedMarkedShared() throws Exception {
        // Before any feed load nothing is marked shared, so the shared list is empty.
        PostActivity empty = open("2");
        assertEquals("No Shared Posts Available", text(empty.getWindow().getDecorView(), R.id.tvNoPostsAvailable));

        PostActivity feed = open("1");
        // The running feed screen switches to the shared list, and a fresh screen opened on code
        // "2" must then show the same two posts.
        select(feed, R.id.bmSharedContent);
        assertEquals("SocioAdvocacy - Shared Posts", header(feed));
        List<String> shared = Arrays.asList("@acme_news | Acme wins the Green Factory award", "Acme on Instagram | Team day at the lake");
        assertEquals(shared, rows(feed));
        assertEquals(shared, rows(open("2")));
    }

    @Test
    public void feedOfFewerThanSevenPostsStopsBackfillingAndShowsThem() throws Exception {
        // Eve (Globex) has one post and no page has an older one.
        pref().edit().putString("cid", "1002").putString("uid", "3001").putString("company_access_token", "c4d1-1002-7b8a&os=a_1.0")
                .putString("userGroups", "[{\"gid\":\"21\",\"name\":\"All\"}]").apply();
        // One post is fewer than seven, yet backfill still ends and the post is shown.
        assertEquals(Arrays.asList("Globex on Facebook | Globex news"), rows(open("1")));
    }

    @Test
    public void scheduledPostsListFutureOnesOldestFirstOrOops() throws Exception {
        List<String> scheduled = new ArrayList<>();
        // Only the part before the first newline is kept, so multi-line messages compare by their
        // first line.
        for (String row : rows(open("3")))
            scheduled.add(row.substring(0, row.indexOf("\n")));
        assertEquals(Arrays.asList("Acme on Facebook | Thank you to our 10,000 followers!", "@acme_news | Acme wins the Green Factory award",
                "Town hall on Friday | Town hall on Friday at 4 pm in the atrium."), scheduled);

        // A user with nothing scheduled gets the Oops message instead of a list.
        TestSupport.signIn("2003", "chen.li@acme.example");
        PostActivity none = open("3");
        assertTrue(text(none.getWindow().getDecorView(), R.id.tvNoPostsAvailable).startsWith("Oops! Looks like you don't have any content scheduled"));
    }

    @Test
    public void tasksListOpenOnesWithAFutureDeadlineAndClearTheBadge() throws Exception {
        // A badge count of 3 that opening the tasks list must reset to 0.
        pref().edit().putInt("taskCount", 3).apply();
        PostActivity tasks = open("4");
        assertEquals("SocioAdvocacy - Tasks", header(tasks));
        assertEquals("Tasks", tasks.menu.findItem(R.id.bmTasks).getTitle().toString());
        assertEquals(0, pref().getInt("taskCount", -1));
        List<String> rows = rows(tasks);
        assertEquals(Arrays.asList("@acme_news | Acme wins the Green Factory award | Task: Retweet the award news | Points: 20",
                "Acme on Facebook | Our new solar line is live! | Task: Share our solar launch post | Points: 10"), rows.subList(0, 2));
        assertEquals(3, rows.size());
        // The third row shows no task block; its task and points appear inside the message text
        // instead.
        assertTrue(rows.get(2).startsWith("SocioAdvocacy | Town hall on Friday at 4 pm in the atrium. Task: Invite your network to the town hall Points: 5"));
    }

    @Test
    public void broadcastsPageBackThroughPrevAndClearTheBadge() throws Exception {
        pref().edit().putInt("broadcastCount", 2).apply();
        PostActivity broadcasts = open("5");
        assertEquals("SocioAdvocacy - Broadcasts", header(broadcasts));
        assertEquals("Broadcasts", broadcasts.menu.findItem(R.id.bmBroadcast).getTitle().toString());
        assertEquals(0, pref().getInt("broadcastCount", -1));
        // The first page of broadcasts has four rows; scrolling to the end adds the older fifth
        // one at the bottom.
        List<String> older = new ArrayList<>(Arrays.asList("SocioAdvocacy | Town hall on Friday at 4 pm in the atrium.",
                "SocioAdvocacy | Revenue grew 12% this quarter. Thank you all!", "SocioAdvocacy | Parking level 2 is reserved for car pools from Monday.",
                "SocioAdvocacy | Twelve interns join us this summer."));
        assertEquals(older, rows(broadcasts));
        scrollToEnd(broadcasts);
        older.add("SocioAdvocacy | The Pune office moves to the new building next month.");
        assertEquals(older, rows(broadcasts));
    }

    /** The screen the item started, with its whichLink / isBabaji extras and, for PostActivity, the content code. */
    static String go(Activity screen, int item) {
        select(screen, item);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // No started activity gives an empty string, as when Profile is chosen on the leaderboard
        // screen itself.
        if (next == null)
            return "";
        String name = next.getComponent().getClassName().replace("com.normenix.socioadvocacy.", "");
        if (next.hasExtra("whichLink"))
            name += " " + next.getStringExtra("whichLink");
        if (next.hasExtra("isBabaji"))
            name += " " + next.getBooleanExtra("isBabaji", true);
        // For PostActivity the content code is read from MyPref, not from the intent, and is
        // appended to the name.
        return name.equals("PostActivity") ? name + " " + pref().getString("whichContent", "") : name;
    }

    @Test
    public void drawerItemsReachTheirScreens() throws Exception {
        // PostActivity switches its own list for these items.
        PostActivity feed = open("1");
        // Each item switches the feed screen's own list, and the last one returns it to Home.
        int[] lists = {R.id.bmTasks, R.id.bmSharedContent, R.id.bmScheduledContent, R.id.bmBroadcast, R.id.bmHome};
        String[] titles = {"Tasks", "Shared Posts", "Scheduled Posts", "Broadcasts", "Home"};
        String[] firstRows = {"@acme_news | Acme wins the Green Factory award | Task", "@acme_news | Acme wins the Green Factory award",
                "Acme on Facebook | Thank you to our 10,000 followers!", "SocioAdvocacy | Town hall on Friday", FEED.get(0)};
        for (int i = 0; i < lists.length; i++) {
            select(feed, lists[i]);
            TestSupport.settle();
            assertEquals("SocioAdvocacy - " + titles[i], header(feed));
            assertTrue(rows(feed).get(0).startsWith(firstRows[i]));
        }

        // The other items start a screen, from each of the three screens with the drawer.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        LeaderBoardActivity leader = Robolectric.buildActivity(LeaderBoardActivity.class).setup().get();
        // Waits for the leaderboard screen's menu field, which is null until it is set.
        TestSupport.waitFor(() -> leader.menu != null);
        int[] items = {R.id.bmHome, R.id.bmProfile, R.id.bmSharedContent, R.id.bmScheduledContent, R.id.bmTasks, R.id.bmBroadcast,
                R.id.bmContentSuggestions, R.id.bmConnect, R.id.bmDonateIDT, R.id.bmDonateAnn, R.id.bmMore, R.id.bmHelp, R.id.bmAboutUs, R.id.bmLogout};
        String[] targets = {"PostActivity 1", "LeaderBoardActivity", "PostActivity 2", "PostActivity 3", "PostActivity 4", "PostActivity 5",
                "ContentSuggestionActivity", "SocialLoginActivity", "DonateMoreWebview donateIDT", "DonateMoreWebview donateAnn",
                "DonateMoreWebview more", "DonateMoreWebview help", "AboutUsActivity false", "MainActivity"};
        for (Activity screen : new Activity[]{feed, about, leader}) {
            for (int i = 0; i < items.length; i++) {
                // The feed screen switches itself for PostActivity items, so no intent is checked
                // for them there.
                if (screen == feed && targets[i].startsWith("PostActivity"))
                    continue;
                // Profile on the leaderboard screen starts nothing because that screen is already
                // showing.
                String expected = screen != leader ? targets[i] : items[i] == R.id.bmProfile ? "" : targets[i];
                assertEquals(expected, go(screen, items[i]));
            }
            // Logout sets the three network flags to "no" and login to an empty string; the next
            // line restores isTwitter and login before the next screen is checked.
            assertEquals(Arrays.asList("no", "no", "no", ""), Arrays.asList(pref().getString("isFacebook", ""),
                    pref().getString("isTwitter", ""), pref().getString("isLinkedin", ""), pref().getString("login", null)));
            pref().edit().putString("isTwitter", "yes").putString("login", "success").apply();
        }
    }
}
