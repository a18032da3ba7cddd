package com.pelnotra.song.playmusicdownload.equilizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;

import com.pelnotra.song.playmusicdownload.R;

/**
 * A round dial with progress 0 to MAX_PROGRESS, turned by dragging around it. The scale runs
 * clockwise over 270 degrees from the lower left (0) over the top (the middle) to the lower right
 * (the maximum); in the gap at the bottom a drag stays at the end it is on. A tap (a touch that
 * does not move past the touch slop) calls clickView, and touch down and up call onTouch. The
 * label is drawn under the dial. A disabled dial ignores touches and is drawn dimmed.
 */
public class BassboostCircleView extends View {
    public static final int MAX_PROGRESS = 18;
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private int progress;
    private String label = "";
    private boolean enableView = true;
    private boolean dragging;
    private float downX, downY;
    private final int touchSlop;
    private onProgressChangedListener progressListener;
    private ClickListener clickListener;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private float cx, cy, radius;

    public BassboostCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(8 * density);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.unselected));
        progressPaint.set(trackPaint);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        knobPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        textPaint.setColor(ContextCompat.getColor(context, R.color.text));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Sets the dial without calling the progress listener; values are kept inside 0..MAX_PROGRESS.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    public void setOnProgressChangedListener(onProgressChangedListener listener) {
        progressListener = listener;
    }

    public void setClickdListener(ClickListener listener) {
        clickListener = listener;
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setLabelSize(int px) {
        textPaint.setTextSize(px);
        invalidate();
    }

    public void setEnableView(boolean enable) {
        enableView = enable;
        setAlpha(enable ? 1f : 0.4f);
    }

    /**
     * The dial is as large as fits above the label line, centred horizontally.
     */
    private void measureDial() {
        float stroke = trackPaint.getStrokeWidth();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        radius = Math.min(width, getHeight() - getPaddingTop() - getPaddingBottom()
                - textPaint.getFontSpacing()) / 2f - stroke;
        cx = getPaddingLeft() + width / 2f;
        cy = getPaddingTop() + stroke + radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        measureDial();
        float stroke = trackPaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = SWEEP_ANGLE * progress / MAX_PROGRESS;
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        canvas.drawArc(arcBounds, START_ANGLE, sweep, false, progressPaint);
        // The knob sits inside the ring, pointing at the progress.
        double angle = Math.toRadians(START_ANGLE + sweep);
        float knobDistance = radius * 0.7f;
        canvas.drawCircle(cx + (float) (Math.cos(angle) * knobDistance),
                cy + (float) (Math.sin(angle) * knobDistance), stroke, knobPaint);
        canvas.drawText(String.valueOf(progress), cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        canvas.drawText(label, cx, cy + radius + stroke - textPaint.ascent(), textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableView) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                if (clickListener != null) {
                    clickListener.onTouch(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    turnTo(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (clickListener != null) {
                    clickListener.onTouch(false);
                    if (!dragging && event.getAction() == MotionEvent.ACTION_UP) {
                        clickListener.clickView();
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Takes the progress from the angle of the touch around the dial's centre.
     */
    private void turnTo(float x, float y) {
        measureDial();
        double angle = Math.toDegrees(Math.atan2(y - cy, x - cx)) - START_ANGLE;
        if (angle < 0) {
            angle += 360;
        }
        if (angle > SWEEP_ANGLE) {
            angle = progress > MAX_PROGRESS / 2 ? SWEEP_ANGLE : 0;
        }
        int newProgress = (int) Math.round(angle / SWEEP_ANGLE * MAX_PROGRESS);
        if (newProgress != progress) {
            progress = newProgress;
            invalidate();
            if (progressListener != null) {
                progressListener.onProgressChanged(progress);
            }
        }
    }

    public interface onProgressChangedListener {
        void onProgressChanged(int progress);
    }

    public interface ClickListener {
        void clickView();

        void onTouch(boolean isTouch);
    }
}
