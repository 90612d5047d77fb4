/*
 * Broadcast receiver that starts BurgerMenuHeaderDataCollector under a wake hold, then re-arms a
 * daily repeating alarm that targets this same receiver.
 */
package com.normenix.socioadvocacy.RegularDataUpdaters;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.WakefulBroadcastReceiver;

import java.util.Calendar;

public class DailyDataUpdater extends WakefulBroadcastReceiver {

    SharedPreferences pref;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, new Intent(context, BurgerMenuHeaderDataCollector.class));

        // Targets 23:59:59 today; if that time has already passed, the alarm manager fires at
        // once. Because the pending intent is the same each run, the new alarm replaces the
        // previous one rather than adding another.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY,23);
        calendar.set(Calendar.MINUTE,59);
        calendar.set(Calendar.SECOND,59);

        PendingIntent pi = PendingIntent.getBroadcast(context, 0,
                new Intent(context, DailyDataUpdater.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pi);
    }



}
