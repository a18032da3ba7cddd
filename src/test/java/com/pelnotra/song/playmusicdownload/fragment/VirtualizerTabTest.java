/*
 * Tests the virtualizer tab's two dials and its reverb spinner against the effects that
 * MusicPlayerService holds. Drags are built from raw MotionEvents. The bass dial's 0..18 scale
 * appears as strength 0..1000, so progress 9 gives 500 and progress 18 gives 1000. The dial's
 * progress and the spinner position are stored as strings through EqualizerPreferences. Restarting
 * the service must rebuild the same strengths and reverb preset from those stored values, and the
 * equalizer tab's off switch must leave both bass boost and virtualizer disabled.
 */
package com.pelnotra.song.playmusicdownload.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.audiofx.PresetReverb;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import com.pelnotra.song.playmusicdownload.R;
import com.pelnotra.song.playmusicdownload.activity.MainActivity;
import com.pelnotra.song.playmusicdownload.constant.Constant;
import com.pelnotra.song.playmusicdownload.equilizer.EqualizerPreferences;
import com.pelnotra.song.playmusicdownload.service.MusicPlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VirtualizerTabTest {
    private MainActivity activity;
    /**
     * Kept so one test can destroy this service and check what a new instance restores.
     */
    private ServiceController<MusicPlayerService> service;

    @Before
    public void setUp() {
        Constant.currentPos = 0;
        Constant.canClickMenu = false;
        // The service is created before the activity, so the tab finds the service's effects
        // through getInstance().
        service = Robolectric.buildService(MusicPlayerService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        activity.findViewById(R.id.layout_virtualizer).performClick();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Touches the dial at its left edge and drags to (centre + dx, y).
     */
    private void turn(int dialId, float dx, float y) {
        View dial = activity.findViewById(dialId);
        float x = dial.getWidth() / 2f + dx;
        // Every drag starts at the dial's left edge, half way down, and then jumps to the target
        // in a single move. The up event at that same point ends it.
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, dial.getHeight() / 2f, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Right above the dial's centre is the middle of the scale: progress 9 of 18.
     */
    private void turnToMiddle(int dialId) {
        // y just inside the top padding, horizontally centred, is the top of the dial's arc.
        turn(dialId, 0, activity.findViewById(dialId).getPaddingTop() + 1);
    }

    @Test
    public void bassDialSetsStrengthAndKeepsIt() {
        turnToMiddle(R.id.bb_boosterview);
        // Progress 9 of 18 maps to strength 9 * 1000 / 18 = 500.
        assertEquals(500, MusicPlayerService.getInstance().getmBassbooter().getRoundedStrength());
        assertEquals("9", EqualizerPreferences.getProgressBassBooster());
    }

    @Test
    public void inTheGapTheDialStaysAtTheEndItIsOn() {
        View dial = activity.findViewById(R.id.bb_boosterview);
        // down past 0, just beyond the bottom
        turn(R.id.bb_boosterview, 5, dial.getHeight() - 1);
        assertEquals(0, MusicPlayerService.getInstance().getmBassbooter().getRoundedStrength());

        // up past 18 from the right side, just short of the bottom
        float x = dial.getWidth() / 2f;
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, dial.getHeight() / 2f, 0));
        // First at the right edge near the top, so the next move into the gap comes from the high
        // end of the scale.
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, dial.getWidth() - 1, dial.getPaddingTop() + 1, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x - 5, dial.getHeight() - 1, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x - 5, dial.getHeight() - 1, 0));
        // The dial keeps 18, full strength 1000, instead of jumping to 0 across the gap.
        assertEquals(1000, MusicPlayerService.getInstance().getmBassbooter().getRoundedStrength());
        assertEquals("18", EqualizerPreferences.getProgressBassBooster());
    }

    @Test
    public void theEqualizerSwitchTurnedOffKeepsBassAndVirtualizerOff() {
        activity.findViewById(R.id.layout_equalizer).performClick();
        idle();
        // The switch is clicked with no idle before the tab changes, so the off state must already
        // apply at the click.
        activity.findViewById(R.id.image_on_off).performClick();
        activity.findViewById(R.id.layout_virtualizer).performClick();
        idle();
        assertFalse(MusicPlayerService.getInstance().getmBassbooter().getEnabled());
        assertFalse(MusicPlayerService.getInstance().getmVirtualizer().getEnabled());
    }

    @Test
    public void reverbPresetIsAppliedAndKept() {
        ((Spinner) activity.findViewById(R.id.spinner_reverb)).setSelection(3);
        idle();
        // The stored value is the spinner position "3", not the preset constant.
        assertEquals(PresetReverb.PRESET_MEDIUMHALL, MusicPlayerService.getInstance().getmReverb().getPreset());
        assertEquals("3", EqualizerPreferences.getNumberPresetReverb());
    }

    @Test
    public void storedLevelsComeBackAsTheSameStrengthsAfterARestart() {
        turnToMiddle(R.id.bb_boosterview);
        turnToMiddle(R.id.bb_visualizerview);
        ((Spinner) activity.findViewById(R.id.spinner_reverb)).setSelection(6);
        idle();
        // The old instance is destroyed before a new service is created, so the strengths asserted
        // below can only come from the stored values.
        service.destroy();
        Robolectric.buildService(MusicPlayerService.class).create();
        MusicPlayerService restarted = MusicPlayerService.getInstance();
        assertEquals(500, restarted.getmBassbooter().getRoundedStrength());
        assertEquals(500, restarted.getmVirtualizer().getRoundedStrength());
        // Both dials were set to the middle, so both effects come back at 500.
        assertEquals(PresetReverb.PRESET_PLATE, restarted.getmReverb().getPreset());
    }
}
