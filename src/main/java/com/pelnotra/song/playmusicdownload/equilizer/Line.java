package com.pelnotra.song.playmusicdownload.equilizer;

import java.util.List;

/**
 * A chart line through its points, with its colour and whether LineChartView draws it. The chart
 * draws every line smooth (cubic), with no fill, points or value labels, so those setters keep
 * nothing.
 */
public class Line {
    private final List<PointValue> values;
    private int color = ChartUtils.COLORS[0];
    private boolean hasLines = true;

    public Line(List<PointValue> values) {
        this.values = values;
    }

    public List<PointValue> getValues() {
        return values;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCubic(boolean cubic) {
    }

    public void setFilled(boolean filled) {
    }

    public void setHasLabels(boolean hasLabels) {
    }

    public boolean hasLines() {
        return hasLines;
    }

    public void setHasLines(boolean hasLines) {
        this.hasLines = hasLines;
    }

    public void setHasPoints(boolean hasPoints) {
    }
}
