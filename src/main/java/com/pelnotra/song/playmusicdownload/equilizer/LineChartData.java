package com.pelnotra.song.playmusicdownload.equilizer;

import java.util.List;

/**
 * The lines of a LineChartView. Its lines are not filled, so it keeps no base value.
 */
public class LineChartData {
    private final List<Line> lines;

    public LineChartData(List<Line> lines) {
        this.lines = lines;
    }

    public List<Line> getLines() {
        return lines;
    }

    public void setBaseValue(float baseValue) {
    }
}
