/*
 * Reads and writes boolean, int and long values under caller-chosen keys in one private
 * preferences file; every call opens the file through prefs, and each setter saves with apply, so
 * the write reaches disk in the background while a read right after already sees the new value.
 */
package com.pelnotra.song.playmusicdownload.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags and numbers kept in the app's preferences, each read with the default its caller gives.
 */
public class SharedPreferencesUtil {
    private static final String PREFS_NAME = "volume_booster";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isTagEnable(Context context, String tag, boolean defaultValue) {
        return prefs(context).getBoolean(tag, defaultValue);
    }

    public static void setTagEnable(Context context, String tag, boolean value) {
        prefs(context).edit().putBoolean(tag, value).apply();
    }

    /**
     * A key saved through a setter of another type makes this read throw ClassCastException rather
     * than return the default.
     */
    public static int getTagValueInt(Context context, String tag, int defaultValue) {
        return prefs(context).getInt(tag, defaultValue);
    }

    public static void setTagValueInt(Context context, String tag, int value) {
        prefs(context).edit().putInt(tag, value).apply();
    }

    public static long getTagValueLong(Context context, String tag, long defaultValue) {
        return prefs(context).getLong(tag, defaultValue);
    }

    public static void setTagValueLong(Context context, String tag, long value) {
        prefs(context).edit().putLong(tag, value).apply();
    }
}
