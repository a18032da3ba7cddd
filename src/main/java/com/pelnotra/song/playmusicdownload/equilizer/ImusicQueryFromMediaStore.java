/*
 * getAllListSong queries the external audio table for rows flagged as music and builds one
 * SongStruct per row. It also stores the result statically, so getdatawithoutads returns that same
 * list until the next query. Album-art URIs are built from an album id alone.
 */
package com.pelnotra.song.playmusicdownload.equilizer;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * Reads the phone's music from the media store.
 */
public class ImusicQueryFromMediaStore {
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");
    private static ArrayList<SongStruct> lastSongs = new ArrayList<>();

    /**
     * Every music file in the order the store gives, or an empty list.
     */
    public static ArrayList<SongStruct> getAllListSong(Context context) {
        ArrayList<SongStruct> songs = new ArrayList<>();
        // The column order here fixes the indices read below: 0 to 5 in this order.
        String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ALBUM};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection, MediaStore.Audio.Media.IS_MUSIC + " != ?", new String[]{"0"}, null);
            // A null cursor yields an empty list.
            while (cursor != null && cursor.moveToNext()) {
                songs.add(new SongStruct(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getLong(3), cursor.getLong(4), cursor.getString(5)));
            }
        } catch (Exception e) {
            // If the query fails partway through, the songs read so far are still returned and
            // cached.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The cache holds this same list object, so later edits by the caller show through
        // getdatawithoutads.
        lastSongs = songs;
        return songs;
    }

    /**
     * The songs of the last getAllListSong, whose indices line up with the list's rows.
     */
    public static ArrayList<SongStruct> getdatawithoutads() {
        return lastSongs;
    }

    public static Uri getAlbumartURI(Context context, long albumId) {
        return ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
    }
}
