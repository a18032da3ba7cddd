/*
 * Progress is only a count of lit steps: setProgress(n) lights steps 0 to n-1, so values above 15
 * light all of them and values of zero or less light none. The highlight runs on the view's own
 * message queue. Attaching posts HighlightMover, which advances the angle, redraws and posts
 * itself again. Detaching removes it, so the loop runs only while the view is in a window.
 * sizeOffsetMain2, in pixels, sets both stroke widths and both radii.
 */
package com.pelnotra.song.playmusicdownload.boosterData;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.pelnotra.song.playmusicdownload.R;

/**
 * The round booster control: 15 steps around the main circle, lit up to the progress, and a
 * highlight that moves round the main circle on its own. It advances by mPercentOffset percent of
 * a turn every mPostDelayed ms. A tap calls ComucationCroller.clickBooster().
 */
public class Croller extends View {
    private static final int STEPS = 15;
    private int progress;
    private int sizeOffsetMain2;
    /**
     * This is a percent of a full turn per tick: 5 means 18 degrees, so at 30 ms per tick one turn
     * takes 20 ticks, or 600 ms.
     */
    private float mPercentOffset = 5f;
    private int mPostDelayed = 30;
    private float highlightAngle;
    private ComucationCroller listenerCroller;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Runnable highlightMover = new HighlightMover();

    public Croller(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view must be clickable so that taps reach performClick.
        setClickable(true);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setSizeOffsetMain2(int px) {
        sizeOffsetMain2 = px;
        invalidate();
    }

    public void setListenerCroller(ComucationCroller listener) {
        listenerCroller = listener;
    }

    public void setmPercentOffset(float offset) {
        mPercentOffset = offset;
    }

    public void setmPostDelayed(int delay) {
        mPostDelayed = delay;
    }

    @Override
    public boolean performClick() {
        // super runs first so that any OnClickListener and accessibility event still fire;
        // returning true reports the click as handled.
        super.performClick();
        if (listenerCroller != null) {
            listenerCroller.clickBooster();
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing the runnable before posting it keeps a reattach from running two loops at once.
        removeCallbacks(highlightMover);
        postDelayed(highlightMover, mPostDelayed);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(highlightMover);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        float inset = sizeOffsetMain2;
        paint.setStyle(Paint.Style.STROKE);

        // the steps fill the ring between the view's edge and the main circle
        paint.setStrokeWidth(inset * 0.6f);
        // The centreline of the step ring: with radius 100 and inset 20 it is 90, and the stroke
        // of 12 covers 84 to 96.
        float ring = radius - inset / 2f;
        oval.set(cx - ring, cy - ring, cx + ring, cy + ring);
        float step = 360f / STEPS;
        for (int i = 0; i < STEPS; i++) {
            paint.setColor(ContextCompat.getColor(getContext(), i < progress ? R.color.colorPrimary : R.color.unselected));
            // Steps start at the top (-90) and each spans 24 degrees less 2 on each side, which
            // leaves 4-degree gaps; step 0 is drawn from -88 for 20 degrees.
            canvas.drawArc(oval, -90f + i * step + 2f, step - 4f, false, paint);
        }

        // the highlight moves along the edge of the main circle
        paint.setStrokeWidth(inset * 0.25f);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        // With radius 100 and inset 20 this is 75, and the stroke of 5 covers 72.5 to 77.5, just
        // inside the main circle at 80.
        float edge = radius - inset * 1.25f;
        oval.set(cx - edge, cy - edge, cx + edge, cy + edge);
        canvas.drawArc(oval, highlightAngle - 90f, 45f, false, paint);
    }

    class HighlightMover implements Runnable {
        @Override
        public void run() {
            // The modulo keeps the angle within 0 to 360; for example, 342 + 18 gives 0.
            highlightAngle = (highlightAngle + 360f * mPercentOffset / 100f) % 360f;
            invalidate();
            // A new mPostDelayed takes effect from the next tick.
            postDelayed(this, mPostDelayed);
        }
    }

    public interface ComucationCroller {
        void clickBooster();
    }
}
