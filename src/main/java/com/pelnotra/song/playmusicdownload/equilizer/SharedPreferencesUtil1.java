package com.pelnotra.song.playmusicdownload.equilizer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The effect settings, stored as strings. The preferences are held statically, so the service can
 * read them without an instance once any instance has been built.
 */
public class SharedPreferencesUtil1 {
    private static final String PREFS_NAME = "equalizer_settings";
    public static SharedPreferences mSP;
    public static SharedPreferences.Editor mEditor;

    public SharedPreferencesUtil1(Context context) {
        mSP = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mEditor = mSP.edit();
    }

    private static void put(String key, String value) {
        mEditor.putString(key, value);
        mEditor.commit();
    }

    public static String getturnON_OFEQUALIZER() {
        return mSP.getString("turn_on_off_equalizer", "1");
    }

    public void setturnON_OFEQUALIZER(String value) {
        put("turn_on_off_equalizer", value);
    }

    public String getOn_SPPreIsCustomEqualizer() {
        return mSP.getString("is_custom_equalizer", "0");
    }

    public void setOn_SPPreIsCustomEqualizer(String value) {
        put("is_custom_equalizer", value);
    }

    public String getpositionPresetEqualizer() {
        return mSP.getString("position_preset_equalizer", "0");
    }

    public void setpositionPresetEqualizer(String value) {
        put("position_preset_equalizer", value);
    }

    public static String getnumnbernumberPresetReverb() {
        return mSP.getString("preset_reverb", "0");
    }

    public static void setnumnbernumberPresetReverb(String value) {
        put("preset_reverb", value);
    }

    public static String getnumnberProgressBassBooster() {
        return mSP.getString("progress_bass_booster", "0");
    }

    public void setnumnberProgressBassBooster(String value) {
        put("progress_bass_booster", value);
    }

    public static String getnumnberProgressVirtualize() {
        return mSP.getString("progress_virtualizer", "0");
    }

    public void setnumnberProgressVirtualize(String value) {
        put("progress_virtualizer", value);
    }

    public boolean getTuts() {
        return mSP.getBoolean("show_tuts", true);
    }

    public void setTuts(boolean value) {
        mEditor.putBoolean("show_tuts", value);
        mEditor.commit();
    }
}
