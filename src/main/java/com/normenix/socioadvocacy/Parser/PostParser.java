/*
 * Turns a post-listing JSON response into a PostEntityResponse that holds PostEntity objects from
 * up to six networks. parseListingResponse reads result.data.details, which holds page metadata
 * for each network, and result.data.snetwork, which holds the post arrays. It first stores in the
 * "MyPref" preferences which networks have non-empty details and whether snetwork exists, then
 * reads those flags back to decide which networks to parse. For each enabled network it pairs
 * every page in details with that page's posts in snetwork. The static methods turn each post
 * object into a PostEntity, choosing field names, image fallbacks and engagement flags by a
 * two-letter type code. Most failures are caught and printed, so a bad page or post is skipped and
 * the rest of the list is still built.
 */
package com.normenix.socioadvocacy.Parser;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.normenix.socioadvocacy.bo.Pages;
import com.normenix.socioadvocacy.bo.PostEntity;
import com.normenix.socioadvocacy.bo.PostEntityResponse;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only parseListingResponse uses instance state; the three static methods work on their arguments
 * alone and can be called on a parser built without a Context.
 */
public class PostParser extends BaseParser {

    /**
     * Post id key for Facebook, LinkedIn, blog and YouTube posts; tweets use tweet_id and
     * Instagram posts use id instead.
     */
    private static final String JSON_KEY_POST_ID = "post_id";
    /**
     * Set only by the Context constructor, and used there to open the preferences from the
     * application context.
     */
    Context context;
    /**
     * Preference file "MyPref", where parseListingResponse stores one availability flag per
     * network plus blankData. It stays null after the no-argument constructor, so
     * parseListingResponse needs a parser built with a Context.
     */
    SharedPreferences pref;
    /**
     * Envelope keys: result.success is copied as text, and result.data.details holds the page
     * metadata for each network.
     */
    private static final String JSON_KEY_SUCCESS = "success";
    private static final String JSON_KEY_DATA = "data";
    private static final String JSON_KEY_DETAILS = "details";
    private static final String JSON_KEY_CREATED_TIME = "created_time";
    private static final String JSON_KEY_TWEETID = "tweet_id";
    private static final String JSON_KEY_LINKEDINID = "linkedin_id";
    /**
     * Tweet image fallback path: extended_entities.media, first item, media_url.
     */
    private static final String JSON_MEDIA = "media";
    private static final String JSON_EXTENDED_ENTITY = "extended_entities";
    private static final String JSON_URL_IMG = "media_url";


    /**
     * Tweets keep their body under text and Facebook posts under message; the other networks read
     * comment, title or caption_text directly.
     */
    private static final String JSON_KEY_TEXTTW = "text";
    private static final String JSON_KEY_TEXTFB = "message";

    /**
     * Network keys used in both data.details and data.snetwork; a network's posts are parsed only
     * when its key is present in both.
     */
    private static final String JSON_KEY_FACEBOOK = "facebook";
    private static final String JSON_KEY_TWITTER = "twitter";
    private static final String JSON_KEY_LINKEDIN = "linkedin";
    private static final String JSON_KEY_BLOG = "blog";
    private static final String JSON_KEY_YOUTUBE = "youtube";
    private static final String JSON_KEY_INSTAGRAM = "instagram";
    /**
     * Key under result.data for the object that holds the post arrays; if it is missing, the whole
     * result becomes null. Blog and YouTube posts also read their own snetwork field with this
     * key.
     */
    private static final String JSON_KEY_SNETWORK = "snetwork";

    /**
     * Leaves context and pref null, which is enough for the static parse methods.
     */
    public PostParser() {

    }

    /**
     * The application context is used so the preferences do not depend on the caller's lifetime.
     */
    public PostParser(Context context) {
        super();
        this.context = context;
        // The preferences are opened once here and reused for every parseListingResponse call on
        // this instance.
        pref = this.context.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    /**
     * Returns a response whose data lists posts network by network in the order Facebook, Twitter,
     * LinkedIn, blog, YouTube, Instagram. It returns null instead when result.data.snetwork is
     * missing. A failure outside the per-network guards, such as malformed JSON or a missing
     * result, data or details object, is printed, and the partly filled response comes back
     * without data.
     */
    public PostEntityResponse parseListingResponse(String responseJson) {
        PostEntityResponse postResponse = new PostEntityResponse();
        try {
            // Text that is not a JSON object throws JSONException here, and the outer catch then
            // returns the still-empty response.
            JSONObject jsonObject = new JSONObject(responseJson);

            if (jsonObject != null) {
                JSONObject jsonObj = jsonObject.getJSONObject("result");

                // success is stored before the data parts are read, so it survives any later
                // failure in this method.
                String success = jsonObj.getString(JSON_KEY_SUCCESS);
                postResponse.setSuccess(success);

                // A missing data or details object aborts the parse into the outer catch before
                // any preference is written, so flags from an earlier call stay as they were.
                JSONObject jsonObjectDetails = jsonObj.getJSONObject(JSON_KEY_DATA).getJSONObject(JSON_KEY_DETAILS);

                // Empty placeholders. Each is replaced first by the network's details object and,
                // if that network is enabled, later by its snetwork object, which is what the page
                // loops read posts from.
                JSONObject facebookObject = new JSONObject();
                JSONObject twitterObject = new JSONObject();
                JSONObject linkedinObject = new JSONObject();
                JSONObject blogObject = new JSONObject();
                JSONObject youtubeObject = new JSONObject();
                JSONObject instagramObject = new JSONObject();

                // A network flag becomes true only when details holds a non-empty object under
                // that key. A missing key or a non-object value throws, and the catch stores
                // false. apply() updates the in-memory preferences at once, so the reads further
                // down see these values.
                try {
                    facebookObject = jsonObjectDetails.getJSONObject(JSON_KEY_FACEBOOK);
                    if (facebookObject != null && facebookObject.length() > 0) {
                        pref.edit().putBoolean("facebookBool", true).apply();
                    } else {
                        pref.edit().putBoolean("facebookBool", false).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    pref.edit().putBoolean("facebookBool", false).apply();
                }

                try {
                    twitterObject = jsonObjectDetails.getJSONObject(JSON_KEY_TWITTER);
                    if (twitterObject != null && twitterObject.length() > 0) {
                        pref.edit().putBoolean("twitterBool", true).apply();
                    } else {
                        pref.edit().putBoolean("twitterBool", false).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    pref.edit().putBoolean("twitterBool", false).apply();
                }

                try {
                    // LinkedIn uses optJSONObject, so a missing key gives null and lands in the
                    // else branch instead of the catch; the stored value is the same false.
                    linkedinObject = jsonObjectDetails.optJSONObject(JSON_KEY_LINKEDIN);
                    if (linkedinObject != null && linkedinObject.length() > 0) {
                        pref.edit().putBoolean("linkedinBool", true).apply();
                    } else {
                        pref.edit().putBoolean("linkedinBool", false).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    pref.edit().putBoolean("linkedinBool", false).apply();
                }

                try {
                    blogObject = jsonObjectDetails.getJSONObject(JSON_KEY_BLOG);
                    if (blogObject != null && blogObject.length() > 0) {
                        pref.edit().putBoolean("blogBool", true).apply();
                    } else {
                        pref.edit().putBoolean("blogBool", false).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    pref.edit().putBoolean("blogBool", false).apply();
                }

                try {
                    youtubeObject = jsonObjectDetails.getJSONObject(JSON_KEY_YOUTUBE);
                    if (youtubeObject != null && youtubeObject.length() > 0) {
                        pref.edit().putBoolean("youtubeBool", true).apply();
                    } else {
                        pref.edit().putBoolean("youtubeBool", false).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    pref.edit().putBoolean("youtubeBool", false).apply();
                }

                try {
                    instagramObject = jsonObjectDetails.getJSONObject(JSON_KEY_INSTAGRAM);
                    if (instagramObject != null && instagramObject.length() > 0) {
                        pref.edit().putBoolean("instagramBool", true).apply();
                    } else {
                        pref.edit().putBoolean("instagramBool", false).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    pref.edit().putBoolean("instagramBool", false).apply();
                }

                // blankData records whether result.data has an snetwork object. A missing snetwork
                // sets it to true and makes the method return null.
                JSONObject jsonObjectSocial = null;
                try {
                    jsonObjectSocial = jsonObj.getJSONObject(JSON_KEY_DATA).getJSONObject(JSON_KEY_SNETWORK);
                    pref.edit().putBoolean("blankData", false).apply();
                } catch (Exception e) {
                    jsonObjectSocial = null;
                    pref.edit().putBoolean("blankData", true).apply();
                }

                // Second phase: a network is parsed only if its details flag is true and snetwork
                // also has an object under its key. For example, a non-empty details.facebook with
                // no facebook entry in snetwork leaves facebookBool false, and no Facebook posts
                // are added.
                if (jsonObjectSocial != null) {
                    boolean facebookBool = false;
                    boolean twitterBool = false;
                    boolean linkedinBool = false;
                    boolean blogBool = false;
                    boolean youtubeBool = false;
                    boolean instagramBool = false;

                    // These reads return the flags written just above, never values left from an
                    // earlier call, because each of the six blocks above stores either true or
                    // false.
                    if (pref.getBoolean("facebookBool", false)) {
                        try {
                            facebookObject = jsonObjectSocial.getJSONObject(JSON_KEY_FACEBOOK);
                            facebookBool = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (pref.getBoolean("twitterBool", false)) {
                        try {
                            twitterObject = jsonObjectSocial.getJSONObject(JSON_KEY_TWITTER);
                            twitterBool = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (pref.getBoolean("linkedinBool", false)) {
                        try {
                            linkedinObject = jsonObjectSocial.getJSONObject(JSON_KEY_LINKEDIN);
                            linkedinBool = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (pref.getBoolean("blogBool", false)) {
                        try {
                            blogObject = jsonObjectSocial.getJSONObject(JSON_KEY_BLOG);
                            blogBool = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (pref.getBoolean("youtubeBool", false)) {
                        try {
                            youtubeObject = jsonObjectSocial.getJSONObject(JSON_KEY_YOUTUBE);
                            youtubeBool = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (pref.getBoolean("instagramBool", false)) {
                        try {
                            instagramObject = jsonObjectSocial.getJSONObject(JSON_KEY_INSTAGRAM);
                            instagramBool = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Collects posts in a fixed network order. Within a network, pages follow the
                    // order keys() yields them, and posts keep their array order.
                    ArrayList<PostEntity> responseData = new ArrayList<>();

                    if (facebookBool) {
                        JSONArray facebookJSONArray;
                        // Page metadata is read again from details, while posts come from
                        // facebookObject, which now holds the snetwork entry. Each details key is
                        // a page ID used to find that page's posts.
                        JSONObject facebookDetails = jsonObjectDetails.getJSONObject(JSON_KEY_FACEBOOK);
                        Iterator<String> iterator = facebookDetails.keys();
                        ArrayList<Pages> pagesArrayList = new ArrayList<>();

                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            try {
                                JSONObject insideObject = facebookDetails.getJSONObject(key);
                                Pages singlePage = new Pages();
                                String pageID = key;
                                // name and dp_url are required. If either one, or last_data_date
                                // below, is missing, getString throws and only this page is
                                // skipped, together with all of its posts.
                                String name = insideObject.getString("name");
                                String imageURL = insideObject.getString("dp_url");

                                singlePage.setName(name);
                                singlePage.setImageURL(imageURL);
                                singlePage.setPageID(pageID);
                                // Facebook copies last_data_date as it is, even when the value is
                                // empty or "null". The Instagram loop leaves it unset in those
                                // cases.
                                singlePage.lastDataDate = insideObject.getString("last_data_date");
                                pagesArrayList.add(singlePage);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                        for (int i = 0; i < pagesArrayList.size(); i++) {
                            Pages singlePage = pagesArrayList.get(i);
                            String pageID = singlePage.getPageID();
                            // getJSONArray is given the snetwork object and this page ID. The
                            // array it returns is parsed with type "fb", and every resulting post
                            // is tagged with this page.
                            facebookJSONArray = getJSONArray(facebookObject, pageID);
                            ArrayList<PostEntity> facebookPostEntityArray = parseJSONArrayToArrayListWithPage(facebookJSONArray, "fb", singlePage);
                            responseData.addAll(facebookPostEntityArray);
                        }
                    }

                    if (twitterBool) {
                        JSONArray twitterJSONArray;
                        // Same two-step pattern as Facebook, except that Twitter pages need only
                        // name and dp_url and never get lastDataDate.
                        JSONObject twitterDetails = jsonObjectDetails.getJSONObject(JSON_KEY_TWITTER);
                        Iterator<String> iterator = twitterDetails.keys();
                        ArrayList<Pages> pagesArrayList = new ArrayList<>();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            try {
                                JSONObject insideObject = twitterDetails.getJSONObject(key);
                                Pages singlePage = new Pages();
                                String pageID = key;
                                String name = insideObject.getString("name");
                                String imageURL = insideObject.getString("dp_url");

                                singlePage.setName(name);
                                singlePage.setImageURL(imageURL);
                                singlePage.setPageID(pageID);

                                pagesArrayList.add(singlePage);

                            } catch (Exception e) {
                                e.printStackTrace();
                                // A page that fails is logged under the tag error as well as
                                // printed, then skipped.
                                Log.e("error", "Error on twitter details");
                            }
                        }


                        for (int i = 0; i < pagesArrayList.size(); i++) {
                            Pages singlePage = pagesArrayList.get(i);
                            String pageID = singlePage.getPageID();
                            twitterJSONArray = getJSONArray(twitterObject, pageID);
                            ArrayList<PostEntity> twitterPostEntityArray = parseJSONArrayToArrayListWithPage(twitterJSONArray, "tw", singlePage);
                            responseData.addAll(twitterPostEntityArray);
                        }
                    }
                    // LinkedIn has no page loop. getJSONArray is called on the snetwork object
                    // with an empty ID, and the posts are parsed without a page, so setPage is
                    // never called for them. details.linkedin still has to be non-empty for this
                    // branch to run.
                    if (linkedinBool) {
                        JSONArray linkedinJSONArray;
                        String linkedinID = "";
                        linkedinJSONArray = getJSONArray(linkedinObject, linkedinID);
                        ArrayList<PostEntity> linkedinPostEntityArray = parseJSONArrayToArrayList(linkedinJSONArray, "ln");
                        responseData.addAll(linkedinPostEntityArray);
                    }
                    // Blog pages follow the Twitter pattern: name and dp_url are required, there
                    // is no lastDataDate, and posts are parsed with type "bl".
                    if (blogBool) {
                        JSONArray blogJSONArray;
                        JSONObject blogDetails = jsonObjectDetails.getJSONObject(JSON_KEY_BLOG);
                        Iterator<String> iterator = blogDetails.keys();
                        ArrayList<Pages> pagesArrayList = new ArrayList<>();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            try {
                                JSONObject insideObject = blogDetails.getJSONObject(key);
                                Pages singlePage = new Pages();
                                String pageID = key;
                                String name = insideObject.getString("name");
                                String imageURL = insideObject.getString("dp_url");

                                singlePage.setName(name);
                                singlePage.setImageURL(imageURL);
                                singlePage.setPageID(pageID);

                                pagesArrayList.add(singlePage);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                        for (int i = 0; i < pagesArrayList.size(); i++) {
                            Pages singlePage = pagesArrayList.get(i);
                            String pageID = singlePage.getPageID();
                            blogJSONArray = getJSONArray(blogObject, pageID);
                            ArrayList<PostEntity> blogPostEntityArray = parseJSONArrayToArrayListWithPage(blogJSONArray, "bl", singlePage);
                            responseData.addAll(blogPostEntityArray);
                        }
                    }
                    // YouTube pages follow the same pattern, with posts parsed as type "yt".
                    if (youtubeBool) {
                        JSONArray youtubeJSONArray;
                        JSONObject youtubeDetails = jsonObjectDetails.getJSONObject(JSON_KEY_YOUTUBE);
                        Iterator<String> iterator = youtubeDetails.keys();
                        ArrayList<Pages> pagesArrayList = new ArrayList<>();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            try {
                                JSONObject insideObject = youtubeDetails.getJSONObject(key);
                                Pages singlePage = new Pages();
                                String pageID = key;
                                String name = insideObject.getString("name");
                                String imageURL = insideObject.getString("dp_url");

                                singlePage.setName(name);
                                singlePage.setImageURL(imageURL);
                                singlePage.setPageID(pageID);

                                pagesArrayList.add(singlePage);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                        for (int i = 0; i < pagesArrayList.size(); i++) {
                            Pages singlePage = pagesArrayList.get(i);
                            String pageID = singlePage.getPageID();
                            youtubeJSONArray = getJSONArray(youtubeObject, pageID);
                            ArrayList<PostEntity> youtubePostEntityArray = parseJSONArrayToArrayListWithPage(youtubeJSONArray, "yt", singlePage);
                            responseData.addAll(youtubePostEntityArray);
                        }
                    }

                    // Instagram pages need name, dp_url and a last_data_date key; posts are parsed
                    // as type "ig".
                    if (instagramBool) {
                        JSONArray instagramJSONArray;
                        JSONObject instagramDetails = jsonObjectDetails.getJSONObject(JSON_KEY_INSTAGRAM);
                        Iterator<String> iterator = instagramDetails.keys();
                        ArrayList<Pages> pagesArrayList = new ArrayList<>();

                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            try {
                                JSONObject insideObject = instagramDetails.getJSONObject(key);
                                Pages singlePage = new Pages();
                                String pageID = key;
                                String name = insideObject.getString("name");
                                String imageURL = insideObject.getString("dp_url");

                                singlePage.setName(name);
                                singlePage.setImageURL(imageURL);
                                singlePage.setPageID(pageID);

                                // last_data_date must be present or the page is dropped. A blank
                                // value or the text "null" in any case leaves lastDataDate as
                                // Pages initialises it, and any other value is copied.
                                if (insideObject.getString("last_data_date") == null ||
                                        "".equalsIgnoreCase(insideObject.getString("last_data_date")) ||
                                        "null".equalsIgnoreCase(insideObject.getString("last_data_date"))) {

                                } else {
                                    singlePage.lastDataDate = insideObject.getString("last_data_date");
                                }
                                pagesArrayList.add(singlePage);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                        for (int i = 0; i < pagesArrayList.size(); i++) {
                            Pages singlePage = pagesArrayList.get(i);
                            String pageID = singlePage.getPageID();
                            instagramJSONArray = getJSONArray(instagramObject, pageID);
                            ArrayList<PostEntity> instagramPostEntityArray = parseJSONArrayToArrayListWithPage(instagramJSONArray, "ig", singlePage);
                            responseData.addAll(instagramPostEntityArray);
                        }
                    }

                    // An enabled network with no posts that parse simply adds nothing, so data can
                    // be an empty list rather than null.
                    postResponse.setData(responseData);
                } else {
                    // Callers get null, not an empty response, when snetwork is absent; blankData
                    // is true in the preferences in this case.
                    postResponse = null;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // One of three outcomes reaches here: a full response, null when snetwork is missing, or a
        // response with no data set after an early failure.
        return postResponse;
    }

    /**
     * Builds one PostEntity per array element with no page attached; a null array gives an empty
     * list. An element that is not an object, or whose parse throws, is printed and skipped, so
     * the list can be shorter than the array.
     */
    public static ArrayList<PostEntity> parseJSONArrayToArrayList(JSONArray jsonArray, String type) {
        ArrayList<PostEntity> dataObjectsArray = new ArrayList<>();

        PostEntity data;

        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    data = parseJSONObjectToEntity(jsonObject, type);
                    dataObjectsArray.add(data);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
        return dataObjectsArray;
    }

    /**
     * Same as parseJSONArrayToArrayList but tags every entity with the given page. The same Pages
     * object is passed to setPage for every post of that page.
     */
    public static ArrayList<PostEntity> parseJSONArrayToArrayListWithPage(JSONArray jsonArray, String type, Pages page) {
        ArrayList<PostEntity> dataObjectsArray = new ArrayList<>();

        PostEntity data;

        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    data = parseJSONObjectToEntity(jsonObject, type);
                    // Runs only after a parse succeeds; a post that throws is never added and
                    // never tagged.
                    data.setPage(page);
                    dataObjectsArray.add(data);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
        return dataObjectsArray;
    }

    /**
     * Builds a PostEntity from one post object for the type code fb, tw, ln, bl, yt or ig. Each
     * branch sets engagement flags from current_user_engagements and takes an image from
     * feed_image, with a fallback for each network. Missing nested objects on the Facebook and
     * Twitter fallback paths throw to the caller, which drops the post. An unknown code gets only
     * created time and source type, and a null type throws on type.equals.
     */
    public static PostEntity parseJSONObjectToEntity(JSONObject jsonObject, String type) throws JSONException {

        PostEntity data = new PostEntity();

        // The flag is true only when current_user_engagements is a non-empty object. A missing key
        // or a non-object value is caught and leaves it false, and every engagement block below is
        // then skipped.
        boolean isCurrentUserEngagements = false;
        JSONObject currentUserEngagements = new JSONObject();
        try {
            currentUserEngagements = jsonObject.getJSONObject("current_user_engagements");
            if (currentUserEngagements == null || currentUserEngagements.length() == 0) {
                isCurrentUserEngagements = false;
            } else {
                isCurrentUserEngagements = true;
            }
        } catch (JSONException e) {
            isCurrentUserEngagements = false;
        }


        if (jsonObject != null) {

            // fb, tw and ln form one if-else chain while bl, yt and ig are separate ifs. A type
            // string equals at most one code, so only one branch runs either way.
            if (type.equals("fb")) {

                // Post text comes from message and album holds the post link. The three totals are
                // copied as strings.
                data.setpostid(optString(jsonObject, JSON_KEY_POST_ID));
                data.setmessage(optString(jsonObject, JSON_KEY_TEXTFB));
                data.snetwork = "fb";
                data.album = optString(jsonObject, "link");
                data.postType = optString(jsonObject, "post_type");
                // postTargetId is the second underscore-separated part of post_id; for example,
                // "123_456" gives "456". An id without an underscore throws
                // ArrayIndexOutOfBoundsException, which the array parsers catch, so the post is
                // dropped.
                data.postTargetId = data.getpostid().split("_")[1];
                data.totalLikesOrFavourites = optString(jsonObject, "total_likes");
                data.totalCommentsOrReplies = optString(jsonObject, "total_comments");
                data.totalSharesOrRetweets = optString(jsonObject, "total_shares");


                // A flag is set to "true" only when the network's sub-object has the key and its
                // value is "true" in any case; otherwise the flag is left as it is. If a code such
                // as fb is present but is not an object, getJSONObject throws and the post is
                // dropped.
                if(isCurrentUserEngagements){
                /* current engagements checking if user has already liked and shared the post or not   */
                    if(currentUserEngagements.has("fb") && currentUserEngagements.getJSONObject("fb").has("like")){
                        if("true".equalsIgnoreCase(currentUserEngagements.getJSONObject("fb").optString("like", ""))){
                            data.isFbLiked = "true";
                        }
                    }
                    if(currentUserEngagements.has("fb") && currentUserEngagements.getJSONObject("fb").has("share")){
                        if("true".equalsIgnoreCase(currentUserEngagements.getJSONObject("fb").optString("share", ""))){
                            data.isFbShared = "true";
                        }
                    }
                    // A Twitter share recorded on a Facebook post goes into the same
                    // isTwitterRetweeted field that tweets fill from retweet.
                    if(currentUserEngagements.has("tw") && currentUserEngagements.getJSONObject("tw").has("share")){
                        if("true".equalsIgnoreCase(currentUserEngagements.getJSONObject("tw").optString("share", ""))){
                            data.isTwitterRetweeted = "true";
                        }
                    }
                    if(currentUserEngagements.has("ln") && currentUserEngagements.getJSONObject("ln").has("share")){
                        if("true".equalsIgnoreCase(currentUserEngagements.getJSONObject("ln").optString("share", ""))){
                            data.isLinkedinShared = "true";
                        }
                    }
                    if(currentUserEngagements.has("wa") && currentUserEngagements.getJSONObject("wa").has("share")){
                        if("true".equalsIgnoreCase(currentUserEngagements.getJSONObject("wa").optString("share", ""))){
                            data.isWhatsappShared = "true";
                        }
                    }

                }

                // A blank feed_image or the literal text "null" in any case is stored as "", which
                // triggers the fallback below. Every branch starts its image handling with this
                // same normalisation.
                data.setBigImageUrl(jsonObject.optString("feed_image", "") != null &&
                        !"".equalsIgnoreCase(jsonObject.optString("feed_image", "")) &&
                        !"null".equalsIgnoreCase(jsonObject.optString("feed_image", "")) ?
                        jsonObject.optString("feed_image", "") : "");

                if (data.getBigImageUrl() == null || "".equalsIgnoreCase(data.getBigImageUrl()) || "null".equalsIgnoreCase(data.getBigImageUrl())) {
                    // Fallback path attachments.data, first item, media.image.src. getJSONObject
                    // and getJSONArray throw if any level is missing, so a Facebook post with
                    // neither feed_image nor such attachments is dropped by the caller. An empty
                    // data array leaves the image as "".
                    JSONObject attachmentsJSON = jsonObject.getJSONObject("attachments");
                    JSONArray dataArray = attachmentsJSON.getJSONArray("data");

                    if (dataArray.length() > 0) {
                        JSONObject dataObject = dataArray.getJSONObject(0);

                        JSONObject mediaObject = dataObject.getJSONObject("media");
                        JSONObject imageObject = mediaObject.getJSONObject("image");
                        String mediaURL = imageObject.getString("src");
                        data.setBigImageUrl(mediaURL);
                    }
                }

            } else if (type.equals("tw")) {

                // Tweets use tweet_id as both the post id and postTargetId and have a fixed
                // postType of photo. No comment count is read for them.
                data.setpostid(optString(jsonObject, JSON_KEY_TWEETID));
                data.setmessage(optString(jsonObject, JSON_KEY_TEXTTW));
                data.postType = "photo";
                data.snetwork = "tw";
                data.postTargetId = data.getpostid();
                data.totalLikesOrFavourites = optString(jsonObject, "total_favorites");
                data.totalSharesOrRetweets = optString(jsonObject, "total_retweets");

                // Tweet flags differ from the other branches: favorite sets isTwitterFavourited
                // and retweet sets isTwitterRetweeted, and a tw share key is not read here.
                if(isCurrentUserEngagements){
                /* current engagements checking if user has already liked and shared the post or not   */
                    if(currentUserEngagements.has("tw") && currentUserEngagements.getJSONObject("tw").has("favorite")){
                        if("true".equalsIgnoreCase(currentUserEngagements.getJSONObject("tw").optString("favorite", ""))){
                            data.isTwitterFavourited = "true";
                        }
                    }
                    if(currentUserEngagements.has("tw") && currentUserEngagements.getJSONObject("tw").has("retweet")){
                        if("true".equalsIgnoreCase(currentUserEngagements.getJSONObject("tw").optString("retweet", ""))){
                            data.isTwitterRetweeted = "true";
                        }
                    }
                    if(currentUserEngagements.has("fb") && currentUserEngagements.getJSONObject("fb").has("share")){
                        if("true".equalsIgnoreCase(currentUserEngagements.getJSONObject("fb").optString("share", ""))){
                            data.isFbShared = "true";
                        }
                    }
                    if(currentUserEngagements.has("ln") && currentUserEngagements.getJSONObject("ln").has("share")){
                        if("true".equalsIgnoreCase(currentUserEngagements.getJSONObject("ln").optString("share", ""))){
                            data.isLinkedinShared = "true";
                        }
                    }
                    if(currentUserEngagements.has("wa") && currentUserEngagements.getJSONObject("wa").has("share")){
                        if("true".equalsIgnoreCase(currentUserEngagements.getJSONObject("wa").optString("share", ""))){
                            data.isWhatsappShared = "true";
                        }
                    }

                }


                data.setBigImageUrl(jsonObject.optString("feed_image", "") != null &&
                        !"".equalsIgnoreCase(jsonObject.optString("feed_image", "")) &&
                        !"null".equalsIgnoreCase(jsonObject.optString("feed_image", "")) ?
                        jsonObject.optString("feed_image", "") : "");

                // url stays empty unless the media fallback runs and finds an entry.
                String url = "";

                if (data.getBigImageUrl() == null || "".equalsIgnoreCase(data.getBigImageUrl()) || "null".equalsIgnoreCase(data.getBigImageUrl())) {
                    // This fallback needs extended_entities.media; if it is absent, the
                    // JSONException drops the tweet. The first media item supplies the image and
                    // its url, and that url is the text removed from the message below.
                    JSONObject mediaJsonObj = jsonObject.getJSONObject(JSON_EXTENDED_ENTITY);
                    JSONArray mediaArray = mediaJsonObj.getJSONArray(JSON_MEDIA);

                    if (mediaArray.length() > 0) {
                        JSONObject mediaObject = mediaArray.getJSONObject(0);
                        String mediaURL = mediaObject.getString(JSON_URL_IMG);
                        url = mediaObject.getString("url");
                        data.setBigImageUrl(mediaURL);
                    }

                }

                // Removes every occurrence of the media item's url from the tweet text; for
                // example, the message "see abc" with url "abc" becomes "see ".
                if (data.message.contains(url)) {
                    data.message = data.message.replace(url, "");
                }

                if (data.message.contains("\u2026")) {

                }

            } else if (type.equals("ln")) {

                // LinkedIn post text comes from comment; postType and snetwork are both fixed to
                // ln, and no counts are read.
                data.setpostid(optString(jsonObject, JSON_KEY_POST_ID));
                data.setmessage(optString(jsonObject, "comment"));
                data.snetwork = "ln";
                data.postType = "ln";

                data.setBigImageUrl(jsonObject.optString("feed_image", "") != null &&
                        !"".equalsIgnoreCase(jsonObject.optString("feed_image", "")) &&
                        !"null".equalsIgnoreCase(jsonObject.optString("feed_image", "")) ?
                        jsonObject.optString("feed_image", "") : "");

                // Falls back to content_submittedimageurl with the same blank and "null"
                // normalisation, so a LinkedIn post with no usable value in either field keeps ""
                // instead of being dropped.
                if (data.getBigImageUrl() == null || "".equalsIgnoreCase(data.getBigImageUrl()) || "null".equalsIgnoreCase(data.getBigImageUrl())) {
                    data.setBigImageUrl(optString(jsonObject, "content_submittedimageurl") != null &&
                            !"".equalsIgnoreCase(optString(jsonObject, "content_submittedimageurl")) &&
                            !"null".equalsIgnoreCase(optString(jsonObject, "content_submittedimageurl")) ?
                            optString(jsonObject, "content_submittedimageurl") : "");
                }
                // LinkedIn posts read only share keys, for fb, tw, ln and wa; a tw share maps to
                // isTwitterRetweeted.
                if(isCurrentUserEngagements){
                /* current engagements checking if user has already liked and shared the post or not   */
                    if(currentUserEngagements.has("fb") && currentUserEngagements.getJSONObject("fb").has("share")){
                        if("true".equalsIgnoreCase(currentUserEngagements.getJSONObject("fb").optString("share", ""))){
                            data.isFbShared = "true";
                        }
                    }
                    if(currentUserEngagements.has("tw") && currentUserEngagements.getJSONObject("tw").has("share")){
                        if("true".equalsIgnoreCase(currentUserEngagements.getJSONObject("tw").optString("share", ""))){
                            data.isTwitterRetweeted = "true";
                        }
                    }
                    if(currentUserEngagements.has("ln") && currentUserEngagements.getJSONObject("ln").has("share")){
                        if("true".equalsIgnoreCase(currentUserEngagements.getJSONObject("ln").optString("share", ""))){
                            data.isLinkedinShared = "true";
                        }
                    }
                    if(currentUserEngagements.has("wa") && currentUserEngagements.getJSONObject("wa").has("share")){
                        if("true".equalsIgnoreCase(currentUserEngagements.getJSONObject("wa").optString("share", ""))){
                            data.isWhatsappShared = "true";
                        }
                    }

                }

            }


            // Blog posts take their text from title, store the link in album, and read snetwork
            // from the post itself instead of using a fixed code.
            if (type.equals("bl")) {
                data.setpostid(optString(jsonObject, JSON_KEY_POST_ID));
                data.setmessage(optString(jsonObject, "title"));
                // Because snetwork comes from the post, it can differ from the "bl" code that
                // setsourceType records at the end.
                data.snetwork = optString(jsonObject, JSON_KEY_SNETWORK);
                data.album = optString(jsonObject, "link");
                data.postType = "bl";

                // Like LinkedIn, only the fb, tw, ln and wa share keys are checked.
                if(isCurrentUserEngagements){
                /* current engagements checking if user has already liked and shared the post or not   */
                    if(currentUserEngagements.has("fb") && currentUserEngagements.getJSONObject("fb").has("share")){
                        if("true".equalsIgnoreCase(currentUserEngagements.getJSONObject("fb").optString("share", ""))){
                            data.isFbShared = "true";
                        }
                    }
                    if(currentUserEngagements.has("tw") && currentUserEngagements.getJSONObject("tw").has("share")){
                        if("true".equalsIgnoreCase(currentUserEngagements.getJSONObject("tw").optString("share", ""))){
                            data.isTwitterRetweeted = "true";
                        }
                    }
                    if(currentUserEngagements.has("ln") && currentUserEngagements.getJSONObject("ln").has("share")){
                        if("true".equalsIgnoreCase(currentUserEngagements.getJSONObject("ln").optString("share", ""))){
                            data.isLinkedinShared = "true";
                        }
                    }
                    if(currentUserEngagements.has("wa") && currentUserEngagements.getJSONObject("wa").has("share")){
                        if("true".equalsIgnoreCase(currentUserEngagements.getJSONObject("wa").optString("share", ""))){
                            data.isWhatsappShared = "true";
                        }
                    }

                }

                data.setBigImageUrl(jsonObject.optString("feed_image", "") != null &&
                        !"".equalsIgnoreCase(jsonObject.optString("feed_image", "")) &&
                        !"null".equalsIgnoreCase(jsonObject.optString("feed_image", "")) ?
                        jsonObject.optString("feed_image", "") : "");

                // Unlike Facebook, each level is read optionally: no attachments sets "", and a
                // missing data object or an empty media array leaves the "" already stored. Here
                // data is an object that holds a media array, not an array as in the Facebook
                // shape.
                if (data.getBigImageUrl() == null || "".equalsIgnoreCase(data.getBigImageUrl()) || "null".equalsIgnoreCase(data.getBigImageUrl())) {
                    /* attachments may be missing, so it is read with optJSONObject and checked for null */
                    JSONObject attachmentsJSON = jsonObject.optJSONObject("attachments");

                    if (attachmentsJSON != null) {
                        JSONObject dataObject = attachmentsJSON.optJSONObject("data");
                        JSONArray mediaArray = dataObject == null ? null : dataObject.optJSONArray("media");

                        if (mediaArray != null && mediaArray.length() > 0) {
                            // Only the first media item is used; a missing picture field gives "".
                            JSONObject pictureObject = mediaArray.getJSONObject(0);
                            String mediaURL = pictureObject.optString("picture", "");

                            data.setBigImageUrl(mediaURL);
                        }
                    } else {
                        data.setBigImageUrl("");
                    }
                }

            }
            // YouTube posts get a fixed postType of video and take their text from title.
            // Engagement adds a yt like flag to the four share flags.
            if (type.equals("yt")) {

                data.setpostid(optString(jsonObject, JSON_KEY_POST_ID));
                data.setmessage(optString(jsonObject, "title"));
                data.snetwork = optString(jsonObject, JSON_KEY_SNETWORK);
                data.postType = "video";

                if(isCurrentUserEngagements){
                /* current engagements checking if user has already liked and shared the post or not   */
                    if(currentUserEngagements.has("yt") && currentUserEngagements.getJSONObject("yt").has("like")){
                        if("true".equalsIgnoreCase(currentUserEngagements.getJSONObject("yt").optString("like", ""))){
                            data.isYoutubeLiked = "true";
                        }
                    }
                    if(currentUserEngagements.has("fb") && currentUserEngagements.getJSONObject("fb").has("share")){
                        if("true".equalsIgnoreCase(currentUserEngagements.getJSONObject("fb").optString("share", ""))){
                            data.isFbShared = "true";
                        }
                    }
                    if(currentUserEngagements.has("tw") && currentUserEngagements.getJSONObject("tw").has("share")){
                        if("true".equalsIgnoreCase(currentUserEngagements.getJSONObject("tw").optString("share", ""))){
                            data.isTwitterRetweeted = "true";
                        }
                    }
                    if(currentUserEngagements.has("ln") && currentUserEngagements.getJSONObject("ln").has("share")){
                        if("true".equalsIgnoreCase(currentUserEngagements.getJSONObject("ln").optString("share", ""))){
                            data.isLinkedinShared = "true";
                        }
                    }
                    if(currentUserEngagements.has("wa") && currentUserEngagements.getJSONObject("wa").has("share")){
                        if("true".equalsIgnoreCase(currentUserEngagements.getJSONObject("wa").optString("share", ""))){
                            data.isWhatsappShared = "true";
                        }
                    }

                }

                data.setBigImageUrl(jsonObject.optString("feed_image", "") != null &&
                        !"".equalsIgnoreCase(jsonObject.optString("feed_image", "")) &&
                        !"null".equalsIgnoreCase(jsonObject.optString("feed_image", "")) ?
                        jsonObject.optString("feed_image", "") : "");

                /* attachments may be missing, so it is read with optJSONObject and checked for null */
                JSONObject attachmentsJSON = jsonObject.optJSONObject("attachments");
                // Attachments are read even when feed_image is set, because album, from
                // video_link, comes only from here. The picture replaces the image only when
                // feed_image gave nothing, and with no media entry album is not set.
                if (attachmentsJSON != null) {
                    JSONObject dataObject = attachmentsJSON.optJSONObject("data");
                    JSONArray mediaArray = dataObject == null ? null : dataObject.optJSONArray("media");

                    if (mediaArray != null && mediaArray.length() > 0) {
                        JSONObject pictureObject = mediaArray.getJSONObject(0);
                        String mediaURL = pictureObject.optString("picture", "");
                        data.album = pictureObject.optString("video_link", "");

                        if (data.getBigImageUrl() == null || "".equalsIgnoreCase(data.getBigImageUrl()) || "null".equalsIgnoreCase(data.getBigImageUrl())) {
                            data.setBigImageUrl(mediaURL);
                        }
                    }
                }
            }

            // Instagram posts use id and caption_text, and postType comes from the post's type
            // field, which selects the image fallback below.
            if (type.equals("ig")) {

                data.setpostid(optString(jsonObject, "id"));
                data.setmessage(optString(jsonObject, "caption_text"));
                data.snetwork = "ig";
                data.postType = optString(jsonObject, "type");

                // Adds an ig like flag to the four share flags, using the same true-only rule.
                if(isCurrentUserEngagements){
                /* current engagements checking if user has already liked and shared the post or not   */
                    if(currentUserEngagements.has("ig") && currentUserEngagements.getJSONObject("ig").has("like")){
                        if("true".equalsIgnoreCase(currentUserEngagements.getJSONObject("ig").optString("like", ""))){
                            data.isInstagramLiked = "true";
                        }
                    }
                    if(currentUserEngagements.has("fb") && currentUserEngagements.getJSONObject("fb").has("share")){
                        if("true".equalsIgnoreCase(currentUserEngagements.getJSONObject("fb").optString("share", ""))){
                            data.isFbShared = "true";
                        }
                    }
                    if(currentUserEngagements.has("tw") && currentUserEngagements.getJSONObject("tw").has("share")){
                        if("true".equalsIgnoreCase(currentUserEngagements.getJSONObject("tw").optString("share", ""))){
                            data.isTwitterRetweeted = "true";
                        }
                    }
                    if(currentUserEngagements.has("ln") && currentUserEngagements.getJSONObject("ln").has("share")){
                        if("true".equalsIgnoreCase(currentUserEngagements.getJSONObject("ln").optString("share", ""))){
                            data.isLinkedinShared = "true";
                        }
                    }
                    if(currentUserEngagements.has("wa") && currentUserEngagements.getJSONObject("wa").has("share")){
                        if("true".equalsIgnoreCase(currentUserEngagements.getJSONObject("wa").optString("share", ""))){
                            data.isWhatsappShared = "true";
                        }
                    }

                }

                data.setBigImageUrl(jsonObject.optString("feed_image", "") != null &&
                        !"".equalsIgnoreCase(jsonObject.optString("feed_image", "")) &&
                        !"null".equalsIgnoreCase(jsonObject.optString("feed_image", "")) ?
                        jsonObject.optString("feed_image", "") : "");

                // The fallback runs only for an empty image. Image posts read
                // images_json.standard_resolution.url. Video posts read the same path for the
                // image and videos_json.standard_resolution.url for album, and other types keep
                // "".
                if ("".equalsIgnoreCase(data.bigImageUrl)) {
                    try {
                        if ("image".equalsIgnoreCase(data.postType)) {
                            data.bigImageUrl = jsonObject.optJSONObject("images_json").optJSONObject("standard_resolution").optString("url", "");
                        } else if ("video".equalsIgnoreCase(data.postType)) {
                            data.bigImageUrl = jsonObject.optJSONObject("images_json").optJSONObject("standard_resolution").optString("url", "");
                            data.album = jsonObject.optJSONObject("videos_json").optJSONObject("standard_resolution").optString("url", "");
                        }
                    } catch (Exception e) {
                        data.bigImageUrl = "";
                        data.album = "";
                    }

                }

            }
            // Runs for every type, including unknown ones; sourceType always records the code the
            // caller passed, whatever snetwork says.
            data.setCreatedTime(optString(jsonObject, JSON_KEY_CREATED_TIME));
            data.setsourceType(type);

        }
        // Never null; any field a branch does not set keeps the value a new PostEntity starts
        // with.
        return data;
    }

}
