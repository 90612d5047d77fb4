/*
 * Builds log tags from a fixed prefix plus a name, cut so they never exceed 23 characters, and
 * forwards debug messages to android.util.Log.
 */
package com.normenix.socioadvocacy.utils;

import android.util.Log;

public class LogUtils {
    private static final String LOG_PREFIX = "sa_";
    private static final int MAX_LOG_TAG_LENGTH = 23;

    public static String makeLogTag(String str) {
        // The prefix uses three of the 23 characters, so a longer name is cut to its first 20; a
        // 25-character class name yields "sa_" plus 20 characters.
        if (str.length() > MAX_LOG_TAG_LENGTH - LOG_PREFIX.length()) {
            return LOG_PREFIX + str.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX.length());
        }
        return LOG_PREFIX + str;
    }

    public static String makeLogTag(Class cls) {
        return makeLogTag(cls.getSimpleName());
    }

    public static void LOGD(final String tag, String message) {
        Log.d(tag, message);
    }
}
