/*
 * Reads and writes small values in the app's default SharedPreferences under fixed keys, so every
 * method sees the same store whichever Context is passed. Getters return a fallback when a key was
 * never written. Setters use apply(), which updates memory at once and writes to disk in the
 * background.
 */
package com.normenix.socioadvocacy.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefUtils {

    public static final String PREF_COMPANY_TOKEN = "company_token";
    public static final String PREF_UID = "uid";
    public static final String PREF_LOG_IN_STATUS = "login";
    public static final String PREF_GCM_REG_ID = "gcm_regId";

    public static String getCompanyToken(Context context) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString(PREF_COMPANY_TOKEN, "");
    }

    public static void setCompanyToken(Context context, String authToken) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString(PREF_COMPANY_TOKEN, authToken).apply();
    }

    public static String getGcmID(Context context) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString(PREF_GCM_REG_ID, "");
    }

    public static void setGcmID(Context context, String gcm_regID) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString(PREF_GCM_REG_ID, gcm_regID).apply();
    }

    /**
     * Login state is a string, not a boolean: it reads "false" until another string is stored
     * under "login", so callers compare text.
     */
    public static String isLoggedIn(Context context) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString(PREF_LOG_IN_STATUS, "false");
    }

    public static String getUid(Context context) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString(PREF_UID, "");
    }

    /**
     * The caller chooses the key; it reads false until setFirstTimeCheck stores true under the
     * same key, and no method here sets it back.
     */
    public static Boolean isFirstTimeChecked(Context context, String pref) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(pref, false);
    }

    public static void setFirstTimeCheck(Context context, String pref) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean(pref, true).apply();
    }
}
