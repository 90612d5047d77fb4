/*
 * Shows the device's build details as text and, when the button is pressed, opens MainActivity
 * only if InternetConnectionDetector reports a connection; without one the press does nothing. A
 * helper shows a centered custom toast with an icon and a message. The helper reuses one toast
 * field, so a new toast is built only when the earlier toast's view is not visible.
 */
package com.normenix.socioadvocacy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.normenix.socioadvocacy.internetgps.InternetConnectionDetector;

public class ATestDeleteNow extends Activity {


    TextView tvTest;
    Button btnTestOk;
    /**
     * Holds the last toast built by makeToast and stays null until its first call, which is why
     * the visibility check tests for null first.
     */
    Toast toast;
    /**
     * Set in onCreate before the click listener is attached, so the listener can read it on every
     * press.
     */
    InternetConnectionDetector ICD;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_test_delete);

        ICD = new InternetConnectionDetector(ATestDeleteNow.this);

        tvTest = (TextView) findViewById(R.id.tvTest);
        btnTestOk = (Button) findViewById(R.id.btnTestOk);

        // Each line below appends a labelled value after a blank line, giving one block of text
        // for the TextView.
        String debugMessageText = "Debug-infos:";

        debugMessageText += "\n\n OS Manufacturer: " + android.os.Build.MANUFACTURER;

        debugMessageText += "\n\n OS Version: " + System.getProperty("os.version") + "(" + android.os.Build.VERSION.INCREMENTAL + ")";

        debugMessageText += "\n\n OS API Level: " + android.os.Build.VERSION.RELEASE + "(" + android.os.Build.VERSION.SDK_INT + ")";

        debugMessageText += "\n\n Device: " + android.os.Build.DEVICE;

        debugMessageText += "\n\n Model (and Product): " + android.os.Build.MODEL + " (" + android.os.Build.PRODUCT + ")";

        tvTest.setText(debugMessageText);

        btnTestOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ICD.isConnectedToInternet()) {

                    Intent i = new Intent(ATestDeleteNow.this, MainActivity.class);
                    startActivity(i);
                    // Finishing removes this screen from the back stack, so going back from
                    // MainActivity does not return here.
                    finish();


                }
            }
        });
    }

    /**
     * toastDisplayLength goes straight to setDuration. While an earlier toast is still visible,
     * the call returns without showing anything, so that msg and drawable are dropped rather than
     * queued.
     */
    public void makeToast(String msg, Drawable drawable, int toastDisplayLength) {

        // Only build a new toast when none is currently showing
        if (toast == null || toast.getView().getWindowVisibility() != View.VISIBLE) {

            LayoutInflater inflater = getLayoutInflater();
            View customToastroot = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_layout));

            toast = new Toast(ATestDeleteNow.this);
            toast.setDuration(toastDisplayLength);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(customToastroot);


            ImageView image = (ImageView) customToastroot.findViewById(R.id.custom_toast_image);
            image.setImageDrawable(drawable);

            TextView text = (TextView) customToastroot.findViewById(R.id.custom_toast_message);
            text.setText(msg);
            toast.show();
        }
    }


}
