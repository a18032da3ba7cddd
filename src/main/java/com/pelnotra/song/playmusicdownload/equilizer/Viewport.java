package com.pelnotra.song.playmusicdownload.equilizer;

/**
 * A rectangle in chart values: left and right on the x axis, bottom and top on the y axis
 * (top is the larger value).
 */
public class Viewport {
    public float left, top, right, bottom;

    public Viewport() {
    }

    public Viewport(Viewport v) {
        set(v);
    }

    public void set(Viewport v) {
        left = v.left;
        top = v.top;
        right = v.right;
        bottom = v.bottom;
    }
}
