/*
 * Tests the equalizer tab against PhoneEqualizer, a shadow Equalizer that reports a level range,
 * centre frequencies and presets the way a device would. setUp creates MusicPlayerService before
 * MainActivity and keeps that service's Equalizer, so the tab's changes can be read back from the
 * effect itself. Each test works through the bars, the preset spinner and the on/off switch, then
 * checks bar progress, band levels, the spinner position and stored preferences. reopenTab
 * switches to the volume tab and back, so the assertions that follow see state the tab restores,
 * not views left over from before. In the spinner, position 0 is the custom setting, and a preset
 * with index n sits at position n + 1.
 */
package com.pelnotra.song.playmusicdownload.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelnotra.song.playmusicdownload.R;
import com.pelnotra.song.playmusicdownload.activity.MainActivity;
import com.pelnotra.song.playmusicdownload.activity.SettingActivity;
import com.pelnotra.song.playmusicdownload.constant.Constant;
import com.pelnotra.song.playmusicdownload.equilizer.EqualizerPreferences;
import com.pelnotra.song.playmusicdownload.service.MusicPlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Optional;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EqualizerTabTest.PhoneEqualizer.class)
public class EqualizerTabTest {
    /**
     * Centre frequencies in millihertz, one per band, in band order. The tab labels them in hertz,
     * so 60000 shows as "60Hz" and 3600000 shows as "3kHz".
     */
    static final int[] CENTER_MILLIHZ = {60000, 230000, 910000, 3600000, 14000000};
    static final String[] PRESET_NAMES = {"Normal", "Rock"};
    /**
     * Band levels in millibels for each preset, indexed [preset][band]. A preset's level at band b
     * drives that band's bar through presetProgress.
     */
    static final short[][] PRESET_LEVELS = {{300, 0, 0, 0, 300}, {500, 300, -100, 300, 500}};
    /**
     * Bar ids listed in band order 0 to 4, matching the indices of CENTER_MILLIHZ.
     */
    static final int[] BARS = {R.id.eq_band50hz_seekbar, R.id.eq_band130hz_seekbar,
            R.id.eq_band320hz_seekbar, R.id.eq_band800hz_seekbar, R.id.eq_band2khz_seekbar};

    /**
     * The equalizer as a phone reports it: levels -1500..1500 mB, five centre frequencies, two
     * presets, and a chosen preset sets the band levels.
     */
    @Implements(Equalizer.class)
    public static class PhoneEqualizer extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
            // The parameter key holds the parameter id as an int at offset 0 and, for per-band or
            // per-preset queries, the index as an int at offset 4. It is read in native order, the
            // same order Equalizer uses to pack it.
            ByteBuffer p = ByteBuffer.wrap(param.array()).order(ByteOrder.nativeOrder());
            // The reply buffer is sized to the largest string Equalizer allows, which leaves room
            // for a preset name. The smaller numeric answers fit as well.
            ByteBuffer v = ByteBuffer.allocate(Equalizer.PARAM_STRING_SIZE_MAX).order(ByteOrder.nativeOrder());
            switch (p.getInt(0)) {
                case Equalizer.PARAM_LEVEL_RANGE: v.putShort((short) -1500).putShort((short) 1500); break;
                // Every band starts at 0 mB, which is why first use shows each bar at 50, the
                // middle of 0..100.
                case Equalizer.PARAM_BAND_LEVEL: v.putShort((short) 0); break;
                case Equalizer.PARAM_CENTER_FREQ: v.putInt(CENTER_MILLIHZ[p.getInt(4)]); break;
                case Equalizer.PARAM_GET_NUM_OF_PRESETS: v.putShort((short) PRESET_NAMES.length); break;
                // The name is followed by a zero byte, which marks where the string ends.
                case Equalizer.PARAM_GET_PRESET_NAME: v.put(PRESET_NAMES[p.getInt(4)].getBytes()).put((byte) 0); break;
                // Any other parameter falls back to the stock shadow's default.
                default: return super.getDefaultParameter(param);
            }
            // flip sets the limit to the bytes just written and rewinds to 0, so the reader gets
            // exactly the answer.
            v.flip();
            return Optional.of(v);
        }

        @Override
        protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
            ByteBuffer p = ByteBuffer.wrap(param).order(ByteOrder.nativeOrder());
            // A 4-byte key holding only PARAM_CURRENT_PRESET means a preset is being chosen. That
            // is the one write intercepted here.
            if (psize == 4 && p.getInt(0) == Equalizer.PARAM_CURRENT_PRESET) {
                short preset = ByteBuffer.wrap(value).order(ByteOrder.nativeOrder()).getShort(0);
                // First writes all five band levels of the chosen preset through the stock shadow,
                // each under an 8-byte key (parameter id, band) with a 2-byte short value.
                // getBandLevel then reports the preset's levels.
                for (int band = 0; band < 5; band++) {
                    byte[] key = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder())
                            .putInt(Equalizer.PARAM_BAND_LEVEL).putInt(band).array();
                    byte[] level = ByteBuffer.allocate(2).order(ByteOrder.nativeOrder())
                            .putShort(PRESET_LEVELS[preset][band]).array();
                    super.native_setParameter(8, key, 2, level);
                }
            }
            // The original write is always passed on, so getCurrentPreset reports the chosen
            // preset as well.
            return super.native_setParameter(psize, param, vsize, value);
        }
    }

    private MainActivity activity;
    private Equalizer equalizer;

    @Before
    public void setUp() {
        // A spinner reports a selection on its next layout, as on a phone, not inside setSelection.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        Constant.currentPos = 0;
        Constant.canClickMenu = false;
        // The service must exist first, because getInstance() returns the running instance and the
        // tab applies its changes to that service's Equalizer.
        Robolectric.buildService(MusicPlayerService.class).create();
        equalizer = MusicPlayerService.getInstance().getEqualizer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // click already idles, so the equalizer tab is fully shown before any test starts.
        click(R.id.layout_equalizer);
    }

    @After
    public void tearDown() {
        // The property is process-wide, so it is cleared to keep it from reaching other test
        // classes.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private void idle() {
        // Two seconds is long enough for the spinner's deferred selection and other posted work to
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void reopenTab() {
        click(R.id.layout_volume);
        click(R.id.layout_equalizer);
    }

    private SeekBar bar(int band) {
        return (SeekBar) activity.findViewById(BARS[band]);
    }

    private Spinner spinner() {
        return (Spinner) activity.findViewById(R.id.spinnerPreset);
    }

    private void touch(View view, int action, float y) {
        // The touch point is horizontally centred, so only y decides the bar position. Both
        // timestamps are 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() / 2f, y, 0));
    }

    /**
     * Maps a level in -1500..1500 mB onto progress 0..100 with integer division. For example,
     * Rock's band 2 at -100 gives 1400 * 100 / 3000 = 46, and its band 0 at 500 gives 66.
     */
    private int presetProgress(int preset, int band) {
        return (PRESET_LEVELS[preset][band] + 1500) * 100 / 3000;
    }

    private void assertBarsShowPreset(int preset) {
        for (int i = 0; i < 5; i++) {
            assertEquals(presetProgress(preset, i), bar(i).getProgress());
        }
    }

    @Test
    public void firstUseShowsTheFrequenciesAndFlatBands() {
        int[] texts = {R.id.eq_band50hz_text, R.id.eq_band130hz_text, R.id.eq_band320hz_text,
                R.id.eq_band800hz_text, R.id.eq_band2khz_text};
        String[] labels = {"60Hz", "230Hz", "910Hz", "3kHz", "14kHz"};
        for (int i = 0; i < 5; i++) {
            assertEquals(labels[i], ((TextView) activity.findViewById(texts[i])).getText().toString());
            assertEquals(50, bar(i).getProgress());
            assertEquals(0, equalizer.getBandLevel((short) i));
        }
    }

    @Test
    public void presetMovesBarsAndCustomAfterItKeepsThemWhenTheTabOpensAgain() {
        // Position 2 holds "Rock", preset index 1, because position 0 comes before the presets.
        assertEquals("Rock", spinner().getItemAtPosition(2));
        spinner().setSelection(2);
        idle();
        assertEquals(1, equalizer.getCurrentPreset());
        assertBarsShowPreset(1);
        // Going back to custom leaves the bars where Rock put them, and the reopened tab restores
        // those Rock levels rather than a flat line.
        spinner().setSelection(0);
        idle();
        reopenTab();
        assertEquals(0, spinner().getSelectedItemPosition());
        assertBarsShowPreset(1);
    }

    @Test
    public void aTapRightAfterAPresetSwitchesToCustom() {
        spinner().setSelection(2);
        idle();
        SeekBar bar = bar(2);
        // The bar is treated as vertical, with its left padding along the height. This y is the
        // end of the track that gives progress 0.
        float bottom = bar.getHeight() - bar.getPaddingLeft();
        touch(bar, MotionEvent.ACTION_DOWN, bottom);
        touch(bar, MotionEvent.ACTION_UP, bottom);
        idle();
        // A tap on a bar right after a preset is applied already counts as a custom change.
        assertEquals(0, spinner().getSelectedItemPosition());
        reopenTab();
        assertEquals(0, bar(2).getProgress());
        // Only the tapped band moved. Band 0 keeps Rock's level after the tab reopens.
        assertEquals(presetProgress(1, 0), bar(0).getProgress());
    }

    @Test
    public void dragSetsBandLevelAndSwitchesToCustom() {
        SeekBar bar = bar(2);
        // Track length between the two paddings. Positions along it are given as fractions
        // measured up from the bottom end.
        int track = bar.getHeight() - bar.getPaddingLeft() - bar.getPaddingRight();
        float bottom = bar.getHeight() - bar.getPaddingLeft();
        touch(bar, MotionEvent.ACTION_DOWN, bottom - track * 0.5f);
        touch(bar, MotionEvent.ACTION_MOVE, bottom - track * 0.6f);
        touch(bar, MotionEvent.ACTION_UP, bottom - track * 0.75f);
        idle();
        // The bar ends where the finger was lifted, 0.75 of the track, whatever positions came
        // before.
        assertEquals(75, bar.getProgress());
        // Progress 75 maps back to -1500 + 3000 * 75 / 100 = 750 mB.
        assertEquals(-1500 + 3000 * 75 / 100, equalizer.getBandLevel((short) 2));
        assertEquals(0, spinner().getSelectedItemPosition());
        // Band 2's progress is stored as the string "75" under the key row_2.
        assertEquals("75", EqualizerPreferences.mSP.getString("row_2", null));

        reopenTab();
        assertEquals(75, bar(2).getProgress());
        assertEquals(0, spinner().getSelectedItemPosition());
        assertEquals(-1500 + 3000 * 75 / 100, equalizer.getBandLevel((short) 2));
    }

    @Test
    public void switchTurnsEqualizerOffAndOnAndIsKept() {
        // The switch turns off the effect and disables the bars in the same click, with no idle
        // needed.
        activity.findViewById(R.id.image_on_off).performClick();
        assertFalse(equalizer.getEnabled());
        assertFalse(bar(0).isEnabled());

        reopenTab();
        ImageView onOff = (ImageView) activity.findViewById(R.id.image_on_off);
        // The reopened tab draws the off icon from the stored state, and the bars stay disabled.
        assertEquals(R.drawable.ic_switch_off, shadowOf(onOff.getDrawable()).getCreatedFromResId());
        assertFalse(equalizer.getEnabled());
        assertFalse(bar(4).isEnabled());

        onOff.performClick();
        assertEquals(R.drawable.ic_switch_on, shadowOf(onOff.getDrawable()).getCreatedFromResId());
        assertTrue(equalizer.getEnabled());
        assertTrue(bar(4).isEnabled());
    }

    @Test
    public void settingsIconOpensSettings() {
        // Activities started during setUp are cleared, so the next started activity is the one the
        // settings icon launches.
        shadowOf(activity).clearNextStartedActivities();
        click(R.id.imv_settings);
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
