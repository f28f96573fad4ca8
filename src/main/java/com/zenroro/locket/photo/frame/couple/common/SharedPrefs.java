/*
 * Static wrappers over one private SharedPreferences file, keyed by strings the caller chooses.
 * Each call asks the context for the file again.
 */
package com.zenroro.locket.photo.frame.couple.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All app settings live in one preferences file. A missing int reads 0 and a missing boolean
 * reads false.
 */
public class SharedPrefs {

    private static final String PREFS_NAME = "love_locket_prefs";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, int value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // already sees the new value.
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

    /**
     * Tells a stored 0 or false apart from a missing key, which the getters cannot.
     */
    public static boolean contain(Context context, String key) {
        return getPrefs(context).contains(key);
    }

    public static void savePref(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }
}
