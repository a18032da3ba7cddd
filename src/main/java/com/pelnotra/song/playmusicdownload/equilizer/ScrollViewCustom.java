package com.pelnotra.song.playmusicdownload.equilizer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The equalizer screen's scroll view. A VerticalSeekBar inside it asks it not to take the touch
 * while the bar is dragged, so a vertical drag moves the bar and not the page.
 */
public class ScrollViewCustom extends ScrollView {
    public ScrollViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
