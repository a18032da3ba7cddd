package com.pelnotra.song.playmusicdownload.view;

/**
 * Interface that can be used to implement custom slice value formatting.
 */
public interface PieChartValueFormatter {
    /**
     * Formats sliceValue into the formattedValue buffer supplied by the caller.
     */
    public int formatChartValue(char[] formattedValue, SliceValue sliceValue);
}
