package com.pelnotra.song.playmusicdownload.equilizer;

/**
 * Line colours for the charts, used in order: line i takes COLORS[i].
 */
public class ChartUtils {
    public static final int[] COLORS = {0xFF33B5E5, 0xFFAA66CC, 0xFF99CC00, 0xFFFFBB33, 0xFFFF4444};
}
