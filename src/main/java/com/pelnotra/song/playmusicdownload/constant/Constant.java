/*
 * Holds process-wide static values shared across the app. These include mutable flags and
 * positions, the current playlist list, broadcast action strings for media controls, time and
 * seekbar updates, and notification events, plus page indices and view tags for the visualizer
 * pages. Every mutable field is a plain static with no synchronization, so all readers and writers
 * in the process see and change the same value.
 */
package com.pelnotra.song.playmusicdownload.constant;

import android.util.Log;

import com.pelnotra.song.playmusicdownload.equilizer.SongStruct;

import java.util.ArrayList;

public class Constant {
    public static boolean canClickMenu = false;
    public static final String IS_RATE="is_rate";
    /**
     * count is private, so checkAndShowAdsSwipe is the only code that changes it.
     */
    private static int count = 0;
    public static int currentPos = 0;
    public static int fromToMain = 0;
    public static boolean editing = false;

    //mulltimedia
    public static final String ACTION_CLICK_NOTIFICATION = "volum_booster_click_notification";
    public static final String ACTION_NEXT = "volume_booster_next";
    public static final String ACTION_PLAY = "volume_booster_play";
    public static final String ACTION_PAUSE = "volume_booster_pause";
    public static final String ACTION_PRE="volume_booster_pre";
    public static final String ACTION_UPDATE_TIME=  "volum_booster_update_currentime";
    public static final String ACTION_START_CHANGE_SEEKBAR = "volum_booster_start_change_seekbar";
    public static final String ACTION_STOP_CHANGE_SEEKBAR = "volum_booster_stop_change_seekbar";
    public static final String ACTION_CLOSE_NOTIFICATION="volum_booster_close_noti";
    /**
     * A single shared list; any component that adds to or clears it changes the playlist that
     * every other component sees.
     */
    public static ArrayList<SongStruct>mListSongPlaylist = new ArrayList<>();
    public static boolean isPlayingFirst = false;
    public static boolean isloaded = false;
    public static int positionInAlbum = 0;
    public static final String ACTION_UPDATE_SONG_INFO = "volum_booster_update_song_info";
    public static final int COVER_PAGE = 0;
    public static final int BAR_PAGE = 1;
    public static final String BAR_PAGE_TAG = "vv_bar";
    public static final String COVER_PAGE_TAG = "siv";

    // Visulizerview
    public static final int GD_PAGE = 2;
    public static final String GD_PAGE_TAG = "vv_gd";
    public static final int SEA_PAGE = 3;
    public static final String SEA_PAGE_TAG = "vv_sea";
    public static final int PULSE_PAGE = 4;

    public static final String GETDATA_COUNT = "getdata_count";
    public static int item_count = 10;
    /**
     * Each call increments count and logs it, and a value of 30 is reset to 0. The logged values
     * therefore cycle 1 to 30: the 30th call logs 30, and the 31st logs 1 again.
     */
    public static void checkAndShowAdsSwipe(){
        count++;
        Log.e("test_swipe","hehehe : "+count);
        if(count == 30){
            count = 0;
        }
    }
}
