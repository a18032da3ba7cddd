/*
 * Robolectric tests for the booster tab that MainActivity shows first. Each test sets stream
 * volumes through the shadow AudioManager, picks a mode in the tab's spinner and clicks the dial.
 * It then moves the main looper's clock by exact milliseconds to check when the dial fills, when
 * the volume rises, whether the sample plays and what gain reaches ResultActivity. setUp builds
 * the activity only after permissions and media info are in place, because the fragment uses both
 * while it starts. The helpers look up the fragment and dial afresh on each call, since a test may
 * rebuild the activity.
 */
package com.pelnotra.song.playmusicdownload.fragment;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.Spinner;

import com.pelnotra.song.playmusicdownload.R;
import com.pelnotra.song.playmusicdownload.activity.MainActivity;
import com.pelnotra.song.playmusicdownload.activity.ResultActivity;
import com.pelnotra.song.playmusicdownload.boosterData.Croller;
import com.pelnotra.song.playmusicdownload.constant.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BoosterTabTest {
    /**
     * The tests use spinner position 5 as the mode that acts on all five of these streams, as the
     * sum-of-maxima test shows.
     */
    private static final int[] STREAMS = {AudioManager.STREAM_MUSIC, AudioManager.STREAM_SYSTEM,
            AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_RING, AudioManager.STREAM_ALARM};
    private AudioManager mgr;
    private MainActivity activity;

    @Before
    public void setUp() {
        // These Constant fields are static, so without this reset a value left by one test would
        // carry into the next.
        Constant.currentPos = 0;
        Constant.canClickMenu = false;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // ShadowMediaPlayer refuses a data source that has no registered media info. This
        // registers the raw ringtone URI with a 500 ms duration and no preparation delay, so the
        // fragment's sample player can load it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + app.getPackageName() + "/" + R.raw.ringtone), new ShadowMediaPlayer.MediaInfo(500, 0));
        mgr = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // setup() takes the activity through create, start and resume, so the fragment is attached
        // to frame_container before any test reads it.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private FragmentBoosterAll booster() {
        // The cast holds because Constant.currentPos is reset to 0, which makes the booster tab
        // the one shown at start.
        return (FragmentBoosterAll) activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private Croller croller() {
        return (Croller) booster().getView().findViewById(R.id.imv_booster_all);
    }

    /**
     * idleFor moves the paused main looper's clock forward and runs every task that falls due, so
     * the assertions can observe timed steps in the booster run.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * setSelection alone does not run the spinner's listener, so a short idle follows to let the
     * mode change take effect.
     */
    private void pickMode(int position) {
        ((Spinner) booster().getView().findViewById(R.id.spn_type_booster)).setSelection(position);
        idle(50);
    }

    /**
     * Drains the queue of started activities and returns the first intent aimed at ResultActivity,
     * or null if there is none. Any intents it passes over are consumed.
     */
    private Intent resultScreen() {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(ResultActivity.class.getName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void mediaBoostLightsAllStepsRaisesMusicPlaysSampleAndShowsGain() {
        // With music at 6 and a maximum of 15, the gain works out to 100 - 6 * 100 / 15 = 100 - 40
        // = 60 percent.
        mgr.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        pickMode(0);
        croller().performClick();
        // After 4650 ms the dial already shows its full 15 steps, but the volume is still the old
        // 6. The raise comes only in the next 100 ms.
        idle(4650);
        assertEquals(15, croller().getProgress());
        assertEquals(6, mgr.getStreamVolume(AudioManager.STREAM_MUSIC));

        idle(100);
        assertEquals(15, mgr.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(booster().mPlayer.isPlaying());
        // The result screen only appears after the raise, and it carries the 60 from the worked
        // example.
        assertEquals(100 - 6 * 100 / 15, resultScreen().getIntExtra("PERCENT", -1));
    }

    @Test
    public void aSecondTapDuringABoostStartsNoSecondRun() {
        mgr.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        pickMode(0);
        croller().performClick();
        // After 1000 ms the run is still lighting steps. The sample player captured here is the
        // one that must survive the second tap.
        idle(1000);
        MediaPlayer sample = booster().mPlayer;
        croller().performClick();
        // the one run keeps its pace and its sample
        idle(3650);
        assertEquals(6, mgr.getStreamVolume(AudioManager.STREAM_MUSIC));
        idle(100);
        assertEquals(15, mgr.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The same MediaPlayer instance proves the second tap did not build a new sample player.
        assertSame(sample, booster().mPlayer);
    }

    @Test
    public void chosenModeIsKeptWhenTheAppStartsAgain() {
        // Position 0 is stored here and must still be selected after the rebuild. The idle
        // afterwards gives the new tab time to restore it.
        pickMode(0);
        // the app starts again: the tab is built anew from the stored mode
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(400);
        mgr.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        mgr.setStreamVolume(AudioManager.STREAM_RING, 3, 0);

        croller().performClick();
        idle(4800);
        assertEquals(15, mgr.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The ring volume stays at 3 while music is raised, which shows the restored mode is the
        // music-only one and not the all-streams mode.
        assertEquals(3, mgr.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void allModeAtMaximumOpensResultAtOnce() {
        // Every stream is set to its own maximum, so there is nothing left to raise.
        for (int stream : STREAMS) {
            mgr.setStreamVolume(stream, mgr.getStreamMaxVolume(stream), 0);
        }
        pickMode(5);
        croller().performClick();
        // No idle is needed here: the result intent is already queued by the click, and it has no
        // PERCENT extra.
        Intent result = resultScreen();
        assertFalse(result.hasExtra("PERCENT"));
    }

    @Test
    public void allModeGainIsMeasuredAgainstTheSumOfTheMaxima() {
        int sum = 0;
        for (int stream : STREAMS) {
            sum += mgr.getStreamMaxVolume(stream);
            mgr.setStreamVolume(stream, mgr.getStreamMaxVolume(stream), 0);
        }
        // One step short on the alarm stream alone. If the maxima summed to 50, for example, the
        // gain would be 100 - 49 * 100 / 50 = 100 - 98 = 2 percent.
        mgr.setStreamVolume(AudioManager.STREAM_ALARM, mgr.getStreamMaxVolume(AudioManager.STREAM_ALARM) - 1, 0);
        pickMode(5);
        croller().performClick();
        idle(4750);
        assertEquals(100 - (sum - 1) * 100 / sum, resultScreen().getIntExtra("PERCENT", -1));
    }
}
