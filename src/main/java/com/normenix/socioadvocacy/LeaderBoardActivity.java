/*
 * Shows a company leaderboard for a chosen date range and social-network filter, a topper card for
 * one of three periods, and the signed-in user's own name, picture, points and network size.
 * onCreate starts an AsyncTask that loads the user's profile into SharedPreferences and builds the
 * navigation drawer header, then calls loadLeaderBoard, whose AsyncTask reads the range back from
 * the two date labels and the filter fields and fills the ListView. The From and To date pickers
 * check each pick against the other label, today and a 31-day window before writing their label,
 * so those labels are the state shared between the pickers and the leaderboard request. A new
 * range reaches the server only when the refresh icon or the channel spinner calls
 * loadLeaderBoard. Topper rows are cached per period in toppersList, and a picture picked from the
 * gallery is shown locally and uploaded through NetworkTask, whose result returns to
 * onRequestComplete.
 */
package com.normenix.socioadvocacy;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.normenix.socioadvocacy.Parser.LeaderResponseParser;
import com.normenix.socioadvocacy.Parser.UserParser;
import com.normenix.socioadvocacy.adapter.LeaderAdapter;
import com.normenix.socioadvocacy.adapter.LeaderChannelSpinnerAdapter;
import com.normenix.socioadvocacy.bo.LeaderBoardEntity;
import com.normenix.socioadvocacy.bo.LeaderResponse;
import com.normenix.socioadvocacy.bo.SNetworkEntity;
import com.normenix.socioadvocacy.bo.Tuple;
import com.normenix.socioadvocacy.bo.UserEntity;
import com.normenix.socioadvocacy.bo.UserGroupEntity;
import com.normenix.socioadvocacy.bo.UserResponse;
import com.normenix.socioadvocacy.network.Constant;
import com.normenix.socioadvocacy.network.NetworkTask;
import com.normenix.socioadvocacy.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Acts as its own NetworkTask.RequestCompleteListener, so NetworkTask results come back through
 * onRequestComplete tagged with an action string, and as the RadioGroup listener for the topper
 * period buttons. Three anonymous AsyncTasks do their own HTTP GETs with DefaultHttpClient:
 * doInBackground runs off the main thread, while onPreExecute and onPostExecute update views on
 * it.
 */
public class LeaderBoardActivity extends AppCompatActivity implements NetworkTask.RequestCompleteListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Opened in onCreate on the "MyPref" file; supplies the access token, cid and uid for requests
     * and receives the profile values written after the profile request succeeds.
     */
    SharedPreferences pref;
    public Gson gson;
    /**
     * Company id, read from preferences in onCreate before any request is built; a missing value
     * becomes an empty string and goes into the query strings as is.
     */
    public String cid;
    /**
     * User id, read alongside cid; it is sent with the profile request and the picture upload and
     * matched against leaderboard rows to find the user's own points.
     */
    public String uid;
    List<LeaderBoardEntity> leaderBoardList = new ArrayList<>();
    /**
     * Three topper slots, index 0 for yesterday, 1 for this week and 2 for last week, as
     * bringTopScorer labels them. onCreate fills them with null, meaning not fetched yet; a
     * fetched row or a "No Topper" placeholder is reused on later radio selections without a new
     * request.
     */
    List<LeaderBoardEntity> toppersList = new ArrayList<>();
    /**
     * Replaced with the groups of the user entity after the profile request succeeds; the same
     * list is also stored as JSON under "userGroups".
     */
    List<UserGroupEntity> userGroupsArray = new ArrayList<>();
    Spinner spinnerLbChannel, spinnerLbGroup;
    public DrawerLayout drawerLayout;
    public RelativeLayout rlProfile;
    public RelativeLayout rlLeaderboard;
    public RelativeLayout rlLeaderboardScreen;
    public RelativeLayout rlLeaderboardHeading;
    public RelativeLayout rlWeeklyTopscorerInfo;
    public RelativeLayout rlBurgerMenuHeader;
    TextView tvProfName, tvReach, tvPoint, tvLbHeading, tvWeeklyTopScorer, tvLeaderboardEmpty, tvWeeklyTopscorerPoints, tvWeeklyTopscorerName, tvWeeklyTopscorerEmail,
            tvWeeklyTopscorerReach, tvEmptyWeeklyTopscorer, tvPoweredBy, tvFromDate, tvToDate;
    ImageView ivUserDp, ivDpWeeklyTopscrorer, ivRefreshLeaderboard;
    Bitmap dpImage;
    /**
     * Set to midnight of the day accepted by the matching picker; the leaderboard request reads
     * the text labels rather than these two fields.
     */
    Calendar fromDate;
    Calendar toDate;
    RadioGroup rdogrpWeeklyTopScorer;
    /**
     * Spinner entries: index 0 is the "ALL" entry inserted after the loop in onCreate, followed by
     * the five network codes in their array order, so a spinner position indexes this list
     * directly.
     */
    ArrayList<SNetworkEntity> socialNetworkList = new ArrayList<>();
    /**
     * Last toast created by makeToast, kept so that a toast still on screen can be cancelled
     * before the next one appears.
     */
    public Toast toast;
    LinearLayout llLeaderboardList;
    public ListView lvLeaderboard;
    Menu menu;
    public String currentGid, currentChannel;
    /**
     * Filter values read by loadLeaderBoard; "ALL", compared ignoring case, leaves the matching
     * query parameter out of the URL.
     */
    public String spinnerGID;
    public String spinnerSN;
    public String selectedsn;
    public String selectedgid;
    private int MAX_LEADERBOARD_ROWS = 3;
    /**
     * Request code sent with the gallery pick intent and checked again in onActivityResult.
     */
    private int RESULT_LOAD_IMAGE = 100;

    public String DateTime;
    public int VariableToCheckQueueDate;

    /**
     * Range sent by loadLeaderBoard in yyyy-MM-dd form; set on the main thread just before each
     * leaderboard task starts and read from its background thread.
     */
    String strFromDate = "", strToDate = "";

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Wires the views, sets the default date labels and the two date pickers, starts the profile
     * request, the first leaderboard request and the first topper request, then sets up the
     * channel spinner, image loader, drawer, credits line and picture picker. The image loader and
     * its options are assigned near the end, after the profile task has started; that task's
     * onPostExecute uses them, which works because it is delivered on the main thread and cannot
     * run until onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);

        // Initilise Shared Preferences
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);

        // Initialise Gson
        gson = new Gson();

        // Finds the title inside the view with id inHeaderLayout, then shows the app name and
        // leaderboard strings joined together and wrapped in bold tags for Html.fromHtml.
        TextView tvHeaderTitle = (TextView) findViewById(R.id.inHeaderLayout).findViewById(R.id.tv_header_title);
        tvHeaderTitle.setText(Html.fromHtml("<b>" + getResources().getString(R.string.app_name) + getResources().getString(R.string.leaderboard) + "</b>"));

        rlWeeklyTopscorerInfo = (RelativeLayout) findViewById(R.id.rlWeeklyTopscorerInfo);
        tvEmptyWeeklyTopscorer = (TextView) findViewById(R.id.tvEmptyWeeklyTopscorer);
        tvWeeklyTopscorerPoints = (TextView) findViewById(R.id.tvWeeklyTopscorerPoints);
        tvWeeklyTopscorerName = (TextView) findViewById(R.id.tvWeeklyTopscorerName);
        tvWeeklyTopscorerEmail = (TextView) findViewById(R.id.tvWeeklyTopscorerEmail);
        tvWeeklyTopscorerReach = (TextView) findViewById(R.id.tvWeeklyTopscorerReach);
        ivDpWeeklyTopscrorer = (ImageView) findViewById(R.id.ivDpWeeklyTopscrorer);
        llLeaderboardList = (LinearLayout) findViewById(R.id.llLeaderboardList);
        tvLeaderboardEmpty = (TextView) findViewById(R.id.tvLeaderboardEmpty);

        tvPoint = (TextView) findViewById(R.id.tvPoint);
        tvReach = (TextView) findViewById(R.id.tvReach);
        tvProfName = (TextView) findViewById(R.id.tvProfName);
        ivUserDp = (ImageView) findViewById(R.id.ivUserDp);
        spinnerLbChannel = (Spinner) findViewById(R.id.spinnerLbChannel);
        lvLeaderboard = (ListView) findViewById(R.id.lvLeaderboard);
        tvFromDate = (TextView) findViewById(R.id.tvFromDate);
        tvToDate = (TextView) findViewById(R.id.tvToDate);
        ivRefreshLeaderboard = (ImageView) findViewById(R.id.ivRefreshLeaderboard);

        // Default range for the two date labels. getA() and getB() are parsed as yyyy-MM-dd and
        // shown as d MMM yyyy. If either parse fails, the stack trace is printed and that label
        // keeps the layout's text, which the pickers and loadLeaderBoard can read only if it is in
        // d MMM yyyy form.
        Tuple intervals = Utils.getDatesFromStartDate(7, 0);

        //Updating Headers
        try {
            tvFromDate.setText(new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(intervals.getA().toString())));
            tvToDate.setText(new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(intervals.getB().toString())));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Dealing with Calendar
        tvFromDate.setOnClickListener(new View.OnClickListener() {
            // From-Date label: opens a picker set to today and writes the label only after the
            // pick passes the checks against the To-Date label, the 31-day window and the future
            // limit; a pick that fails writes a corrected date instead. The leaderboard is not
            // reloaded here.
            @Override
            public void onClick(final View v) {

                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                VariableToCheckQueueDate = 0;

                // Anonymous subclass of DatePickerDialog: the listener passed in handles the final
                // OK, while the overridden onDateChanged adds the same checks while the user is
                // still scrolling the picker.
                DatePickerDialog dpd = new DatePickerDialog(LeaderBoardActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // Builds the picked day at 00:00:00 in the default time zone; the month is
                        // zero-based, as the picker delivers it.
                        Calendar selectedCal = Calendar.getInstance();
                        selectedCal.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                        long selectedMilli = selectedCal.getTimeInMillis();
                        // Midnight of the picked day (plus leftover milliseconds), as in the
                        // To-Date checks, so a From-Date on the To-Date's own day is accepted.
                        Date datePickerDate = new java.util.Date(selectedMilli);

                        // Reference instants, each measured from the current moment: calAfter1Day
                        // is now plus one day, and calBefore31Days and calBefore30Days are now
                        // minus 31 and 30 days. The 31-day value bounds the check, and the 30-day
                        // value is the replacement shown when that check fails, so a corrected
                        // date falls one day inside the window.
                        Calendar calToday = Calendar.getInstance(Locale.getDefault());
                        Calendar calAfter1Day = Calendar.getInstance(Locale.getDefault());
                        calAfter1Day.add(Calendar.DAY_OF_YEAR, 1);
                        Calendar calBefore30Days = Calendar.getInstance(Locale.getDefault());
                        Calendar calBefore31Days = Calendar.getInstance(Locale.getDefault());
                        calBefore31Days.add(Calendar.DAY_OF_YEAR, -31);
                        calBefore30Days.add(Calendar.DAY_OF_YEAR, -30);

                        // Midnight of the day shown in the To-Date label; if the label does not
                        // parse, this stays at the current moment.
                        Calendar calAfterToDate = Calendar.getInstance(Locale.getDefault());
                        try {
                            calAfterToDate.setTime(new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).parse(tvToDate.getText().toString()));
                            calAfterToDate.add(Calendar.MINUTE, 1);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // Checks run in this order and the first match wins, e.g. a future day
                        // that is also after the To-Date gets the To-Date message. Each failing
                        // case writes a replacement into the label: the To-Date itself (the extra
                        // minute does not change the formatted day), the day 30 days back, or
                        // today. Only a pick that passes all three is stored in fromDate.
                        if (datePickerDate.after(calAfterToDate.getTime())) {
                            ((TextView) v).setText(new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(calAfterToDate.getTime()));
                            makeToast(LeaderBoardActivity.this, "From-Date shouldn't be after To-Date", null, Toast.LENGTH_SHORT);
                        } else if (calBefore31Days.getTime().after(datePickerDate)) {
                            ((TextView) v).setText(new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(calBefore30Days.getTime()));
                            makeToast(LeaderBoardActivity.this, "From-Date shouldn't be more than a month", null, Toast.LENGTH_SHORT);
                        } else if (datePickerDate.after(calAfter1Day.getTime())) {
                            ((TextView) v).setText(new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(calToday.getTime()));
                            makeToast(LeaderBoardActivity.this, "From-Date shouldn't be a future date", null, Toast.LENGTH_SHORT);
                        } else {
                            // The zero-based month is shifted by one and both parts are
                            // zero-padded; e.g. month index 2 and day 5 become "03" and "05", so
                            // the string is the year followed by -03-05 for the yyyy-MM-dd parse.
                            monthOfYear = monthOfYear + 1;
                            String sDay;
                            if (dayOfMonth < 10) {
                                sDay = "0" + dayOfMonth;
                            } else {
                                sDay = String.valueOf(dayOfMonth);
                            }
                            String smonth;
                            if (monthOfYear < 10) {
                                smonth = "0" + monthOfYear;
                            } else {
                                smonth = String.valueOf(monthOfYear);
                            }
                            String formatedDate = new StringBuilder().append(year).append("-").append(smonth).append("-").append(sDay).toString();
                            // fromDate gets a fresh Calendar at midnight of the accepted day, and
                            // the label is rendered again from the same string in d MMM yyyy form,
                            // e.g. "5 Mar" and the year in an English locale.
                            fromDate = Calendar.getInstance(Locale.getDefault());
                            try {
                                fromDate.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(formatedDate));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            try {
                                ((TextView) v).setText(new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(formatedDate)));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, mYear, mMonth, mDay) {
                    DatePicker view;

                    // Called by the picker when its date changes. It re-initialises the picker
                    // with a new listener that repeats the checks on every later change, moving
                    // the picker back into range with a toast instead of waiting for OK.
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        this.view = view;
                        view.init(year, month, day, new DatePicker.OnDateChangedListener() {
                            @Override
                            public void onDateChanged(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                Calendar selectedCal = Calendar.getInstance();
                                selectedCal.set(year, monthOfYear, dayOfMonth);
                                long selectedMilli = selectedCal.getTimeInMillis();
                                Date datePickerDate = new java.util.Date(selectedMilli);
                                // The deprecated Date setters zero the hour, minute and second in
                                // the default time zone but keep the milliseconds of the current
                                // moment, so the value sits just after midnight of the picked day.
                                datePickerDate.setHours(0);
                                datePickerDate.setMinutes(0);
                                datePickerDate.setSeconds(0);


                                Calendar calToday = Calendar.getInstance(Locale.getDefault());
                                Calendar calAfter1Day = Calendar.getInstance(Locale.getDefault());
                                calAfter1Day.add(Calendar.DAY_OF_YEAR, 1);
                                Calendar calBefore30Days = Calendar.getInstance(Locale.getDefault());
                                Calendar calBefore31Days = Calendar.getInstance(Locale.getDefault());
                                calBefore31Days.add(Calendar.DAY_OF_YEAR, -31);
                                calBefore30Days.add(Calendar.DAY_OF_YEAR, -30);

                                Calendar calAfterToDate = Calendar.getInstance(Locale.getDefault());
                                try {
                                    calAfterToDate.setTime(new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).parse(tvToDate.getText().toString()));
                                    calAfterToDate.add(Calendar.MINUTE, 1);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                // Same order as in onDateSet. In the To-Date case the added minute
                                // is removed again, so the picker moves to the To-Date's own day;
                                // the other cases move it to the day 30 days back or to today.
                                if (datePickerDate.after(calAfterToDate.getTime())) {
                                    makeToast(LeaderBoardActivity.this, "From-Date shouldn't be after To-Date", null, Toast.LENGTH_SHORT);
                                    calAfterToDate.add(Calendar.MINUTE, -1);
                                    datePickerDate.setTime(calAfterToDate.getTimeInMillis());
                                    view.updateDate(calAfterToDate.get(Calendar.YEAR), calAfterToDate.get(Calendar.MONTH), calAfterToDate.get(Calendar.DAY_OF_MONTH));
                                } else if (calBefore31Days.getTime().after(datePickerDate)) {
                                    makeToast(LeaderBoardActivity.this, "From-Date shouldn't be more than a month", null, Toast.LENGTH_SHORT);
                                    datePickerDate.setTime(calBefore30Days.getTimeInMillis() + 10000);
                                    view.updateDate(calBefore30Days.get(Calendar.YEAR), calBefore30Days.get(Calendar.MONTH), calBefore30Days.get(Calendar.DAY_OF_MONTH));
                                } else if (datePickerDate.after(calAfter1Day.getTime())) {
                                    makeToast(LeaderBoardActivity.this, "From-Date shouldn't be a future date", null, Toast.LENGTH_SHORT);
                                    datePickerDate.setTime(calToday.getTimeInMillis() - 10000);
                                    view.updateDate(calToday.get(Calendar.YEAR), calToday.get(Calendar.MONTH), calToday.get(Calendar.DAY_OF_MONTH));
                                }
                            }
                        });
                    }
                };
                // show() returns at once and the listeners run later on the main thread, so the
                // log line below runs before any pick is made.
                dpd.show();
                Log.e("dateTime", "" + DateTime);
            }
        });

        // To-Date label: same flow as the From-Date label, except that the first check compares
        // against the From-Date label and an accepted pick is stored in toDate.
        tvToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                VariableToCheckQueueDate = 0;

                DatePickerDialog dpd = new DatePickerDialog(LeaderBoardActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // set keeps the current time of day, which the Date setters then clear,
                        // leaving midnight plus the current milliseconds.
                        Calendar selectedCal = Calendar.getInstance();
                        selectedCal.set(year, monthOfYear, dayOfMonth);
                        long selectedMilli = selectedCal.getTimeInMillis();
                        Date datePickerDate = new java.util.Date(selectedMilli);
                        datePickerDate.setHours(0);
                        datePickerDate.setMinutes(0);
                        datePickerDate.setSeconds(0);

                        Calendar calToday = Calendar.getInstance(Locale.getDefault());
                        Calendar calAfter1Day = Calendar.getInstance(Locale.getDefault());
                        calAfter1Day.add(Calendar.DAY_OF_YEAR, 1);
                        Calendar calBefore30Days = Calendar.getInstance(Locale.getDefault());
                        Calendar calBefore31Days = Calendar.getInstance(Locale.getDefault());
                        calBefore31Days.add(Calendar.DAY_OF_YEAR, -31);
                        calBefore30Days.add(Calendar.DAY_OF_YEAR, -30);

                        // Midnight of the day in the From-Date label. Because the picked value is
                        // never earlier than its own day's midnight, a To-Date on the From-Date's
                        // own day passes the first check.
                        Calendar calBeforeFromDate = Calendar.getInstance(Locale.getDefault());
                        try {
                            calBeforeFromDate.setTime(new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).parse(tvFromDate.getText().toString()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // Order: before the From-Date, then before the 31-day window, then after
                        // now plus one day. The replacement written to the label is the From-Date,
                        // the day 30 days back, or today.
                        if (calBeforeFromDate.getTime().after(datePickerDate)) {
                            ((TextView) v).setText(new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(calBeforeFromDate.getTime()));
                            makeToast(LeaderBoardActivity.this, "To-Date shouldn't be before From-Date", null, Toast.LENGTH_SHORT);
                        } else if (calBefore31Days.getTime().after(datePickerDate)) {
                            ((TextView) v).setText(new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(calBefore30Days.getTime()));
                            makeToast(LeaderBoardActivity.this, "To-Date shouldn't be more than a month", null, Toast.LENGTH_SHORT);
                        } else if (datePickerDate.after(calAfter1Day.getTime())) {
                            ((TextView) v).setText(new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(calToday.getTime()));
                            makeToast(LeaderBoardActivity.this, "To-Date shouldn't be a Future Date", null, Toast.LENGTH_SHORT);
                        } else {
                            // Same zero-padding as the From-Date branch; e.g. month index 11 and
                            // day 9 become "12" and "09".
                            monthOfYear = monthOfYear + 1;
                            String sDay;
                            if (dayOfMonth < 10) {
                                sDay = "0" + dayOfMonth;
                            } else {
                                sDay = String.valueOf(dayOfMonth);
                            }
                            String smonth;
                            if (monthOfYear < 10) {
                                smonth = "0" + monthOfYear;
                            } else {
                                smonth = String.valueOf(monthOfYear);
                            }
                            String formatedDate = new StringBuilder().append(year).append("-").append(smonth).append("-").append(sDay).toString();
                            // toDate is set to midnight of the accepted day, and the label is
                            // rendered again in d MMM yyyy form.
                            toDate = Calendar.getInstance(Locale.getDefault());
                            try {
                                toDate.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(formatedDate));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            try {
                                ((TextView) v).setText(new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(formatedDate)));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }, mYear, mMonth, mDay) {
                    DatePicker view;

                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        this.view = view;
                        // Re-initialises the picker with a listener that repeats the To-Date
                        // checks on each change and moves the picker to the From-Date, the day 30
                        // days back or today when a check fails.
                        view.init(year, month, day, new DatePicker.OnDateChangedListener() {
                            @Override
                            public void onDateChanged(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                Calendar selectedCal = Calendar.getInstance();
                                selectedCal.set(year, monthOfYear, dayOfMonth);
                                long selectedMilli = selectedCal.getTimeInMillis();
                                Date datePickerDate = new java.util.Date(selectedMilli);
                                datePickerDate.setHours(0);
                                datePickerDate.setMinutes(0);
                                datePickerDate.setSeconds(0);

                                Calendar calToday = Calendar.getInstance(Locale.getDefault());
                                Calendar calAfter1Day = Calendar.getInstance(Locale.getDefault());
                                calAfter1Day.add(Calendar.DAY_OF_YEAR, 1);
                                Calendar calBefore30Days = Calendar.getInstance(Locale.getDefault());
                                Calendar calBefore31Days = Calendar.getInstance(Locale.getDefault());
                                calBefore31Days.add(Calendar.DAY_OF_YEAR, -31);
                                calBefore30Days.add(Calendar.DAY_OF_YEAR, -30);

                                Calendar calBeforeFromDate = Calendar.getInstance(Locale.getDefault());
                                try {
                                    calBeforeFromDate.setTime(new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).parse(tvFromDate.getText().toString()));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                if (calBeforeFromDate.getTime().after(datePickerDate)) {
                                    makeToast(LeaderBoardActivity.this, "To-Date shouldn't be before From-Date", null, Toast.LENGTH_SHORT);
                                    datePickerDate.setTime(calToday.getTimeInMillis() + 10000);
                                    view.updateDate(calBeforeFromDate.get(Calendar.YEAR), calBeforeFromDate.get(Calendar.MONTH), calBeforeFromDate.get(Calendar.DAY_OF_MONTH));
                                } else if (calBefore31Days.getTime().after(datePickerDate)) {
                                    makeToast(LeaderBoardActivity.this, "To-Date shouldn't be more than a month", null, Toast.LENGTH_SHORT);
                                    datePickerDate.setTime(calToday.getTimeInMillis() + 10000);
                                    view.updateDate(calBefore30Days.get(Calendar.YEAR), calBefore30Days.get(Calendar.MONTH), calBefore30Days.get(Calendar.DAY_OF_MONTH));
                                } else if (datePickerDate.after(calAfter1Day.getTime())) {
                                    makeToast(LeaderBoardActivity.this, "To-Date shouldn't be a Future Date", null, Toast.LENGTH_SHORT);
                                    datePickerDate.setTime(calToday.getTimeInMillis() - 10000);
                                    view.updateDate(calToday.get(Calendar.YEAR), calToday.get(Calendar.MONTH), calToday.get(Calendar.DAY_OF_MONTH));
                                }
                            }
                        });
                    }
                };
                dpd.show();
                Log.e("dateTime", "" + DateTime);
            }
        });

        // Reloads the leaderboard with the current date labels and spinner filter; this is how a
        // changed date range reaches the server.
        ivRefreshLeaderboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadLeaderBoard();
            }
        });

        selectedgid = "";
        selectedsn = "";

        // Add LbToppers entities to lists for banking them
        toppersList.add(0, null);
        toppersList.add(1, null);
        toppersList.add(2, null);

        // Read before the first request below. cid goes into each leaderboard URL built here, and
        // uid is matched against rows to find the user's own points.
        cid = pref.getString("cid", "");
        uid = pref.getString("uid", "");

        // Fetch user information
        new AsyncTask<Void, Void, String>() {
            // Fetches the signed-in user's profile. The progress dialog cannot be cancelled, so
            // the screen stays blocked until onPostExecute dismisses it, on success and on
            // failure.
            public ProgressDialog pd;
            String success = "false";
            String errorMessage = "";
            public String taskId = "";
            public String bigImage = "";
            public String message = "";
            public String pageId = "";
            public String pageName = "";
            public String createdDateTime = "";
            public String deadlineDateTime = "";
            public String postId = "";
            public String sn = "";
            public String dn = "";
            public String postType = "";
            public String description = "";
            public String smallImage = "";
            public String tweetId = "";
            public String totalLikes = "";
            public String totalComments = "";
            public String totalShares = "";
            public String engagementType = "";
            public String album = "";
            String response = "";

            @Override
            protected void onPreExecute() {
                pd = new ProgressDialog(LeaderBoardActivity.this);
                pd.setMessage("Loading Your Profile...");
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                try {

                    // creating connection
                    DefaultHttpClient httpclient = new DefaultHttpClient();
                    Tuple intervals = Utils.getDatesFromStartDate(7, 0);
                    // Build the request URL
                    HttpGet httpGet = new HttpGet(getResources().getString(R.string.base_url) + getResources().getString(R.string.get_userlist) + "?" + "fields=first_name,city,email,uid,snetwork_influence,group" + "&access_token=" + pref.getString("company_access_token", "") + "&cid=" + pref.getString("cid", "") + "&uid=" + pref.getString("uid", ""));
                    // The User-Agent carries the app version from MainActivity. The logged copy of
                    // the URL masks the access token with asterisks, while the real request
                    // carries it.
                    httpGet.setHeader("User-Agent", "Android-v" + MainActivity.currentVersion);
                    Log.d("Request :", "Request : " + getResources().getString(R.string.base_url) + getResources().getString(R.string.get_userlist) + "?" + "fields=first_name,city,email,uid,snetwork_influence,group" + "&access_token=" + "***" + "&cid=" + pref.getString("cid", "") + "&uid=" + pref.getString("uid", ""));
                    Log.d("Header :", "Header : " + httpGet.getFirstHeader("User-Agent"));


                    // response starts as null, so a failure in execute or while reading the body
                    // leaves it null, and onPostExecute turns that into the error toast.
                    this.response = null;
                    HttpResponse httpResponse = httpclient.execute(httpGet);
                    this.response = EntityUtils.toString(httpResponse.getEntity());
                    Log.d("Response :", "Response : " + this.response);

                    String body = this.response;

                    // If the body has no "{", indexOf returns -1 and substring throws; the catch
                    // then returns response, which is already stored, so onPostExecute still gets
                    // the raw text.
                    int i = body.indexOf("{", 0);

                    String data = body.substring(i);

                    return this.response;
                } catch (Exception e) {
                    return this.response;
                }
            }

            @Override
            protected void onPostExecute(String result) {
                pd.dismiss();
                // A null or empty body shows the error toast and leaves the stored profile values
                // as they were.
                if (this.response == null || "".equalsIgnoreCase(this.response)) {
                    makeToast(LeaderBoardActivity.this, "company/leaderboard error", null,
                            Toast.LENGTH_SHORT);
                } else {
                    // Nothing is updated unless the success flag is "true" in any case. Success is
                    // expected to come with at least one data entry, because the first entry is
                    // read as the user.
                    UserResponse userResponse = UserParser.parseUserResponse(this.response);
                    if ("true".equalsIgnoreCase(userResponse.getSuccess())) {
                        UserEntity userObject = (UserEntity) userResponse.getData().get(0);
                        // Each value is written as "" + value, so a missing field is stored as the
                        // text "null". That is why the image URL is checked against "null" as well
                        // as against the empty string.
                        pref.edit().putString("username", "" + userObject.getFirstName()).apply();
                        pref.edit().putString("usernetworksize", "" + userObject.getNetworkSize()).apply();
                        pref.edit().putString("userdp", "" + userObject.getImageURL()).apply();
                        pref.edit().putString("useremail", "" + userObject.getEmail()).apply();
                        // The groups are serialised with Gson into a single preference string and
                        // also kept in memory in userGroupsArray.
                        pref.edit().putString("userGroups", gson.toJson(userObject.userGroups)).apply();
                        userGroupsArray = userObject.userGroups;
                        tvProfName.setText(pref.getString("username", ""));
                        tvReach.setText("Your network size: " + pref.getString("usernetworksize", "") + " people");
                        // A usable image URL goes to the universal image loader; otherwise a
                        // bundled drawable is shown.
                        if (pref.getString("userdp", "") != null && !"".equalsIgnoreCase(pref.getString("userdp", "")) && !"null".equalsIgnoreCase(pref.getString("userdp", ""))) {
                            loadImageNormal(pref.getString("userdp", ""), ivUserDp, options);
                        } else {
                            ivUserDp.setImageDrawable(getResources().getDrawable(R.drawable.sonytv));
                        }

                        // Set Burger Menu
                        NavigationView navigationView = (NavigationView) findViewById(R.id.nvAdvocacylist);
                        // Drawer setup happens only after a successful profile load with a
                        // NavigationView in the layout; otherwise the drawer has no item listener,
                        // badges or header from this code.
                        if (navigationView != null) {
                            setupDrawerContent(navigationView);
                            menu = navigationView.getMenu();
                            menu.findItem(R.id.bmProfile).setChecked(true);
                            // Badge counts come from preferences; a count of 0 shows the plain
                            // title.
                            if (pref.getInt("taskCount", 0) == 0) {
                                menu.findItem(R.id.bmTasks).setTitle("Tasks");
                            } else {
                                // For a count of 3 the title is "Tasks", five spaces, "3" and two
                                // spaces, 13 characters in all. Indices 0 to 6 get the base colour
                                // as text, and indices 8 to 12 (two spaces, the digit and two
                                // spaces) get white text on a base-colour background, which draws
                                // the badge.
                                SpannableString inboxspan = new SpannableString("Tasks     " + pref.getInt("taskCount", 0) + "  ");
                                inboxspan.setSpan(new ForegroundColorSpan(getApplicationContext().getResources().getColor(R.color.app_base_color)), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                inboxspan.setSpan(new ForegroundColorSpan(Color.WHITE), 8, inboxspan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                inboxspan.setSpan(new BackgroundColorSpan(getApplicationContext().getResources().getColor(R.color.app_base_color)), 8, inboxspan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                menu.findItem(R.id.bmTasks).setTitle(inboxspan);
                            }
                            if (pref.getInt("broadcastCount", 0) == 0) {
                                menu.findItem(R.id.bmBroadcast).setTitle("Broadcasts");
                            } else {
                                // Same layout for "Broadcasts", which has 10 letters: indices 0 to
                                // 11 are in the base colour, and from index 13 the two spaces, the
                                // count and the two trailing spaces form the badge.
                                SpannableString inboxspan = new SpannableString("Broadcasts     " + pref.getInt("broadcastCount", 0) + "  ");
                                inboxspan.setSpan(new ForegroundColorSpan(getApplicationContext().getResources().getColor(R.color.app_base_color)), 0, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                inboxspan.setSpan(new ForegroundColorSpan(Color.WHITE), 13, inboxspan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                inboxspan.setSpan(new BackgroundColorSpan(getApplicationContext().getResources().getColor(R.color.app_base_color)), 13, inboxspan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                menu.findItem(R.id.bmBroadcast).setTitle(inboxspan);
                            }

                            // A new header view is inflated on each profile load. setMinimumHeight
                            // takes pixels, so 90 means device pixels, not dp.
                            rlBurgerMenuHeader = (RelativeLayout) LayoutInflater.from(LeaderBoardActivity.this).inflate(R.layout.burgermenu_header, null);
                            rlBurgerMenuHeader.setMinimumHeight(90);

                            if (pref.getString("userdp", "") != null && !"".equalsIgnoreCase(pref.getString("userdp", "")) && !"null".equalsIgnoreCase(pref.getString("userdp", ""))) {
                                // Both caches are cleared so the header picture is downloaded
                                // again even if its URL has not changed; this clears every image
                                // the shared loader has cached, not only this one.
                                imageLoader.clearDiskCache();
                                imageLoader.clearMemoryCache();
                                loadImageCircular(pref.getString("userdp", ""), (ImageView) rlBurgerMenuHeader.findViewById(R.id.ivDp), options);
                            } else {
                                ((ImageView) rlBurgerMenuHeader.findViewById(R.id.ivDp)).setImageDrawable(getResources().getDrawable(R.drawable.dp_default));
                            }
                            ((TextView) rlBurgerMenuHeader.findViewById(R.id.tvNameBurgermenu)).setText(pref.getString("username", ""));
                            ((TextView) rlBurgerMenuHeader.findViewById(R.id.tvEmailBurgermenu)).setText(pref.getString("useremail", ""));
                            // Any existing header is removed before the new one is added, so
                            // repeated profile loads keep one header.
                            if (navigationView.getHeaderCount() <= 0) {
                                navigationView.addHeaderView(rlBurgerMenuHeader);
                            } else {
                                navigationView.removeHeaderView(navigationView.getHeaderView(0));
                                navigationView.addHeaderView(rlBurgerMenuHeader);
                            }
                        }
                    }
                }
            }
        }.execute();

        // Start initialising for the first time.
        spinnerGID = "ALL";
        // Both filters start at "ALL", so the first leaderboard request carries neither gid nor
        // snetwork_filter.
        spinnerSN = "ALL";

        loadLeaderBoard();

        // Initiate and Add listener for Toppers
        rdogrpWeeklyTopScorer = (RadioGroup) findViewById(R.id.rdogrpWeeklyTopScorer);
        // Radio changes are handled in onCheckedChanged. The period 0 topper is then requested
        // directly, because setting a listener does not fire it.
        rdogrpWeeklyTopScorer.setOnCheckedChangeListener(this);

        bringTopScorer(0);

        // Initialise network list
        String[] socialNetworkCode = {"fb", "tw", "ln", "yt", "bl"};
        // Codes and drawables are paired by position, so the two arrays must keep the same length
        // and order.
        int[] socialNetworkResIds = {R.drawable.posttype_facebook, R.drawable.posttype_twitter, R.drawable.posttype_linkedin, R.drawable.posttype_youtube, R.drawable.posttype_blog};
        for (int i = 0; i < socialNetworkCode.length; i++) {
            SNetworkEntity networkEntity = new SNetworkEntity();
            networkEntity.code = socialNetworkCode[i];
            networkEntity.sNetworkResId = socialNetworkResIds[i];
            socialNetworkList.add(networkEntity);
        }
        // The "ALL" entry is inserted at index 0 after the loop, so it becomes spinner position 0,
        // which setSelection(0) below selects.
        SNetworkEntity networkEntity = new SNetworkEntity();
        networkEntity.sNetworkResId = 1;
        networkEntity.code = "ALL";
        socialNetworkList.add(0, networkEntity);

        // Assign Adapter
        LeaderChannelSpinnerAdapter mAdapter = new LeaderChannelSpinnerAdapter(this, socialNetworkList);
        spinnerLbChannel.setAdapter(mAdapter);
        spinnerLbChannel.setSelection(0);

        spinnerLbChannel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
                ((TextView) view.findViewById(R.id.txtTitle)).setTypeface(null, Typeface.BOLD);
                ((TextView) view.findViewById(R.id.txtTitle)).setTextColor(Color.WHITE);
                // The chosen entry's code becomes the network filter, and the leaderboard reloads
                // at once with the current date labels.
                spinnerSN = socialNetworkList.get(position).code;
                loadLeaderBoard();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        //Initiate burger menu
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_advocacylist);
        // A transparent scrim leaves the content behind an open drawer undimmed.
        drawerLayout.setScrimColor(getResources().getColor(R.color.transparent));

        // ImageLoader is a process-wide singleton; it is initialised with the default
        // configuration only if nothing has initialised it before.
        imageLoader = ImageLoader.getInstance(); // Get singleton instance
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        }

        // Images are cached on disk but not in memory, decoded with power-of-two downsampling into
        // ARGB_8888, and faded in over 1000 ms. The Handler created here on the main thread is
        // where the loader delivers display work.
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .delayBeforeLoading(0)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new FadeInBitmapDisplayer(1000, true, true, true))
                .handler(new Handler())
                .build();

        // Burger menu toggle buttons
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        // Builds "Supported By" followed by two clickable blue link spans, each opening its web
        // page through an ACTION_VIEW intent.
        tvPoweredBy = (TextView) findViewById(R.id.tvPoweredBy);
        SpannableString annamrita = makeLinkSpan("Partner Two", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://partner-two.example/")));
            }
        });
        SpannableString socioadvocacy = makeLinkSpan("Vendor One", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor-one.example/")));
            }
        });

        tvPoweredBy.setText("Supported By ");
        tvPoweredBy.append(annamrita);
        tvPoweredBy.append(" and ");
        tvPoweredBy.append(socioadvocacy);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans
        // appended above.
        makeLinksFocusable(tvPoweredBy);

        // Show the stored user details
        tvProfName.setText(pref.getString("username", ""));
        // Fills the profile area from values stored by an earlier profile load, so something shows
        // before the request started above returns; its onPostExecute writes these views again
        // with the new values.
        tvReach.setText("Your network size: " + pref.getString("usernetworksize", "") + " people");
        if (pref.getString("userdp", "") != null && !"".equalsIgnoreCase(pref.getString("userdp", "")) && !"null".equalsIgnoreCase(pref.getString("userdp", ""))) {
            loadImageNormal(pref.getString("userdp", ""), ivUserDp, options);
        } else {
            ivUserDp.setImageDrawable(getResources().getDrawable(R.drawable.sonytv));
        }

        // Tapping the picture opens the gallery picker; the result arrives in onActivityResult
        // under RESULT_LOAD_IMAGE.
        ivUserDp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, RESULT_LOAD_IMAGE);
            }
        });
    }

    // Loading Company LeaderBoard Here
    public void loadLeaderBoard(){
        // Defaults used when a label cannot be parsed. Normally both are replaced by the labels' d
        // MMM yyyy text converted to yyyy-MM-dd, e.g. a label for the 5th of March becomes the
        // year followed by -03-05. If the From-Date parse throws, the To-Date line is skipped too
        // and keeps its default.
        Tuple intervals = Utils.getDatesFromStartDate(7, 0);
        strFromDate = intervals.getA().toString();
        strToDate = intervals.getB().toString();
        // Read the dates shown in the text views
        try {
            strFromDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).parse(tvFromDate.getText().toString()));
            strToDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).parse(tvToDate.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        new AsyncTask<Void, Void, String>() {
            // Fetches the leaderboard for strFromDate to strToDate with the filters in spinnerGID
            // and spinnerSN. Each call starts a new task, and its dialog blocks input until the
            // result is handled.
            public ProgressDialog pd;
            String success = "false";
            String errorMessage = "";
            public String taskId = "";
            public String bigImage = "";
            public String message = "";
            public String pageId = "";
            public String pageName = "";
            public String createdDateTime = "";
            public String deadlineDateTime = "";
            public String postId = "";
            public String sn = "";
            public String dn = "";
            public String postType = "";
            public String description = "";
            public String smallImage = "";
            public String tweetId = "";
            public String totalLikes = "";
            public String totalComments = "";
            public String totalShares = "";
            public String engagementType = "";
            public String album = "";
            String response = "";

            @Override
            protected void onPreExecute() {
                pd = new ProgressDialog(LeaderBoardActivity.this);
                pd.setMessage("Loading Leaderboard...");
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                try {

                    // creating connection
                    DefaultHttpClient httpclient = new DefaultHttpClient();

                    // Build the request URL
                    HttpGet httpGet;
                    // Four URL shapes: with both filters "ALL" neither parameter is sent;
                    // otherwise snetwork_filter, gid, or both are appended. The dates go in the
                    // path as from/to.
                    if ("ALL".equalsIgnoreCase(spinnerGID) && "ALL".equalsIgnoreCase(spinnerSN)) {
                        httpGet = new HttpGet(getResources().getString(R.string.base_url) + getResources().getString(R.string.get_company_leaderboard) + strFromDate + "/" + strToDate + "?access_token=" + pref.getString("company_access_token", "") + "&cid=" + cid);
                        Log.d("Request :", "Request : " + getResources().getString(R.string.base_url) + getResources().getString(R.string.get_company_leaderboard) + strFromDate + "/" + strToDate + "?access_token=" + "***" + "&cid=" + cid);
                    } else if ("ALL".equalsIgnoreCase(spinnerGID)) {
                        httpGet = new HttpGet(getResources().getString(R.string.base_url) + getResources().getString(R.string.get_company_leaderboard) + strFromDate + "/" + strToDate + "?access_token=" + pref.getString("company_access_token", "") + "&cid=" + cid + "&snetwork_filter=" + spinnerSN);
                        Log.d("Request :", "Request : " + getResources().getString(R.string.base_url) + getResources().getString(R.string.get_company_leaderboard) + strFromDate + "/" + strToDate + "?access_token=" + "***" + "&cid=" + cid + "&snetwork_filter=" + spinnerSN);
                    } else if ("ALL".equalsIgnoreCase(spinnerSN)) {
                        httpGet = new HttpGet(getResources().getString(R.string.base_url) + getResources().getString(R.string.get_company_leaderboard) + strFromDate + "/" + strToDate + "?access_token=" + pref.getString("company_access_token", "") + "&cid=" + cid + "&gid=" + spinnerGID);
                        Log.d("Request :", "Request : " + getResources().getString(R.string.base_url) + getResources().getString(R.string.get_company_leaderboard) + strFromDate + "/" + strToDate + "?access_token=" + "***" + "&cid=" + cid + "&gid=" + spinnerGID);
                    } else {
                        httpGet = new HttpGet(getResources().getString(R.string.base_url) + getResources().getString(R.string.get_company_leaderboard) + strFromDate + "/" + strToDate + "?access_token=" + pref.getString("company_access_token", "") + "&cid=" + cid + "&gid=" + spinnerGID + "&snetwork_filter=" + spinnerSN);
                        Log.d("Request :", "Request : " + getResources().getString(R.string.base_url) + getResources().getString(R.string.get_company_leaderboard) + strFromDate + "/" + strToDate + "?access_token=" + "***" + "&cid=" + cid + "&gid=" + spinnerGID + "&snetwork_filter=" + spinnerSN);
                    }
                    httpGet.setHeader("User-Agent", "Android-v" + MainActivity.currentVersion);
                    Log.d("Header :", "Header : " + httpGet.getFirstHeader("User-Agent"));


                    // As in the profile request, a failure before the body is read leaves response
                    // null for the error branch below.
                    this.response = null;
                    HttpResponse httpResponse = httpclient.execute(httpGet);
                    this.response = EntityUtils.toString(httpResponse.getEntity());
                    Log.d("Response :", "Response : " + this.response);

                    String body = this.response;

                    // Without a "{" the substring call throws and the catch returns the stored
                    // body, as in the profile task.
                    int i = body.indexOf("{", 0);

                    String data = body.substring(i);

                    return this.response;
                } catch (Exception e) {
                    return this.response;
                }
            }

            @Override
            protected void onPostExecute(String result) {
                pd.dismiss();
                if (this.response == null || "".equalsIgnoreCase(this.response)) {
                    makeToast(LeaderBoardActivity.this, "company/leaderboard error", null,
                            Toast.LENGTH_SHORT);
                } else {
                    // The parsed data replaces leaderBoardList, even when the new list is null or
                    // empty.
                    LeaderResponse listingResponse = LeaderResponseParser.parseListingResponse(this.response);
                    leaderBoardList = listingResponse.getData();
                    // Reset first so the label shows 0 when the user has no row for this range or
                    // filter.
                    tvPoint.setText("Your points: 0 pts");
                    // A null list, an empty list or one whose toString is "[]" hides the list and
                    // shows the empty message instead.
                    if (leaderBoardList != null && leaderBoardList.size() != 0 && !"[]".equalsIgnoreCase(leaderBoardList.toString())) {

                        lvLeaderboard.setVisibility(View.VISIBLE);
                        tvLeaderboardEmpty.setVisibility(View.GONE);

                        // When the user's row is found, its network size also replaces the profile
                        // value shown in tvReach, so the reach label reflects this range.
                        if ("true".equalsIgnoreCase(listingResponse.getSuccess())) {
                            for (int i = 0; i < leaderBoardList.size(); i++) {
                                LeaderBoardEntity item = leaderBoardList.get(i);
                                // Finds the signed-in user's own row by uid and stops at the first
                                // match. If the user is not in the list, tvPoint shows the 0
                                // set above. Every entry is expected to carry a uid, since
                                // equals is called on it.
                                if (item.getuid().equals(uid)) {
                                    tvPoint.setText("Your points: " + item.getPoint() + " pts");
                                    tvReach.setText("Your network size: " + item.getNetworkSize() + " people");
                                    break;
                                }
                            }
                            // The adapter gets the same list object. The ListView is then
                            // stretched to the summed height of its rows, so it shows every row
                            // without scrolling inside itself.
                            lvLeaderboard.setAdapter(new LeaderAdapter(LeaderBoardActivity.this, (leaderBoardList)));
                            setListViewHeightBasedOnItems(lvLeaderboard);
                        }
                    } else {
                        lvLeaderboard.setVisibility(View.GONE);
                        tvLeaderboardEmpty.setVisibility(View.VISIBLE);
                    }
                }
            }
        }.execute();


    }

    private void allWeeklyCompanyLeaderBoard(Tuple intervals) {
        // The date range goes in the path as A/B. The result arrives in onRequestComplete under
        // the given action string.
        new NetworkTask(this, this, "API_ACTION_GET_MASTER_LIST", "Please wait", Constant.HTTP_GET, getResources().getString(R.string.base_url) + getResources().getString(R.string.get_company_leaderboard) + intervals.getA() + "/" + intervals.getB() + "?access_token=" + pref.getString("company_access_token", "") + "&cid=" + cid).execute();
    }

    // Click Events from the layout
    public void clickEvent(View v) {
        // Receives onClick attributes from the layout; only the burger icon is handled, and it
        // opens the drawer from the start edge.
        switch (v.getId()) {
            //Burger menu
            case R.id.ivBurgerMenu:
                drawerLayout.openDrawer(Gravity.START);
                break;
            default:
                break;
        }
    }

    /**
     * Runs only for an OK result of the gallery request that carries data. The full bitmap is
     * loaded from the content URI, shown in the profile image and uploaded; an IOException while
     * loading skips all of these steps.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
                && null != data) {
            Uri selectedImage = data.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
                ivUserDp.setImageBitmap(bitmap);
                // The upload starts before the round copy is made; its result comes back to
                // onRequestComplete with the action API_ACTION_POST_PROFILE_PIC.
                setProfilePic(bitmap);
                // A 250x250 round copy goes to the drawer header. That header is inflated only
                // after the profile request succeeds with a NavigationView present; until then
                // there is no header to update.
                Bitmap roundedOne = getRoundedShape(bitmap);
                if (rlBurgerMenuHeader != null) {
                    ((ImageView) rlBurgerMenuHeader.findViewById(R.id.ivDp)).setImageBitmap(roundedOne);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the bitmap as a form body rather than multipart: image_data holds the PNG bytes in
     * Base64 without line breaks, with the user id beside it. The access token goes in the query
     * string.
     */
    private void setProfilePic(Bitmap bitmap) {
        ArrayList<NameValuePair> arraylist = new ArrayList<>();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        String encodedImage = Base64.encodeToString(byteArray, Base64.NO_WRAP);
        arraylist.add(new BasicNameValuePair("image_data", encodedImage));
        arraylist.add(new BasicNameValuePair("uid", uid));
        new NetworkTask(this, arraylist, this, "API_ACTION_POST_PROFILE_PIC", "Please wait", Constant.HTTP_NON_MULTIPART, getResources().getString(R.string.base_url) + getResources().getString(R.string.post_user_update) + "?access_token=" + pref.getString("company_access_token", "")).execute();

    }

    @Override
    public void onRequestComplete(String response, String action) {
        if (response != null) {
            if (action.equalsIgnoreCase("API_ACTION_POST_PROFILE_PIC")) {

            }
        }
    }

    private void getAllListPoints(Tuple intervals) {
        new NetworkTask(this, this, "API_ACTION_GET_MASTER_LIST", "Please wait", Constant.HTTP_GET, getResources().getString(R.string.base_url) + getResources().getString(R.string.get_company_leaderboard) + intervals.getA() + "/" + intervals.getB() + "?access_token=" + pref.getString("company_access_token", "") + "&cid=" + cid).execute();
    }

    private void getListPoints(Tuple intervals) {
        new NetworkTask(this, this, "API_ACTION_GETLISTING", "Please wait", Constant.HTTP_GET, getResources().getString(R.string.base_url) + getResources().getString(R.string.get_company_leaderboard) + intervals.getA() + "/" + intervals.getB() + "?access_token=" + pref.getString("company_access_token", "") + "&cid=" + cid + "&limit=" + MAX_LEADERBOARD_ROWS).execute();
    }

    private void getListPoints(Tuple intervals, String gid) {
        // Get filtered List View
        new NetworkTask(this, this, "API_ACTION_GETLISTING", "Please wait", Constant.HTTP_GET, getResources().getString(R.string.base_url) + getResources().getString(R.string.get_company_leaderboard) + intervals.getA() + "/" + intervals.getB() + "?gid=" + gid + "&access_token=" + pref.getString("company_access_token", "") + "&cid=" + cid + "&limit=" + MAX_LEADERBOARD_ROWS).execute();
    }

    private void getListPoints(Tuple intervals, String gid, String snetwork_filter) {
        // Get filtered List View
        if (currentGid != null) {
            new NetworkTask(this, this, "API_ACTION_CHANNEL_GETLISTING", "Please wait", Constant.HTTP_GET, getResources().getString(R.string.base_url) + getResources().getString(R.string.get_company_leaderboard) + intervals.getA() + "/" + intervals.getB() + "?gid=" + gid + "&snetwork_filter=" + snetwork_filter + "&access_token=" + pref.getString("company_access_token", "") + "&cid=" + cid + "&limit=" + MAX_LEADERBOARD_ROWS).execute();
        } else {
            new NetworkTask(this, this, "API_ACTION_CHANNEL_GETLISTING", "Please wait", Constant.HTTP_GET, getResources().getString(R.string.base_url) + getResources().getString(R.string.get_company_leaderboard) + intervals.getA() + "/" + intervals.getB() + "?snetwork_filter=" + snetwork_filter + "&access_token=" + pref.getString("company_access_token", "") + "&cid=" + cid + "&limit=" + MAX_LEADERBOARD_ROWS).execute();
        }
    }

    /**
     * Maps each period button to its toppersList index; any other id is ignored.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int resId) {
        switch (resId) {
            case R.id.btnYesterday:
                bringTopScorer(0);
                break;
            case R.id.btnThisWeek:
                bringTopScorer(1);
                break;
            case R.id.btnLastWeek:
                bringTopScorer(2);
                break;
        }
    }

    /**
     * Shows the topper for one period: 0, 1 or 2. An empty slot starts a request, and the first
     * returned row is cached in the slot; a filled slot is rendered at once, either as the empty
     * state for the placeholder or as the cached row.
     */
    public void bringTopScorer(final int whichTopScorer) {
        if (toppersList.get(whichTopScorer) == null) {
            new AsyncTask<Void, Void, String>() {
                // Fetch task for one period; the progress message names that period.
                public ProgressDialog pd;
                String success = "false";
                String errorMessage = "";
                public String taskId = "";
                public String bigImage = "";
                public String message = "";
                public String pageId = "";
                public String pageName = "";
                public String createdDateTime = "";
                public String deadlineDateTime = "";
                public String postId = "";
                public String sn = "";
                public String dn = "";
                public String postType = "";
                public String description = "";
                public String smallImage = "";
                public String tweetId = "";
                public String totalLikes = "";
                public String totalComments = "";
                public String totalShares = "";
                public String engagementType = "";
                public String album = "";
                String response = "";

                @Override
                protected void onPreExecute() {
                    pd = new ProgressDialog(LeaderBoardActivity.this);
                    switch (whichTopScorer) {
                        case 0:
                            pd.setMessage("Loading Yesterday's Topper...");
                            break;
                        case 1:
                            pd.setMessage("Loading This Week's Topper...");
                            break;
                        case 2:
                            pd.setMessage("Loading Last Week's Topper...");
                            break;
                    }
                    pd.setCancelable(false);
                    pd.setCanceledOnTouchOutside(false);
                    pd.show();
                }

                @Override
                protected String doInBackground(Void... params) {
                    try {

                        // creating connection
                        DefaultHttpClient httpclient = new DefaultHttpClient();
                        // Each index has its own getDatesFromStartDate arguments. The starting
                        // value matches index 0 and stays in place for any other index.
                        Tuple intervals = Utils.getDatesFromStartDate(1, 1);
                        switch (whichTopScorer) {
                            case 0:
                                intervals = Utils.getDatesFromStartDate(1, 1);
                                break;
                            case 1:
                                intervals = Utils.getDatesFromStartDate(7, 0);
                                break;
                            case 2:
                                intervals = Utils.getDatesFromStartDate(14, 8);
                                break;
                            default:
                                break;
                        }
                        // Build the request URL
                        HttpGet httpGet = new HttpGet(getResources().getString(R.string.base_url) + getResources().getString(R.string.get_company_leaderboard) + intervals.getA() + "/" + intervals.getB() + "?access_token=" + pref.getString("company_access_token", "") + "&cid=" + cid);
                        httpGet.setHeader("User-Agent", "Android-v" + MainActivity.currentVersion);
                        Log.d("Request :", "Request : " + getResources().getString(R.string.base_url) + getResources().getString(R.string.get_company_leaderboard) + intervals.getA() + "/" + intervals.getB() + "?access_token=" + "***" + "&cid=" + cid);
                        Log.d("Header :", "Header : " + httpGet.getFirstHeader("User-Agent"));


                        this.response = null;
                        HttpResponse httpResponse = httpclient.execute(httpGet);
                        this.response = EntityUtils.toString(httpResponse.getEntity());
                        Log.d("Response :", "Response : " + this.response);

                        String body = this.response;

                        int i = body.indexOf("{", 0);

                        String data = body.substring(i);

                        return this.response;
                    } catch (Exception e) {
                        return this.response;
                    }
                }

                @Override
                protected void onPostExecute(String result) {
                    // The dialog is dismissed before any result is handled.
                    pd.dismiss();
                    if (this.response == null && "".equalsIgnoreCase(this.response)) {

                        tvEmptyWeeklyTopscorer.setVisibility(View.GONE);
                        tvWeeklyTopscorerName.setVisibility(View.VISIBLE);
                        tvWeeklyTopscorerPoints.setVisibility(View.VISIBLE);
                        tvWeeklyTopscorerEmail.setVisibility(View.VISIBLE);
                        tvWeeklyTopscorerReach.setVisibility(View.VISIBLE);

                        tvWeeklyTopscorerName.setText(toppersList.get(whichTopScorer).getUserName());
                        tvWeeklyTopscorerEmail.setText(toppersList.get(whichTopScorer).getEmail());
                        tvWeeklyTopscorerReach.setText("Network size: " + toppersList.get(whichTopScorer).getNetworkSize());
                        tvWeeklyTopscorerPoints.setText("Points: " + toppersList.get(whichTopScorer).getPoint());
                        if (toppersList.get(whichTopScorer).getImageUrl() != null && !"".equalsIgnoreCase(toppersList.get(whichTopScorer).getImageUrl()) && !"null".equalsIgnoreCase(toppersList.get(whichTopScorer).getImageUrl())) {
                            Picasso.with(LeaderBoardActivity.this).load(toppersList.get(whichTopScorer).getImageUrl()).error(R.drawable.sonytv).into(ivDpWeeklyTopscrorer);
                        } else {
                            ivDpWeeklyTopscrorer.setImageDrawable(getResources().getDrawable(R.drawable.sonytv));
                        }
                    } else {

                        LeaderResponse listingResponse = LeaderResponseParser.parseListingResponse(this.response);

                        // Results are handled in three ways. Rows present: the first is cached and
                        // shown. Success with no rows: a "No Topper" placeholder is cached, so
                        // later selections of this period show the empty state without a request.
                        // Anything else, or an exception while showing the row: the slot goes back
                        // to null, so the next selection asks again.
                        if ("true".equalsIgnoreCase(listingResponse.getSuccess())) {
                            try {
                                if ((listingResponse.getData() != null) && (listingResponse.getData().size() > 0)) {
                                    // The first row is taken as the topper, so the server's row
                                    // order decides who is shown.
                                    toppersList.set(whichTopScorer, listingResponse.getData().get(0));

                                    tvEmptyWeeklyTopscorer.setVisibility(View.GONE);
                                    tvWeeklyTopscorerName.setVisibility(View.VISIBLE);
                                    tvWeeklyTopscorerPoints.setVisibility(View.VISIBLE);
                                    tvWeeklyTopscorerEmail.setVisibility(View.VISIBLE);
                                    tvWeeklyTopscorerReach.setVisibility(View.VISIBLE);

                                    tvWeeklyTopscorerName.setText(toppersList.get(whichTopScorer).getUserName());
                                    tvWeeklyTopscorerEmail.setText(toppersList.get(whichTopScorer).getEmail());
                                    tvWeeklyTopscorerReach.setText("Network size: " + toppersList.get(whichTopScorer).getNetworkSize());
                                    tvWeeklyTopscorerPoints.setText("Points: " + toppersList.get(whichTopScorer).getPoint());
                                    if (toppersList.get(whichTopScorer).getImageUrl() != null && !"".equalsIgnoreCase(toppersList.get(whichTopScorer).getImageUrl()) && !"null".equalsIgnoreCase(toppersList.get(whichTopScorer).getImageUrl())) {
                                        Picasso.with(LeaderBoardActivity.this).load(toppersList.get(whichTopScorer).getImageUrl()).error(R.drawable.sonytv).into(ivDpWeeklyTopscrorer);
                                    } else {
                                        ivDpWeeklyTopscrorer.setImageDrawable(getResources().getDrawable(R.drawable.sonytv));
                                    }

                                } else {
                                    // Placeholder entity with only the user name set;
                                    // bringTopScorer recognises it by that name, compared ignoring
                                    // case.
                                    LeaderBoardEntity noTopperEntry = new LeaderBoardEntity();
                                    noTopperEntry.setUserName("No Topper");
                                    toppersList.set(whichTopScorer, noTopperEntry);

                                    tvWeeklyTopscorerName.setVisibility(View.GONE);
                                    tvWeeklyTopscorerPoints.setVisibility(View.GONE);
                                    tvWeeklyTopscorerEmail.setVisibility(View.GONE);
                                    tvWeeklyTopscorerReach.setVisibility(View.GONE);
                                    ivDpWeeklyTopscrorer.setImageDrawable(getResources().getDrawable(R.drawable.sonytv));
                                    tvEmptyWeeklyTopscorer.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                // Set back to null so the period is fetched again the next time it
                                // is chosen.
                                toppersList.set(whichTopScorer, null);
                                makeToast(LeaderBoardActivity.this, "No Topscorer", null,
                                        Toast.LENGTH_SHORT);
                                tvWeeklyTopscorerName.setVisibility(View.GONE);
                                tvWeeklyTopscorerPoints.setVisibility(View.GONE);
                                tvWeeklyTopscorerEmail.setVisibility(View.GONE);
                                tvWeeklyTopscorerReach.setVisibility(View.GONE);
                                ivDpWeeklyTopscrorer.setImageDrawable(getResources().getDrawable(R.drawable.sonytv));
                                tvEmptyWeeklyTopscorer.setVisibility(View.VISIBLE);
                            }
                        } else {
                            toppersList.set(whichTopScorer, null);
                            makeToast(LeaderBoardActivity.this, "No Topscorer", null,
                                    Toast.LENGTH_SHORT);
                            tvWeeklyTopscorerName.setVisibility(View.GONE);
                            tvWeeklyTopscorerPoints.setVisibility(View.GONE);
                            tvWeeklyTopscorerEmail.setVisibility(View.GONE);
                            tvWeeklyTopscorerReach.setVisibility(View.GONE);
                            ivDpWeeklyTopscrorer.setImageDrawable(getResources().getDrawable(R.drawable.sonytv));
                            tvEmptyWeeklyTopscorer.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }.execute();
        } else {
            // Cached slot, so no request is made: the placeholder name selects the empty state,
            // and any other entity is rendered the same way as a fresh result.
            if (("No Topper").equalsIgnoreCase(toppersList.get(whichTopScorer).getUserName())) {
                tvWeeklyTopscorerName.setVisibility(View.GONE);
                tvWeeklyTopscorerPoints.setVisibility(View.GONE);
                tvWeeklyTopscorerEmail.setVisibility(View.GONE);
                tvWeeklyTopscorerReach.setVisibility(View.GONE);
                ivDpWeeklyTopscrorer.setImageDrawable(getResources().getDrawable(R.drawable.sonytv));
                tvEmptyWeeklyTopscorer.setVisibility(View.VISIBLE);
            } else {
                tvEmptyWeeklyTopscorer.setVisibility(View.GONE);
                tvWeeklyTopscorerName.setVisibility(View.VISIBLE);
                tvWeeklyTopscorerPoints.setVisibility(View.VISIBLE);
                tvWeeklyTopscorerEmail.setVisibility(View.VISIBLE);
                tvWeeklyTopscorerReach.setVisibility(View.VISIBLE);

                tvWeeklyTopscorerName.setText(toppersList.get(whichTopScorer).getUserName());
                tvWeeklyTopscorerEmail.setText(toppersList.get(whichTopScorer).getEmail());
                tvWeeklyTopscorerReach.setText("Network size: " + toppersList.get(whichTopScorer).getNetworkSize());
                tvWeeklyTopscorerPoints.setText("Points: " + toppersList.get(whichTopScorer).getPoint());
                // Picasso falls back to the bundled drawable if the URL fails to load; a missing,
                // empty or "null" URL uses that drawable directly.
                if (toppersList.get(whichTopScorer).getImageUrl() != null && !"".equalsIgnoreCase(toppersList.get(whichTopScorer).getImageUrl()) && !"null".equalsIgnoreCase(toppersList.get(whichTopScorer).getImageUrl())) {
                    Picasso.with(this).load(toppersList.get(whichTopScorer).getImageUrl()).error(R.drawable.sonytv).into(ivDpWeeklyTopscrorer);
                } else {
                    ivDpWeeklyTopscrorer.setImageDrawable(getResources().getDrawable(R.drawable.sonytv));
                }
            }
        }

        // The empty-state text is set here, right after the request starts or the cached row is
        // shown, so it already matches the period when a later result makes the empty view
        // visible.
        switch (whichTopScorer) {
            case 0:
                tvEmptyWeeklyTopscorer.setText("No Topscorer for Yesterday");
                break;
            case 1:
                tvEmptyWeeklyTopscorer.setText("No Topscorer for This Week");
                break;
            case 2:
                tvEmptyWeeklyTopscorer.setText("No Topscorer for Last Week");
                break;
        }

    }

    /**
     * Drawer item handling: the profile item stays on this screen and only resets the title. The
     * other listed items start another activity with NEW_TASK and CLEAR_TASK, which replaces the
     * current task so Back does not return here, then close the drawer.
     */
    public void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // Set item in checked state
                        if(menuItem.getItemId() == R.id.bmProfile) {
                            menuItem.setChecked(true);
                        }
                        // Navigate
                        switch (menuItem.getItemId()) {
                            case R.id.bmHome:
                                menuItem.setChecked(true);
                                // Written before PostActivity starts: 1 for this item, and 2 to 5
                                // for the shared, scheduled, task and broadcast items below.
                                pref.edit().putString("whichContent", "1").apply();
                                startActivity(new Intent(LeaderBoardActivity.this, PostActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                drawerLayout.closeDrawers();
                                return true;
                            case R.id.bmProfile:
                                menuItem.setChecked(true);
                                // Here the title is looked up across the whole activity and
                                // replaced with a fixed bold HTML string.
                                TextView tvHeaderTitle = (TextView) findViewById(R.id.tv_header_title);
                                tvHeaderTitle.setText(Html.fromHtml("<b> Brand Champs - Leaderboard </b>"));
                                return true;
                            case R.id.bmDonateIDT:
                                menuItem.setChecked(true);
                                startActivity(new Intent(LeaderBoardActivity.this, DonateMoreWebview.class).putExtra("whichLink", "donateIDT").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                drawerLayout.closeDrawers();
                                return true;
                            case R.id.bmDonateAnn:
                                menuItem.setChecked(true);
                                startActivity(new Intent(LeaderBoardActivity.this, DonateMoreWebview.class).putExtra("whichLink", "donateAnn").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                drawerLayout.closeDrawers();
                                return true;
                            case R.id.bmMore:
                                menuItem.setChecked(true);
                                startActivity(new Intent(LeaderBoardActivity.this, DonateMoreWebview.class).putExtra("whichLink", "more").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                drawerLayout.closeDrawers();
                                return true;
                            case R.id.bmContentSuggestions:
                                menuItem.setChecked(true);
                                 startActivity(new Intent(LeaderBoardActivity.this, ContentSuggestionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                 drawerLayout.closeDrawers();
                                return true;
                            case R.id.bmSharedContent:
                                menuItem.setChecked(true);
                                pref.edit().putString("whichContent", "2").apply();
                                startActivity(new Intent(LeaderBoardActivity.this, PostActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                drawerLayout.closeDrawers();
                                return true;
                            case R.id.bmScheduledContent:
                                menuItem.setChecked(true);
                                pref.edit().putString("whichContent", "3").apply();
                                startActivity(new Intent(LeaderBoardActivity.this, PostActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                drawerLayout.closeDrawers();
                                return true;
                            case R.id.bmTasks:
                                menuItem.setChecked(true);
                                pref.edit().putString("whichContent", "4").apply();
                                startActivity(new Intent(LeaderBoardActivity.this, PostActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                drawerLayout.closeDrawers();
                                return true;
                            case R.id.bmBroadcast:
                                menuItem.setChecked(true);
                                pref.edit().putString("whichContent", "5").apply();
                                startActivity(new Intent(LeaderBoardActivity.this, PostActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                drawerLayout.closeDrawers();
                                return true;
                            case R.id.bmConnect:
                                menuItem.setChecked(true);
                                startActivity(new Intent(LeaderBoardActivity.this, SocialLoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                drawerLayout.closeDrawers();
                                return true;
                            case R.id.bmHelp:
                                menuItem.setChecked(true);
                                startActivity(new Intent(LeaderBoardActivity.this, DonateMoreWebview.class).putExtra("whichLink", "help").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                drawerLayout.closeDrawers();
                                return true;
                            case R.id.bmAboutUs:
                                menuItem.setChecked(true);
                                startActivity(new Intent(LeaderBoardActivity.this, AboutUsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("isBabaji", false));
                                drawerLayout.closeDrawers();
                                return true;
                            // Logout sets the three social flags to "no" and the login value to
                            // empty before returning to MainActivity; the stored cid, uid and
                            // access token are left as they are.
                            case R.id.bmLogout:
                                pref.edit().putString("isFacebook", "no").apply();
                                pref.edit().putString("isTwitter", "no").apply();
                                pref.edit().putString("isLinkedin", "no").apply();
                                pref.edit().putString("login", "").apply();
                                startActivity(new Intent(LeaderBoardActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                drawerLayout.closeDrawers();
                                return true;
                            // Returning false leaves an unknown item unselected.
                            default:
                                return false;
                        }
                    }
                });
    }


    // Image loader and its display options.
    ImageLoader imageLoader;
    /**
     * Both are assigned in onCreate. The load methods below take the options as a parameter, and
     * callers in this class pass this instance.
     */
    DisplayImageOptions options;

    /**
     * Loads the URL through the shared loader. Once the bitmap arrives, it replaces what the
     * loader displayed with the 250x250 round copy from getRoundedShape and also keeps that copy
     * in dpImage.
     */
    public void loadImageCircular(String dpUri, final ImageView ivDp, DisplayImageOptions options) {
        imageLoader.displayImage(dpUri, ivDp, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                dpImage = getRoundedShape(loadedImage);
                ivDp.setImageBitmap(dpImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
            }
        });
    }
    /**
     * Same loader call with empty callbacks, so the loaded bitmap is shown the way the loader
     * displays it.
     */
    public void loadImageNormal(String dpUri, final ImageView ivDp, DisplayImageOptions options) {
        imageLoader.displayImage(dpUri, ivDp, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
            }
        });
    }
    /**
     * Draws the whole source, scaled to 250x250 without keeping its aspect ratio, through a
     * circular clip into a new ARGB_8888 bitmap. E.g. a 500x300 source is halved horizontally and
     * scaled by 250/300 vertically. The source bitmap is not changed.
     */
    public Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
        int targetWidth = 250;
        int targetHeight = 250;
        Bitmap targetBitmap = Bitmap.createBitmap(targetWidth,
                targetHeight,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);
        Path path = new Path();
        // The circle is centred at (124.5, 124.5) with radius 125, so it touches all four edges;
        // pixels outside it stay transparent.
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
                new Rect(0, 0, targetWidth,
                        targetHeight), null);
        return targetBitmap;
    }

    /**
     * Sizes a ListView to the full height of its rows so it does not scroll on its own. Each row
     * is measured unconstrained and the dividers between rows are added; e.g. three rows of 60 px
     * with a 2 px divider give 180 + 2 x 2 = 184 px. With no adapter set it changes nothing and
     * returns false.
     */
    public static boolean setListViewHeightBasedOnItems(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                // getView is called with a null convertView, so a new row view is created for each
                // position just to be measured.
                View item = listAdapter.getView(itemPos, null, listView);
                item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                totalItemsHeight += item.getMeasuredHeight();
            }
            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() *
                    (numberOfItems - 1);
            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();

            return true;

        } else {
            return false;
        }

    }

    /**
     * Covers the whole text with a ClickableString that forwards to the listener, plus a blue
     * foreground span. The clickable span is INCLUSIVE_EXCLUSIVE, so text inserted at its start
     * would become part of the link.
     */
    private SpannableString makeLinkSpan(CharSequence text, View.OnClickListener listener) {
        SpannableString link = new SpannableString(text);
        link.setSpan(new ClickableString(listener), 0, text.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        link.setSpan(new ForegroundColorSpan(Color.BLUE), 0, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return link;
    }

    /**
     * Adapts a View.OnClickListener to a ClickableSpan; the view passed on is the widget that
     * holds the span.
     */
    private static class ClickableString extends ClickableSpan {
        private View.OnClickListener mListener;

        public ClickableString(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }
    }

    /**
     * Installs LinkMovementMethod only when no movement method or a different one is set and the
     * TextView's linksClickable flag is on.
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
     * Shows a centred custom toast with the given image and the message at 20 sp. If the previous
     * toast's view is still visible, that toast is cancelled first, so a new message replaces it
     * instead of waiting in the queue. Both branches build the toast the same way. Every caller in
     * this class passes null as the image, which leaves the image view without a drawable.
     */
    public void makeToast(Context ctx, String message, Drawable img, int length) {
        if (toast != null && toast.getView().getWindowVisibility() == View.VISIBLE) {
            toast.cancel();
            toast = null;

            LayoutInflater li = getLayoutInflater();

            View layout = li.inflate(R.layout.custom_toast,
                    (ViewGroup) findViewById(R.id.custom_toast_layout));

            // Initiate toast
            toast = new Toast(ctx);

            toast.setDuration(length);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(layout);

            ((ImageView) layout.findViewById(R.id.custom_toast_image)).setImageDrawable(img);
            ((TextView) layout.findViewById(R.id.custom_toast_message)).setText(message);
            ((TextView) layout.findViewById(R.id.custom_toast_message)).setTextSize(20);

            toast.show();
        } else {

            LayoutInflater li = getLayoutInflater();

            View layout = li.inflate(R.layout.custom_toast,
                    (ViewGroup) findViewById(R.id.custom_toast_layout));

            // Initiate toast
            toast = new Toast(ctx);

            toast.setDuration(length);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(layout);

            ((ImageView) layout.findViewById(R.id.custom_toast_image)).setImageDrawable(img);
            ((TextView) layout.findViewById(R.id.custom_toast_message)).setText(message);
            ((TextView) layout.findViewById(R.id.custom_toast_message)).setTextSize(20);

            toast.show();
        }
    }
}
