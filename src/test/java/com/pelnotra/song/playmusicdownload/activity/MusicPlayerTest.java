/*
 * Exercises the music player screen and its service against PlayerTestBase's three-song store. The
 * tests cover the song list, tap to play, play/pause, wrap-around Next and Previous, the seek bar
 * following playback and seeking on a drag, notification buttons, moving on when a song ends, and
 * an empty store. Each test opens the player, taps rows, buttons or notification views, then
 * advances the simulated clock and asserts through the static MusicPlayerService.mMediaPlayer,
 * screen texts and drawable ids. Any click on play_or_pause comes after pauseLikeAUser, because
 * that button's double-tap guard uses the wall clock.
 */
package com.pelnotra.song.playmusicdownload.activity;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelnotra.song.playmusicdownload.R;
import com.pelnotra.song.playmusicdownload.service.MusicPlayerService;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MusicPlayerTest extends PlayerTestBase {

    @Test
    public void theListShowsTheStoresSongs() {
        openPlayer();
        for (int i = 0; i < SONGS.length; i++) {
            assertEquals(SONGS[i][1], text(row(i), R.id.text_item_song_name));
            assertEquals(SONGS[i][2], text(row(i), R.id.text_item_song_artist));
        }
        // Three rows, one for each SONGS entry.
        assertEquals(3, ((android.support.v7.widget.RecyclerView) view(R.id.recycle_view)).getAdapter().getItemCount());
        // After openPlayer's one-second wait, loading has finished and the spinner is gone.
        assertEquals(View.GONE, view(R.id.loading_view).getVisibility());
    }

    @Test
    public void aTapOnTheSecondPlaysItShowsItAndPostsItsNotification() {
        openPlayer();
        playRow(1);

        assertPlaying(1);
        assertEquals("Bob", ((TextView) view(R.id.text_singer)).getText().toString());
        // Beta lasts 150000 ms, which is 150 s, or 2 min 30 s, so the total shows "2:30".
        assertEquals("2:30", ((TextView) view(R.id.time_total)).getText().toString());
        assertEquals("Beta", text(notificationView(), R.id.status_bar_track_name));
        int primary = ContextCompat.getColor(activity, R.color.colorPrimary);
        // Only the playing row is tinted colorPrimary; row 0 must differ.
        assertEquals(primary, ((TextView) row(1).findViewById(R.id.text_item_song_name)).getCurrentTextColor());
        assertFalse(primary == ((TextView) row(0).findViewById(R.id.text_item_song_name)).getCurrentTextColor());
    }

    @Test
    public void playPausePausesAndResumes() {
        openPlayer();
        playRow(0);
        idle(1000);

        // Without the real 850 ms wait, the 500 ms wall-clock guard would drop this tap.
        pauseLikeAUser();
        click(R.id.play_or_pause);
        assertFalse(MusicPlayerService.mMediaPlayer.isPlaying());
        // While paused the button shows ic_play_media; while playing it shows ic_pause.
        assertEquals(R.drawable.ic_play_media, playIcon());
        idle(1000);
        pauseLikeAUser();
        click(R.id.play_or_pause);
        assertTrue(MusicPlayerService.mMediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause, playIcon());
    }

    private int playIcon() {
        // Compares the resource id the drawable was created from, not its pixels.
        return shadowOf(((ImageView) view(R.id.play_or_pause)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void nextWrapsToTheFirstAndPreviousToTheLast() {
        openPlayer();
        playRow(1);

        // Starting at 1: Next gives 2, Next wraps to 0, and Previous from 0 wraps back to 2.
        click(R.id.next);
        assertPlaying(2);
        click(R.id.next);
        assertPlaying(0);
        click(R.id.previous);
        assertPlaying(2);
        // the row first tapped plays again, though Next and Previous chose the others since
        playRow(1);
        assertPlaying(1);
    }

    @Test
    public void theSeekBarFollowsTheTimeAndADragSeeks() {
        openPlayer();
        playRow(0);
        // Fifty of Alpha's 200 seconds is 25%, so progress 25 on a bar whose steps are whole
        // percents, and the start time shows "0:50".
        idle(50_000);
        SeekBar bar = view(R.id.sb_media);
        assertEquals(25, bar.getProgress());
        assertEquals("0:50", ((TextView) view(R.id.time_start)).getText().toString());

        // x lies at 80% of the track between the paddings, so progress should land near 80; the
        // 78–82 range allows for rounding to the thumb.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.8f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, bar.getHeight() / 2f, 0));
        }
        // idle(0) runs only tasks that are already due, such as the seek posted by the drag.
        idle(0);
        int progress = bar.getProgress();
        assertTrue("progress " + progress, progress >= 78 && progress <= 82);
        // Each step is 200000 / 100 = 2000 ms, so progress 80 must seek to exactly 160000 ms.
        assertEquals(progress * 2000, MusicPlayerService.mMediaPlayer.getCurrentPosition());
    }

    @Test
    public void aDragBeforeAnySongLeavesThePlayerReadyForTheFirstTap() {
        openPlayer();
        SeekBar bar = view(R.id.sb_media);
        // A drag at mid-bar before any song is chosen; the first row tap afterwards must still
        // play normally.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        }
        idle(1000);
        playRow(1);
        idle(1000);
        assertPlaying(1);
    }

    @Test
    public void theNotificationsButtonsControlThePlayer() {
        openPlayer();
        playRow(0);
        idle(1000);
        // The later checks, including the one after collapse, are made on this captured instance.
        MediaPlayer player = MusicPlayerService.mMediaPlayer;

        tapNotification(R.id.status_bar_play);
        assertFalse(player.isPlaying());
        tapNotification(R.id.status_bar_play);
        assertTrue(player.isPlaying());
        tapNotification(R.id.status_bar_next);
        assertPlaying(1);
        tapNotification(R.id.status_bar_prev);
        assertPlaying(0);
        tapNotification(R.id.status_bar_collapse);
        assertFalse(player.isPlaying());
        // Collapse must both pause the player and take the service out of the foreground.
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    private void tapNotification(int id) {
        notificationView().findViewById(id).performClick();
        idle(1000);
    }

    @Test
    public void theEndOfASongPlaysTheNext() {
        openPlayer();
        playRow(1);
        // 150000 ms is Beta's full length, so completion has fired and Gamma, index 2, plays.
        idle(150_000);
        assertPlaying(2);
    }

    @Test
    public void anEmptyStoreShowsNoContentAndPlaySaysNoMedia() {
        // Set after setUpPhone, so the provider returns an empty cursor when the screen loads.
        store = new String[0][];
        openPlayer();
        assertEquals(View.VISIBLE, view(R.id.text_no_content).getVisibility());
        assertEquals("No content", ((TextView) view(R.id.text_no_content)).getText().toString());

        pauseLikeAUser();
        click(R.id.play_or_pause);
        assertEquals("No Media", ShadowToast.getTextOfLatestToast());
    }
}
