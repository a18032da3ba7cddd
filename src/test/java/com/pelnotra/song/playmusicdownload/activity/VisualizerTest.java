/*
 * Checks the visualizer pages shown over the player and how they change. openVisualizer plays the
 * first song, taps the list area to show the visualizer, and replaces Visualizer_fragment.rnd with
 * a Random that returns queued picks, so which page each change brings is scripted. The bars
 * helper records the rectangles a page draws through drawRect. barsAt sets the tone loudness and
 * triggers a capture on the latest ToneVisualizer before drawing. The tests cover sound-driven
 * bars, Next and Previous, tap-toggled buttons and the timed page swap.
 */
package com.pelnotra.song.playmusicdownload.activity;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.pelnotra.song.playmusicdownload.R;
import com.pelnotra.song.playmusicdownload.fragment.Visualizer_fragment;
import com.pelnotra.song.playmusicdownload.fragment.WaveformFragment;
import com.pelnotra.song.playmusicdownload.fragment.BarsFragment;

import org.junit.Test;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class VisualizerTest extends PlayerTestBase {

    /** Plays the first song and taps the list area; the visualizer then picks its pages from picks. */
    private void openVisualizer(Integer... picks) {
        openPlayer();
        playRow(0);
        pauseLikeAUser();
        click(R.id.layout_list_song);
        assertEquals(View.VISIBLE, view(R.id.visualizer_view).getVisibility());
        // Each page change takes one pick in order. The bound passed to nextInt is ignored, and if
        // the screen asks for more picks than were given, remove throws NoSuchElementException.
        final Deque<Integer> queue = new ArrayDeque<>(Arrays.asList(picks));
        Visualizer_fragment.rnd = new Random() {
            @Override
            public int nextInt(int bound) {
                return queue.remove();
            }
        };
    }

    private Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** The bars a page draws, as rectangles. */
    private static List<RectF> bars(View page) {
        final List<RectF> bars = new ArrayList<>();
        // Only calls to this drawRect overload are recorded instead of painted; other drawing goes
        // to the base Canvas.
        page.draw(new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                bars.add(new RectF(left, top, right, bottom));
            }
        });
        return bars;
    }

    private static List<RectF> barsAt(View page, int loudness) {
        ToneVisualizer.loudness = loudness;
        // The shadow delivers a capture to the app's listener, reading the spectrum from getFft.
        ToneVisualizer.latest.triggerDataCapture();
        return bars(page);
    }

    @Test
    public void aBarPageFollowsTheSound() {
        // Pick 3, taken by the Next click, gives a bars page.
        openVisualizer(3);
        Visualizer_fragment.button.performClick();
        idle(100);
        View page = page().getView();

        List<RectF> loud = barsAt(page, 100);
        List<RectF> soft = barsAt(page, 10);
        List<RectF> silent = barsAt(page, 0);
        // Sixteen bars are drawn, and only the first carries the tone: loud is above half the page
        // height, soft is lower but not zero, silence gives height 0, and bar 1 stays flat.
        assertEquals(16, loud.size());
        assertTrue(loud.get(0).height() > page.getHeight() / 2 && soft.get(0).height() > 0);
        assertTrue(loud.get(0).height() > soft.get(0).height());
        assertEquals(0, loud.get(1).height(), 0);
        assertEquals(0, silent.get(0).height(), 0);
    }

    @Test
    public void nextAndPreviousChangeThePage() {
        // Taken in order: Next gets 0 and then 1, both waveform pages; Previous gets 5 and then 2,
        // both bar pages.
        openVisualizer(0, 1, 5, 2);
        Fragment first = page();
        Visualizer_fragment.button.performClick();
        idle(100);
        assertTrue(page() instanceof WaveformFragment);
        assertNotSame(first, page());
        // 1 is a waveform page too: BarsFragment draws no panel for it
        Visualizer_fragment.button.performClick();
        idle(100);
        assertTrue(page() instanceof WaveformFragment);

        Visualizer_fragment.buttonpre.performClick();
        idle(100);
        assertTrue(page() instanceof BarsFragment);
        // 2 is a bars page too: Previous commits a new one
        Fragment bars = page();
        Visualizer_fragment.buttonpre.performClick();
        idle(100);
        assertTrue(page() instanceof BarsFragment);
        assertNotSame(bars, page());
    }

    @Test
    public void aTapHidesAndShowsTheButtonsEachTimeThePlayerOpens() {
        // the first opening: the buttons hide themselves after two seconds
        openPlayer();
        idle(2000);
        // The first player screen is closed before the second opening.
        activityController.pause().stop().destroy();
        openVisualizer(0);
        Visualizer_fragment.button.performClick();
        idle(2000);
        // Two seconds after the screen opened, the buttons have hidden themselves.
        assertEquals(View.GONE, Visualizer_fragment.button.getVisibility());

        // Each tap on the page toggles both buttons together.
        tap(page().getView());
        assertEquals(View.VISIBLE, Visualizer_fragment.button.getVisibility());
        assertEquals(View.VISIBLE, Visualizer_fragment.buttonpre.getVisibility());
        tap(page().getView());
        assertEquals(View.GONE, Visualizer_fragment.button.getVisibility());
        assertEquals(View.GONE, Visualizer_fragment.buttonpre.getVisibility());
    }

    private static void tap(View view) {
        // Down then up at (10, 10), read as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void after15SecondsThePageChangesByItself() {
        // The Next click takes 6 for a bars page, and the timed swap takes 0 for a waveform.
        openVisualizer(6, 0);
        Visualizer_fragment.button.performClick();
        idle(100);
        Fragment bars = page();
        assertTrue(bars instanceof BarsFragment);

        // The timer runs from the screen's start, about 1.3 s ago.
        idle(11_000);
        // About 12.3 s have passed since the screen started, still under 15, so the page is
        // unchanged; 4 s more brings it to about 16.3 s and the swap happens.
        assertSame(bars, page());
        idle(4_000);
        assertTrue(page() instanceof WaveformFragment);

        // the player closes and the swap ends with it: a pick now would find none left
        activityController.pause().stop().destroy();
        // Set to null so tearDown does not destroy the screen a second time.
        activityController = null;
        // Should the swap still fire, it would call nextInt on the empty queue and the test would
        // fail with NoSuchElementException.
        idle(16_000);
    }
}
