/*
 * Checks the JSON parsers on replies fetched from the test server through NetworkTask, the way the
 * screens fetch them, and on small hand-written replies that reach their edge cases. The cases
 * cover dropped unreadable users, posts grouped per network with their pages, partial link-status
 * data and leaderboard entries that are not objects. get turns the async request into a blocking
 * call by waiting for the listener, so each test parses a finished reply.
 */
package com.normenix.socioadvocacy;

import android.content.Context;
import android.content.SharedPreferences;

import com.normenix.socioadvocacy.Parser.LeaderResponseParser;
import com.normenix.socioadvocacy.Parser.PostParser;
import com.normenix.socioadvocacy.Parser.SNetworkStatusParser;
import com.normenix.socioadvocacy.Parser.UserParser;
import com.normenix.socioadvocacy.bo.LeaderResponse;
import com.normenix.socioadvocacy.bo.PostEntity;
import com.normenix.socioadvocacy.bo.Tuple;
import com.normenix.socioadvocacy.bo.UserEntity;
import com.normenix.socioadvocacy.network.Constant;
import com.normenix.socioadvocacy.network.NetworkTask;
import com.normenix.socioadvocacy.utils.Utils;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The parsers' rules that the screens rest on, over the stand-in server's replies. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * token is a query suffix with the test company's access token, appended after the other
     * parameters.
     */
    private final String api = ctx.getString(R.string.base_url), token = "&access_token=" + TestSupport.ACME_TOKEN;

    @Before
    public void setUp() {
        // Resets server data so counts and orders do not depend on what other tests changed.
        TestSupport.freshServer();
    }

    /** The reply to a GET, fetched the way the screens fetch it. */
    private String get(String url) throws Exception {
        // A one-slot array lets the lambda store the reply, which a captured local variable could
        // not. A failed request gives null, which waitFor never accepts as done.
        final String[] reply = {null};
        // No message, so no progress dialog; the application context would not show one anyway.
        new NetworkTask(ctx, (response, action) -> reply[0] = response, "GET", null, Constant.HTTP_GET, url).execute();
        TestSupport.waitFor(() -> reply[0] != null);
        return reply[0];
    }

    @Test
    public void userParserSumsEachNetworkAndDropsUnreadableUsers() throws Exception {
        List<UserEntity> users = UserParser.parseUserResponse(get(api + ctx.getString(R.string.get_userlist) + "?cid=1001" + token)).getData();
        assertEquals(3, users.size()); // dana may not sign in
        assertEquals("Asha", users.get(0).getFirstName());
        assertEquals("255", users.get(0).getNetworkSize()); // 120 + 30 + 45 + 60
        assertEquals("380", users.get(1).getNetworkSize());
        assertEquals("Marketing", users.get(1).userGroups.get(1).getName());

        // The first user's friends count "many" is not a number, so that user is dropped rather
        // than counted as zero; the second has a null connections count, which yields "0".
        List<UserEntity> some = UserParser.parseUserResponse("{\"result\":{\"success\":\"true\",\"data\":{\"users\":["
                + "{\"first_name\":\"Bad\",\"snetwork_influence\":{\"fb\":{\"friends\":\"many\"}},\"group\":[]},"
                + "{\"first_name\":\"New\",\"snetwork_influence\":{\"ln\":{\"connections\":null}},\"group\":[]}]}}}").getData();
        assertEquals(1, some.size());
        assertEquals("New", some.get(0).getFirstName());
        assertEquals("0", some.get(0).getNetworkSize());
        // A false success still returns a response object, carrying "false".
        assertEquals("false", UserParser.parseUserResponse("{\"result\":{\"success\":\"false\"}}").getSuccess());
    }

    @Test
    public void postParserGroupsThePostsPerNetworkWithTheirPages() throws Exception {
        // A three-day window ending today; getA and getB go into the URL as its start and end.
        Tuple window = Utils.getDatesFromStartDate(Calendar.getInstance(), 3, 0);
        String reply = get(api + ctx.getString(R.string.get_posts_url) + window.getA() + "/" + window.getB() + "?cid=1001&uid=2001&gid_filter=11" + token);
        List<PostEntity> posts = new PostParser(ctx).parseListingResponse(reply).getData();
        List<String> order = new ArrayList<>();
        for (PostEntity p : posts)
            order.add(p.snetwork + ":" + p.getpostid());
        // The expected order groups the posts by network: two fb posts, then one each of tw, ln,
        // bl, yt and ig.
        assertEquals("[fb:501_9001, fb:501_9002, tw:880001, ln:ln-7001, bl:bl-3001, yt:yt-4001, ig:ig-5001]", order.toString());
        assertEquals("Acme on Facebook", posts.get(0).getPage().getName());
        assertTrue(posts.get(0).getPage().lastDataDate.compareTo(window.getA().toString()) < 0); // newest post before the window
        assertEquals("9002", posts.get(1).postTargetId);
        assertEquals("http://localhost:8089/static/img/thanks.png", posts.get(1).getBigImageUrl());
        assertEquals("Acme wins the Green Factory award ", posts.get(2).getmessage());
        assertEquals("true", posts.get(2).isTwitterFavourited);
        // The ln post has no page at all, while the ig post has a page without a lastDataDate.
        assertNull(posts.get(3).getPage());
        assertEquals("http://localhost:8089/static/img/energy.png", posts.get(4).getBigImageUrl());
        assertEquals("http://localhost:8089/static/video/tour", posts.get(5).album);
        assertEquals("true", posts.get(6).isFbShared);
        assertNull(posts.get(6).getPage().lastDataDate);
        SharedPreferences pref = ctx.getSharedPreferences("MyPref", 0);
        // Parsing leaves flags in MyPref as a side effect; after this reply linkedinBool is true
        // and blankData is false.
        assertTrue(pref.getBoolean("linkedinBool", false));
        assertFalse(pref.getBoolean("blankData", true));
        // An empty details object yields null, not an empty response.
        assertNull(new PostParser(ctx).parseListingResponse("{\"result\":{\"success\":\"true\",\"data\":{\"details\":{}}}}"));
    }

    @Test
    public void blogAndVideoPostsKeepTheirPlaceWhenTheAttachmentsHoldNoMedia() throws Exception {
        // bl posts stay in the list when attachments or its data is empty; the second one gets an
        // empty image URL.
        List<PostEntity> blog = PostParser.parseJSONArrayToArrayList(new JSONArray("[{\"post_id\":\"bl-1\",\"attachments\":{}},"
                + "{\"post_id\":\"bl-2\",\"attachments\":{\"data\":{}}}]"), "bl");
        assertEquals(2, blog.size());
        assertEquals("", blog.get(1).getBigImageUrl());
        // For yt, feed_image fills the big image when attachments hold none, and a post without
        // media is still typed "video".
        List<PostEntity> video = PostParser.parseJSONArrayToArrayList(new JSONArray("[{\"post_id\":\"yt-1\",\"feed_image\":\"http://img/1.png\",\"attachments\":{}},"
                + "{\"post_id\":\"yt-2\",\"attachments\":{\"data\":{}}}]"), "yt");
        assertEquals(2, video.size());
        assertEquals("http://img/1.png", video.get(0).getBigImageUrl());
        assertEquals("video", video.get(1).postType);
    }

    @Test
    public void sNetworkStatusParserGivesLinkedAndExpiredPerNetwork() throws Exception {
        // Each network key maps to a Tuple of (account_linked, token_expired) strings.
        HashMap<String, Tuple> status = SNetworkStatusParser.parseUserResponse(
                get(api + ctx.getString(R.string.get_account_link_status) + "?uid=2002" + token)).getData();
        assertEquals("true", status.get("fb").getA());
        assertEquals("true", status.get("fb").getB());
        assertEquals("false", status.get("tw").getB());
        assertEquals("false", status.get("ln").getA());
        // fb here has account_linked only and still gets an entry.
        HashMap<String, Tuple> partial = SNetworkStatusParser.parseUserResponse(
                "{\"result\":{\"success\":\"true\",\"data\":{\"fb\":{\"account_linked\":\"true\"},\"ln\":{}}}}").getData();
        assertEquals("[fb]", partial.keySet().toString()); // a missing tw leaves out tw and ln
    }

    @Test
    public void leaderResponseParserRanksTheEntries() throws Exception {
        // A seven-day window ending today.
        Tuple week = Utils.getDatesFromStartDate(7, 0);
        LeaderResponse board = LeaderResponseParser.parseListingResponse(get(api + ctx.getString(R.string.get_company_leaderboard)
                + week.getA() + "/" + week.getB() + "?cid=1001" + token));
        assertEquals("true", board.getSuccess());
        assertEquals("Asha", board.getData().get(0).getUserName());
        assertEquals("45", board.getData().get(0).getPoint());
        assertEquals("3", board.getData().get(2).getrank());
        // The bare number 7 in data is skipped, and rank plus first_name alone are enough for an
        // entry.
        LeaderResponse odd = LeaderResponseParser.parseListingResponse("{\"result\":{\"success\":\"true\",\"data\":[7,{\"rank\":\"1\",\"first_name\":\"Ben\"}]}}");
        assertEquals("Ben", odd.getData().get(0).getUserName());
        assertEquals(1, odd.getData().size());
        // Input that is not JSON gives a response with no success value instead of an exception.
        assertNull(LeaderResponseParser.parseListingResponse("<html>").getSuccess());
    }
}
