/*
 * Builds a pair of formatted date strings, a start date some days back and an end date, either
 * from the current time or from a Calendar the caller passes in.
 */
package com.normenix.socioadvocacy.utils;

import com.normenix.socioadvocacy.bo.Tuple;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utils {

    public static Tuple getDatesFromStartDate(int numberOfDaysInPast, int numberOfDaysInFuture) {
        final Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -numberOfDaysInPast);
        final Date startDate = calendar.getTime();
        // Adding past minus future makes the net shift from now -numberOfDaysInFuture; with past 7
        // and future 3, the start is 7 days ago and the end is 3 days ago.
        calendar.add(Calendar.DAY_OF_YEAR, numberOfDaysInPast - numberOfDaysInFuture);
        final Date endDate = calendar.getTime();
        final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        final String start = df.format(startDate);
        final String end = df.format(endDate);
        return new Tuple<>(start, end);
    }
    public static Tuple getDatesFromStartDate(Calendar calendar,int numberOfDaysInPast, int numberOfDaysInFuture) {
        // The passed Calendar is changed in place and is left at the end date after the call; the
        // strings here also carry the time of day.
        calendar.add(Calendar.DAY_OF_YEAR, -numberOfDaysInPast);
        final Date startDate = calendar.getTime();
        calendar.add(Calendar.DAY_OF_YEAR, numberOfDaysInPast - numberOfDaysInFuture);
        final Date endDate = calendar.getTime();
        final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        final String start = df.format(startDate);
        final String end = df.format(endDate);
        return new Tuple<>(start, end);
    }
}
