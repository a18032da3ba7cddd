package com.pelnotra.song.playmusicdownload.view;

/**
 * One slice of a pie chart, the value that PieChartValueFormatter formats.
 */
public class SliceValue {
}
