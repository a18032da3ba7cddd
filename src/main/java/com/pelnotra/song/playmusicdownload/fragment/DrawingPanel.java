package com.pelnotra.song.playmusicdownload.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.pelnotra.song.playmusicdownload.R;
import com.pelnotra.song.playmusicdownload.service.MusicPlayerService;

/**
 * Shows the sound that MusicPlayerService.mMediaPlayer is playing, live, as bars: the spectrum is
 * split into the given number of bands and each band's loudest frequency sets its bar's height.
 * The bars sit inside the given left and top padding and are drawn filled or as outlines. The
 * Visualizer on the player's audio session is taken when the view is attached to a window and let
 * go when it is detached.
 */
public class DrawingPanel extends View {
    private int bars;
    private int paddingLeft;
    private int paddingTop;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Visualizer visualizer;
    /**
     * The last captures: waveform as unsigned 8-bit samples, fft as Visualizer.getFft gives it.
     */
    byte[] waveform;
    private byte[] fft;

    public DrawingPanel(Context context, int bars, int paddingLeft, int paddingTop, boolean filled) {
        super(context);
        this.bars = bars;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        paint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            visualizer = new Visualizer(MusicPlayerService.mMediaPlayer.getAudioSessionId());
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            visualizer.setDataCaptureListener(new CaptureListener(), Visualizer.getMaxCaptureRate() / 2, true, true);
            visualizer.setEnabled(true);
        } catch (RuntimeException e) {
            // No player yet, or no RECORD_AUDIO permission: the panel stays empty.
            e.printStackTrace();
            releaseVisualizer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        releaseVisualizer();
        super.onDetachedFromWindow();
    }

    private void releaseVisualizer() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }

    class CaptureListener implements Visualizer.OnDataCaptureListener {
        @Override
        public void onWaveFormDataCapture(Visualizer v, byte[] bytes, int samplingRate) {
            waveform = bytes.clone();
            invalidate();
        }

        @Override
        public void onFftDataCapture(Visualizer v, byte[] bytes, int samplingRate) {
            fft = bytes.clone();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fft == null) {
            return;
        }
        // Bin k (1 to n/2 - 1) is fft[2k] (real) and fft[2k + 1] (imaginary); bin 0 holds DC.
        int bins = fft.length / 2 - 1;
        float width = (getWidth() - paddingLeft) / (float) bars;
        float height = getHeight() - paddingTop;
        for (int i = 0; i < bars; i++) {
            double magnitude = 0;
            for (int k = 1 + i * bins / bars; k <= (i + 1) * bins / bars; k++) {
                magnitude = Math.max(magnitude, Math.hypot(fft[2 * k], fft[2 * k + 1]));
            }
            // Logarithmic, as the ear hears: 0 is silence, 128 and above a full bar.
            float level = (float) Math.min(1, Math.log10(1 + magnitude) / Math.log10(129));
            float left = paddingLeft + i * width;
            canvas.drawRect(left + width / 8, getHeight() - level * height, left + width * 7 / 8, getHeight(), paint);
        }
    }
}
