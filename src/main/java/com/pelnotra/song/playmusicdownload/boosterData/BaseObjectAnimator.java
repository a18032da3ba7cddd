package com.pelnotra.song.playmusicdownload.boosterData;

/**
 * The View property names that the screens animate with ObjectAnimator.
 */
public class BaseObjectAnimator {
    public static final String SCALE_X = "scaleX";
    public static final String SCALE_Y = "scaleY";
    public static final String ALPHA = "alpha";
    public static final String TRANSLATION_X = "translationX";
}
