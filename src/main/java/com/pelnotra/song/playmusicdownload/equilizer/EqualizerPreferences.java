/*
 * An instance must be built before any getter or setter runs, since mSP and mEditor start as null
 * and the static getters rely on them. Every constructor call replaces both static fields with
 * handles to the same preferences file. Each setter writes one key and commits it straight away.
 * Defaults when nothing is stored: equalizer "1", custom "0", preset "0", reverb, bass and
 * virtualizer "0", and tutorial shown.
 */
package com.pelnotra.song.playmusicdownload.equilizer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The effect settings, stored as strings. The preferences are held statically, so the service can
 * read them without an instance once any instance has been built.
 */
public class EqualizerPreferences {
    private static final String PREFS_NAME = "equalizer_settings";
    public static SharedPreferences mSP;
    public static SharedPreferences.Editor mEditor;

    public EqualizerPreferences(Context context) {
        mSP = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mEditor = mSP.edit();
    }

    private static void put(String key, String value) {
        mEditor.putString(key, value);
        // commit writes synchronously, so the value is stored before the setter returns.
        mEditor.commit();
    }

    public static String getTurnOnOffEqualizer() {
        // Values are strings, so callers parse them; the default "1" stands for on.
        return mSP.getString("turn_on_off_equalizer", "1");
    }

    public void setTurnOnOffEqualizer(String value) {
        put("turn_on_off_equalizer", value);
    }

    public String getIsCustomEqualizer() {
        return mSP.getString("is_custom_equalizer", "0");
    }

    public void setIsCustomEqualizer(String value) {
        put("is_custom_equalizer", value);
    }

    public String getPositionPresetEqualizer() {
        return mSP.getString("position_preset_equalizer", "0");
    }

    public void setPositionPresetEqualizer(String value) {
        put("position_preset_equalizer", value);
    }

    public static String getNumberPresetReverb() {
        return mSP.getString("preset_reverb", "0");
    }

    public static void setNumberPresetReverb(String value) {
        put("preset_reverb", value);
    }

    public static String getProgressBassBooster() {
        return mSP.getString("progress_bass_booster", "0");
    }

    public void setProgressBassBooster(String value) {
        put("progress_bass_booster", value);
    }

    public static String getProgressVirtualizer() {
        return mSP.getString("progress_virtualizer", "0");
    }

    public void setProgressVirtualizer(String value) {
        put("progress_virtualizer", value);
    }

    public boolean getTuts() {
        // Unlike the other settings, this flag is stored as a real boolean.
        return mSP.getBoolean("show_tuts", true);
    }

    public void setTuts(boolean value) {
        mEditor.putBoolean("show_tuts", value);
        mEditor.commit();
    }
}
