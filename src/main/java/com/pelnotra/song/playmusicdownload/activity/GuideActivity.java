/*
 * A plain screen: onCreate inflates the guide layout and wires its close button to a listener
 * whose only work is to finish the activity.
 */
package com.pelnotra.song.playmusicdownload.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.pelnotra.song.playmusicdownload.R;

/**
 * Shows the app's usage tips; the button closes the screen.
 */
public class GuideActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // setContentView must run first; before it, findViewById finds no button and this call
        // would throw.
        findViewById(R.id.guide_close).setOnClickListener(new CloseClickListener());
    }

    class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }
}
