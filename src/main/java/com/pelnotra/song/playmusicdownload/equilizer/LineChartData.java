package com.pelnotra.song.playmusicdownload.equilizer;

import java.util.List;

/**
 * The lines of a LineChartView. The base value is the y value a filled line is filled down to;
 * it is kept inside the viewport, so Float.NEGATIVE_INFINITY fills down to the bottom edge.
 */
public class LineChartData {
    private final List<Line> lines;
    private float baseValue = 0f;

    public LineChartData(List<Line> lines) {
        this.lines = lines;
    }

    public List<Line> getLines() {
        return lines;
    }

    public float getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(float baseValue) {
        this.baseValue = baseValue;
    }
}
