/*
 * Shows one of five lists in a RecyclerView, chosen by the "whichContent" preference: "1" the main
 * feed, "2" posts stored as shared, "3" scheduled posts, "4" tasks and "5" broadcasts. loadPosts
 * starts an AsyncTask. Its doInBackground builds a GET request from the selection and a start
 * date, then parses the JSON reply into PostEntity lists held in fields and mirrored as JSON text
 * in SharedPreferences. Its onPostExecute sorts, removes duplicate ids and binds a PostAdapter, or
 * calls loadPosts again for an older window when too little came back. Both halves branch on the
 * stored selection rather than on a parameter, so a caller that switches views stores
 * "whichContent" before calling loadPosts. The "loading", "lastDate" and "lastDataDate"
 * preferences, with listSize, emptyPageCount, gotoItem and collectingMore, carry paging state from
 * one request to the next.
 */
package com.normenix.socioadvocacy;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.normenix.socioadvocacy.Parser.PostParser;
import com.normenix.socioadvocacy.adapter.PostAdapter;
import com.normenix.socioadvocacy.bo.Pages;
import com.normenix.socioadvocacy.bo.PostEntity;
import com.normenix.socioadvocacy.bo.PostEntityResponse;
import com.normenix.socioadvocacy.bo.Tuple;
import com.normenix.socioadvocacy.bo.UserGroupEntity;
import com.normenix.socioadvocacy.customviews.DividerItemDecoration;
import com.normenix.socioadvocacy.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class PostActivity extends AppCompatActivity {

    Base base;
    String cid, uid, fb_access_token, company_token;
    TextView tvPoweredBy, tvNoPostsAvailable;
    RecyclerView rvPosts;
    /**
     * The feed list. After a feed response it also holds every shared post, since those go into
     * both lists. Its JSON copy under the "postList" preference is what an appending load rebuilds
     * from, so memory and preference have to agree before such a request starts.
     */
    ArrayList<PostEntity> postList = new ArrayList<>();
    /**
     * Feed posts whose isFbShared, isTwitterRetweeted, isLinkedinShared or isWhatsappShared flag
     * reads "true". The shared view shows the copy stored under the "sharedList" preference rather
     * than this object. The drawer entry for that view also requires this in-memory list to be
     * non-empty.
     */
    ArrayList<PostEntity> sharedList = new ArrayList<>();
    /**
     * Upcoming scheduled posts, mirrored under the "scheduledList" preference; doInBackground
     * clears it on a replacing load.
     */
    ArrayList<PostEntity> scheduledList = new ArrayList<>();
    /**
     * Open tasks whose deadline lies ahead, mirrored under the "taskList" preference and cleared
     * by doInBackground on a replacing load.
     */
    ArrayList<PostEntity> taskList = new ArrayList<>();
    /**
     * Broadcast items, mirrored under "broadcastList". onPostExecute sorts them newest first,
     * removes repeated ids and stores the result again before binding.
     */
    ArrayList<PostEntity> broadcastList = new ArrayList<>();
    DrawerLayout drawerLayout;
    SimpleDateFormat dateFormatter;
    /**
     * Set to the current time by pull-to-refresh and by each content entry of the drawer.
     * loadPosts has its own Calendar parameter and onPostExecute declares local Calendars of the
     * same name, so this field only supplies what those callers pass in.
     */
    public Calendar baseDate;
    LinearLayout inHeaderLayout;
    public Gson gson;
    SharedPreferences pref;
    ImageView ivSwipeHelp;
    PostAdapter postAdapter;
    DividerItemDecoration spaceItemDecoration;
    public Toast toast;
    SwipeRefreshLayout srlPosts;
    Menu menu;
    Date currentDate, pastDate;
    /**
     * Snapshot drawn by setBitmapFromView and written to a PNG file by
     * getPostImageForWhatsappShare. It is null until the first snapshot, and that method returns
     * null while it is.
     */
    private Bitmap currentFlingBitmap = null;
    public String broadcastId = "";
    /**
     * Overwritten with each scheduled, task or broadcast entity as doInBackground builds it, so
     * after a load it holds the last item parsed from the response.
     */
    PostEntity broadcast = new PostEntity();
    /**
     * Layout manager whose counts the scroll listener reads to detect the list end. Each bind
     * installs a fresh manager and stores it here. Drawer entries that reload set it to null until
     * the next bind replaces it.
     */
    public LinearLayoutManager rvLayoutManager;
    public boolean loading = true;
    /**
     * pastVisiblesItems, visibleItemCount and totalItemCount are scratch values of the scroll
     * listener. gotoItem is the index of the last item before an appended page: doInBackground
     * sets it, de-duplication lowers it, and the feed bind scrolls to it and then resets it to 0.
     */
    public int pastVisiblesItems, visibleItemCount, totalItemCount, gotoItem = 0;
    /**
     * Counts automatic full reloads after an empty feed in onPostExecute and is also raised by
     * failed broadcast loads; onResume sets it back to 0.
     */
    public int autoReloadCount = 0;
    /**
     * collectingMore is set while a follow-up request for an older window runs, so the feed bind
     * scrolls to the top rather than to gotoItem; the scroll runnables clear it.
     * noFurtherBroadcasts turns true when a broadcast reply has no usable pagination.date.prev,
     * and the scroll listener then stops asking for older broadcast pages.
     */
    public boolean collectingMore = false, noFurtherBroadcasts = false;
    /**
     * Display options for the header picture, built once in onCreate and passed to loadImage.
     */
    DisplayImageOptions options;
    ImageLoader imageLoader;
    /**
     * Rounded copy of the header picture, made by the load listener in loadImage.
     */
    Bitmap dpImage;
    /**
     * listSize holds the list length the scroll listener captures just before a page request. The
     * feed bind compares it with the merged length to update emptyPageCount, and the broadcast
     * bind scrolls to listSize - 1.
     */
    public int listSize = 0, emptyPageCount = 0;

    /**
     * The click span is inclusive at the start, so text inserted at the front joins the link.
     */
    private SpannableString makeLinkSpan(CharSequence text, View.OnClickListener listener) {
        // Both spans cover the full text, so the whole word is tappable and blue. Taps reach the
        // listener only once the TextView uses a LinkMovementMethod, which is why each caller
        // follows its appends with makeLinksFocusable.
        SpannableString link = new SpannableString(text);
        link.setSpan(new ClickableString(listener), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        link.setSpan(new ForegroundColorSpan(Color.BLUE), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return link;
    }

    /**
     * Installs LinkMovementMethod when the TextView has none or another kind, and only while
     * getLinksClickable is true. Without it the ClickableString spans render but never receive
     * taps. An existing LinkMovementMethod is left in place, so calling this again after further
     * appends changes nothing.
     */
    private void makeLinksFocusable(TextView tv) {
        MovementMethod m = tv.getMovementMethod();
        if ((m == null) || !(m instanceof LinkMovementMethod)) {
            if (tv.getLinksClickable()) {
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * Nothing is saved here: lists and paging state live in fields and in the preferences written
     * during loads.
     */
    @Override
    protected void onPause()
    {
        super.onPause();

    }

    /**
     * Resetting autoReloadCount gives an empty feed its two automatic reloads again, at counts 0
     * and 1, each time the activity returns to the foreground, before the Refresh message appears.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        autoReloadCount = 0;

    }

    /**
     * Sets up the views, the header image loader, the drawer and the paging scroll listener, then
     * starts the first load for the stored selection. The refresh and scroll listeners are
     * registered before any request, so the first response can already be paged from.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);

        tvPoweredBy = (TextView) findViewById(R.id.tvPoweredBy);
        rvPosts = (RecyclerView) findViewById(R.id.rvPosts);
        broadcast = new PostEntity();
        gson = new Gson();
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        // Starts as true so the first reach of the list end can request a page. The scroll
        // listener clears it when it fires, and doInBackground sets it again at its start.
        pref.edit().putBoolean("loading", true).apply();
        spaceItemDecoration = new DividerItemDecoration(PostActivity.this, DividerItemDecoration.VERTICAL);
        tvNoPostsAvailable = (TextView) findViewById(R.id.tvNoPostsAvailable);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_advocacylist);
        // A transparent scrim leaves the content behind the open drawer undimmed.
        drawerLayout.setScrimColor(getResources().getColor(R.color.transparent));
        inHeaderLayout = (LinearLayout) findViewById(R.id.inHeaderLayout);
        srlPosts = (SwipeRefreshLayout) findViewById(R.id.srlPosts);
        baseDate = Calendar.getInstance(Locale.getDefault());
        // The first value of the Tuple returned for today and Config.maxFeedDays seeds "lastDate",
        // the start that the scroll listener parses for the next feed page. Clearing
        // "lastDataDate" keeps a backfill date left from an earlier session from steering the
        // first load.
        Tuple intervals = Utils.getDatesFromStartDate(baseDate, Config.maxFeedDays, 0);
        pref.edit().putString("lastDate", intervals.getA().toString()).apply();
        pref.edit().putString("lastDataDate", "").apply();

        // Pull-to-refresh reloads the current selection from the current time with replaceItems
        // true. The spinner is hidden at once because loadPosts shows its own ProgressDialog. The
        // feed, scheduled and task branches reset postList and sharedList, and the broadcast
        // branch resets broadcastList; scheduledList and taskList are cleared inside
        // doInBackground. The shared view, "2", has no branch, so refreshing it only hides the
        // spinner.
        srlPosts.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {

                baseDate = Calendar.getInstance(Locale.getDefault());
                srlPosts.setRefreshing(false);
                if ("1".equalsIgnoreCase(PostActivity.this.pref.getString("whichContent", "")))
                {
                    PostActivity.this.postList = new ArrayList<>();
                    PostActivity.this.sharedList = new ArrayList<>();
                    loadPosts(true, "Loading Posts...", baseDate, true);
                }
                if ("3".equalsIgnoreCase(PostActivity.this.pref.getString("whichContent", "")))
                {
                    PostActivity.this.postList = new ArrayList<>();
                    PostActivity.this.sharedList = new ArrayList<>();
                    loadPosts(true, "Loading Scheduled Posts...", baseDate, true);
                }
                if ("4".equalsIgnoreCase(PostActivity.this.pref.getString("whichContent", "")))
                {
                    PostActivity.this.postList = new ArrayList<>();
                    PostActivity.this.sharedList = new ArrayList<>();
                    loadPosts(true, "Loading Tasks...", baseDate, true);
                }
                if ("5".equalsIgnoreCase(PostActivity.this.pref.getString("whichContent", "")))
                {
                    PostActivity.this.broadcastList = new ArrayList<>();
                    loadPosts(true, "Loading Broadcasts...", baseDate, true);
                }

            }
        });
        // The ImageLoader is a process-wide singleton and is initialised with the default
        // configuration only when nothing has initialised it yet.
        imageLoader = ImageLoader.getInstance();

        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(PostActivity.this));
        }

        // The options keep header pictures on disk only, decode them at a power-of-two sample
        // size, honour EXIF orientation and fade them in over 1000 ms. The Handler is created here
        // on the main thread, so display callbacks run there.
        options = new DisplayImageOptions.Builder().resetViewBeforeLoading(false)
                .delayBeforeLoading(0).cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new FadeInBitmapDisplayer(1000, true, true, true))
                .handler(new Handler())
                .build();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nvAdvocacylist);

        // The menu field is assigned only inside this block. The badges written next read unread
        // counts saved under the "taskCount" and "broadcastCount" preferences.
        if (navigationView != null)
        {
            setupDrawerContent(navigationView);
            menu = navigationView.getMenu();
            if (pref.getInt("taskCount", 0) == 0)
            {
                menu.findItem(R.id.bmTasks).setTitle("Tasks");
            }
            else
            {
                // The badge text is "Tasks", five spaces, the count and two spaces. The app colour
                // covers indices 0 to 6, and the white-on-colour badge runs from index 8 to the
                // end. For a count of 3 the text is 13 characters long, and the badge covers
                // indices 8 to 12: two spaces, the digit and two spaces, so the number sits padded
                // inside the coloured block.
                Spannable taskCount = new SpannableString("Tasks     " + pref.getInt("taskCount", 0) + "  ");
                taskCount.setSpan(new ForegroundColorSpan(getApplicationContext().getResources().getColor(R.color.app_base_color)), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                taskCount.setSpan(new ForegroundColorSpan(Color.WHITE), 8, taskCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                taskCount.setSpan(new BackgroundColorSpan(getApplicationContext().getResources().getColor(R.color.app_base_color)), 8, taskCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                menu.findItem(R.id.bmTasks).setTitle(taskCount);
            }
            if (pref.getInt("broadcastCount", 0) == 0)
            {
                menu.findItem(R.id.bmBroadcast).setTitle("Broadcasts");
            }
            else
            {
                // Same layout for broadcasts. "Broadcasts" has ten characters, so the count starts
                // at index 15; the app colour covers 0 to 11 and the badge starts at 13. For a
                // count of 12 the text is 19 characters long, and the badge covers indices 13 to
                // 18: two spaces, both digits and two spaces.
                Spannable broadcastCount = new SpannableString("Broadcasts     " + pref.getInt("broadcastCount", 0) + "  ");
                broadcastCount.setSpan(new ForegroundColorSpan(getApplicationContext().getResources().getColor(R.color.app_base_color)), 0, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                broadcastCount.setSpan(new ForegroundColorSpan(Color.WHITE), 13, broadcastCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                broadcastCount.setSpan(new BackgroundColorSpan(getApplicationContext().getResources().getColor(R.color.app_base_color)), 13, broadcastCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                menu.findItem(R.id.bmBroadcast).setTitle(broadcastCount);
            }

            // The header is inflated without a parent and added by hand, with a minimum height of
            // 90 pixels. It shows the stored user name, e-mail and picture.
            RelativeLayout rlBurgerMenuHeader = (RelativeLayout) LayoutInflater.from(PostActivity.this).inflate(R.layout.burgermenu_header, null);
            rlBurgerMenuHeader.setMinimumHeight(90);
            // A picture URL is loaded only when the stored value is neither empty nor the text
            // "null"; otherwise the bundled default is shown. Both loader caches are emptied
            // first, so the picture is fetched again rather than taken from a stored copy. This
            // empties the caches for every image, not only this one.
            if (pref.getString("userdp", "") != null && !"".equalsIgnoreCase(pref.getString("userdp", "")) && !"null".equalsIgnoreCase(pref.getString("userdp", "")))
            {
                imageLoader.clearDiskCache();
                imageLoader.clearMemoryCache();
                loadImage(pref.getString("userdp", ""), (ImageView) rlBurgerMenuHeader.findViewById(R.id.ivDp), options);
            }
            else
            {
                ImageView dp = (ImageView) rlBurgerMenuHeader.findViewById(R.id.ivDp);
                dp.setImageDrawable(getResources().getDrawable(R.drawable.dp_default));
            }
            ((TextView) rlBurgerMenuHeader.findViewById(R.id.tvNameBurgermenu)).setText(pref.getString("username", ""));
            ((TextView) rlBurgerMenuHeader.findViewById(R.id.tvEmailBurgermenu)).setText(pref.getString("useremail", ""));
            navigationView.addHeaderView(rlBurgerMenuHeader);
        }

        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener()
        {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset)
            {

            }

            @Override
            public void onDrawerOpened(View drawerView)
            {

            }

            @Override
            public void onDrawerClosed(View drawerView)
            {

            }

            @Override
            public void onDrawerStateChanged(int newState)
            {

            }
        });

        // Each link opens its web page through an ACTION_VIEW intent, so whatever app handles web
        // addresses shows it.
        SpannableString annamrita = makeLinkSpan("Food Relief", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://foodrelief.example/")));
            }
        });

        SpannableString socioadvocacy = makeLinkSpan("ShareHub", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.sharehub.example/")));
            }
        });

        // The footer text is rebuilt from plain parts and the two link spans. makeLinksFocusable
        // has to follow the appends for the links to react to taps.
        tvPoweredBy.setText("Supported By ");
        tvPoweredBy.append(annamrita);
        tvPoweredBy.append(" and ");
        tvPoweredBy.append(socioadvocacy);
        makeLinksFocusable(tvPoweredBy);

        dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        pastDate = new Date();
        currentDate = new Date(pastDate.getTime() + TimeUnit.MILLISECONDS.convert(10, TimeUnit.DAYS));

        // Any exception from here to the end of onCreate is printed and the remaining setup is
        // skipped. A failure before the dispatch below therefore leaves the screen without a first
        // load.
        try
        {

            base = new Base(this);
            cid = pref.getString("cid", null);
            uid = pref.getString("uid", null);
            company_token = pref.getString("company_access_token", "");
            fb_access_token = pref.getString("facebookAccessToken", null);
            postList = new ArrayList<>();

            // This manager is not attached to rvPosts. Each bind, in onPostExecute or in the
            // shared branch, attaches a new one and stores it here, and that one is what the
            // scroll listener reads.
            rvLayoutManager = new LinearLayoutManager(PostActivity.this, LinearLayoutManager.VERTICAL, false);

            // Paging runs on downward scrolls only. The end counts as reached when the first
            // visible position plus the number of visible children is at least the item count. For
            // example, with 10 items, position 7 first and 3 children visible, 7 + 3 = 10 triggers
            // a request. Only the feed and broadcast views fetch further pages.
            rvPosts.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0) //check for scroll down
                    {
                        visibleItemCount = rvLayoutManager.getChildCount();
                        totalItemCount = rvLayoutManager.getItemCount();
                        pastVisiblesItems = rvLayoutManager.findFirstVisibleItemPosition();

                        // The "loading" preference is the gate. It is cleared before the request
                        // starts and set again at the top of doInBackground, so reaching the end
                        // while it is false does nothing.
                        if (pref.getBoolean("loading", false)) {
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                pref.edit().putBoolean("loading", false).apply();
                                Log.v("...", "Last Item Wow !");
                                // cal starts at now and is replaced by the parsed "lastDate". If
                                // parsing fails, the page request starts from the current time
                                // instead.
                                Calendar cal = Calendar.getInstance(Locale.getDefault());
                                if ("1".equalsIgnoreCase(pref.getString("whichContent", "")))
                                {
                                    // emptyPageCount counts feed pages in a row that added nothing. Once
                                    // it passes 1, which takes two empty pages, reaching the end
                                    // only stops the fling and no further request is made.
                                    if ((emptyPageCount > 1))
                                    {
                                        recyclerView.stopScroll();
                                    }
                                    else
                                    {
                                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                        try {
                                            cal.setTime(formatter.parse((pref.getString("lastDate", ""))));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }

                                        // Stopping the fling here halts the list at its end while
                                        // the next page loads.
                                        recyclerView.stopScroll();

                                        // listSize keeps the list length from before the page is
                                        // requested. onPostExecute compares it with the new length
                                        // to decide whether emptyPageCount grows or resets.
                                        listSize = postList.size();
                                        loadPosts(true, "Loading Posts...", cal, false);
                                    }
                                }
                                else if ("2".equalsIgnoreCase(pref.getString("whichContent", "")))
                                {
                                    // The shared, scheduled and task views have no further pages:
                                    // reaching the end only stops the fling. "loading" stays false
                                    // until the next loadPosts sets it, so later reaches of the
                                    // end do nothing at all.
                                    recyclerView.stopScroll();
                                }
                                else if ("3".equalsIgnoreCase(pref.getString("whichContent", "")))
                                {
                                    recyclerView.stopScroll();
                                }
                                else if ("4".equalsIgnoreCase(pref.getString("whichContent", "")))
                                {
                                    recyclerView.stopScroll();
                                }
                                else if ("5".equalsIgnoreCase(pref.getString("whichContent", "")))
                                {
                                    recyclerView.stopScroll();

                                    // Broadcast paging also stops once noFurtherBroadcasts is set.
                                    // onPostExecute sets it when a reply has no usable
                                    // pagination.date.prev.
                                    if ((emptyPageCount > 1) || noFurtherBroadcasts)
                                    {
                                        recyclerView.stopScroll();
                                    }
                                    else
                                    {
                                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                        try {
                                            cal.setTime(formatter.parse((pref.getString("lastDate", ""))));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }

                                        recyclerView.stopScroll();

                                        // listSize here is the broadcast count before the page.
                                        // The broadcast bind uses it to scroll back to the last
                                        // item seen.
                                        listSize = broadcastList.size();
                                        loadPosts(true, "Loading Broadcasts...", cal, false);
                                    }


                                }
                            }
                        }
                    }
                }
            });

            // The stored selection picks the first screen. The feed, scheduled, task and broadcast
            // views start with a load from now. The shared view reads only its stored list and
            // makes no request.
            if ("1".equalsIgnoreCase(pref.getString("whichContent", "")))
            {

                menu.findItem(R.id.bmHome).setChecked(true);
                Calendar baseDate = Calendar.getInstance(Locale.getDefault());
                loadPosts(true, "Loading Posts...", baseDate, true);
            }
            else if ("2".equalsIgnoreCase(pref.getString("whichContent", "")))
            {
                ((TextView) (inHeaderLayout.findViewById(R.id.tv_header_title))).setText(Html.fromHtml("<b>" + getResources().getString(R.string.app_name) + getResources().getString(R.string.shared_post) + "</b>"));
                menu.findItem(R.id.bmSharedContent).setChecked(true);
                // An empty "sharedList" preference shows a message in place of the list. Only a
                // feed load fills that preference.
                if ("".equalsIgnoreCase(pref.getString("sharedList", "")))
                {
                    srlPosts.setVisibility(View.GONE);
                    tvNoPostsAvailable.setVisibility(View.VISIBLE);
                    tvNoPostsAvailable.setText("No Shared Posts Available");
                }
                else
                {
                    srlPosts.setVisibility(View.VISIBLE);
                    tvNoPostsAvailable.setVisibility(View.GONE);
                    // Stored shared posts are parsed with Gson and sorted by created time, newest
                    // first. The adapter is attached only when the view has none or an empty one,
                    // and the layout manager is set afterwards.
                    sharedList = gson.fromJson(pref.getString("sharedList", ""),
                            new TypeToken<List<PostEntity>>()
                            {
                            }.getType());
                    Collections.sort(sharedList, new DescendingComparator());
                    postAdapter = new PostAdapter(PostActivity.this, sharedList);
                    rvPosts.setItemAnimator(new DefaultItemAnimator());
                    if (rvPosts.getAdapter() == null || rvPosts.getAdapter().getItemCount() <= 0)
                    {
                        rvPosts.setAdapter(postAdapter);
                    }

                    rvLayoutManager = new LinearLayoutManager(PostActivity.this, LinearLayoutManager.VERTICAL, false);
                    rvPosts.setLayoutManager(rvLayoutManager);
                }
            }
            else if ("3".equalsIgnoreCase(pref.getString("whichContent", "")))
            {
                menu.findItem(R.id.bmScheduledContent).setChecked(true);
                Calendar baseDate = Calendar.getInstance(Locale.getDefault());
                loadPosts(true, "Loading Scheduled Posts...", baseDate, true);
            }
            else if ("4".equalsIgnoreCase(pref.getString("whichContent", "")))
            {
                menu.findItem(R.id.bmTasks).setChecked(true);
                Calendar baseDate = Calendar.getInstance(Locale.getDefault());
                // apply updates the in-memory preference values at once, so the check that follows
                // reads 0 and the plain "Tasks" title replaces the badge set above.
                pref.edit().putInt("taskCount", 0).apply();
                if (pref.getInt("taskCount", 0) == 0)
                {
                    menu.findItem(R.id.bmTasks).setTitle("Tasks");
                }
                loadPosts(true, "Loading Tasks...", baseDate, true);
            }
            else if ("5".equalsIgnoreCase(pref.getString("whichContent", "")))
            {
                menu.findItem(R.id.bmBroadcast).setChecked(true);
                Calendar baseDate = Calendar.getInstance(Locale.getDefault());
                // As with tasks, the stored count is cleared and the plain title replaces the
                // badge before the broadcast load starts.
                pref.edit().putInt("broadcastCount", 0).apply();
                if (pref.getInt("broadcastCount", 0) == 0)
                {
                    menu.findItem(R.id.bmBroadcast).setTitle("Broadcasts");
                }
                loadPosts(true, "Loading Broadcasts...", baseDate, true);
            }
            else
            {
                // A missing or unknown selection falls back to the feed and is stored as "1", so
                // later refreshes and the scroll listener take the feed branches.
                pref.edit().putString("whichContent", "1").apply();
                menu.findItem(R.id.bmHome).setChecked(true);
                Calendar baseDate = Calendar.getInstance(Locale.getDefault());
                loadPosts(true, "Loading Posts...", baseDate, true);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sorts newest first by swapping the arguments of compareTo on the created-time values. When
     * created times are text in one fixed-width pattern, text order matches time order. Used for
     * the feed, shared and broadcast lists.
     */
    public class DescendingComparator implements Comparator<PostEntity>
    {
        @Override
        public int compare(PostEntity post, PostEntity post2)
        {
            return post2.getCreatedTime().compareTo(post.getCreatedTime());
        }
    }

    /**
     * Orders pages by their last_data_date text, largest first. When all values share one
     * fixed-width pattern, element 0 of the sorted list holds the latest date.
     */
    public class LastDataDateDescendingComparator implements Comparator<Pages>
    {
        @Override
        public int compare(Pages page, Pages page2)
        {
            return page2.lastDataDate.compareTo(page.lastDataDate);
        }
    }

    /**
     * Oldest created time first; used for the scheduled and task views.
     */
    public class AscendingComparator implements Comparator<PostEntity>
    {
        @Override
        public int compare(PostEntity post, PostEntity post2)
        {
            return post.getCreatedTime().compareTo(post2.getCreatedTime());
        }
    }

    /**
     * Writes the last snapshot from setBitmapFromView as a PNG in a fixed subfolder of the public
     * Pictures directory and returns the file. It returns null when no snapshot exists, when
     * external storage is not mounted for writing, or when creating or writing the file throws.
     */
    public File getPostImageForWhatsappShare()
    {
        File imageFile = null;

        if (this.currentFlingBitmap == null)
            return imageFile;

        File imagesFolder;
        Bitmap bitmap = this.currentFlingBitmap;

        if (isExternalStorageWritable())
        {
            // The folder is created when missing. If that fails, createTempFile throws IOException
            // and the method returns null.
            imagesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/ShareHub");
            if (!imagesFolder.exists())
            {
                imagesFolder.mkdirs();
            }
            try {
                // createTempFile gives each call a new unique name built from the fixed prefix and
                // the .png suffix, so earlier files are not overwritten. PNG is lossless, so the
                // quality value 100 does not change the output.
                imageFile =
                        File.createTempFile("whatsapp_share_tmp", ".png", imagesFolder);
                FileOutputStream outputStream = null;
                outputStream = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                imageFile = null;
            }
        }

        return imageFile;
    }

    /**
     * Only MEDIA_MOUNTED counts as writable; a read-only mount, a removed card or any other state
     * returns false.
     */
    public boolean isExternalStorageWritable()
    {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state))
        {
            return true;
        }
        return false;
    }

    /**
     * Adapts a View.OnClickListener to a ClickableSpan, so makeLinkSpan can attach ordinary click
     * handlers to text. As a static class it holds no reference to the activity itself, only to
     * the listener it is given.
     */
    private static class ClickableString extends ClickableSpan {

        private View.OnClickListener mListener;

        public ClickableString(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View widget) {
            mListener.onClick(widget);
        }
    }

    /**
     * Handles taps by view id. The icon opens AboutUsActivity with "isBabaji" true, and the burger
     * icon opens the drawer from the start edge; any other id does nothing. NEW_TASK with
     * CLEAR_TASK starts the activity in a cleared task.
     */
    public void clickEvent(View view)
    {
        if (view.getId() == R.id.iv_babaji_icon)
        {
            startActivity(new Intent(PostActivity.this, AboutUsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("isBabaji", true));
        }
        else if (view.getId() == R.id.ivBurgerMenu)
        {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    /**
     * Draws a view into a new ARGB bitmap of the same size and keeps it for
     * getPostImageForWhatsappShare. The view must already be laid out, because createBitmap
     * rejects a width or height of 0. Without a background drawable the canvas is filled white, so
     * transparent areas come out white in the saved PNG.
     */
    public void setBitmapFromView(View v)
    {

        // Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(),
                v.getHeight(), Bitmap.Config.ARGB_8888);
        // Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        // Get the view's background
        Drawable bgDrawable = v.getBackground();
        if (bgDrawable != null)
        {
            // has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        }
        else
        {
            // does not have background drawable, then draw white background
            // on the canvas
            canvas.drawColor(Color.WHITE);
        }
        // draw the view on the canvas
        v.draw(canvas);

        this.currentFlingBitmap = returnedBitmap;
    }

    /**
     * Content entries store "whichContent" before calling loadPosts, because doInBackground and
     * onPostExecute choose the request and the display by reading that preference. Other entries
     * start activities, most with NEW_TASK and CLEAR_TASK so they begin in a cleared task. Each
     * handled entry closes the drawer and returns true.
     */
    private void setupDrawerContent(NavigationView navigationView)
    {
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener()
        {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem)
            {
                if(menuItem.getItemId() == R.id.bmHome)
                {
                    menuItem.setChecked(true);
                }

                switch (menuItem.getItemId())
                {
                    case R.id.bmHome:
                        menuItem.setChecked(true);
                        pref.edit().putString("whichContent", "1").apply();
                        menu.findItem(R.id.bmHome).setChecked(true);
                        baseDate = Calendar.getInstance(Locale.getDefault());
                        // The old manager is dropped; onPostExecute stores a new one when it binds
                        // the reloaded list.
                        rvLayoutManager = null;
                        loadPosts(true, "Loading Posts...", baseDate, true);
                        drawerLayout.closeDrawers();
                        return true;

                    case R.id.bmProfile:
                        menuItem.setChecked(true);
                        startActivity(new Intent(PostActivity.this, LeaderBoardActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        drawerLayout.closeDrawers();
                        return true;

                    // The entries that open DonateMoreWebview differ only in the key passed in the
                    // "whichLink" extra.
                    case R.id.bmDonateIDT:
                        menuItem.setChecked(true);
                        startActivity(new Intent(PostActivity.this, DonateMoreWebview.class).putExtra("whichLink", "donateIDT").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        drawerLayout.closeDrawers();
                        return true;

                    case R.id.bmDonateAnn:
                        menuItem.setChecked(true);
                        startActivity(new Intent(PostActivity.this, DonateMoreWebview.class).putExtra("whichLink", "donateAnn").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        drawerLayout.closeDrawers();
                        return true;

                    case R.id.bmMore:
                        menuItem.setChecked(true);
                        startActivity(new Intent(PostActivity.this, DonateMoreWebview.class).putExtra("whichLink", "more").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        drawerLayout.closeDrawers();
                        return true;

                    case R.id.bmContentSuggestions:
                        menuItem.setChecked(true);
                        startActivity(new Intent(PostActivity.this, ContentSuggestionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        drawerLayout.closeDrawers();
                        return true;

                    // The shared view makes no request. It removes the current adapter first so
                    // that the adapter check below attaches the new one, then shows the stored
                    // shared posts, newest first.
                    case R.id.bmSharedContent:
                        menuItem.setChecked(true);
                        pref.edit().putString("whichContent", "2").apply();
                        ((TextView) (inHeaderLayout.findViewById(R.id.tv_header_title))).setText(Html.fromHtml("<b>" + getResources().getString(R.string.app_name) + getResources().getString(R.string.shared_post) + "</b>"));
                        menu.findItem(R.id.bmSharedContent).setChecked(true);
                        baseDate = Calendar.getInstance(Locale.getDefault());
                        rvPosts.setAdapter(null);
                        // The stored list is shown only when the in-memory sharedList is non-empty
                        // and the "sharedList" preference is neither empty nor "null"; otherwise
                        // the no-shared-posts message appears. Only a feed load fills the
                        // in-memory list, so opening this view before any feed load in this
                        // activity shows the message even when shared posts are stored.
                        if((sharedList != null) && (sharedList.size() > 0) && !"".equalsIgnoreCase(pref.getString("sharedList", "")) && !"null".equalsIgnoreCase(pref.getString("sharedList", "")) && !"[]".equalsIgnoreCase(sharedList.toString()))
                        {
                            srlPosts.setVisibility(View.VISIBLE);
                            tvNoPostsAvailable.setVisibility(View.GONE);
                            sharedList = gson.fromJson(pref.getString("sharedList", ""),
                                    new TypeToken<List<PostEntity>>() {
                                    }.getType());
                        Collections.sort(sharedList, new DescendingComparator());
                        postAdapter = new PostAdapter(PostActivity.this, sharedList);
                        rvPosts.setItemAnimator(new DefaultItemAnimator());
                            if (rvPosts.getAdapter() == null || rvPosts.getAdapter().getItemCount() <= 0) {
                                rvPosts.setAdapter(postAdapter);
                            }
                        rvLayoutManager = new LinearLayoutManager(PostActivity.this, LinearLayoutManager.VERTICAL, false);
                        rvPosts.setLayoutManager(rvLayoutManager);
                        }
                        else
                        {
                            srlPosts.setVisibility(View.GONE);
                            tvNoPostsAvailable.setVisibility(View.VISIBLE);
                            tvNoPostsAvailable.setText("No Shared Posts Available");
                        }
                        drawerLayout.closeDrawers();
                        return true;

                    case R.id.bmScheduledContent:
                        menuItem.setChecked(true);
                        pref.edit().putString("whichContent", "3").apply();
                        menu.findItem(R.id.bmScheduledContent).setChecked(true);
                        baseDate = Calendar.getInstance(Locale.getDefault());
                        rvLayoutManager = null;
                        loadPosts(true, "Loading Scheduled Posts...", baseDate, true);
                        drawerLayout.closeDrawers();
                        return true;

                    case R.id.bmTasks:
                        menuItem.setChecked(true);
                        pref.edit().putString("whichContent", "4").apply();
                        menu.findItem(R.id.bmTasks).setChecked(true);
                        baseDate = Calendar.getInstance(Locale.getDefault());
                        rvLayoutManager = null;
                        // Opening tasks clears the stored unread count and resets the menu title
                        // to plain "Tasks".
                        pref.edit().putInt("taskCount", 0).apply();
                        menu.findItem(R.id.bmTasks).setTitle("Tasks");
                        loadPosts(true, "Loading Tasks...", baseDate, true);
                        drawerLayout.closeDrawers();
                        return true;

                    case R.id.bmBroadcast:
                        menuItem.setChecked(true);
                        pref.edit().putString("whichContent", "5").apply();
                        menu.findItem(R.id.bmBroadcast).setChecked(true);
                        baseDate = Calendar.getInstance(Locale.getDefault());
                        rvLayoutManager = null;
                        // Opening broadcasts clears the stored unread count and resets the menu
                        // title to plain "Broadcasts".
                        pref.edit().putInt("broadcastCount", 0).apply();
                        menu.findItem(R.id.bmBroadcast).setTitle("Broadcasts");
                        loadPosts(true, "Loading Broadcasts...", baseDate, true);
                        drawerLayout.closeDrawers();
                        return true;

                    // Connect starts SocialLoginActivity without task flags, so this screen stays
                    // underneath and back returns to it.
                    case R.id.bmConnect:
                        menuItem.setChecked(true);
                        startActivity(new Intent(PostActivity.this, SocialLoginActivity.class));
                        drawerLayout.closeDrawers();
                        return true;

                    case R.id.bmHelp:
                        menuItem.setChecked(true);
                        startActivity(new Intent(PostActivity.this, DonateMoreWebview.class).putExtra("whichLink", "help").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        drawerLayout.closeDrawers();
                        return true;

                    case R.id.bmAboutUs:
                        menuItem.setChecked(true);
                        startActivity(new Intent(PostActivity.this, AboutUsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("isBabaji", false));
                        drawerLayout.closeDrawers();
                        return true;

                    // Logout sets "isFacebook", "isTwitter" and "isLinkedin" to "no", blanks
                    // "login" and opens MainActivity in a cleared task. Other stored values, such
                    // as the lists and user details, stay in the preferences.
                    case R.id.bmLogout:
                        pref.edit().putString("isFacebook", "no").apply();
                        pref.edit().putString("isTwitter", "no").apply();
                        pref.edit().putString("isLinkedin", "no").apply();
                        pref.edit().putString("login", "").apply();
                        Intent in = new Intent(PostActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(in);
                        drawerLayout.closeDrawers();
                        return true;

                    default:
                }
                // Unhandled items return false, so the navigation view does not mark them as
                // selected.
                return false;
            }
        });
    }

    /**
     * Shows a centred custom toast with an optional image and a 20sp message. When the previous
     * toast's view is still in a visible window, that toast is cancelled first, so messages
     * replace each other instead of queueing. Both branches build the toast the same way, and a
     * null image leaves the image view empty.
     */
    public void makeToast(Context ctx, String Msg, Drawable img, int time)
    {
        if ((toast != null) && (toast.getView().getWindowVisibility() == View.VISIBLE))
        {
            toast.cancel();
            toast = null;
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.custom_toast,
                    (ViewGroup) findViewById(R.id.custom_toast_layout));

            toast = new Toast(ctx);
            toast.setDuration(time);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(layout);
            ((ImageView) layout.findViewById(R.id.custom_toast_image)).setImageDrawable(img);

            ((TextView) layout.findViewById(R.id.custom_toast_message)).setText(Msg);
            ((TextView) layout.findViewById(R.id.custom_toast_message)).setTextSize(20);
            toast.show();
        }
        else
        {
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.custom_toast,
                    (ViewGroup) findViewById(R.id.custom_toast_layout));

            toast = new Toast(ctx);
            toast.setDuration(time);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(layout);
            ((ImageView) layout.findViewById(R.id.custom_toast_image)).setImageDrawable(img);
            ((TextView) layout.findViewById(R.id.custom_toast_message)).setText(Msg);
            ((TextView) layout.findViewById(R.id.custom_toast_message)).setTextSize(20);
            toast.show();

        }
    }
    /**
     * Loads a URL into the header picture view. When loading completes, the listener replaces the
     * shown image with a 250 x 250 round copy and keeps that copy in dpImage. The other callbacks
     * are empty, so failures and cancellations have no extra handling.
     */
    public void loadImage(String url, final ImageView ivDp, DisplayImageOptions options)
    {

        imageLoader.displayImage(url,ivDp, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                    dpImage = getRoundedShape(loadedImage);
                    ivDp.setImageBitmap(dpImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        }, new ImageLoadingProgressListener() {

            @Override
            public void onProgressUpdate(String imageUri, View view,
                                         int current, int total) {

            }
        });

    }


    /**
     * Scales any source to 250 x 250 and clips it to a circle. The centre is (250 - 1) / 2 = 124.5
     * on both axes and the radius is min(250, 250) / 2 = 125. The source is stretched to the
     * square without keeping its aspect ratio, so a 500 x 300 picture is squeezed horizontally.
     * Pixels outside the circle stay transparent in the ARGB_8888 bitmap.
     */
    public Bitmap getRoundedShape(Bitmap scaleBitmapImage)
    {
        int targetWidth = 250;
        int targetHeight = 250;
        Bitmap targetBitmap = Bitmap.createBitmap(targetWidth,
                targetHeight,Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(targetBitmap);
        Path path = new Path();
        path.addCircle(((float) targetWidth - 1) / 2,
                ((float) targetHeight - 1) / 2,
                (Math.min(((float) targetWidth),
                        ((float) targetHeight)) / 2),
                Path.Direction.CCW);

        canvas.clipPath(path);
        Bitmap sourceBitmap = scaleBitmapImage;
        canvas.drawBitmap(sourceBitmap,
                new Rect(0, 0, sourceBitmap.getWidth(),
                        sourceBitmap.getHeight()),
                new Rect(0, 0, targetWidth, targetHeight), null);
        return targetBitmap;
    }
    /**
     * Runs one request for the current selection. showLoader controls the modal dialog, baseDate
     * is the start passed to Utils.getDatesFromStartDate, and replaceItems decides whether lists
     * start empty or continue from their stored JSON copies. Each call builds a new AsyncTask, so
     * onPostExecute can call this again for an older window while the previous task finishes.
     */
    public void loadPosts(final boolean showLoader, final String loadingMessage, final Calendar baseDate, final boolean replaceItems)
    {

        new AsyncTask<Void, Void, String>()
        {
            public ProgressDialog pd;
            // Scratch fields of the task, reused for every item of a response. Each loadPosts call
            // makes a new task, so they start at these values for each request. A field that a
            // branch leaves unassigned keeps the value set for the previous item of the same
            // response.
            public String picture, allowSharing = "false", completed = "false";
            String success="false", response = "", errorMessage = "";
            public String taskId= "",  bigImage = "", message = "", pageId = "", pageName = "", createdDateTime = "",
                    deadlineDateTime = "", postId = "", sn = "", dn = "",  postType = "", description = "",
                    smallImage = "", tweetId = "", totalLikes = "", totalComments = "", totalShares = "",
                    engagementType = "", album = "";

            @Override
            protected void onPreExecute()
            {
                    // Back presses and outside taps cannot dismiss the dialog. onPostExecute
                    // dismisses it when showLoader was true.
                    if (showLoader)
                    {
                        pd = new ProgressDialog(PostActivity.this);
                        pd.setMessage(loadingMessage);
                        pd.setCancelable(false);
                        pd.setCanceledOnTouchOutside(false);
                        pd.show();
                    }
                    // A full reload drops the adapter of the list shown so far, so the adapter of
                    // the reloaded list is attached when it arrives.
                    if (replaceItems)
                        rvPosts.setAdapter(null);
            }

            // Runs off the main thread. It picks the endpoint from "whichContent", stores the next
            // page start in "lastDate", fetches the body and fills the field lists and their
            // stored copies. It returns the raw body: null when the request itself throws, and ""
            // when something fails before the request runs.
            @Override
            protected String doInBackground(Void... aVoid)
            {
                try
                {
                    DefaultHttpClient httpclient = new DefaultHttpClient();
                    pref.edit().putBoolean("loading", true).apply();
                    HttpGet httpGet;


                    if ("1".equalsIgnoreCase(pref.getString("whichContent", "")))
                    {
                        // A non-positive Config.maxFeedDays is raised to 1. The shared Config
                        // value itself changes, so later requests see the raised value.
                        if(Config.maxFeedDays <= 0)
                            Config.maxFeedDays = 1;
                        Tuple intervals = Utils.getDatesFromStartDate(baseDate, Config.maxFeedDays, 0);
                        // The feed is filtered by the gid of the first stored user group. With no
                        // "userGroups" preference Gson returns null, the lookup throws, and the
                        // outer catch returns "" without sending a request.
                        ArrayList<UserGroupEntity> groupList = gson.fromJson(pref.getString("userGroups", ""),
                                new TypeToken<List<UserGroupEntity>>()
                                {
                                }.getType());

                        // The two dates of the Tuple become path segments after the feed endpoint,
                        // followed by cid, uid, the group filter and the company access token as
                        // query parameters. The log line repeats the URL without the token.
                        httpGet = new HttpGet(
                                getResources().getString(R.string.base_url) +
                                        getResources().getString(R.string.get_posts_url) +
                                        intervals.getA() + "/" + intervals.getB() +
                                        "?cid=" + pref.getString("cid", "") +
                                        "&uid=" + pref.getString("uid", "") +
                                        "&gid_filter=" + groupList.get(0).gid +
                                        "&access_token=" + pref.getString("company_access_token", ""));
                        Log.d("Request : ", "Request : " + getResources().getString(R.string.base_url) +
                                getResources().getString(R.string.get_posts_url) +
                                intervals.getA() + "/" + intervals.getB() +
                                "?cid=" + pref.getString("cid", "") +
                                "&uid=" + pref.getString("uid", "") +
                                "&gid_filter=" + groupList.get(0).gid);

                        // For the feed and broadcasts, the first date of the window is stored as
                        // the next page start; for scheduled posts and tasks it is the second
                        // date.
                        pref.edit().putString("lastDate", intervals.getA().toString()).apply();


                    }
                    else if ("3".equalsIgnoreCase(pref.getString("whichContent", "")))
                    {
                        // Scheduled posts replace a non-positive maxSchedulePosts with 3 and pass
                        // it negated as the third argument, where the feed passes its day count as
                        // the second.
                        if(Config.maxSchedulePosts <= 0)
                            Config.maxSchedulePosts = 3;

                        Tuple intervals = Utils.getDatesFromStartDate(baseDate, 0, (-1*Config.maxSchedulePosts));

                        httpGet = new HttpGet(
                                getResources().getString(R.string.base_url) +
                                        getResources().getString(R.string.get_scheduledposts_url) +
                                        intervals.getA() + "/" + intervals.getB() +
                                        "?cid=" + pref.getString("cid", "") +
                                        "&uid=" + pref.getString("uid", "") +
                                        "&access_token=" + pref.getString("company_access_token", ""));
                        Log.d("Request :", "Request: " + getResources().getString(R.string.base_url) +
                                getResources().getString(R.string.get_scheduledposts_url) +
                                intervals.getA() + "/" + intervals.getB() +
                                "?cid=" + pref.getString("cid", "") +
                                "&uid=" + pref.getString("uid", ""));

                        pref.edit().putString("lastDate", intervals.getB().toString()).apply();
                    }
                    else if ("4".equalsIgnoreCase(pref.getString("whichContent", "")))
                    {
                        // Tasks use maxTaskDays, set to 7 when non-positive, negated in the same
                        // argument position as for scheduled posts.
                        if(Config.maxTaskDays <= 0)
                            Config.maxTaskDays = 7;
                        Tuple intervals = Utils.getDatesFromStartDate(baseDate, 0, (-1*Config.maxTaskDays));
                        httpGet = new HttpGet(
                                getResources().getString(R.string.base_url) +
                                        getResources().getString(R.string.get_tasks_url) +
                                        intervals.getA() + "/" + intervals.getB() +
                                        "?cid=" + pref.getString("cid", "") +
                                        "&uid=" + pref.getString("uid", "") +
                                        "&access_token=" + pref.getString("company_access_token", ""));
                        Log.d("Request :", "Request: " + getResources().getString(R.string.base_url) +
                                getResources().getString(R.string.get_tasks_url) +
                                intervals.getA() + "/" + intervals.getB() +
                                "?cid=" + pref.getString("cid", "") +
                                "&uid=" + pref.getString("uid", ""));

                        pref.edit().putString("lastDate", intervals.getB().toString()).apply();
                    }
                    else if ("5".equalsIgnoreCase(pref.getString("whichContent", "")))
                    {
                        // Broadcasts pass maxBroadcastDays, set to 7 when non-positive, in the
                        // feed's argument position and add pagination=true. onPostExecute reads
                        // the reply's pagination.date.prev to decide on older windows.
                        if(Config.maxBroadcastDays <= 0)
                            Config.maxBroadcastDays = 7;
                        Tuple intervals = Utils.getDatesFromStartDate(baseDate, Config.maxBroadcastDays, 0);
                        httpGet = new HttpGet(getResources().getString(R.string.base_url) +
                                getResources().getString(R.string.get_broadcast_url) +
                                intervals.getA() + "/" + intervals.getB() +
                                "?cid=" + pref.getString("cid", "") +
                                "&uid=" + pref.getString("uid", "") +
                                "&access_token=" + pref.getString("company_access_token", "")+
                                "&pagination=true");
                        Log.d("Request :", "Request: " + getResources().getString(R.string.base_url) +
                                getResources().getString(R.string.get_broadcast_url) +
                                intervals.getA() + "/" + intervals.getB() +
                                "?cid=" + pref.getString("cid", "") +
                                "&uid=" + pref.getString("uid", "") +
                                "&pagination=true");


                        pref.edit().putString("lastDate", intervals.getA().toString()).apply();
                    }
                    else
                    {
                        // Any other selection value is requested exactly like the feed, group
                        // filter included.
                        if(Config.maxFeedDays <= 0)
                            Config.maxFeedDays = 1;

                        Tuple intervals = Utils.getDatesFromStartDate(baseDate, Config.maxFeedDays, 0);
                        ArrayList<UserGroupEntity> groupList = gson.fromJson(pref.getString("userGroups", ""),
                                new TypeToken<List<UserGroupEntity>>()
                                {
                                }.getType());
                        httpGet = new HttpGet(getResources().getString(R.string.base_url) +
                                getResources().getString(R.string.get_posts_url) +
                                intervals.getA() + "/" + intervals.getB() +
                                "?cid=" + pref.getString("cid", "") +
                                "&uid=" + pref.getString("uid", "") +
                                "&gid_filter=" + groupList.get(0).gid +
                                "&access_token=" + pref.getString("company_access_token", ""));
                        Log.d("Request :", "Request: " + getResources().getString(R.string.base_url) +
                                getResources().getString(R.string.get_posts_url) +
                                intervals.getA() + "/" + intervals.getB() +
                                "?cid=" + pref.getString("cid", "") +
                                "&uid=" + pref.getString("uid", "") +
                                "&gid_filter=" + groupList.get(0).gid);

                        pref.edit().putString("lastDate", intervals.getA().toString()).apply();
                    }

                    // The User-Agent header carries the app version taken from
                    // MainActivity.currentVersion.
                    httpGet.setHeader("User-Agent", "Android-v" + com.normenix.socioadvocacy.MainActivity.currentVersion);
                    Log.d("Header :", "Header : " + httpGet.getFirstHeader("User-Agent"));
                    response = null;
                    // execute blocks until the reply arrives, and EntityUtils.toString reads the
                    // whole body as text. An IOException here skips all parsing, and the task
                    // returns null.
                    response = EntityUtils.toString(httpclient.execute(httpGet).getEntity());
                    Log.d("Response :", "Response : " + response);

                    if (response != null)
                    {
                        try
                        {
                            // Every view expects a top-level "result" object whose "success" is
                            // the text "true". Otherwise nothing is parsed, and the lists and
                            // their stored copies stay unchanged.
                            JSONObject jsonObj = new JSONObject(response);
                            JSONObject newJsonObject = jsonObj.getJSONObject("result");
                            success = newJsonObject.getString("success");

                            if ("true".equalsIgnoreCase(success))
                            {
                                if ("1".equalsIgnoreCase(pref.getString("whichContent", "")))
                                {
                                    ArrayList<Pages> lastDataDates = new ArrayList<>();
                                    // PostParser parses the feed body into posts, and the same
                                    // body is scanned separately for per-page last_data_date
                                    // values.
                                    PostParser parser = new PostParser(PostActivity.this);
                                    PostEntityResponse postResponse = parser.parseListingResponse(response);
                                    // For each network whose preference, such as "facebookBool",
                                    // is true, every page under result.data.details and that
                                    // network's key adds its last_data_date when the value is
                                    // neither empty nor the text "null". A page without the key
                                    // makes getString throw, which skips only that page. A missing
                                    // network object makes keys() throw outside the inner catch,
                                    // which ends feed parsing at the outer catch before any posts
                                    // are merged.
                                    if (pref.getBoolean("facebookBool", false))
                                    {

                                        JSONObject fbDetailsObject = new JSONObject();
                                        fbDetailsObject = newJsonObject.optJSONObject("data").optJSONObject("details").optJSONObject("facebook");
                                        Iterator<String> iterator = fbDetailsObject.keys();
                                        while (iterator.hasNext())
                                        {
                                            String key = iterator.next();
                                            try
                                            {
                                                JSONObject insideObject = fbDetailsObject.getJSONObject(key);

                                                Pages singlePage = new Pages();
                                                if ( (insideObject.getString("last_data_date") != null) && !"".equalsIgnoreCase(insideObject.getString("last_data_date")) && !"null".equalsIgnoreCase(insideObject.getString("last_data_date")))
                                                {
                                                    singlePage.lastDataDate = insideObject.getString("last_data_date");
                                                    lastDataDates.add(singlePage);
                                                }

                                            }
                                            catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    // The same collection repeats for the "twitter", "linkedin",
                                    // "blog", "youtube" and "instagram" objects, each gated by its
                                    // own preference.
                                    if (pref.getBoolean("twitterBool", false))
                                    {
                                        JSONObject twDetailsObject = new JSONObject();
                                        twDetailsObject = newJsonObject.optJSONObject("data").optJSONObject("details").optJSONObject("twitter");
                                        Iterator<String> iterator = twDetailsObject.keys();
                                        while (iterator.hasNext())
                                        {
                                            String key = iterator.next();
                                            try
                                            {
                                                JSONObject insideObject = twDetailsObject.getJSONObject(key);

                                                Pages singlePage = new Pages();
                                                if ( (insideObject.getString("last_data_date") != null) && !"".equalsIgnoreCase(insideObject.getString("last_data_date")) && !"null".equalsIgnoreCase(insideObject.getString("last_data_date")))
                                                {
                                                    singlePage.lastDataDate = insideObject.getString("last_data_date");
                                                    lastDataDates.add(singlePage);
                                                }

                                            }
                                            catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    if (pref.getBoolean("linkedinBool", false))
                                    {
                                        JSONObject lnDetailsObject = new JSONObject();
                                        lnDetailsObject = newJsonObject.optJSONObject("data").optJSONObject("details").optJSONObject("linkedin");
                                        Iterator<String> iterator = lnDetailsObject.keys();
                                        while (iterator.hasNext())
                                        {
                                            String key = iterator.next();
                                            try
                                            {
                                                JSONObject insideObject = lnDetailsObject.getJSONObject(key);

                                                Pages singlePage = new Pages();
                                                if ( (insideObject.getString("last_data_date") != null) && !"".equalsIgnoreCase(insideObject.getString("last_data_date")) && !"null".equalsIgnoreCase(insideObject.getString("last_data_date")))
                                                {
                                                    singlePage.lastDataDate = insideObject.getString("last_data_date");
                                                    lastDataDates.add(singlePage);
                                                }

                                            }
                                            catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    if (pref.getBoolean("blogBool", false))
                                    {
                                        JSONObject blogDetailsObject = new JSONObject();
                                        blogDetailsObject = newJsonObject.optJSONObject("data").optJSONObject("details").optJSONObject("blog");
                                        Iterator<String> iterator = blogDetailsObject.keys();
                                        while (iterator.hasNext())
                                        {
                                            String key = iterator.next();
                                            try
                                            {
                                                JSONObject insideObject = blogDetailsObject.getJSONObject(key);

                                                Pages singlePage = new Pages();
                                                if ( (insideObject.getString("last_data_date") != null) && !"".equalsIgnoreCase(insideObject.getString("last_data_date")) && !"null".equalsIgnoreCase(insideObject.getString("last_data_date")))
                                                {
                                                    singlePage.lastDataDate = insideObject.getString("last_data_date");
                                                    lastDataDates.add(singlePage);
                                                }

                                            }
                                            catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    if (pref.getBoolean("youtubeBool", false))
                                    {
                                        JSONObject ytDetailsObject = new JSONObject();
                                        ytDetailsObject = newJsonObject.optJSONObject("data").optJSONObject("details").optJSONObject("youtube");
                                        Iterator<String> iterator = ytDetailsObject.keys();
                                        while (iterator.hasNext()) {
                                            String key = iterator.next();
                                            try
                                            {
                                                JSONObject insideObject = ytDetailsObject.getJSONObject(key);

                                                Pages singlePage = new Pages();
                                                if ( (insideObject.getString("last_data_date") != null) && !"".equalsIgnoreCase(insideObject.getString("last_data_date")) && !"null".equalsIgnoreCase(insideObject.getString("last_data_date")))
                                                {
                                                    singlePage.lastDataDate = insideObject.getString("last_data_date");
                                                    lastDataDates.add(singlePage);
                                                }

                                            }
                                            catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    if (pref.getBoolean("instagramBool", false))
                                    {
                                        JSONObject igDetailsObject = new JSONObject();
                                        igDetailsObject = newJsonObject.optJSONObject("data").optJSONObject("details").optJSONObject("instagram");
                                        Iterator<String> iterator = igDetailsObject.keys();
                                        while (iterator.hasNext())
                                        {
                                            String key = iterator.next();
                                            try
                                            {
                                                JSONObject insideObject = igDetailsObject.getJSONObject(key);

                                                Pages singlePage = new Pages();
                                                if ( (insideObject.getString("last_data_date") != null) && !"".equalsIgnoreCase(insideObject.getString("last_data_date")) && !"null".equalsIgnoreCase(insideObject.getString("last_data_date")))
                                                {
                                                    singlePage.lastDataDate = insideObject.getString("last_data_date");
                                                    lastDataDates.add(singlePage);
                                                }

                                            }
                                            catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    Collections.sort(lastDataDates, new LastDataDateDescendingComparator());
                                    // lastDataDate becomes the newest last_data_date reported by
                                    // any enabled network, and onPostExecute uses it as the start
                                    // of backfill requests. With no dates collected it becomes "",
                                    // so no older window is left to backfill from.
                                    pref.edit().putString("lastDataDate", lastDataDates.isEmpty() ? "" : lastDataDates.get(0).lastDataDate).apply();

                                    // Posts are merged only when the "blankData" preference exists
                                    // and is false. When it is missing or true, only
                                    // "lastDataDate" above is updated, and postList, sharedList
                                    // and their stored copies stay as they were.
                                    if (pref.getBoolean("blankData", true) == true)
                                    {
                                        pref.edit().putBoolean("blankData", true).apply();
                                    }
                                    else
                                    {
                                        try
                                        {
                                            // A replacing load empties both lists and blanks their
                                            // stored copies before the new page is added.
                                            if (replaceItems)
                                            {
                                                sharedList.clear();
                                                postList.clear();
                                                pref.edit().putString("postList", "").apply();
                                                pref.edit().putString("sharedList", "").apply();
                                            }
                                            else
                                            {
                                                // An appending load rebuilds each list from its
                                                // stored copy, but only when the in-memory list is
                                                // non-empty; an empty in-memory list starts fresh
                                                // and ignores what is stored. gotoItem becomes the
                                                // index of the last post before the page, for
                                                // example 19 for 20 posts.
                                                if ((sharedList != null) && (sharedList.size() > 0) && !"".equalsIgnoreCase(sharedList.toString()) && !"null".equalsIgnoreCase(sharedList.toString()))
                                                {

                                                    sharedList.clear();
                                                    sharedList = gson.fromJson(pref.getString("sharedList", ""),
                                                            new TypeToken<List<PostEntity>>() {
                                                            }.getType());
                                                }
                                                else
                                                {
                                                    sharedList = new ArrayList<>();
                                                }
                                                if ((postList != null) && (postList.size() > 0) && !"".equalsIgnoreCase(postList.toString()) && !"null".equalsIgnoreCase(postList.toString()))
                                                {
                                                    gotoItem = postList.size() - 1;
                                                    postList.clear();
                                                    postList = gson.fromJson(pref.getString("postList", ""),
                                                            new TypeToken<List<PostEntity>>() {
                                                            }.getType());
                                                }
                                                else
                                                {
                                                    postList = new ArrayList<>();
                                                }
                                            }


                                            Log.e("data", Integer.toString(postResponse.getData().size()));
                                            // Each new post goes into postList. A post whose
                                            // isFbShared, isTwitterRetweeted, isLinkedinShared or
                                            // isWhatsappShared reads "true" also goes into
                                            // sharedList. For example, three new posts of which
                                            // one is shared grow postList by 3 and sharedList by
                                            // 1.
                                            if (postResponse.getData().size() > 0)
                                            {
                                                ArrayList<PostEntity> newList = postResponse.getData();
                                                for (int i = 0; i < newList.size(); i++)
                                                {
                                                    if (("true".equalsIgnoreCase(newList.get(i).isFbShared)) || ("true".equalsIgnoreCase(newList.get(i).isTwitterRetweeted)) || ("true".equalsIgnoreCase(newList.get(i).isLinkedinShared)) || ("true".equalsIgnoreCase(newList.get(i).isWhatsappShared)))
                                                    {
                                                        sharedList.add(newList.get(i));
                                                        postList.add(newList.get(i));
                                                    }
                                                    else
                                                    {
                                                        postList.add(newList.get(i));
                                                    }
                                                }
                                                // Both lists are stored only when the page had
                                                // posts. An empty page leaves the stored copies as
                                                // they were, or blank after a replacing load.
                                                pref.edit().putString("postList", gson.toJson(postList)).apply();
                                                pref.edit().putString("sharedList", gson.toJson(sharedList)).apply();

                                                Log.e("postlist size : ", "" + postList.size());
                                                Log.e("sharedList size : ", "" + sharedList.size());
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            // Any failure while merging marks the load as
                                            // unsuccessful. A failure part-way can leave the
                                            // in-memory lists partly merged.
                                            success = "false";
                                        }
                                    }
                                }
                                else if ("3".equalsIgnoreCase(pref.getString("whichContent", "")))
                                {
                                    // JSONArray.isNull treats index 0 of an empty array as null.
                                    // An empty "data" array therefore skips the whole block, and
                                    // scheduledList and its stored copy keep their previous
                                    // content even on a replacing load.
                                    JSONArray scheduledPostsJsonArray = newJsonObject.getJSONArray("data");
                                    if ((scheduledPostsJsonArray != null) && !scheduledPostsJsonArray.isNull(0))
                                    {
                                        Log.d("sn", "sn:-" + scheduledPostsJsonArray.length());
                                                int n = 0;
                                                if (replaceItems)
                                                {
                                                    scheduledList.clear();
                                                }
                                                else
                                                {
                                                    scheduledList = gson.fromJson(pref.getString("scheduledList", ""),
                                                            new TypeToken<List<PostEntity>>() {
                                                            }.getType());
                                                }
                                                // Items whose scheduled_date is not after the
                                                // current time are skipped. A scheduled_date that
                                                // does not parse throws out of the loop to the outer
                                                // catch: the items added so far stay in
                                                // scheduledList but are not written to the
                                                // preference.
                                                Calendar localCalendar = Calendar.getInstance(Locale.getDefault());
                                                for (int i = 0; i < scheduledPostsJsonArray.length(); i++)
                                                {
                                                    PostEntity scheduledPost = new PostEntity();
                                                    JSONObject scheduledPostsJsonObject = scheduledPostsJsonArray.getJSONObject(i);
                                                    postId = scheduledPostsJsonObject.optString("sid", "");
                                                    try
                                                    {
                                                        deadlineDateTime = scheduledPostsJsonObject.optString("scheduled_date", "");
                                                    }
                                                    catch (Exception e)
                                                    {
                                                        break;
                                                    }
                                                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());

                                                    Date scheduledDate = sdf1.parse(deadlineDateTime);
                                                    if (!scheduledDate.after(localCalendar.getTime()))
                                                    {
                                                        continue;
                                                    }

                                                    JSONObject job = scheduledPostsJsonObject.getJSONObject("job");
                                                    // The job's source_snetwork code selects the branch
                                                    // that fills the scratch fields. The local sn hides
                                                    // the task field, so each branch writes the field
                                                    // through this.sn. A code that matches no branch
                                                    // still yields an entity, built from the scratch
                                                    // values left by the previous item.
                                                    String sn = job.optString("source_snetwork", "");
                                                    Log.d("sn", "(" + n++ + ") " + "sn:-" + sn);
                                                    if ("fb".equalsIgnoreCase(sn))
                                                    {
                                                        this.sn = job.optString("source_snetwork", "");
                                                        dn = job.optString("destination_snetwork", "");
                                                        engagementType = job.optString("engagement_type", "");

                                                        JSONObject postDetails = job.getJSONObject("post_details");
                                                        pageId = postDetails.optString("page_id", "");
                                                        createdDateTime = postDetails.optString("created_time", "");
                                                        scheduledPost.postType = postDetails.optString("post_type", "");
                                                        pageName = postDetails.optString("page_name", "");
                                                        smallImage = postDetails.optString("dp_url", "");
                                                        // The text, the note and the reformatted date are
                                                        // joined into a String with "<br />" tags.
                                                        // Html.fromHtml returns a Spanned, and string
                                                        // concatenation keeps only its text, so the font
                                                        // colour and size do not survive. The date is read
                                                        // as yyyy-MM-dd'T'HH:mm:ss and written as weekday,
                                                        // day, month, year and 12-hour time with AM or PM.
                                                        message = postDetails.optString("message", "") + "<br /><br />" + Html.fromHtml("<font face=\"serif\" color=\"#51c5d4\" size=\"5\"> This Post will be shared on:- </font>") + "<br /> "+ Html.fromHtml("<font face=\"serif\" color=\"#51c5d4\" size=\"5\"> " + new SimpleDateFormat("EEE d MMM yyyy h:mm a", Locale.getDefault()).format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(scheduledPostsJsonObject.optString("scheduled_date", ""))) + "</font>");

                                                        try
                                                        {
                                                            String attachmentsJson = postDetails.optString("attachments", "");
                                                            // The first attachment's media.image.src becomes the
                                                            // big image. An empty or "null" attachments value,
                                                            // an empty data array or a parse failure leaves it
                                                            // "".
                                                            if ((attachmentsJson != null) && !"".equalsIgnoreCase(attachmentsJson) && !"null".equalsIgnoreCase(attachmentsJson))
                                                            {
                                                                JSONObject attachments = new JSONObject(attachmentsJson);
                                                                JSONArray dataArray = attachments.getJSONArray("data");
                                                                if (dataArray != null && dataArray.length() > 0)
                                                                {
                                                                    JSONObject dataObject = dataArray.getJSONObject(0);
                                                                    bigImage = dataObject.getJSONObject("media").getJSONObject("image").optString("src", "");
                                                                }
                                                                else
                                                                    bigImage = "";
                                                            }
                                                            else
                                                                bigImage = "";
                                                        }
                                                        catch (Exception ef)
                                                        {
                                                            bigImage = "";
                                                        }

                                                    }
                                                    if ("tw".equalsIgnoreCase(sn))
                                                    {
                                                        this.sn = job.optString("source_snetwork", "");
                                                        dn = job.optString("destination_snetwork", "");
                                                        engagementType = job.optString("engagement_type", "");

                                                        JSONObject postDetails = job.getJSONObject("post_details");
                                                        scheduledPost.postType = "";
                                                        createdDateTime =  postDetails.optString("created_time", "");
                                                        pageName = postDetails.optString("screen_name", "");
                                                        smallImage = postDetails.optString("dp_url", "");
                                                        message =  postDetails.optString("text", "") + "<br /><br />" + Html.fromHtml("<font face=\"serif\" color=\"#51c5d4\" size=\"5\"> This Post will be shared on:- </font>") + "<br /> "+ Html.fromHtml("<font face=\"serif\" color=\"#51c5d4\" size=\"5\"> " + new SimpleDateFormat("EEE d MMM yyyy h:mm a", Locale.getDefault()).format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(scheduledPostsJsonObject.optString("scheduled_date", ""))) + "</font>");

                                                        try
                                                        {
                                                            // The media_url of the first extended_entities.media
                                                            // entry is used. An empty or malformed value makes
                                                            // the JSONObject constructor throw, and the catch
                                                            // sets the image to "".
                                                            String attachmentsJson = postDetails.optString("extended_entities", "");
                                                                JSONObject attachments = new JSONObject(attachmentsJson);
                                                                JSONArray dataArray = attachments.getJSONArray("media");
                                                                if (dataArray != null && dataArray.length() > 0)
                                                                {
                                                                    JSONObject dataObject = dataArray.getJSONObject(0);
                                                                    bigImage = dataObject.optString("media_url", "");
                                                                }
                                                                else
                                                                    bigImage = "";

                                                        }
                                                        catch (Exception ef)
                                                        {
                                                            bigImage = "";
                                                        }
                                                    }
                                                    if ("ln".equalsIgnoreCase(sn))
                                                    {
                                                        this.sn = job.optString("source_snetwork", "");
                                                        dn = job.optString("destination_snetwork", "");
                                                        engagementType = job.optString("engagement_type", "");

                                                        JSONObject postDetails = job.getJSONObject("post_details");
                                                        scheduledPost.postType = "";
                                                        createdDateTime =  postDetails.optString("created_time", "");
                                                        pageName = postDetails.optString("page_name", "");
                                                        smallImage = postDetails.optString("dp_url", "");
                                                        message = postDetails.optString("message", "") + "<br /><br />" + Html.fromHtml("<font face=\"serif\" color=\"#51c5d4\" size=\"5\"> This Post will be shared on:- </font>") + "<br /> "+ Html.fromHtml("<font face=\"serif\" color=\"#51c5d4\" size=\"5\"> " + new SimpleDateFormat("EEE d MMM yyyy h:mm a", Locale.getDefault()).format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(scheduledPostsJsonObject.optString("scheduled_date", ""))) + "</font>");

                                                        try
                                                        {
                                                            // For "ln" the page id is read inside the try, and
                                                            // the media_url of the first attachments.data entry
                                                            // becomes the big image.
                                                            pageId = postDetails.optString("page_id", "");
                                                            String attachmentsJson = postDetails.optString("attachments", "");
                                                            JSONObject attachments = new JSONObject(attachmentsJson);
                                                            JSONArray dataArray = attachments.getJSONArray("data");

                                                            if (dataArray != null && dataArray.length() > 0)
                                                            {
                                                                JSONObject dataObject = dataArray.getJSONObject(0);
                                                                bigImage = dataObject.optString("media_url", "");
                                                            }
                                                            else
                                                                bigImage = "";

                                                        } catch (Exception ef)
                                                        {
                                                            bigImage = "";
                                                        }
                                                    }
                                                    if ("bc".equalsIgnoreCase(sn))
                                                    {
                                                        this.sn = job.optString("source_snetwork", "");
                                                        dn = job.optString("destination_snetwork", "");
                                                        engagementType = job.optString("engagement_type", "");

                                                        JSONObject postDetails = job.getJSONObject("post_details");
                                                        scheduledPost.postType = "";
                                                        // The subject serves as the page name. An empty
                                                        // subject, "null" or one fixed subject value is
                                                        // replaced by the app name.
                                                        pageName =  postDetails.optString("subject", "");
                                                        pageName = (pageName == null || "".equalsIgnoreCase(pageName)
                                                                || "null".equalsIgnoreCase(pageName) || "Normenix".equalsIgnoreCase(pageName)) ?
                                                                getResources().getString(R.string.app_name) : pageName;

                                                            createdDateTime = postDetails.optString("created_time", "");
                                                            smallImage =  postDetails.optString("dp_url", "");
                                                        try {
                                                            // A missing "text" object makes both lookups throw,
                                                            // giving an empty picture and an empty message.
                                                            bigImage =  postDetails.optJSONObject("text").optString("picture", "");
                                                        }
                                                        catch (Exception e)
                                                        {
                                                            bigImage = "";
                                                        }

                                                            try
                                                            {
                                                                message =  postDetails.optJSONObject("text").optString("message", "") + "<br /><br />" + Html.fromHtml("<font face=\"serif\" color=\"#51c5d4\" size=\"5\"> This Post will be shared on:- </font>") + "<br /> "+ Html.fromHtml("<font face=\"serif\" color=\"#51c5d4\" size=\"5\"> " + new SimpleDateFormat("EEE d MMM yyyy h:mm a", Locale.getDefault()).format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(scheduledPostsJsonObject.optString("scheduled_date", ""))) + "</font>");
                                                            }
                                                            catch (Exception e)
                                                            {
                                                                message = "";
                                                            }

                                                    }
                                                    if ("bl".equalsIgnoreCase(sn))
                                                    {
                                                        this.sn = job.optString("source_snetwork", "");
                                                        dn = job.optString("destination_snetwork", "");
                                                        engagementType = job.optString("engagement_type", "");

                                                        JSONObject postDetails = job.getJSONObject("post_details");
                                                        // A "bl" item keeps its link in album and its
                                                        // postType as "bl". The picture comes from
                                                        // attachments.data.media[0], and "" is used on
                                                        // failure.
                                                        album = postDetails.optString("link", "");
                                                        scheduledPost.postType = "bl";
                                                        createdDateTime = postDetails.optString("created_time", "");
                                                        pageName = postDetails.optString("page_name", "");
                                                        smallImage = postDetails.optString("dp_url", "");
                                                        message = postDetails.optString("title", "") + "<br /><br />" + Html.fromHtml("<font face=\"serif\" color=\"#51c5d4\" size=\"5\"> This Post will be shared on:- </font>") + "<br /> "+ Html.fromHtml("<font face=\"serif\" color=\"#51c5d4\" size=\"5\"> " + new SimpleDateFormat("EEE d MMM yyyy h:mm a", Locale.getDefault()).format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(scheduledPostsJsonObject.optString("scheduled_date", ""))) + "</font>");

                                                        try
                                                        {
                                                            String attachmentsJson = postDetails.optString("attachments", "");
                                                            JSONObject attachments = new JSONObject(attachmentsJson);
                                                            JSONObject dataObject = attachments.optJSONObject("data");
                                                            JSONArray mediaArray = dataObject.optJSONArray("media");
                                                            JSONObject mediaObject = mediaArray.getJSONObject(0);
                                                            bigImage = mediaObject.optString("picture", "");

                                                        }
                                                        catch (Exception ef)
                                                        {
                                                            bigImage = "";
                                                        }
                                                    }
                                                    if ("yt".equalsIgnoreCase(sn))
                                                    {
                                                        this.sn = job.optString("source_snetwork", "");
                                                        dn = job.optString("destination_snetwork", "");
                                                        engagementType = job.optString("engagement_type", "");

                                                        JSONObject postDetails = job.getJSONObject("post_details");
                                                        // A "yt" item is typed "video", and album receives
                                                        // the first media entry's video_link. Any failure
                                                        // clears both the picture and album.
                                                        scheduledPost.postType = "video";
                                                        createdDateTime = postDetails.optString("created_time", "");
                                                        pageName = postDetails.optString("page_name", "");
                                                        smallImage = postDetails.optString("dp_url", "");
                                                        message = postDetails.optString("title", "") + "<br /><br />" + Html.fromHtml("<font face=\"serif\" color=\"#51c5d4\" size=\"5\"> This Post will be shared on:- </font>") + "<br /> "+ Html.fromHtml("<font face=\"serif\" color=\"#51c5d4\" size=\"5\"> " + new SimpleDateFormat("EEE d MMM yyyy h:mm a", Locale.getDefault()).format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(scheduledPostsJsonObject.optString("scheduled_date", ""))) + "</font>");

                                                        try
                                                        {
                                                            String attachmentsJson = postDetails.optString("attachments", "");
                                                            JSONObject attachments = new JSONObject(attachmentsJson);
                                                            JSONObject dataObject = attachments.optJSONObject("data");
                                                            JSONArray mediaArray = dataObject.optJSONArray("media");
                                                            JSONObject mediaObject = mediaArray.getJSONObject(0);
                                                            album = mediaObject.optString("video_link", "");
                                                            bigImage = mediaObject.optString("picture", "");
                                                        }
                                                        catch (Exception ef)
                                                        {
                                                            bigImage = "";
                                                            album = "";
                                                        }
                                                    }
                                                    if ("ig".equalsIgnoreCase(sn))
                                                    {
                                                        this.sn = job.optString("source_snetwork", "");
                                                        dn = job.optString("destination_snetwork", "");
                                                        engagementType = job.optString("engagement_type", "");

                                                        JSONObject postDetails = job.getJSONObject("post_details");
                                                        // An "ig" item takes its type from post_details.
                                                        // "image" and "video" read the standard_resolution
                                                        // image URL, and "video" also stores the video URL
                                                        // in album. The page name is set to the app name.
                                                        postType = postDetails.optString("type", "");
                                                        scheduledPost.postType = postType;
                                                        pageId = postDetails.optString("page_id", "");
                                                        createdDateTime = postDetails.optString("created_time", "");
                                                        pageName = getResources().getString(R.string.app_name);
                                                        smallImage = postDetails.optString("dp_url", "");
                                                        message = postDetails.optString("caption_text", "") + "<br /><br />" + Html.fromHtml("<font face=\"serif\" color=\"#51c5d4\" size=\"5\"> This Post will be shared on:- </font>") + "<br /> "+ Html.fromHtml("<font face=\"serif\" color=\"#51c5d4\" size=\"5\"> " + new SimpleDateFormat("EEE d MMM yyyy h:mm a", Locale.getDefault()).format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(scheduledPostsJsonObject.optString("scheduled_date", ""))) + "</font>");

                                                        try
                                                        {
                                                            if ("image".equalsIgnoreCase(postType))
                                                            {
                                                                bigImage = postDetails.optJSONObject("images_json").optJSONObject("standard_resolution").optString("url", "");
                                                            }
                                                            else if ("video".equalsIgnoreCase(postType))
                                                            {
                                                                bigImage = postDetails.optJSONObject("images_json").optJSONObject("standard_resolution").optString("url", "");
                                                                album = postDetails.optJSONObject("videos_json").optJSONObject("standard_resolution").optString("url", "");
                                                            }
                                                        }
                                                        catch (Exception ef)
                                                        {
                                                            bigImage = "";
                                                            album = "";
                                                        }
                                                    }
                                                    // Each kept item gets the same fields from the
                                                    // scratch values. No branch of this view assigns the
                                                    // totals, so they stay "". The Pages object carries
                                                    // the profile picture, the name and the page id.
                                                    scheduledPost.destinationType = dn;
                                                    scheduledPost.album = album;
                                                    scheduledPost.setpostid(postId);
                                                    scheduledPost.setBigImageUrl(bigImage);
                                                    scheduledPost.setsourceType(this.sn);
                                                    scheduledPost.setmessage(message);
                                                    scheduledPost.setCreatedTime(createdDateTime);
                                                    scheduledPost.totalLikesOrFavourites = totalLikes;
                                                    scheduledPost.totalSharesOrRetweets = totalShares;
                                                    scheduledPost.totalCommentsOrReplies = totalComments;
                                                    Pages page = new Pages();
                                                    page.setImageURL(smallImage);
                                                    page.setName(pageName);
                                                    page.setPageID(pageId);
                                                    scheduledPost.setPage(page);
                                                    PostActivity.this.broadcast = scheduledPost;
                                                    scheduledList.add(scheduledPost);
                                                }
                                        // The stored copy is written after the loop. It holds the
                                        // items kept from this response plus, on an appending
                                        // load, those read back from the preference.
                                        pref.edit().putString("scheduledList", gson.toJson(scheduledList)).apply();
                                    }
                                }
                                else if ("4".equalsIgnoreCase(pref.getString("whichContent", "")))
                                {
                                    JSONArray tasksJsonArray = newJsonObject.getJSONArray("data");
                                    // As with scheduled posts, an empty data array skips the block
                                    // and keeps the previous tasks.
                                    if ((tasksJsonArray != null) && !tasksJsonArray.isNull(0))
                                    {
                                        Log.d("tasks", "tasks:-" + tasksJsonArray.length());
                                                if (replaceItems)
                                                {
                                                    taskList.clear();
                                                }
                                                else
                                                {
                                                    taskList = gson.fromJson(pref.getString("taskList", ""),
                                                            new TypeToken<List<PostEntity>>() {
                                                            }.getType());
                                                }
                                        // A task without a status object makes optString throw out
                                        // of the loop to the outer catch, and taskList is then not
                                        // stored for this response.
                                        Calendar localCalendar = Calendar.getInstance(Locale.getDefault());
                                                for (int i = 0; i < tasksJsonArray.length(); i++)
                                                {
                                                    PostEntity task = new PostEntity();
                                                    JSONObject taskJsonObject = tasksJsonArray.getJSONObject(i);
                                                    completed = taskJsonObject.optJSONObject("status").optString("completed", "");
                                                    deadlineDateTime =  taskJsonObject.optString("deadline", "");

                                                    Date deadLineObject = null;
                                                    try {
                                                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());

                                                        deadLineObject = sdf1.parse(deadlineDateTime);
                                                    } catch (ParseException e) {
                                                        deadLineObject = null;
                                                    }
                                                    // A task is kept only when its deadline parses, lies
                                                    // after the current time, and status.completed is
                                                    // not "true".
                                                    if((deadLineObject != null) && (deadLineObject.after(localCalendar.getTime()) && !("true".equalsIgnoreCase(completed))))
                                                    {
                                                        taskId = taskJsonObject.optString("tid", "");
                                                        JSONObject snetworkDetails = taskJsonObject.getJSONObject("snetwork_details");
                                                        String sn = snetworkDetails.optString("source_snetwork", "");

                                                        if ("fb".equalsIgnoreCase(sn))
                                                        {
                                                            this.sn = snetworkDetails.optString("source_snetwork", "");
                                                            dn = snetworkDetails.optString("destination_snetwork", "");
                                                            pageName = taskJsonObject.optString("name", "");

                                                            JSONObject postDetails = taskJsonObject.getJSONObject("post_details");
                                                            pageId = postDetails.optString("page_id", "");
                                                            postId = postDetails.optString("post_id", "");
                                                            // Attachments are read as for scheduled "fb" posts.
                                                            // Unlike scheduled posts, tasks fill the like,
                                                            // comment and share totals from post_details.
                                                            String attachmentsJson = postDetails.optString("attachments", "");
                                                            if ((attachmentsJson != null) && !"".equalsIgnoreCase(attachmentsJson) && !"null".equalsIgnoreCase(attachmentsJson))
                                                            {
                                                                JSONObject attachments = new JSONObject(attachmentsJson);
                                                                JSONArray dataArray = attachments.getJSONArray("data");
                                                                if (dataArray != null && dataArray.length() > 0)
                                                                {
                                                                    JSONObject dataObject = dataArray.getJSONObject(0);
                                                                    bigImage = dataObject.getJSONObject("media").getJSONObject("image").optString("src", "");
                                                                }
                                                                else
                                                                    bigImage = "";
                                                            }
                                                            else
                                                                bigImage = "";
                                                            createdDateTime = taskJsonObject.optString("created_time", "");
                                                            deadlineDateTime = taskJsonObject.optString("deadline", "");
                                                            totalLikes = postDetails.optString("total_likes", "");
                                                            totalComments = postDetails.optString("total_comments", "");
                                                            totalShares = postDetails.optString("total_shares", "");
                                                            pageName = postDetails.optString("page_name", "");
                                                            smallImage = postDetails.optString("dp_url", "");
                                                            message = postDetails.optString("message", "");
                                                            task.taskDescription = taskJsonObject.optString("description", "");
                                                            task.taskPoints = taskJsonObject.optString("points", "");
                                                            task.taskDeadline = taskJsonObject.optString("deadline", "");
                                                        }
                                                        if ("tw".equalsIgnoreCase(sn))
                                                        {
                                                            this.sn = snetworkDetails.optString("source_snetwork", "");
                                                            dn = snetworkDetails.optString("destination_snetwork", "");

                                                            JSONObject postDetails = taskJsonObject.getJSONObject("post_details");
                                                            postId = postDetails.optString("tweet_id", "");

                                                            String attachmentsJson = postDetails.optString("extended_entities", "");

                                                            // For "tw" tasks, extended_entities is parsed
                                                            // without a local try. A missing or malformed value
                                                            // throws out of the loop, and the task list is not
                                                            // stored for this response.
                                                            JSONObject attachments = new JSONObject(attachmentsJson);
                                                            JSONArray dataArray = attachments.getJSONArray("media");
                                                            if (dataArray != null && dataArray.length() > 0)
                                                            {
                                                                JSONObject dataObject = dataArray.getJSONObject(0);
                                                                bigImage = dataObject.optString("media_url", "");
                                                            }
                                                            else
                                                                bigImage = "";
                                                            createdDateTime = taskJsonObject.optString("created_time", "");
                                                            deadlineDateTime = taskJsonObject.optString("deadline", "");
                                                            // A "tw" task stores favourites as likes and
                                                            // retweets as shares; this branch does not assign
                                                            // totalComments.
                                                            totalLikes = postDetails.optString("total_favorites", "");
                                                            totalShares = postDetails.optString("total_retweets", "");
                                                            pageName = postDetails.optString("screen_name", "");
                                                            smallImage = postDetails.optString("dp_url", "");
                                                            message = postDetails.optString("text", "");
                                                            task.taskDescription = taskJsonObject.optString("description", "");
                                                            task.taskPoints = taskJsonObject.optString("points", "");
                                                            task.taskDeadline = taskJsonObject.optString("deadline", "");
                                                        }
                                                        if ("ln".equalsIgnoreCase(sn))
                                                        {
                                                            this.sn = snetworkDetails.optString("source_snetwork", "");
                                                            dn = snetworkDetails.optString("destination_snetwork", "");
                                                            pageName = taskJsonObject.optString("name", "");

                                                            JSONObject postDetails = taskJsonObject.getJSONObject("post_details");
                                                            pageId = postDetails.optString("page_id", "");
                                                            postId = postDetails.optString("post_id", "");
                                                            smallImage = postDetails.optString("dp_url", "");

                                                            String attachmentsJson = postDetails.optString("attachments", "");
                                                            // For "ln" tasks the media.image.src of the first
                                                            // attachments.data entry becomes the big image.
                                                            // These lines also sit outside a local try.
                                                            JSONObject attachments = new JSONObject(attachmentsJson);
                                                            JSONArray dataArray = attachments.getJSONArray("data");
                                                            if (dataArray != null && dataArray.length() > 0)
                                                            {
                                                                JSONObject dataObject = dataArray.getJSONObject(0);
                                                                bigImage = dataObject.getJSONObject("media").getJSONObject("image").optString("src", "");
                                                            }
                                                            else
                                                                bigImage = "";

                                                            pageName = postDetails.optString("page_name", "");
                                                            createdDateTime = taskJsonObject.optString("created_time", "");
                                                            deadlineDateTime = taskJsonObject.optString("deadline", "");
                                                            message = postDetails.optString("message", "");

                                                            task.taskDescription = taskJsonObject.optString("description", "");
                                                            task.taskPoints = taskJsonObject.optString("points", "");
                                                            task.taskDeadline = taskJsonObject.optString("deadline", "");
                                                        }
                                                        if ("bl".equalsIgnoreCase(sn))
                                                        {
                                                            this.sn = snetworkDetails.optString("source_snetwork", "");
                                                            dn = snetworkDetails.optString("destination_snetwork", "");

                                                            JSONObject postDetails = taskJsonObject.getJSONObject("post_details");
                                                            pageId = postDetails.optString("page_id", "");
                                                            postId = postDetails.optString("post_id", "");
                                                            createdDateTime = postDetails.optString("created_time", "");
                                                            pageName = postDetails.optString("page_name", "");
                                                            smallImage = postDetails.optString("dp_url", "");
                                                            message = postDetails.optString("title", "");
                                                            task.taskDescription = taskJsonObject.optString("description", "");
                                                            task.taskPoints = taskJsonObject.optString("points", "");
                                                            task.taskDeadline = taskJsonObject.optString("deadline", "");
                                                            // A "bl" task keeps its link in album and is typed
                                                            // "bl". The big image comes from
                                                            // attachments.data.media[0].picture, and "" is used
                                                            // on failure.
                                                            task.album = postDetails.optString("link", "");
                                                            task.postType = "bl";
                                                            pageName = postDetails.optString("page_name", "");
                                                            try
                                                            {
                                                                String attachmentsJson = postDetails.optString("attachments", "");
                                                                JSONObject attachments = new JSONObject(attachmentsJson);
                                                                JSONObject dataObject = attachments.optJSONObject("data");
                                                                JSONArray mediaArray = dataObject.optJSONArray("media");
                                                                JSONObject mediaObject = mediaArray.getJSONObject(0);
                                                                bigImage = mediaObject.optString("picture", "");

                                                            }
                                                            catch (Exception ef)
                                                            {
                                                                bigImage = "";
                                                            }
                                                        }
                                                        if ("yt".equalsIgnoreCase(sn))
                                                        {
                                                            this.sn = snetworkDetails.optString("source_snetwork", "");
                                                            dn = snetworkDetails.optString("destination_snetwork", "");

                                                            JSONObject postDetails = taskJsonObject.getJSONObject("post_details");
                                                            pageId = postDetails.optString("page_id", "");
                                                            postId = postDetails.optString("post_id", "");
                                                            createdDateTime = postDetails.optString("created_time", "");
                                                            pageName = postDetails.optString("page_name", "");
                                                            smallImage = postDetails.optString("dp_url", "");
                                                            message = postDetails.optString("title", "");
                                                            task.taskDescription = taskJsonObject.optString("description", "");
                                                            task.taskPoints = taskJsonObject.optString("points", "");
                                                            task.taskDeadline = taskJsonObject.optString("deadline", "");
                                                            task.postType = "video";
                                                            pageName = postDetails.optString("page_name", "");
                                                            try
                                                            {
                                                                String attachmentsJson = postDetails.optString("attachments", "");
                                                                JSONObject attachments = new JSONObject(attachmentsJson);
                                                                JSONObject dataObject = attachments.optJSONObject("data");
                                                                JSONArray mediaArray = dataObject.optJSONArray("media");
                                                                JSONObject mediaObject = mediaArray.getJSONObject(0);

                                                                // The video link is appended to the message and
                                                                // stored in album. If any step fails, the message
                                                                // falls back to the title alone, and both the image
                                                                // and album are cleared.
                                                                message = message + "\nVideo: " + mediaObject.optString("video_link", "");

                                                                bigImage = mediaObject.optString("picture", "");
                                                                task.album = mediaObject.optString("video_link", "");
                                                            }
                                                            catch (Exception ef)
                                                            {
                                                                message = postDetails.optString("title", "");

                                                                bigImage = "";
                                                                task.album = "";
                                                            }
                                                        }
                                                        if ("ig".equalsIgnoreCase(sn))
                                                        {
                                                            this.sn = snetworkDetails.optString("source_snetwork", "");
                                                            dn = snetworkDetails.optString("destination_snetwork", "");

                                                            pageName = getResources().getString(R.string.app_name);
                                                            JSONObject postDetails = taskJsonObject.getJSONObject("post_details");
                                                            createdDateTime = postDetails.optString("created_time", "");
                                                            pageId = postDetails.optString("page_id", "");
                                                            postId = postDetails.optString("post_id", "");
                                                            smallImage = postDetails.optString("dp_url", "");
                                                            message = postDetails.optString("caption_text", "");
                                                            task.taskDescription = taskJsonObject.optString("description", "");
                                                            task.taskPoints = taskJsonObject.optString("points", "");
                                                            task.taskDeadline = taskJsonObject.optString("deadline", "");
                                                            task.postType = postDetails.optString("type", "");
                                                            // For an "image" post the standard_resolution URL is
                                                            // appended to the message and used as the big image.
                                                            // For a "video" post the video URL is appended, used
                                                            // as the big image and stored in album.
                                                            if ("image".equalsIgnoreCase(task.postType))
                                                            {
                                                                JSONObject images_json = postDetails.optJSONObject("images_json");
                                                                JSONObject standard_resolution = images_json.optJSONObject("standard_resolution");
                                                                message = message + "\nImage: " + standard_resolution.optString("url", "");

                                                                bigImage = standard_resolution.optString("url", "");
                                                            }
                                                            else if ("video".equalsIgnoreCase(task.postType))
                                                            {
                                                                JSONObject videos_json = postDetails.optJSONObject("videos_json");
                                                                JSONObject standard_resolution = videos_json.optJSONObject("standard_resolution");
                                                                message = message + "\nVideo: " + standard_resolution.optString("url", "");

                                                                bigImage = standard_resolution.optString("url", "");
                                                                task.album = standard_resolution.optString("url", "");
                                                            }

                                                        }
                                                        if ("bc".equalsIgnoreCase(sn))
                                                        {
                                                            pageName = getResources().getString(R.string.app_name);
                                                            this.sn = snetworkDetails.optString("source_snetwork", "");
                                                            dn = snetworkDetails.optString("destination_snetwork", "");

                                                            JSONObject postDetails = taskJsonObject.getJSONObject("post_details");
                                                            createdDateTime = postDetails.optString("created_time", "");
                                                            smallImage = postDetails.optString("dp_url", "");

                                                            JSONObject text = postDetails.optJSONObject("text");
                                                            // A broadcast task's message joins the text with the
                                                            // task description, points and reformatted deadline,
                                                            // separated by newlines. As in the scheduled view,
                                                            // concatenating the fromHtml results keeps only
                                                            // their text.
                                                            message = text.optString("message", "") + "\n\n" + Html.fromHtml("<font face=\"serif\" color=\"#51c5d4\" size=\"5\">Task: " + taskJsonObject.optString("description", "") + " </font>") +"\n"+ Html.fromHtml("<font face=\"serif\" color=\"#51c5d4\" size=\"5\">Points: " + taskJsonObject.optString("points", "") + " </font>") + "\n" + Html.fromHtml("<font face=\"serif\" color=\"#51c5d4\" size=\"5\"> Deadline is: " + new SimpleDateFormat("EEE d MMM yyyy h:mm a", Locale.getDefault()).format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(taskJsonObject.optString("deadline", ""))) + "</font>");

                                                            bigImage =text.optString("picture", "");
                                                        }
                                                        // The entity's source type is the code read for this
                                                        // task. The same scratch-field fill as in the
                                                        // scheduled view follows.
                                                        task.setpostid(postId);
                                                        task.setBigImageUrl(bigImage);
                                                        task.setsourceType(sn);
                                                        task.setmessage(message);
                                                        task.setCreatedTime(createdDateTime);
                                                        task.totalLikesOrFavourites = totalLikes;
                                                        task.totalSharesOrRetweets = totalShares;
                                                        task.totalCommentsOrReplies = totalComments;
                                                        Pages page = new Pages();
                                                        page.setImageURL(smallImage);
                                                        page.setName(pageName);
                                                        page.setPageID(pageId);

                                                        task.setPage(page);
                                                        PostActivity.this.broadcast = task;
                                                        taskList.add(task);
                                                    }
                                                }
                                        // The stored copy is written once after the loop and holds
                                        // every task kept, plus those read back on an appending
                                        // load.
                                        pref.edit().putString("taskList", gson.toJson(taskList)).apply();
                                    }
                                }
                                else if ("5".equalsIgnoreCase(pref.getString("whichContent", "")))
                                {
                                    // Broadcasts arrive as an object under result.data.broadcast,
                                    // keyed by broadcast id, rather than as an array.
                                    JSONObject OuterDataJsonObject = newJsonObject.getJSONObject("data");
                                    JSONObject DataJsonObject = OuterDataJsonObject.getJSONObject("broadcast");
                                            Iterator<?> keys = DataJsonObject.keys();
                                            // A replacing load empties the list and blanks its
                                            // stored copy. An appending load with a non-empty list
                                            // records the last index in gotoItem and rebuilds the
                                            // list from its stored copy; otherwise it starts a
                                            // fresh list with gotoItem 0.
                                            if (replaceItems)
                                            {
                                                broadcastList.clear();
                                                pref.edit().putString("broadcastList", "").apply();
                                            }
                                            else if ((broadcastList != null) && (broadcastList.size() > 0) && !"".equalsIgnoreCase(broadcastList.toString()) && !"null".equalsIgnoreCase(broadcastList.toString()))
                                            {

                                                gotoItem = broadcastList.size() - 1;
                                                broadcastList.clear();
                                                broadcastList = gson.fromJson(pref.getString("broadcastList", ""),
                                                        new TypeToken<List<PostEntity>>() {
                                                        }.getType());
                                            }
                                            else
                                            {
                                                broadcastList = new ArrayList<>();
                                                gotoItem = 0;
                                            }
                                            while (keys.hasNext())
                                            {
                                                String broadcastId = (String)keys.next();
                                                JSONObject broadcastData = DataJsonObject.getJSONObject(broadcastId);
                                                pageId = broadcastData.optString("bid", "");
                                                pageName = broadcastData.optString("subject", "");
                                                createdDateTime = broadcastData.optString("created_time", "");
                                                allowSharing = broadcastData.optString("receivers_snetwork_sharing", "false");

                                                JSONObject data = broadcastData.getJSONObject("text");
                                                picture = data.optString("picture", "");
                                                message = data.optString("message", "");


                                                PostEntity broadcast = new PostEntity();

                                                // postid is first set from "bid", and setpostid then
                                                // receives the object key. The de-duplication in
                                                // onPostExecute compares postid.
                                                broadcast.postid = broadcastData.optString("bid", "");
                                                broadcast.setsourceType("bc");
                                                broadcast.append_tracking_url = broadcastData.optString("append_tracking_url", "");
                                                broadcast.receivers_snetwork_restriction = broadcastData.optJSONArray("receivers_snetwork_restriction");
                                                broadcast.setpostid(broadcastId);
                                                broadcast.setBigImageUrl(picture);
                                                broadcast.setmessage(message);
                                                broadcast.setCreatedTime(createdDateTime);
                                                // receivers_snetwork_sharing ("false" when absent)
                                                // and the restriction array are kept on the entity
                                                // as the server sent them.
                                                broadcast.allowSharing = allowSharing;
                                                Pages page = new Pages();
                                                page.setImageURL(picture);
                                                page.setName(getResources().getString(R.string.app_name));
                                                page.setPageID(pageId);
                                                broadcast.setPage(page);

                                                /*----------------Broadcast sharing case---------------*/
                                                JSONObject currentUserEngagements = new JSONObject();
                                                // A network's engagement flag is set to "true" only
                                                // when current_user_engagements holds that network's
                                                // object with a "like" or "share" value of "true".
                                                // Flags not set keep the PostEntity defaults.
                                                boolean isCurrentUserEngagements = false;
                                                try
                                                {
                                                    currentUserEngagements = broadcastData.optJSONObject("current_user_engagements");
                                                    // An absent engagements object makes the length call
                                                    // throw, and the catch then records no engagements.
                                                    if(currentUserEngagements != null || (currentUserEngagements.length() != 0))
                                                    {
                                                        isCurrentUserEngagements = true;
                                                    }
                                                }
                                                catch (Exception e)
                                                {
                                                    isCurrentUserEngagements = false;
                                                }
                                                if(isCurrentUserEngagements)
                                                {
                                                    if(currentUserEngagements.has("fb")
                                                        &&currentUserEngagements.getJSONObject("fb").has("like")
                                                            && "true".equalsIgnoreCase(currentUserEngagements.getJSONObject("fb").optString("like", "")))
                                                    {
                                                        broadcast.isFbLiked = "true";
                                                    }
                                                    if(currentUserEngagements.has("fb")
                                                        &&currentUserEngagements.getJSONObject("fb").has("share")
                                                            && "true".equalsIgnoreCase(currentUserEngagements.getJSONObject("fb").optString("share", "")))
                                                    {
                                                        broadcast.isFbShared = "true";
                                                    }
                                                    if(currentUserEngagements.has("tw")
                                                        &&currentUserEngagements.getJSONObject("tw").has("share")
                                                            && "true".equalsIgnoreCase(currentUserEngagements.getJSONObject("tw").optString("share", "")))
                                                    {
                                                        broadcast.isTwitterRetweeted = "true";
                                                    }
                                                    if(currentUserEngagements.has("ln")
                                                            &&currentUserEngagements.getJSONObject("ln").has("share")
                                                            && "true".equalsIgnoreCase(currentUserEngagements.getJSONObject("ln").optString("share", "")))
                                                    {
                                                        broadcast.isLinkedinShared = "true";
                                                    }
                                                    if(currentUserEngagements.has("wa")
                                                            &&currentUserEngagements.getJSONObject("wa").has("share")
                                                            && "true".equalsIgnoreCase(currentUserEngagements.getJSONObject("wa").optString("share", "")))
                                                    {
                                                        broadcast.isWhatsappShared = "true";
                                                    }
                                                }
                                                PostActivity.this.broadcast = broadcast;
                                                // Items are appended in the key order of the JSON
                                                // object; onPostExecute does the sorting.
                                                broadcastList.add(broadcast);
                                            }
                                    pref.edit().putString("broadcastList", gson.toJson(broadcastList)).apply();
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            // A malformed body is only logged, and the lists keep whatever was
                            // added before the failure.
                            Log.d("exp :", "exp : " + e);
                        }
                    }
                }
                catch (Exception e)
                {
                }
                return response;
            }

            @Override
            protected void onPostExecute(String msg)
            {
                // The dialog exists only when showLoader was true, so its dismissal is guarded the
                // same way.
                if (showLoader)
                {
                    pd.dismiss();
                }
                if ( (response == null) && ( "".equalsIgnoreCase(response)) && !"true".equalsIgnoreCase(success))
                {
                    makeToast(PostActivity.this, "loading error", null, Toast.LENGTH_SHORT);
                }
                else
                {
                    // The feed display decides between showing postList, fetching an older window
                    // from "lastDataDate", or reloading from now.
                    if ("1".equalsIgnoreCase(pref.getString("whichContent", "")))
                    {
                        Log.d("blankData", "blankData - " + pref.getBoolean("blankData", false));
                        ((TextView) (inHeaderLayout.findViewById(R.id.tv_header_title))).setText(Html.fromHtml("<b>" + getResources().getString(R.string.app_name) + getResources().getString(R.string.home) + "</b>"));
                        menu.findItem(R.id.bmHome).setChecked(true);

                        Log.d("postlistSize", "postlistSize - " + postList.size());
                        PostParser parser = new PostParser(PostActivity.this);
                        // msg is parsed again here only to check that a PostEntityResponse exists.
                        // The posts shown come from postList, which doInBackground filled.
                        PostEntityResponse postResponse = parser.parseListingResponse(msg);
                        // The list is shown only when the reply parses and postList has items. An
                        // empty postList takes the path further below, which backfills from
                        // "lastDataDate" or reloads.
                        if (postResponse != null && !"".equalsIgnoreCase(postResponse.toString()) && !"null".equalsIgnoreCase(postResponse.toString()) && !postList.isEmpty())
                        {
                            if ((postList != null) && (postList.size() > 0) && (!postList.isEmpty()) && !"[]".equalsIgnoreCase(postList.toString()))
                            {
                                // After sorting, the nested loop keeps the first occurrence of
                                // each postid. That is the newest copy when duplicates differ in
                                // created time.
                                Collections.sort(postList, new DescendingComparator());
                                srlPosts.setVisibility(View.VISIBLE);
                                tvNoPostsAvailable.setVisibility(View.GONE);
                                // Removing at j and stepping j back keeps the scan on the element
                                // that slid into position j. Each removal lowers gotoItem by one
                                // while it is positive; for example, gotoItem 19 with three
                                // duplicates removed becomes 16.
                                for (int x = 0; x < postList.size()-1; x++)
                                {
                                    for (int j = x+1; j < postList.size(); j++)
                                    {
                                        if (postList.get(x).postid.equalsIgnoreCase(postList.get(j).postid))
                                        {
                                            if (x != j)
                                            {
                                                postList.remove(j--);
                                                if (gotoItem > 0)
                                                {
                                                    gotoItem--;
                                                }
                                            }
                                        }
                                    }
                                }
                                if ((postList != null) && (postList.size() > 0) && (!postList.isEmpty()))
                                {
                                    // With fewer than 7 posts after merging and de-duplication,
                                    // another older window, starting at lastDataDate, is fetched
                                    // before anything is shown. Without a lastDataDate (no older
                                    // post is left, or the backfill failed) the posts at hand are
                                    // shown.
                                    if(postList.size() < 7 && !"".equalsIgnoreCase(pref.getString("lastDataDate", "")))
                                    {
                                        // baseDate starts at now and takes the parsed
                                        // "lastDataDate". A date that fails to parse is printed,
                                        // and the request then starts from now.
                                        Calendar baseDate = Calendar.getInstance(Locale.getDefault());
                                        String lastdatadate = "";
                                        try
                                        {
                                            lastdatadate = pref.getString("lastDataDate", "");
                                            Log.d("lastdatadate", "lastdatadate" + lastdatadate);
                                            if ((pref.getString("lastDataDate", "") != null) && !"".equalsIgnoreCase(pref.getString("lastDataDate", "")) && !"null".equalsIgnoreCase(pref.getString("lastDataDate", "")))
                                            {

                                                baseDate.setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(pref.getString("lastDataDate", "")));
                                            }
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }


                                        if(((lastdatadate != null && !"".equalsIgnoreCase(lastdatadate) && !"null".equalsIgnoreCase(lastdatadate))) || !postList.isEmpty() || (postList.size() > 0))
                                        {
                                            // The merged list must be stored before the follow-up
                                            // call. The non-replacing merge in doInBackground
                                            // rebuilds postList from this preference, not from
                                            // memory. lastDataDate is used once: an answer sets it
                                            // again, a failed request leaves it empty, and the
                                            // posts at hand are then shown.
                                            pref.edit().putString("postList", gson.toJson(postList)).apply();
                                            pref.edit().putString("lastDataDate", "").apply();
                                            srlPosts.setVisibility(View.GONE);
                                            tvNoPostsAvailable.setVisibility(View.GONE);
                                            loadPosts(true, "Collecting more Posts...", baseDate, false);
                                            // Setting the flag after the call still works. The
                                            // chained task's onPostExecute runs later on this same
                                            // main thread, and its scroll runnable sees
                                            // collectingMore and scrolls to the top.
                                            collectingMore = true;
                                            return;
                                        }
                                        else
                                        {
                                            srlPosts.setVisibility(View.GONE);
                                            tvNoPostsAvailable.setVisibility(View.GONE);
                                            baseDate = Calendar.getInstance(Locale.getDefault());
                                            loadPosts(true, "Loading Posts...", baseDate, true);
                                            return;
                                        }
                                    }
                                    else
                                    {
                                        Collections.sort(postList, new DescendingComparator());
                                        // A page that leaves the size unchanged adds to emptyPageCount,
                                        // and any growth resets it. For example, listSize 20 and
                                        // 20 posts after the merge gives emptyPageCount 1. Another empty
                                        // page gives 2, and the scroll listener then stops paging.
                                        if(listSize == postList.size())
                                        {
                                            emptyPageCount++;
                                        }
                                        else
                                        {
                                            emptyPageCount = 0;
                                        }
                                        // The merged, de-duplicated list is stored, and the next
                                        // appending load continues from it.
                                        pref.edit().putString("postList", gson.toJson(postList)).apply();
                                        // The adapter is attached only when the view has none or
                                        // an empty one. A replacing load removed the adapter in
                                        // onPreExecute, so the reloaded list gets attached. An
                                        // appending load keeps an adapter that already has items.
                                        postAdapter = new PostAdapter(PostActivity.this, postList);
                                        rvLayoutManager = new LinearLayoutManager(PostActivity.this, LinearLayoutManager.VERTICAL, false);
                                        // The layout manager is replaced on every bind and stored
                                        // for the scroll listener.
                                        rvPosts.setLayoutManager(rvLayoutManager);
                                        rvPosts.setItemAnimator(new DefaultItemAnimator());
                                        if (rvPosts.getAdapter() == null || rvPosts.getAdapter().getItemCount() <= 0)
                                        {
                                            rvPosts.setAdapter(postAdapter);
                                        }

                                        // Scrolling is posted so it runs after the new adapter and
                                        // layout manager take effect. Replacing and backfill loads
                                        // go to the top. An appending load goes to gotoItem while
                                        // it lies within the list, and to the last item otherwise.
                                        // For example, with 30 posts and gotoItem 19, 30 - 19 - 1
                                        // = 10 is not negative, so the view scrolls to 19.
                                        rvPosts.post(new Runnable() {
                                            @Override
                                            public void run()
                                            {
                                                if (replaceItems || collectingMore)
                                                    rvPosts.scrollToPosition(0);
                                                else {
                                                    if ((postList.size() - gotoItem - 1) >= 0) {
                                                        Log.d("postLis.size()-go", "postList.size() - gotoItem");
                                                        rvPosts.scrollToPosition(gotoItem);
                                                    } else {
                                                        Log.d("postList.size() - 1", "postList.size() - 1");
                                                        rvPosts.scrollToPosition(postList.size() - 1);
                                                    }
                                                }
                                                gotoItem = 0;
                                                collectingMore = false;
                                            }
                                        });

                                    }
                                }
                                else
                                {
                                    Calendar baseDate = Calendar.getInstance(Locale.getDefault());
                                    srlPosts.setVisibility(View.GONE);
                                    tvNoPostsAvailable.setVisibility(View.GONE);
                                    loadPosts(true, "Loading Posts...", baseDate, true);
                                    return;
                                }
                            }
                            else
                            {
                                Calendar baseDate = Calendar.getInstance(Locale.getDefault());
                                srlPosts.setVisibility(View.GONE);
                                tvNoPostsAvailable.setVisibility(View.GONE);
                                loadPosts(true, "Loading Posts...", baseDate, true);
                                return;
                            }
                        }
                        else
                        {

                            // This path runs when the reply has no parsed response or postList is
                            // empty. baseDate is taken from the stored "lastDataDate" when it
                            // parses, and from now otherwise.
                            Calendar baseDate = Calendar.getInstance(Locale.getDefault());
                            String lastdatadate = "";
                            try
                            {
                                lastdatadate = pref.getString("lastDataDate", "");
                                Log.d("lastdatadate", "lastdatadate" + lastdatadate);
                                if ((pref.getString("lastDataDate", "") != null) && !"".equalsIgnoreCase(pref.getString("lastDataDate", "")) && !"null".equalsIgnoreCase(pref.getString("lastDataDate", "")))
                                {

                                    baseDate.setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(pref.getString("lastDataDate", "")));
                                }
                            }
                            catch (ParseException e)
                            {
                                e.printStackTrace();
                            }
                            // An empty feed with a usable lastDataDate continues from that date
                            // without replacing, so posts already stored in the preferences are
                            // kept and appended to. The date is used once: an answer sets it
                            // again, and a failed request leaves it empty for the path below.
                            if ((lastdatadate != null && !"".equalsIgnoreCase(lastdatadate) && !"null".equalsIgnoreCase(lastdatadate)))
                            {
                                pref.edit().putString("lastDataDate", "").apply();
                                srlPosts.setVisibility(View.GONE);
                                tvNoPostsAvailable.setVisibility(View.GONE);
                                loadPosts(true, "Loading Posts...", baseDate, false);
                                return;
                            }
                            else
                            {
                                // This path covers an empty feed with no lastDataDate. autoReloadCount
                                // 0 and 1 each allow one automatic full reload, and at 2 the
                                // message with a Refresh link is shown instead. onResume sets the
                                // count back to 0.
                                if (autoReloadCount <= 1)
                                {
                                    srlPosts.setVisibility(View.GONE);
                                    tvNoPostsAvailable.setVisibility(View.GONE);
                                    baseDate = Calendar.getInstance(Locale.getDefault());
                                    loadPosts(true, "Loading Posts...", baseDate, true);
                                    // The count is raised after the call for the same reason as
                                    // collectingMore: the chained load's onPostExecute runs later
                                    // on the main thread and sees the new value.
                                    autoReloadCount++;
                                }
                                else
                                {
                                    srlPosts.setVisibility(View.GONE);
                                    tvNoPostsAvailable.setVisibility(View.VISIBLE);
                                    // Refresh stores the feed selection and restarts this activity
                                    // in a cleared task, so onCreate runs again and loads from
                                    // now.
                                    SpannableString refreshLink = makeLinkSpan("Refresh", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            pref.edit().putString("whichContent", "1").apply();
                                            startActivity(new Intent(PostActivity.this, PostActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                        }
                                    });
                                    tvNoPostsAvailable.setText("No Posts Available\nKindly Check Internet\n");
                                    tvNoPostsAvailable.append(refreshLink);
                                    tvNoPostsAvailable.append("");
                                    makeLinksFocusable(tvNoPostsAvailable);
                                }
                            }

                        }
                        ((TextView) (inHeaderLayout.findViewById(R.id.tv_header_title))).setText(Html.fromHtml("<b>" + getResources().getString(R.string.app_name) + getResources().getString(R.string.home) + "</b>"));
                        menu.findItem(R.id.bmHome).setChecked(true);

                    }
                    else if ("3".equalsIgnoreCase(pref.getString("whichContent", "")))
                    {
                        // The scheduled list is shown only when it is non-empty in memory and its
                        // stored copy is not empty. It is sorted by created time, oldest first.
                        if ((scheduledList != null) && (scheduledList.size() != 0) && !"".equalsIgnoreCase(pref.getString("scheduledList", "")))
                        {
                            srlPosts.setVisibility(View.VISIBLE);
                            tvNoPostsAvailable.setVisibility(View.GONE);
                            Collections.sort(scheduledList, new AscendingComparator());
                            postAdapter = new PostAdapter(PostActivity.this, scheduledList);
                            rvPosts.setItemAnimator(new DefaultItemAnimator());
                            if (rvPosts.getAdapter() == null || rvPosts.getAdapter().getItemCount() <= 0)
                            {
                                rvPosts.setAdapter(postAdapter);
                            }
                            rvLayoutManager = new LinearLayoutManager(PostActivity.this, LinearLayoutManager.VERTICAL, false);
                            rvPosts.setLayoutManager(rvLayoutManager);
                            rvPosts.post(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        } else {
                            srlPosts.setVisibility(View.GONE);
                            tvNoPostsAvailable.setVisibility(View.VISIBLE);
                            // The link stores the feed selection and restarts this activity, which
                            // then opens on the feed.
                            SpannableString clickHereForHome = makeLinkSpan("Click Here", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    pref.edit().putString("whichContent", "1").apply();
                                    startActivity(new Intent(PostActivity.this, PostActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                }
                            });
                            tvNoPostsAvailable.setText("Oops! Looks like you don't have any content scheduled for sharing. Start sharing now! ");
                            tvNoPostsAvailable.append(clickHereForHome);
                            tvNoPostsAvailable.append(" to get started!");
                            makeLinksFocusable(tvNoPostsAvailable);
                        }
                        ((TextView) (inHeaderLayout.findViewById(R.id.tv_header_title))).setText(Html.fromHtml("<b>" + getResources().getString(R.string.app_name) + getResources().getString(R.string.scheduled_post) + "</b>"));
                        menu.findItem(R.id.bmScheduledContent).setChecked(true);
                    }
                    else if ("4".equalsIgnoreCase(pref.getString("whichContent", "")))
                    {
                        // Showing tasks clears the stored unread count and the badge again,
                        // whether or not any tasks came back.
                        pref.edit().putInt("taskCount", 0).apply();
                        menu.findItem(R.id.bmTasks).setTitle("Tasks");
                        // Tasks are shown when both the stored copy and the in-memory list are
                        // non-empty; otherwise the no-tasks text appears.
                        if ((pref.getString("taskList", "") != null) && !"".equalsIgnoreCase(pref.getString("taskList", "")) && !"null".equalsIgnoreCase(pref.getString("taskList", "")) && (taskList != null) && !"[]".equalsIgnoreCase(taskList.toString()) && (!taskList.isEmpty()) && (taskList.size() != 0))
                        {
                            srlPosts.setVisibility(View.VISIBLE);
                            tvNoPostsAvailable.setVisibility(View.GONE);
                            Collections.sort(taskList, new AscendingComparator());
                            postAdapter = new PostAdapter(PostActivity.this, taskList);
                            rvPosts.setItemAnimator(new DefaultItemAnimator());
                            if (rvPosts.getAdapter() == null || rvPosts.getAdapter().getItemCount() <= 0)
                            {
                                rvPosts.setAdapter(postAdapter);
                            }
                            rvLayoutManager = new LinearLayoutManager(PostActivity.this, LinearLayoutManager.VERTICAL, false);
                            rvPosts.setLayoutManager(rvLayoutManager);
                            rvPosts.post(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                        else
                        {
                            srlPosts.setVisibility(View.GONE);
                            tvNoPostsAvailable.setVisibility(View.VISIBLE);
                            tvNoPostsAvailable.setText("No Tasks Available");
                        }
                        ((TextView) (inHeaderLayout.findViewById(R.id.tv_header_title))).setText(Html.fromHtml("<b>" + getResources().getString(R.string.app_name) + getResources().getString(R.string.task) + "</b>"));
                        menu.findItem(R.id.bmTasks).setChecked(true);
                    }
                    else if ("5".equalsIgnoreCase(pref.getString("whichContent", "")))
                    {
                        // The broadcast view parses msg again for
                        // result.data.pagination.date.prev, the start of the next older window,
                        // and uses it to decide whether to fetch more before binding.
                        Log.e("broadcastListSize", "broadcastListSize - " + broadcastList.size());
                        boolean noData = true;
                        Calendar baseDate = Calendar.getInstance(Locale.getDefault());
                        JSONObject jsonObj = null;
                        JSONObject newJsonObject;
                        String prevDate = "";
                        JSONObject paginationObject = null;
                        try
                        {
                            jsonObj = new JSONObject(msg);
                            newJsonObject = jsonObj.getJSONObject("result");
                            JSONObject OuterPaginationJsonObject = newJsonObject.getJSONObject("data");
                            paginationObject = OuterPaginationJsonObject.getJSONObject("pagination");
                            prevDate = paginationObject.optJSONObject("date").optString("prev", "");
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            // emptyPageCount counts failed broadcast loads too. Within this class it
                            // returns to 0 only in the feed branch.
                            emptyPageCount++;
                            autoReloadCount++;
                            // A null or unparsable body, or one without pagination.date, ends here
                            // with a Refresh link. The link stores selection "5" and restarts this
                            // activity.
                            srlPosts.setVisibility(View.GONE);
                            tvNoPostsAvailable.setVisibility(View.VISIBLE);
                            SpannableString refreshLink = makeLinkSpan("Refresh", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    pref.edit().putString("whichContent", "5").apply();
                                    startActivity(new Intent(PostActivity.this, PostActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                }
                            });
                            tvNoPostsAvailable.setText("No Broadcasts Available\n");
                            tvNoPostsAvailable.append(refreshLink);
                            tvNoPostsAvailable.append("");
                            makeLinksFocusable(tvNoPostsAvailable);

                            return;
                        }
                        // On a replacing load, a reply with no broadcast keys moves on to the
                        // previous window when one is given and otherwise shows the Refresh
                        // message. A reply with items records in noFurtherBroadcasts whether an
                        // older window exists.
                        if(replaceItems)
                        {
                            try
                            {
                                jsonObj = new JSONObject(msg);
                                newJsonObject = jsonObj.getJSONObject("result");
                                JSONObject OuterDataJsonObject = newJsonObject.getJSONObject("data");
                                JSONObject DataJsonObject = OuterDataJsonObject.getJSONObject("broadcast");
                                noData = !DataJsonObject.keys().hasNext();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                noData = true;
                            }
                            if(noData)
                            {

                                // With a usable prev date, the next request starts there and
                                // appends, with collectingMore set. A prev date that fails to
                                // parse shows the Refresh message instead of retrying from now.
                                if ((prevDate != null) && !"".equalsIgnoreCase(prevDate) && !"null".equalsIgnoreCase(prevDate))
                                {

                                    Log.d("broadcast-prev-date", "broadcast-prev-date" + prevDate);
                                    try
                                    {
                                        baseDate.setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(paginationObject.optJSONObject("date").optString("prev", "")));
                                    }
                                    catch (ParseException e)
                                    {
                                        e.printStackTrace();
                                        emptyPageCount++;
                                        autoReloadCount++;
                                        srlPosts.setVisibility(View.GONE);
                                        tvNoPostsAvailable.setVisibility(View.VISIBLE);
                                        SpannableString refreshLink = makeLinkSpan("Refresh", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                pref.edit().putString("whichContent", "5").apply();
                                                startActivity(new Intent(PostActivity.this, PostActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                            }
                                        });
                                        tvNoPostsAvailable.setText("No Broadcasts Available\n");
                                        tvNoPostsAvailable.append(refreshLink);
                                        tvNoPostsAvailable.append("");
                                        makeLinksFocusable(tvNoPostsAvailable);
                                        return;
                                    }
                                    srlPosts.setVisibility(View.GONE);
                                    tvNoPostsAvailable.setVisibility(View.GONE);
                                    collectingMore = true;
                                    loadPosts(true, "Collecting More Broadcasts...", baseDate, false);
                                    return;
                                }
                                else
                                {
                                    // Without a prev date, an empty first page shows the Refresh
                                    // message, and both counters rise by one.
                                    emptyPageCount++;
                                    autoReloadCount++;
                                    srlPosts.setVisibility(View.GONE);
                                    tvNoPostsAvailable.setVisibility(View.VISIBLE);
                                    SpannableString refreshLink = makeLinkSpan("Refresh", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            pref.edit().putString("whichContent", "5").apply();
                                            startActivity(new Intent(PostActivity.this, PostActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                        }
                                    });
                                    tvNoPostsAvailable.setText("No Broadcasts Available\n");
                                    tvNoPostsAvailable.append(refreshLink);
                                    tvNoPostsAvailable.append("");
                                    makeLinksFocusable(tvNoPostsAvailable);
                                    return;
                                }
                            }
                            else
                            {
                                if ((prevDate != null) && !"".equalsIgnoreCase(prevDate) && !"null".equalsIgnoreCase(prevDate))
                                {

                                    noFurtherBroadcasts = false;
                                }
                                else
                                {
                                    noFurtherBroadcasts = true;
                                }
                            }
                        }
                        else
                        {

                            // On an appending load, an empty page with a prev date stores the list
                            // and requests the next older window. An empty page without one sets
                            // noFurtherBroadcasts and falls through to show what the list already
                            // holds.
                            try
                            {
                                jsonObj = new JSONObject(msg);
                                newJsonObject = jsonObj.getJSONObject("result");
                                JSONObject OuterDataJsonObject = newJsonObject.getJSONObject("data");
                                JSONObject DataJsonObject = OuterDataJsonObject.getJSONObject("broadcast");
                                noData = !DataJsonObject.keys().hasNext();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                noData = true;
                            }
                            if(noData)
                            {
                                if ((prevDate != null) && !"".equalsIgnoreCase(prevDate) && !"null".equalsIgnoreCase(prevDate))
                                {
                                    collectingMore = true;
                                    baseDate = Calendar.getInstance(Locale.getDefault());
                                    try
                                    {
                                        prevDate = paginationObject.optJSONObject("date").optString("prev", "");
                                        Log.d("broadcast-prev-date", "broadcast-prev-date" + prevDate);
                                        baseDate.setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(paginationObject.optJSONObject("date").optString("prev", "")));
                                    }
                                    catch (ParseException e)
                                    {
                                        e.printStackTrace();
                                    }
                                            // The list is stored before the chained request,
                                            // because that appending request rebuilds
                                            // broadcastList from the stored copy whenever the
                                            // in-memory list is non-empty.
                                            pref.edit().putString("broadcastList", gson.toJson(broadcastList)).apply();
                                            srlPosts.setVisibility(View.GONE);
                                            tvNoPostsAvailable.setVisibility(View.GONE);
                                            collectingMore = true;
                                            loadPosts(true, "Collecting more Broadcasts...", baseDate, false);
                                            return;
                                }
                                else
                                {
                                    noFurtherBroadcasts = true;
                                }
                            }
                            else
                            {
                                if ((prevDate != null) && !"".equalsIgnoreCase(prevDate) && !"null".equalsIgnoreCase(prevDate))
                                {
                                    noFurtherBroadcasts = false;
                                }
                                else
                                {
                                    noFurtherBroadcasts = true;
                                }

                            }
                        }
                        Log.d("broadcast-prev-date", "broadcast-prev-date" + prevDate);

                        // The list is sorted newest first, and repeated postids are removed,
                        // keeping the first occurrence, before the stored copy is rewritten.
                        // Unlike the feed loop, this loop does not adjust gotoItem.
                        Collections.sort(broadcastList, new DescendingComparator());
                        srlPosts.setVisibility(View.VISIBLE);
                        tvNoPostsAvailable.setVisibility(View.GONE);
                        for (int x = 0; x < broadcastList.size()-1; x++)
                        {
                            for (int j = x+1; j < broadcastList.size(); j++)
                            {
                                if (broadcastList.get(x).postid.equalsIgnoreCase(broadcastList.get(j).postid))
                                {
                                    if (x != j)
                                    {
                                        broadcastList.remove(j--);
                                    }
                                }
                            }
                        }
                        pref.edit().putString("broadcastList", gson.toJson(broadcastList)).apply();
                        // With fewer than 4 broadcasts after de-duplication and older windows
                        // still available, another appending request from the prev date runs
                        // instead of binding. For example, 2 items with a prev date lead to one
                        // more request, while 2 items without one leave noFurtherBroadcasts true
                        // and bind those 2 items. A prev date that fails to parse leaves baseDate
                        // at now.
                        if(broadcastList.size() < 4 && !noFurtherBroadcasts)
                        {
                            collectingMore = true;
                            baseDate = Calendar.getInstance(Locale.getDefault());
                            try
                            {
                                prevDate = paginationObject.optJSONObject("date").optString("prev", "");
                                Log.d("broadcast-prev-date", "broadcast-prev-date" + prevDate);
                                baseDate.setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(paginationObject.optJSONObject("date").optString("prev", "")));
                            }
                            catch (ParseException e)
                            {
                                e.printStackTrace();
                            }
                                    srlPosts.setVisibility(View.GONE);
                                    tvNoPostsAvailable.setVisibility(View.GONE);
                                    collectingMore = true;
                                    loadPosts(true, "Collecting more Broadcasts...", baseDate, false);
                        }
                        else
                        {
                            // collectingMore is cleared before the runnable below runs, so that
                            // runnable's replace-or-collect test depends on replaceItems alone.
                            collectingMore = false;
                            srlPosts.setVisibility(View.VISIBLE);
                            tvNoPostsAvailable.setVisibility(View.GONE);
                            postAdapter = new PostAdapter(PostActivity.this, broadcastList);
                            rvPosts.setItemAnimator(new DefaultItemAnimator());
                            if (rvPosts.getAdapter() == null || rvPosts.getAdapter().getItemCount() <= 0)
                            {
                                rvPosts.setAdapter(postAdapter);
                            }

                                rvLayoutManager = new LinearLayoutManager(PostActivity.this, LinearLayoutManager.VERTICAL, false);
                            rvPosts.setLayoutManager(rvLayoutManager);
                            // On a replacing load the runnable scrolls to listSize - 1 when
                            // listSize is positive, and to the top otherwise. On an appending load
                            // it scrolls to listSize - 1 when listSize is at most the last index,
                            // and to the last item otherwise. For example, listSize 10 with 25
                            // broadcasts scrolls to 9.
                            rvPosts.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (replaceItems || collectingMore)
                                        if (listSize > 0)
                                            rvPosts.scrollToPosition(listSize - 1);
                                        else
                                            rvPosts.scrollToPosition(0);
                                    else {
                                        if ((broadcastList.size() - listSize - 1) >= 0) {
                                            Log.d("postLis.size()-go", "broadcastList.size() - gotoItem");
                                            rvPosts.scrollToPosition(listSize - 1);
                                        } else {
                                            Log.d("bcList.size() - 1", "broadcastList.size() - 1");
                                            rvPosts.scrollToPosition(broadcastList.size() - 1);
                                        }
                                    }
                                    gotoItem = 0;
                                    collectingMore = false;
                                }
                            });
                            ((TextView) (inHeaderLayout.findViewById(R.id.tv_header_title))).setText(Html.fromHtml("<b>" + getResources().getString(R.string.app_name) + getResources().getString(R.string.broadcast) + "</b>"));
                            menu.findItem(R.id.bmBroadcast).setChecked(true);
                        }
                    }
                }
            }// onPostExecute
        }.execute();
    }
}
