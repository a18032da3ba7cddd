package com.pelnotra.song.playmusicdownload.equilizer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * Draws the lines of a LineChartData as smooth (cubic) curves. Points are mapped through the
 * current viewport: its left and right edges to the view's left and right, its bottom and top to
 * the view's bottom and top (inside the padding). The viewports stay where they are set.
 */
public class LineChartView extends View {
    private static final long ANIMATION_DURATION = 500;
    // How far a cubic line's control points reach towards the neighbouring points.
    private static final float CUBIC_INTENSITY = 0.16f;

    private LineChartData data;
    private final Viewport maximumViewport = new Viewport();
    private final Viewport currentViewport = new Viewport();
    private final Viewport viewportStart = new Viewport();
    private final Viewport viewportTarget = new Viewport();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final ValueAnimator dataAnimator = ValueAnimator.ofFloat(0f, 1f);
    private final ValueAnimator viewportAnimator = ValueAnimator.ofFloat(0f, 1f);

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(3 * density);
        DataAnimationListener dataListener = new DataAnimationListener();
        dataAnimator.setDuration(ANIMATION_DURATION);
        dataAnimator.addUpdateListener(dataListener);
        dataAnimator.addListener(dataListener);
        viewportAnimator.setDuration(ANIMATION_DURATION);
        viewportAnimator.addUpdateListener(new ViewportAnimationListener());
    }

    public void setLineChartData(LineChartData data) {
        this.data = data;
        invalidate();
    }

    /**
     * The viewports are never taken from the data; the equalizer turns that off and sets them.
     */
    public void setViewportCalculationEnabled(boolean enabled) {
    }

    public Viewport getMaximumViewport() {
        return maximumViewport;
    }

    /**
     * The current viewport is kept inside the new maximum.
     */
    public void setMaximumViewport(Viewport v) {
        maximumViewport.set(v);
        constrain(currentViewport);
        invalidate();
    }

    /**
     * Moves the current viewport to v (kept inside the maximum viewport) over the animation time.
     */
    public void setCurrentViewportWithAnimation(Viewport v) {
        viewportAnimator.cancel();
        viewportStart.set(currentViewport);
        viewportTarget.set(v);
        constrain(viewportTarget);
        viewportAnimator.start();
    }

    /**
     * Moves every point from where it is to the target given by PointValue.setTarget, redrawing on
     * each frame. A running animation is replaced; its points go on from where they are.
     */
    public void startDataAnimation() {
        dataAnimator.cancel();
        dataAnimator.start();
    }

    private void constrain(Viewport v) {
        v.left = Math.max(v.left, maximumViewport.left);
        v.right = Math.min(v.right, maximumViewport.right);
        v.bottom = Math.max(v.bottom, maximumViewport.bottom);
        v.top = Math.min(v.top, maximumViewport.top);
        if (v.right <= v.left || v.top <= v.bottom) {
            v.set(maximumViewport);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float viewportWidth = currentViewport.right - currentViewport.left;
        float viewportHeight = currentViewport.top - currentViewport.bottom;
        if (data == null || viewportWidth <= 0 || viewportHeight <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float bottom = getHeight() - getPaddingBottom();
        float scaleX = (getWidth() - getPaddingLeft() - getPaddingRight()) / viewportWidth;
        float scaleY = (getHeight() - getPaddingTop() - getPaddingBottom()) / viewportHeight;
        for (Line line : data.getLines()) {
            List<PointValue> values = line.getValues();
            int n = values.size();
            if (n == 0) {
                continue;
            }
            float[] xs = new float[n];
            float[] ys = new float[n];
            for (int i = 0; i < n; i++) {
                xs[i] = left + (values.get(i).getX() - currentViewport.left) * scaleX;
                ys[i] = bottom - (values.get(i).getY() - currentViewport.bottom) * scaleY;
            }
            buildPath(xs, ys);
            if (line.hasLines()) {
                linePaint.setColor(line.getColor());
                canvas.drawPath(path, linePaint);
            }
        }
    }

    /**
     * Bezier curves whose control points follow the direction from the previous to the next point.
     */
    private void buildPath(float[] xs, float[] ys) {
        int n = xs.length;
        path.reset();
        path.moveTo(xs[0], ys[0]);
        for (int i = 0; i < n - 1; i++) {
            int prev = Math.max(i - 1, 0);
            int afterNext = Math.min(i + 2, n - 1);
            path.cubicTo(xs[i] + (xs[i + 1] - xs[prev]) * CUBIC_INTENSITY,
                    ys[i] + (ys[i + 1] - ys[prev]) * CUBIC_INTENSITY,
                    xs[i + 1] - (xs[afterNext] - xs[i]) * CUBIC_INTENSITY,
                    ys[i + 1] - (ys[afterNext] - ys[i]) * CUBIC_INTENSITY,
                    xs[i + 1], ys[i + 1]);
        }
    }

    /**
     * Puts every point at fraction (0 where it stood at setTarget, 1 the target) and redraws.
     */
    private void movePoints(float fraction) {
        if (data == null) {
            return;
        }
        for (Line line : data.getLines()) {
            for (PointValue value : line.getValues()) {
                value.update(fraction);
            }
        }
        invalidate();
    }

    class DataAnimationListener implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
        private boolean cancelled;

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            movePoints((Float) animation.getAnimatedValue());
        }

        @Override
        public void onAnimationStart(Animator animation) {
            cancelled = false;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // A cancelled run leaves its points where they are; the next run starts from there.
            if (!cancelled) {
                movePoints(1f);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            cancelled = true;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    class ViewportAnimationListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float f = (Float) animation.getAnimatedValue();
            currentViewport.left = viewportStart.left + (viewportTarget.left - viewportStart.left) * f;
            currentViewport.top = viewportStart.top + (viewportTarget.top - viewportStart.top) * f;
            currentViewport.right = viewportStart.right + (viewportTarget.right - viewportStart.right) * f;
            currentViewport.bottom = viewportStart.bottom + (viewportTarget.bottom - viewportStart.bottom) * f;
            invalidate();
        }
    }
}
