/*
 * Builds the simulated phone that the player tests share. The static store array is served by
 * MediaStoreProvider, registered under the MediaStore authority. ShadowMediaPlayer learns each
 * song path's duration, and the ToneVisualizer shadow, installed through @Config, feeds the app's
 * Visualizer a spectrum whose loudness a test sets. setUpPhone runs before each test and creates
 * the player service; openPlayer then opens the player screen, and tearDown destroys the screen
 * and then the service. A subclass may replace store after setUpPhone but must do so before
 * openPlayer, since the screen queries the provider when it loads.
 */
package com.pelnotra.song.playmusicdownload.activity;

import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelnotra.song.playmusicdownload.R;
import com.pelnotra.song.playmusicdownload.constant.Constant;
import com.pelnotra.song.playmusicdownload.service.MusicPlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone of the player tests: a media store of three songs whose files Robolectric's MediaPlayer
 * knows, a sound engine that the test feeds a tone, the running player service and the player screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerTestBase.ToneVisualizer.class)
public abstract class PlayerTestBase {
    /**
     * Each row holds the file path, title, artist and duration in milliseconds as a string; query
     * and setUpPhone both parse index 3.
     */
    static final String[][] SONGS = {{"/sdcard/Music/alpha.mp3", "Alpha", "Ann", "200000"},
            {"/sdcard/Music/beta.mp3", "Beta", "Bob", "150000"},
            {"/sdcard/Music/gamma.mp3", "Gamma", "Cid", "245000"}};
    /**
     * Static because Robolectric creates the provider itself, and the provider reads the rows from
     * here at query time.
     */
    static String[][] store;
    MusicPlayerService service;
    MusicPlayerActivity activity;
    private ServiceController<MusicPlayerService> serviceController;
    /**
     * Stays null until openPlayer, so tearDown destroys a screen only if one was opened.
     */
    ActivityController<MusicPlayerActivity> activityController;

    /** MediaStore's audio table, answering with the columns asked for. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The order matches the song array built in query, so indexOf maps a projected column to
         * its value.
         */
        private static final List<String> COLUMNS = Arrays.asList(MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ALBUM);

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int r = 0; r < store.length; r++) {
                // The album id counts from 1 by row, and the album name is the title plus "
                // album", for example "Alpha album".
                Object[] song = {store[r][0], store[r][1], store[r][2], Long.parseLong(store[r][3]), r + 1, store[r][1] + " album"};
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = song[COLUMNS.indexOf(projection[i])];
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Robolectric's Visualizer, its spectrum fed a tone in the lowest band at the given loudness. */
    @Implements(Visualizer.class)
    public static class ToneVisualizer extends ShadowVisualizer implements ShadowVisualizer.VisualizerSource {
        /**
         * Each new shadow replaces latest, so tests trigger captures on the most recently created
         * Visualizer.
         */
        static ToneVisualizer latest;
        /**
         * The value is cast to a byte, so it must stay within 0–127; for example, 200 would wrap
         * to -56.
         */
        static int loudness;

        public ToneVisualizer() {
            latest = this;
            // Makes this shadow its own data source, so captures read getFft below.
            setSource(this);
        }

        @Implementation
        protected static int[] getCaptureSizeRange() {
            // Minimum and maximum capture sizes reported to the app.
            return new int[]{128, 1024};
        }

        @Override
        public int getFft(byte[] fft) {
            // In Android's FFT layout, bytes 0 and 1 are the DC and Nyquist real parts, and 2 and
            // 3 are the real and imaginary parts of the first band. Zeroing everything and setting
            // byte 2 puts the tone only in that lowest band.
            Arrays.fill(fft, (byte) 0);
            fft[2] = (byte) loudness;
            return Visualizer.SUCCESS;
        }
    }

    @Before
    public void setUpPhone() {
        // These static fields of the app keep their values across tests, so they are reset so that
        // no playlist or position leaks from one test into the next.
        Constant.positionInAlbum = 0;
        Constant.isPlayingFirst = false;
        Constant.isloaded = false;
        Constant.mListSongPlaylist = new ArrayList<>();
        store = SONGS;
        for (String[] song : SONGS) {
            // The preparation delay of 0 lets each file prepare at once, and playback completes
            // after the listed duration.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song[0]), new ShadowMediaPlayer.MediaInfo(Integer.parseInt(song[3]), 0));
        }
        // Background steps (loading, fades) run at once; their results still come through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // "media" is MediaStore's authority, so the app's audio queries reach MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // The service is created but not started, and it is destroyed in tearDown.
        serviceController = Robolectric.buildService(MusicPlayerService.class).create();
        service = serviceController.get();
    }

    @After
    public void tearDown() {
        if (activityController != null) {
            // The screen is closed first, while the service it uses still exists.
            activityController.pause().stop().destroy();
        }
        serviceController.destroy();
    }

    /** Opens the player and waits a second, long enough for the list to load and for the screen's tap guards. */
    void openPlayer() {
        activityController = Robolectric.buildActivity(MusicPlayerActivity.class).setup();
        activity = activityController.get();
        idle(1000);
    }

    static void idle(long ms) {
        // Advances the paused main looper's clock, running every task due within ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The screen guards its play button (500 ms) and list area (800 ms) against double taps with the
     * wall clock, which Robolectric's clock does not move, so the user really waits.
     */
    static void pauseLikeAUser() {
        try {
            // 850 ms is longer than both the 500 ms and 800 ms guards.
            Thread.sleep(850);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    <T extends View> T view(int id) {
        // The result type is inferred at the call, so a wrong expected type fails with
        // ClassCastException there.
        return activity.findViewById(id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    void click(int id) {
        view(id).performClick();
        idle(100);
    }

    View row(int position) {
        // findViewHolderForAdapterPosition returns null for rows not laid out, so only on-screen
        // rows work.
        return ((RecyclerView) view(R.id.recycle_view)).findViewHolderForAdapterPosition(position).itemView;
    }

    void playRow(int position) {
        row(position).performClick();
        idle(100);
    }

    void assertPlaying(int song) {
        // A row counts as playing only if all three hold: the player's data source is that file,
        // the player is playing, and the screen shows its title.
        assertEquals(DataSource.toDataSource(SONGS[song][0]), shadowOf(MusicPlayerService.mMediaPlayer).getDataSource());
        assertTrue(MusicPlayerService.mMediaPlayer.isPlaying());
        assertEquals(SONGS[song][1], text(activity.getWindow().getDecorView(), R.id.text_name_song));
    }

    /** The big notification as the phone shows it. */
    View notificationView() {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // RemoteViews.apply inflates the notification layout into live views, with a throwaway
        // parent, so tests can read texts and click buttons.
        return notification.bigContentView.apply(service.getApplicationContext(), new FrameLayout(service.getApplicationContext()));
    }
}
