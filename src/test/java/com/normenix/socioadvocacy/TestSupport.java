package com.normenix.socioadvocacy;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test steps: the stand-in server with fresh seed data, a signed-in user of the seed,
 * and waiting for the app's background requests.
 */
public class TestSupport {

    /** Seed company Acme (cid 1001): its decoded company token. */
    public static final String ACME_TOKEN = "a7c3-1001-f29e";

    public static void freshServer() {
        standin.ApiServer.start();
        standin.ApiServer.reset();
    }

    /** Stores what the sign-in flow leaves for a seed user of Acme, and the app config it loads. */
    public static void signIn(String uid, String email) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("MyPref", 0).edit()
                .putString("cid", "1001").putString("uid", uid).putString("email", email)
                .putString("company_access_token", ACME_TOKEN + "&os=a_1.0")
                .putString("login", "success").apply();
        Config.maxFeedDays = 1;
        Config.maxBroadcastDays = 7;
        Config.maxTaskDays = 7;
        Config.twAppId = "acmeTwKey1001";
        Config.twAppSecret = "acmeTwSecret1001xyz";
        Config.lnAppId = "78acmeln1001";
        Config.lnAppSecret = "acmeLnSecret1001";
    }

    /** Runs the main looper until the condition holds (background requests finish meanwhile). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.call()) {
            if (System.nanoTime() > end)
                throw new AssertionError("Timed out waiting for the app");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until no progress dialog shows, i.e. the screen's request has been handled. */
    public static void settle() throws Exception {
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog == null || !dialog.isShowing();
        });
    }

    /** The latest toast's text, from the app's custom toast layout or a plain toast; null when none. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null)
            return null;
        View custom = toast.getView();
        return custom == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) custom.findViewById(R.id.custom_toast_message)).getText().toString();
    }
}
