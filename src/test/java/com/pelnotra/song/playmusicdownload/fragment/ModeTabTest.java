/*
 * A single Robolectric scenario for the mode tab and the switch back to the volume tab. Each
 * slider should show its stream's volume and maximum, and a tap at a slider's end should set that
 * stream. The volume tab should then slide in from the left and re-enable menu clicks. When the
 * mode tab returns, it should show volumes changed elsewhere. The clock moves in 10 ms steps with
 * the Choreographer paused, so the animation can be sampled part way through.
 */
package com.pelnotra.song.playmusicdownload.fragment;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.pelnotra.song.playmusicdownload.R;
import com.pelnotra.song.playmusicdownload.activity.MainActivity;
import com.pelnotra.song.playmusicdownload.constant.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModeTabTest {
    /**
     * STREAMS and SLIDERS are paired by index, so each slider is checked against the stream at the
     * same position.
     */
    private static final int[] STREAMS = {AudioManager.STREAM_MUSIC, AudioManager.STREAM_SYSTEM,
            AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_RING, AudioManager.STREAM_ALARM};
    private static final int[] SLIDERS = {R.id.skb_mode_media, R.id.skb_mode_system,
            R.id.skb_mode_notification, R.id.skb_mode_phone, R.id.skb_mode_alarm};

    @Before
    public void setUp() {
        Constant.currentPos = 0;
        Constant.canClickMenu = false;
    }

    // small steps, so that a paused Choreographer draws a frame at each of them
    private static void idle(long ms) {
        // The clock moves 10 ms at a time, so a time that is not a multiple of 10 is rounded up to
        // the next step.
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private static void tap(View view, float x) {
        // The up event comes 50 ms after the down at the same point, which the slider takes as a
        // tap rather than a drag.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
    }

    @Test
    public void slidersShowAndSetEachStreamThenVolumeTabSlidesInFromLeft() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        AudioManager mgr = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        for (int i = 0; i < STREAMS.length; i++) {
            // Volumes 1 to 5 differ from stream to stream, so a slider showing another stream's
            // value would fail its check.
            mgr.setStreamVolume(STREAMS[i], i + 1, 0);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.layout_mode).performClick();
        idle(50);
        // The mode tab's click sets Constant.currentPos to 3.
        assertEquals(3, Constant.currentPos);

        // a tap at a slider's right end moves it to the maximum; the streams not yet tapped keep
        // their volumes
        for (int i = 0; i < STREAMS.length; i++) {
            SeekBar slider = (SeekBar) activity.findViewById(SLIDERS[i]);
            assertEquals(i + 1, slider.getProgress());
            assertEquals(i + 1, mgr.getStreamVolume(STREAMS[i]));
            assertEquals(mgr.getStreamMaxVolume(STREAMS[i]), slider.getMax());
            // width - 1 is the last pixel of the slider, so the tap maps to its maximum.
            tap(slider, slider.getWidth() - 1);
            assertEquals(mgr.getStreamMaxVolume(STREAMS[i]), mgr.getStreamVolume(STREAMS[i]));
        }

        // frames only when the clock moves, so the slide can be seen half way
        ShadowChoreographer.setPaused(true);
        activity.findViewById(R.id.layout_volume).performClick();
        idle(50);
        View booster = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
        // 50 ms into the switch the booster view is still left of its resting place.
        assertTrue(booster.getTranslationX() < 0);
        idle(400);
        // By 450 ms the slide is over and the view rests at x 0. Only then are the menu tabs
        // clickable again.
        assertEquals(0f, booster.getTranslationX(), 0f);
        assertTrue(Constant.canClickMenu);

        // the volume changes elsewhere; the reused tab shows it, not the slider's old position
        mgr.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        activity.findViewById(R.id.layout_mode).performClick();
        idle(400);
        // The slider reads the new music volume of 2 even though it was last tapped to the
        // maximum.
        assertEquals(2, ((SeekBar) activity.findViewById(SLIDERS[0])).getProgress());
    }
}
