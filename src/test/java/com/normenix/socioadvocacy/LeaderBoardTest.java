/*
 * Drives the leaderboard screen under Robolectric with a signed-in user against a local test
 * server. It checks the profile summary, the ranked list as the channel and date filters change,
 * the date picker's rules, the top-scorer periods and the upload of a picked profile picture.
 * setUp resets the server, signs in, builds the activity and waits for the first list. Requests
 * finish on background threads, so tests poll with TestSupport.waitFor. Helpers turn day offsets
 * into the screen's "d MMM yyyy" text and list rows into one comparable string.
 */
package com.normenix.socioadvocacy;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

/** Leaderboard screen signed in as Asha against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LeaderBoardTest {

    private LeaderBoardActivity activity;

    @Before
    public void setUp() throws Exception {
        // a picked channel reaches the listener with its row view, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Runs before sign-in and the activity build, so the screen's first requests already see
        // the reset server.
        TestSupport.freshServer();
        TestSupport.signIn("2001", "asha.rao@acme.example");
        activity = Robolectric.buildActivity(LeaderBoardActivity.class).setup().get();
        // Waits for both the drawer name and the full first list, so every test starts after the
        // initial loads have finished.
        TestSupport.waitFor(() -> "Asha".equals(text(activity, R.id.tvProfName))
                && "1 Asha 45 pts, 2 Chen 37 pts, 3 Ben 35 pts".equals(rows()));
    }

    @After
    public void tearDown() {
        // Clears the property so it does not carry into other test classes run in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void profileListAndFilters() throws Exception {
        // 255 is the same sum that the user-list parser test checks for this user.
        assertEquals("Your network size: 255 people", text(activity, R.id.tvReach));
        assertEquals("Your points: 45 pts", text(activity, R.id.tvPoint));
        // The default window runs from seven days ago to today.
        assertEquals(day(-7), text(activity, R.id.tvFromDate));
        assertEquals(day(0), text(activity, R.id.tvToDate));

        Spinner channel = activity.findViewById(R.id.spinnerLbChannel);
        // Index 1 is the second channel; its points differ from the totals, so both the list and
        // the user's own points change.
        channel.setSelection(1);
        TestSupport.waitFor(() -> "1 Ben 30 pts, 2 Asha 20 pts, 3 Chen 12 pts".equals(rows()));
        assertEquals("Your points: 20 pts", text(activity, R.id.tvPoint));

        // Moving From-Date to yesterday does not reload on its own; the refresh button sends the
        // request, and the narrower window drops the third row.
        pick(R.id.tvFromDate, -1);
        activity.findViewById(R.id.ivRefreshLeaderboard).performClick();
        TestSupport.waitFor(() -> "1 Ben 30 pts, 2 Asha 20 pts".equals(rows()));

        // Index 4 is a channel with no entries: the list is hidden, the empty text is shown and
        // the user's points drop to 0.
        channel.setSelection(4);
        TestSupport.waitFor(() -> activity.findViewById(R.id.tvLeaderboardEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.lvLeaderboard).getVisibility());
        assertEquals("Your points: 0 pts", text(activity, R.id.tvPoint));
    }

    @Test
    public void datesOutsideTheRulesArePutBack() throws Exception {
        // A From-Date one day after To-Date (today) is refused and set back to To-Date.
        pick(R.id.tvFromDate, 1);
        assertEquals("From-Date shouldn't be after To-Date", TestSupport.toast());
        assertEquals(day(0), text(activity, R.id.tvFromDate));
        // Forty days back breaks the month rule, so From-Date is clamped to 30 days back instead
        // of being restored to its old value.
        pick(R.id.tvFromDate, -40);
        assertEquals("From-Date shouldn't be more than a month", TestSupport.toast());
        assertEquals(day(-30), text(activity, R.id.tvFromDate));
        // A To-Date in the future goes back to today.
        pick(R.id.tvToDate, 3);
        assertEquals("To-Date shouldn't be a Future Date", TestSupport.toast());
        assertEquals(day(0), text(activity, R.id.tvToDate));
        // With From-Date now 30 days back, a To-Date 35 days back comes before it and is raised to
        // From-Date.
        pick(R.id.tvToDate, -35);
        assertEquals("To-Date shouldn't be before From-Date", TestSupport.toast());
        assertEquals(day(-30), text(activity, R.id.tvToDate));

        // the same day for both is allowed
        int shown = ShadowToast.shownToastCount();
        // To-Date moves to two days back while From-Date is still 30 back, then From-Date meets
        // it; neither pick should show a toast.
        pick(R.id.tvToDate, -2);
        pick(R.id.tvFromDate, -2);
        assertEquals(shown, ShadowToast.shownToastCount());
        assertEquals(day(-2), text(activity, R.id.tvFromDate));
        assertEquals(day(-2), text(activity, R.id.tvToDate));

        // while turning the picker, a second change is checked at once
        activity.findViewById(R.id.tvFromDate).performClick();
        // This dialog stays open: set turns the picker twice and OK is never pressed.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        set(dialog, -4);
        set(dialog, 2);
        // The move to two days ahead is checked while the dialog is still open, and the picker
        // itself is turned back to To-Date, two days back.
        assertEquals("From-Date shouldn't be after To-Date", TestSupport.toast());
        assertEquals(day(-2), day(dialog));
    }

    @Test
    public void topScorers() throws Exception {
        // Waits for the top scorer that loads with the screen, before any period button is
        // pressed.
        TestSupport.waitFor(() -> "Ben".equals(text(activity, R.id.tvWeeklyTopscorerName)));
        assertEquals("Points: 30", text(activity, R.id.tvWeeklyTopscorerPoints));
        assertEquals("ben.ortiz@acme.example", text(activity, R.id.tvWeeklyTopscorerEmail));
        assertEquals("Network size: 380", text(activity, R.id.tvWeeklyTopscorerReach));

        activity.findViewById(R.id.btnThisWeek).performClick();
        TestSupport.waitFor(() -> "Asha".equals(text(activity, R.id.tvWeeklyTopscorerName)));
        assertEquals("Points: 45", text(activity, R.id.tvWeeklyTopscorerPoints));

        activity.findViewById(R.id.btnLastWeek).performClick();
        // A period with no scorer hides the name fields and shows the empty text instead.
        TestSupport.waitFor(() -> activity.findViewById(R.id.tvEmptyWeeklyTopscorer).getVisibility() == View.VISIBLE);
        assertEquals("No Topscorer for Last Week", text(activity, R.id.tvEmptyWeeklyTopscorer));
        assertEquals(View.GONE, activity.findViewById(R.id.tvWeeklyTopscorerName).getVisibility());

        // a period already fetched is shown at once, without a request
        activity.findViewById(R.id.btnYesterday).performClick();
        // There is no wait, so the text must already be set by the click, and the name field must
        // be visible again after the empty period hid it.
        assertEquals("Ben", text(activity, R.id.tvWeeklyTopscorerName));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvWeeklyTopscorerName).getVisibility());
    }

    @Test
    public void pickedPictureReachesTheServer() throws Exception {
        // The old drawable is kept to prove that the view got a new image, not just that the
        // upload arrived.
        ImageView shown = activity.findViewById(R.id.ivUserDp);
        Drawable before = shown.getDrawable();
        shown.performClick();
        // Clicking the picture must start an ACTION_PICK intent; its result is fed back below by
        // hand.
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, ask.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8x8 PNG is written to memory and registered for the picked URI, so the activity's
        // content resolver can open it.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(picked));
        // Polls the server until it holds a picture for user id 2001, the id signed in at setUp.
        TestSupport.waitFor(() -> standin.ApiServer.profilePicture("2001") != null);
        assertNotSame(before, shown.getDrawable());

        // a pick after the profile request failed (no drawer header yet) is shown as well
        activity.getSharedPreferences("MyPref", 0).edit().putString("company_access_token", "wrong").apply();
        LeaderBoardActivity early = Robolectric.buildActivity(LeaderBoardActivity.class).setup().get();
        ImageView earlyShown = early.findViewById(R.id.ivUserDp);
        Drawable earlyBefore = earlyShown.getDrawable();
        earlyShown.performClick();
        shadowOf(early.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(early).receiveResult(shadowOf(early).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        // Checked at once, without waiting for a server reply, so the view must be set straight
        // from the picked image.
        assertNotSame(earlyBefore, earlyShown.getDrawable());
        // Lets the second screen's pending requests finish before the test ends.
        TestSupport.settle();
    }

    /**
     * Opens the field's date dialog, sets the date to offset days from today, presses OK, then
     * idles the main looper so the screen's checks and toasts run before the caller asserts.
     */
    private void pick(int id, int offset) {
        activity.findViewById(id).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        set(dialog, offset);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only turns the open picker; idling the main looper lets any on-change check run at once.
     */
    private static void set(DatePickerDialog dialog, int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, offset);
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, offset);
        // The pattern and default locale must match the screen's, so the month names compare
        // equal.
        return new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(c.getTime());
    }

    /**
     * Reads the picker's own fields, so the test sees what the dialog holds, not the text view.
     */
    private static String day(DatePickerDialog dialog) {
        Calendar c = Calendar.getInstance();
        c.set(dialog.getDatePicker().getYear(), dialog.getDatePicker().getMonth(), dialog.getDatePicker().getDayOfMonth());
        return new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(c.getTime());
    }


    /**
     * Accepts an Activity or a row View, because list rows are searched on the row, not on the
     * activity.
     */
    private static String text(Object parent, int id) {
        View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /**
     * Builds every adapter row fresh with getView and joins "rank name points" with commas; with
     * no adapter the result is an empty string.
     */
    private String rows() {
        ListView list = activity.findViewById(R.id.lvLeaderboard);
        StringBuilder s = new StringBuilder();
        // The null check is in the loop condition, so a list without an adapter ends the loop at
        // once.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            s.append(i > 0 ? ", " : "").append(text(row, R.id.tvLeaderRank)).append(' ')
                    .append(text(row, R.id.tvLeaderName)).append(' ').append(text(row, R.id.tvLeaderPoints));
        }
        return s.toString();
    }
}
