package com.pelnotra.song.playmusicdownload.equilizer;

/**
 * Line colours for the charts: line i takes COLORS[i]. The equalizer draws one line.
 */
public class ChartUtils {
    public static final int[] COLORS = {0xFF33B5E5};
}
