package com.pelnotra.song.playmusicdownload.activity;

import android.app.Activity;

import com.pelnotra.song.playmusicdownload.constant.RateFiveStar;
import com.pelnotra.song.playmusicdownload.utils.SharedPreferencesUtil;

/**
 * Asked on the way out: once the app has been rated the activity just closes, otherwise the star
 * dialog shows.
 */
public class RateMeNowDialog {
    public static void showRateDialog(Activity activity, int from) {
        if (SharedPreferencesUtil.isTagEnable(activity, "rated", false)) {
            activity.finish();
        } else {
            new RateFiveStar(activity).show();
        }
    }
}
