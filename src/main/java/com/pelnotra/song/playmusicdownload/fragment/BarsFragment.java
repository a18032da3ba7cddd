/*
 * Builds the fragment's view as a DrawingPanel chosen by the static Visualizer_fragment.randno. A
 * touch on the panel toggles the static button and buttonpre controls of Visualizer_fragment. The
 * isVisible flag there records which state the controls are in, and each toggle also removes
 * mRunnable's pending posts from mHandler.
 */
package com.pelnotra.song.playmusicdownload.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class BarsFragment extends Fragment {
    ImageView imageView;
    boolean isVisible = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only randno values 2 to 8 map to a panel, each with its own second argument: for
        // example, 3 gives 16 and 8 gives 18. Any other value leaves dPanel null.
        DrawingPanel dPanel = null;
        if (Visualizer_fragment.randno == 2) {
            dPanel  = new DrawingPanel(getActivity(), 10, 0, 0, true);
        } else if (Visualizer_fragment.randno == 3) {
            dPanel  = new DrawingPanel(getActivity(), 16, 0, 0, true);
        } else if (Visualizer_fragment.randno == 4) {
            dPanel  = new DrawingPanel(getActivity(), 13, 0, 0, true);
        } else if (Visualizer_fragment.randno == 5) {
            dPanel  = new DrawingPanel(getActivity(), 15, 0, 0, true);
        } else if (Visualizer_fragment.randno == 6) {
            dPanel  = new DrawingPanel(getActivity(), 12, 0, 0, true);
        } else if (Visualizer_fragment.randno == 7) {
            dPanel  = new DrawingPanel(getActivity(), 17, 0, 0, true);
        } else if (Visualizer_fragment.randno == 8) {
            dPanel  = new DrawingPanel(getActivity(), 18, 0, 0, true);
        }
        try {
            dPanel.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.e("onTouch11", "ontouch");
                    // Only the press starts a toggle, so one tap flips the controls once even
                    // though the move and up events of the same gesture also reach this listener.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (Visualizer_fragment.isVisible) {
                            Visualizer_fragment.isVisible = false;
                            Visualizer_fragment.button.setVisibility(View.GONE);
                            Visualizer_fragment.buttonpre.setVisibility(View.GONE);
                            Visualizer_fragment.mHandler.removeCallbacks(Visualizer_fragment.mRunnable);
                        } else {
                            Visualizer_fragment.isVisible = true;
                            Visualizer_fragment.button.setVisibility(View.VISIBLE);
                            Visualizer_fragment.buttonpre.setVisibility(View.VISIBLE);
                            Visualizer_fragment.mHandler.removeCallbacks(Visualizer_fragment.mRunnable);
                        }
                    }

                    // Returning true consumes the event, so the panel keeps receiving the rest of
                    // the gesture.
                    return true;
                }
            });

        } catch (NullPointerException e) {
            // no panel for this randno; the fragment has no view
        }

        return dPanel;
    }
}
