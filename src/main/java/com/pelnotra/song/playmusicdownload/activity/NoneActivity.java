/*
 * Runs without a layout: it sets the "FIRSTMISS" preference flag to false and then finishes at
 * once, so starting this activity only records that flag.
 */
package com.pelnotra.song.playmusicdownload.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.pelnotra.song.playmusicdownload.utils.SharedPreferencesUtil;

public class NoneActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("test_noti","dimiss noty");
        SharedPreferencesUtil.setTagEnable(NoneActivity.this,"FIRSTMISS",false);
        finish();
    }
}
