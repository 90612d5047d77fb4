/*
 * Builds an about screen that shows one of two descriptions, chosen by the boolean extra
 * "isBabaji", together with a navigation drawer used to move between the app's screens. onCreate
 * does all the setup in one pass. It builds a clickable credits line, configures the shared image
 * loader, fills the drawer menu and header from values in the "MyPref" preferences, and loads the
 * chosen description as HTML into a WebView. Drawer selections and header icon taps start other
 * activities, or this one again with the opposite flag, always clearing the current task. The
 * image helpers and the toast helper share the loader, the options and the last toast through
 * fields.
 */
package com.normenix.socioadvocacy;

import android.app.Activity;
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
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class AboutUsActivity extends Activity {


    /**
     * Public so code holding this activity can open or close the drawer; clickEvent and the menu
     * listener also close it after each navigation.
     */
    public DrawerLayout drawerLayout;
    LinearLayout inHeaderLayout;
    /**
     * Handle to the "MyPref" preferences; it is read for badge counts and user details and written
     * for navigation mode, logout state and encoded images.
     */
    SharedPreferences pref;
    ImageLoader imageLoader;
    /**
     * Built once in onCreate and reused for every image load this activity starts.
     */
    DisplayImageOptions options;
    WebView wvDescription;
    private TextView tvPoweredBy;
    /**
     * Assigned only in onCreate when the navigation view is found, so it stays null if that view
     * is absent from the layout.
     */
    Menu menu;
    /**
     * Holds the most recent circular bitmap made by loadImageCircular; it is overwritten on each
     * completed load.
     */
    Bitmap dpImage;
    /**
     * Selects which description and image onCreate shows. It is re-read from the launching intent
     * with a default of true, so a launch without the extra shows the first description.
     */
    public boolean isBabaji = true;
    private ImageView ivDpAboutUs;
    /**
     * The last toast built by makeToast, kept so a new message can cancel the one still on screen.
     */
    private Toast toast;


    /**
     * Re-marks the About Us drawer entry as checked each time the screen returns to the
     * foreground, since visiting other screens or selecting items can change the checked state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        menu.findItem(R.id.bmAboutUs).setChecked(true);
    }

    /**
     * Wraps text in two spans that both cover its full length: one forwards taps to the listener,
     * the other colours the text blue. The click span is inclusive at its start, so text inserted
     * at position 0 would join the link; the colour span does not grow at either end.
     */
    private SpannableString makeLinkSpan(CharSequence text, View.OnClickListener listener) {
        SpannableString link = new SpannableString(text);
        link.setSpan(new ClickableString(listener), 0, text.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        link.setSpan(new ForegroundColorSpan(Color.BLUE), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return link;
    }

    /**
     * Tapping a ClickableSpan does nothing unless the TextView uses a LinkMovementMethod. This
     * installs one only when none is set yet and the view allows clickable links, so an existing
     * LinkMovementMethod is left alone.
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
     * Adapts a plain View.OnClickListener to the ClickableSpan API, so makeLinkSpan can take
     * ordinary click callbacks. It is static so it holds no reference to the activity beyond the
     * listener passed in.
     */
    static private class ClickableString extends ClickableSpan {
        private View.OnClickListener mListener;
        public ClickableString(View.OnClickListener listener) {
            mListener = listener;
        }
        /**
         * Forwards the tap on the span to the wrapped listener, passing the TextView that was
         * clicked.
         */
        @Override
        public void onClick(View v) { mListener.onClick(v); }
    }

    /**
     * Order matters here: the layout must be set before any findViewById call, and the preferences
     * and image loader must exist before the drawer header reads the user picture.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_aboutus);
        // Read early because the description branch near the end depends on it; clickEvent and the
        // About Us menu entry also consult it to decide whether to restart.
        isBabaji = getIntent().getBooleanExtra("isBabaji", true);
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        tvPoweredBy = (TextView) findViewById(R.id.tvPoweredBy);

        // Each link span opens its web address in whatever app handles ACTION_VIEW for it.
        SpannableString annamrita = makeLinkSpan("FoodTrust", new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://foodtrust.example/")));
            }
        });

        SpannableString socioadvocacy = makeLinkSpan("ShareBoost", new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.shareboost.example/")));
            }
        });
        // setText followed by append keeps each appended span, so the result reads as plain text,
        // link, plain text, link. makeLinksFocusable must come after the spans are in place so the
        // taps reach them.
        tvPoweredBy.setText("Supported By ");
        tvPoweredBy.append(annamrita);
        tvPoweredBy.append(" and ");
        tvPoweredBy.append(socioadvocacy);
        makeLinksFocusable(tvPoweredBy);

        // The loader is a process-wide singleton. It is initialised only if no earlier screen did
        // so, because a second init call would be redundant.
        imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        }
        // Images are cached on disk but not in memory, decoded with EXIF orientation applied and
        // subsampled by powers of two. The fade-in runs for 1000 ms, and callbacks are posted to a
        // Handler created on the main thread, which is the thread onCreate runs on.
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

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_advocacylist);
        // A transparent scrim keeps the content behind an open drawer from being dimmed.
        drawerLayout.setScrimColor(getResources().getColor(R.color.transparent));
        inHeaderLayout = (LinearLayout) findViewById(R.id.inHeaderLayout);
        ivDpAboutUs = (ImageView) findViewById(R.id.ivDpAboutUs);
        wvDescription = (WebView) findViewById(R.id.wvAboutUsDescription);

        // The title view is looked up inside the included header layout, so a view with the same
        // id elsewhere in the layout is not picked instead.
        TextView tvHeader = (TextView) findViewById(R.id.inHeaderLayout).findViewById(R.id.tv_header_title);
        // The app name and the about-us string are joined with no separator and shown in bold
        // through Html.fromHtml.
        tvHeader.setText(Html.fromHtml("<b>" + getResources().getString(R.string.app_name) + getResources().getString(R.string.about_us) + "</b>"));

        NavigationView navigationView = (NavigationView) findViewById(R.id.nvAdvocacylist);
        // All drawer setup, including assigning menu, is skipped when the navigation view is
        // missing.
        if (navigationView != null) {
            setupDrawerContent(navigationView);
            menu = navigationView.getMenu();

            // A zero count shows a plain title. A positive count is styled as a badge: "Tasks"
            // plus five spaces is 10 characters, then the number, then two spaces.
            if (pref.getInt("taskCount", 0) == 0) {
                menu.findItem(R.id.bmTasks).setTitle("Tasks");
            } else {
                // For a count of 3 the text is "Tasks     3  " (length 13). Characters 0 to 6 take
                // the base colour, and characters 8 to 12 become white on a base-colour
                // background, which makes a padded badge around the 3. Character 7 is left
                // unstyled.
                Spannable wordtoSpan = new SpannableString("Tasks     " + pref.getInt("taskCount", 0) + "  ");
                wordtoSpan.setSpan(new ForegroundColorSpan(getApplicationContext().getResources().getColor(R.color.app_base_color)), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                wordtoSpan.setSpan(new ForegroundColorSpan(Color.WHITE), 8, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                wordtoSpan.setSpan(new BackgroundColorSpan(getApplicationContext().getResources().getColor(R.color.app_base_color)), 8, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                menu.findItem(R.id.bmTasks).setTitle(wordtoSpan);
            }

            // Same badge scheme as the task title, shifted for the longer word: "Broadcasts" plus
            // five spaces is 15 characters.
            if (pref.getInt("broadcastCount", 0) == 0) {
                menu.findItem(R.id.bmBroadcast).setTitle("Broadcasts");
            } else {
                // For a count of 12 the text is "Broadcasts     12  " (length 19). Characters 0 to
                // 11 take the base colour, and characters 13 to 18 become the white-on-colour
                // badge.
                Spannable wordtoSpan = new SpannableString("Broadcasts     " + pref.getInt("broadcastCount", 0) + "  ");
                wordtoSpan.setSpan(new ForegroundColorSpan(getApplicationContext().getResources().getColor(R.color.app_base_color)), 0, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                wordtoSpan.setSpan(new ForegroundColorSpan(Color.WHITE), 13, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                wordtoSpan.setSpan(new BackgroundColorSpan(getApplicationContext().getResources().getColor(R.color.app_base_color)), 13, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                menu.findItem(R.id.bmBroadcast).setTitle(wordtoSpan);
            }

            // A new header view is inflated on every onCreate and filled from preferences before
            // being attached below.
            RelativeLayout rlBurgerMenuHeader = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.burgermenu_header, null);
            rlBurgerMenuHeader.setMinimumHeight(90);
            // A picture is loaded only when the stored value is non-empty and is not the literal
            // text "null". Otherwise the bundled default picture is shown.
            if (pref.getString("userdp", "") != null && !"".equalsIgnoreCase(pref.getString("userdp", "")) && !"null".equalsIgnoreCase(pref.getString("userdp", ""))) {

                // Both loader caches are cleared first, so the picture is fetched again instead of
                // reusing an earlier copy stored under the same address.
                imageLoader.clearDiskCache();
                imageLoader.clearMemoryCache();
                loadImageCircular(pref.getString("userdp", ""), (ImageView) rlBurgerMenuHeader.findViewById(R.id.ivDp), options);
            } else {
                ((ImageView) rlBurgerMenuHeader.findViewById(R.id.ivDp)).setImageDrawable(getResources().getDrawable(R.drawable.dp_default));
            }

            ((TextView) rlBurgerMenuHeader.findViewById(R.id.tvNameBurgermenu)).setText(pref.getString("username", ""));
            ((TextView) rlBurgerMenuHeader.findViewById(R.id.tvEmailBurgermenu)).setText(pref.getString("useremail", ""));
            // Only one header is kept: any header at index 0 is removed before the new one is
            // added, so the name, email and picture come from the latest preferences.
            if (navigationView.getHeaderCount() <= 0)
                navigationView.addHeaderView(rlBurgerMenuHeader);
            else {
                navigationView.removeHeaderView(navigationView.getHeaderView(0));
                navigationView.addHeaderView(rlBurgerMenuHeader);
            }
        }

        // All four drawer callbacks are empty, so this listener leaves drawer behaviour unchanged.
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

        // The description is built as one HTML document with a justified paragraph. The branch
        // below picks both the text and the matching image.
        String text = "<html><body><p align=\"justify\" >";
        if (isBabaji) {
            ivDpAboutUs.setImageDrawable(getResources().getDrawable(R.drawable.babaji_dp));
            text += "His Divine Grace A.C. Bhaktivedanta Swami Prabhupada (1896-1977) is widely regarded as the foremost Vedic" +
                    "scholar, translator, and teacher of the modern era. He is especially respected as the world's " +
                    "most prominent contemporary authority on bhakti-yoga, devotional service to the Supreme Person, Krishna, " +
                    "as taught by the ancient Vedic writings of India. He is also the founder-acharya of the International Society " +
                    "for Krishna Consciousness. " +
                    "Srila Prabhupada, as he's known to his followers, translated and commented on over eighty volumes of the" +
                    " Vedas' most important sacred bhakti texts, including the Bhagavad-gita-a concise handbook for understanding" +
                    " the purpose and goal of human life-and the multi-volume Srimad-Bhagavatama-an epic biography of Krishna," +
                    " Krishna's avatars, and His many devotees throughout the history of the universe. " +
                    "Srila Prabhupada's spiritual master, Srila Bhaktisiddhanta Sarasvati Thakur, was the leading proponent of " +
                    "Krishna consciousness in India during the early part of the twentieth century. He specifically taught the philosophy of" +
                    "Chaitanya Mahaprabhu, the divine avatar who revived Krishna-bhakti all over India in the 1500s." +
                    " When Srila Bhaktisiddhanta first met the young man later known as Srila Prabhupada " +
                    "- in Calcutta in 1922 - he urged him to preach Chaitanya Mahaprabhu's message of Krishna consciousness" +
                    " throughout the English-speaking world. " +
                    "After forty years of struggling within India to carry out his guru's order, while maintaining family and " +
                    "business responsibilities, Srila Prabhupada boarded a steamship bound from Calcutta to New York City in 1965. " +
                    "At age sixty-nine, with forty rupees and a trunk of his Bhagavatam commentaries - the first ever in English" +
                    " - his aim was to introduce India's message of peace and goodwill to the western world. " +
                    "During the last twelve years of his life, Srila Prabhupada would inspire thousands of Westerners and Indians " +
                    "to devote their lives to Krishna consciousness, launching one of the fastest-growing spiritual movements in the " +
                    "history of the world. " +
                    "Many scholars and professors who met him and became familiar with his work continue to use Srila Prabhupada's" +
                    " books as standard university texts, and regard him as a genuine, realized, and scholarly teacher of bhakti. " +
                    "His books' authoritative yet down-to-earth presentations of the most complex spiritual subjects imaginable " +
                    "continue to transform countless lives. " +
                    "Those disenchanted with the downside of materialism, questioning their place in the universe, and seeking " +
                    "knowledge of God backed by philosophical depth-sometimes undetectable in their existing religious traditions-" +
                    "often express unexpected joy at discovering hope and happiness through studying Srila Prabhupada's clear and " +
                    "inviting presentation of Krishna's teachings on the fundamental nature of knowledge, reality, and existence. " +
                    "With the help of his students, he founded the International Society for Krishna Consciousness (ISKCON). " +
                    "ISKCON is popularly known as the Hare Krishna movement, due to its members' widespread practice of" +
                    " chanting the Hare Krishna mantra in public. Srila Prabhupada intended ISKCON to facilitate the" +
                    " association and education of bhakti-yoga practitioners, and his followers continue to " +
                    "spread that mission.";
        } else {
            // Line breaks are written as </br> tags, because the WebView renders this as HTML and
            // ignores the plain newline before them.
            ivDpAboutUs.setImageDrawable(getResources().getDrawable(R.drawable.aboutus_socioadvocacy_icon));
            text += "This application is powered by ShareBoost, a quintessential employee advocacy tool from Brightline Labs" +
                    " a subsidiary of Northwind Systems Inc. The platform enables employees to share/ endorse branded content" +
                    " on their social networks.\n</br></br>This app allows users to share content with a one tap swipe interface. " +
                    "Connect your personal social network in the app and you are good to go. For more information, please visit:" +
                    " www.shareboost.example";
        }
        // The closing tags must be appended in both branches so the document stays well formed.
        text += "</p></body></html>";
        // loadData receives the markup directly with its MIME type and encoding, so no network
        // fetch is needed for the description.
        wvDescription.loadData(text, "text/html", "utf-8");

    }

    /**
     * Dispatches header icon taps by view id. Ids that are not handled are ignored.
     */
    public void clickEvent(View v) {
        // The icon restarts the screen on the first description only when the second is showing,
        // so tapping it on the first description does nothing.
        if (v.getId() == R.id.iv_babaji_icon) {
            if (!isBabaji) {
                // NEW_TASK together with CLEAR_TASK ends this instance and the rest of the task,
                // so the restarted screen is the only one left on the back stack.
                Intent in = new Intent(AboutUsActivity.this, AboutUsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("isBabaji", true);
                startActivity(in);
            }
        } else if (v.getId() == R.id.ivBurgerMenu) {
            // Gravity.START opens the drawer on the leading side, which is the left in
            // left-to-right layouts.
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    /**
     * Compresses the bitmap to PNG, which is lossless and so ignores the quality value of 100. It
     * Base64-encodes the bytes without line breaks so they fit in one preference string, then
     * stores them under "contentSuggestionImageBase64".
     */
    private void setProfilePic(Bitmap bitmap) {
        List<String> urlList = new ArrayList<>();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        final String encoded = Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
        // apply writes asynchronously, so the value is visible in memory at once but may reach
        // disk later.
        pref.edit().putString("contentSuggestionImageBase64", encoded).apply();
    }

    /**
     * Installs the drawer item handler. Each recognised entry marks itself checked, starts its
     * target screen with the task cleared, closes the drawer and returns true.
     */
    public void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(final MenuItem menuItem) {

                        // This check duplicates the marking done in the bmProfile case below, so
                        // the item ends up checked either way.
                        if (menuItem.getItemId() == R.id.bmProfile) {
                            menuItem.setChecked(true);
                        }

                        switch (menuItem.getItemId()) {
                            // The post screen is reused for five entries, told apart by the
                            // "whichContent" value "1" to "5" written to preferences before the
                            // launch. Because apply updates the in-memory preferences before
                            // returning, the value can be read as soon as the next screen starts.
                            case R.id.bmHome:
                                menuItem.setChecked(true);
                                pref.edit().putString("whichContent", "1").apply();
                                startActivity(new Intent(AboutUsActivity.this, PostActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                drawerLayout.closeDrawers();
                                return true;
                            case R.id.bmProfile:
                                menuItem.setChecked(true);
                                startActivity(new Intent(AboutUsActivity.this, LeaderBoardActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                drawerLayout.closeDrawers();
                                return true;
                            // Three entries open the same web screen, told apart by the
                            // "whichLink" extra: "donateIDT", "donateAnn" and "more". A fourth
                            // entry, help, passes "help".
                            case R.id.bmDonateIDT:
                                menuItem.setChecked(true);
                                startActivity(new Intent(AboutUsActivity.this, DonateMoreWebview.class).putExtra("whichLink", "donateIDT").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                drawerLayout.closeDrawers();
                                return true;
                            case R.id.bmDonateAnn:
                                menuItem.setChecked(true);
                                startActivity(new Intent(AboutUsActivity.this, DonateMoreWebview.class).putExtra("whichLink", "donateAnn").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                drawerLayout.closeDrawers();
                                return true;
                            case R.id.bmMore:
                                menuItem.setChecked(true);
                                startActivity(new Intent(AboutUsActivity.this, DonateMoreWebview.class).putExtra("whichLink", "more").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                drawerLayout.closeDrawers();
                                return true;
                            case R.id.bmContentSuggestions:
                                menuItem.setChecked(true);
                                startActivity(new Intent(AboutUsActivity.this, ContentSuggestionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                drawerLayout.closeDrawers();
                                return true;
                            case R.id.bmSharedContent:
                                menuItem.setChecked(true);
                                pref.edit().putString("whichContent", "2").apply();
                                startActivity(new Intent(AboutUsActivity.this, PostActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                drawerLayout.closeDrawers();
                                return true;
                            case R.id.bmScheduledContent:
                                menuItem.setChecked(true);
                                pref.edit().putString("whichContent", "3").apply();
                                startActivity(new Intent(AboutUsActivity.this, PostActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                drawerLayout.closeDrawers();
                                return true;
                            // Besides setting mode "4", this resets "taskCount" to 0, so the next
                            // drawer built shows the plain "Tasks" title without a badge.
                            case R.id.bmTasks:
                                menuItem.setChecked(true);
                                pref.edit().putString("whichContent", "4").apply();
                                pref.edit().putInt("taskCount", 0).apply();
                                startActivity(new Intent(AboutUsActivity.this, PostActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                drawerLayout.closeDrawers();
                                return true;
                            // Unlike the tasks entry, this one leaves "broadcastCount" as it is,
                            // so the broadcast badge stays until something else clears it.
                            case R.id.bmBroadcast:
                                menuItem.setChecked(true);
                                pref.edit().putString("whichContent", "5").apply();
                                startActivity(new Intent(AboutUsActivity.this, PostActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                drawerLayout.closeDrawers();
                                return true;
                            case R.id.bmConnect:
                                menuItem.setChecked(true);
                                startActivity(new Intent(AboutUsActivity.this, SocialLoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                drawerLayout.closeDrawers();
                                return true;
                            case R.id.bmHelp:
                                menuItem.setChecked(true);
                                startActivity(new Intent(AboutUsActivity.this, DonateMoreWebview.class).putExtra("whichLink", "help").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                drawerLayout.closeDrawers();
                                return true;
                            // Toggles between the two descriptions: from the first it restarts
                            // with isBabaji false. From the second it only closes the drawer,
                            // since that screen is already showing.
                            case R.id.bmAboutUs:
                                menuItem.setChecked(true);
                                if (isBabaji) {
                                    Intent in = new Intent(AboutUsActivity.this, AboutUsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("isBabaji", false);
                                    startActivity(in);
                                }
                                drawerLayout.closeDrawers();
                                return true;
                            // Logout marks the three social networks as disconnected, blanks the
                            // login value and restarts the app at MainActivity with the task
                            // cleared. Unlike the other entries, it does not mark the item
                            // checked.
                            case R.id.bmLogout:
                                pref.edit().putString("isFacebook", "no").apply();
                                pref.edit().putString("isTwitter", "no").apply();
                                pref.edit().putString("isLinkedin", "no").apply();
                                pref.edit().putString("login", "").apply();
                                Intent in = new Intent(AboutUsActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(in);
                                drawerLayout.closeDrawers();
                                return true;
                        }
                        // Returning false for ids not handled here leaves that item unselected.
                        return false;
                    }
                });
    }

    /**
     * Loads the image through the shared loader. When loading completes, the listener replaces
     * what the loader displayed with a circular copy and keeps that copy in dpImage. Failed or
     * cancelled loads leave the view as the loader left it.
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
                // The callback runs on the options' handler, the main thread here, so touching the
                // view directly is allowed.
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
     * Same loading call as loadImageCircular, but every callback is empty, so the image appears
     * exactly as the options' displayer shows it, fade-in included.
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

    // Scales the image into a 250x250 bitmap clipped to a circle.
    public Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
        // The output size is fixed whatever the source size, so every circular picture is 250
        // pixels square.
        int targetWidth = 250;
        int targetHeight = 250;
        Bitmap targetBitmap = Bitmap.createBitmap(targetWidth,
                targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);
        Path path = new Path();
        // The centre is (249 / 2, 249 / 2) = (124.5, 124.5) with radius 125, so the circle fills
        // the square to within half a pixel. Drawing is clipped to the circle, which leaves the
        // corners transparent in the ARGB_8888 bitmap.
        path.addCircle(((float) targetWidth - 1) / 2,
                ((float) targetHeight - 1) / 2,
                (Math.min(((float) targetWidth),
                        ((float) targetHeight)) / 2),
                Path.Direction.CCW);
        canvas.clipPath(path);
        Bitmap sourceBitmap = scaleBitmapImage;
        // The whole source is stretched into the full target without keeping its aspect ratio. A
        // 500x250 image is squashed to half its width, and a 100x100 image is scaled up 2.5 times.
        canvas.drawBitmap(sourceBitmap,
                new Rect(0, 0, sourceBitmap.getWidth(),
                        sourceBitmap.getHeight()),
                new Rect(0, 0, targetWidth,
                        targetHeight), null);
        return targetBitmap;
    }

    /**
     * Shows a centred toast with a custom layout holding an image and 20-size text. It stores the
     * toast in the field so the next call can find it.
     */
    public void makeToast(Context ctx, String message, Drawable img, int length) {
        // A new toast is built in both branches. The difference is that when the previous toast is
        // still visible, the else branch cancels it first, so the new message replaces it at once
        // instead of waiting behind it.
        if (toast == null || toast.getView().getWindowVisibility() != View.VISIBLE) {
            LayoutInflater li = getLayoutInflater();
            // The custom layout is inflated with the activity's root view for that id as parent
            // when one exists, which makes it attach to that parent, so inflate returns the parent
            // rather than the toast layout itself.
            View layout = li.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_layout));
            toast = new Toast(ctx);
            toast.setDuration(length);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(layout);
            ((ImageView) layout.findViewById(R.id.custom_toast_image)).setImageDrawable(img);
            ((TextView) layout.findViewById(R.id.custom_toast_message)).setText(message);
            ((TextView) layout.findViewById(R.id.custom_toast_message)).setTextSize(20);
            toast.show();
        } else {
            // Cancelling the visible toast and clearing the field before rebuilding means only one
            // custom toast from this activity is shown at a time.
            toast.cancel();
            toast = null;
            LayoutInflater li = getLayoutInflater();
            View layout = li.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_layout));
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
