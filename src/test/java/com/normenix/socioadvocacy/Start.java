/*
 * Starts the ApiServer, launches whichever activity the manifest marks as launcher, and prints the
 * visible text of its window to standard output. print walks the view tree depth first and skips
 * any view that is not VISIBLE, together with its children. For each TextView it prints the text,
 * or the hint when the text is empty and a hint is set.
 */
package com.normenix.socioadvocacy;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start harness (mvn -q test -Dtest=Start): launches the manifest's launcher activity under
 * Robolectric, with the stand-in API server running, and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        standin.ApiServer.start();
        // The package manager resolves the launcher activity from the manifest, so a change of
        // launcher needs no change here.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the intent's component; asSubclass throws if it is not an Activity.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Started " + activity.getClass().getSimpleName() + ":");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Returning here also skips the whole subtree of a hidden group.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String kind = view.getClass().getSimpleName();
            // Buttons and edit fields extend TextView, so they print too, with their simple class
            // name telling which kind they are.
            if (textView.getText().length() > 0)
                System.out.println("  " + kind + ": " + textView.getText());
            else if (textView.getHint() != null)
                System.out.println("  " + kind + " (hint): " + textView.getHint());
        }
        // Recurses into each child in layout order, so the output follows the screen's view
        // hierarchy.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
