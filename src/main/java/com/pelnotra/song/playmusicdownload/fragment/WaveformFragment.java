package com.pelnotra.song.playmusicdownload.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * The waveform page of Visualizer_fragment: its whole view draws the playing sound as a line, and a
 * tap shows or hides Visualizer_fragment's buttons, as BarsFragment does.
 */
public class WaveformFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WaveLine line = new WaveLine(getActivity());
        line.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Visualizer_fragment.isVisible = !Visualizer_fragment.isVisible;
                    int visibility = Visualizer_fragment.isVisible ? View.VISIBLE : View.GONE;
                    Visualizer_fragment.button.setVisibility(visibility);
                    Visualizer_fragment.buttonpre.setVisibility(visibility);
                    Visualizer_fragment.mHandler.removeCallbacks(Visualizer_fragment.mRunnable);
                }
                return true;
            }
        });
        return line;
    }

    /**
     * A DrawingPanel that draws the waveform as one line across the view instead of bars.
     */
    static class WaveLine extends DrawingPanel {
        WaveLine(Context context) {
            super(context, 0, 0, 0, false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (waveform == null || waveform.length < 2) {
                return;
            }
            float step = getWidth() / (float) (waveform.length - 1);
            float middle = getHeight() / 2f;
            float[] points = new float[(waveform.length - 1) * 4];
            for (int i = 0; i < waveform.length - 1; i++) {
                // Samples are unsigned 8-bit, 128 being silence.
                points[4 * i] = i * step;
                points[4 * i + 1] = middle - ((waveform[i] & 0xFF) - 128) * middle / 128;
                points[4 * i + 2] = (i + 1) * step;
                points[4 * i + 3] = middle - ((waveform[i + 1] & 0xFF) - 128) * middle / 128;
            }
            canvas.drawLines(points, paint);
        }
    }
}
