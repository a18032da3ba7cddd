package com.pelnotra.song.playmusicdownload.equilizer;

import java.util.List;

/**
 * A chart line through its points, with how LineChartView draws it: the colour, straight or
 * smooth (cubic), the area under it filled or not, and whether the line, the points and the
 * value labels are drawn.
 */
public class Line {
    private final List<PointValue> values;
    private int color = ChartUtils.COLORS[0];
    private boolean cubic;
    private boolean filled;
    private boolean hasLabels;
    private boolean hasLines = true;
    private boolean hasPoints = true;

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

    public boolean isCubic() {
        return cubic;
    }

    public void setCubic(boolean cubic) {
        this.cubic = cubic;
    }

    public boolean isFilled() {
        return filled;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    public boolean hasLabels() {
        return hasLabels;
    }

    public void setHasLabels(boolean hasLabels) {
        this.hasLabels = hasLabels;
    }

    public boolean hasLines() {
        return hasLines;
    }

    public void setHasLines(boolean hasLines) {
        this.hasLines = hasLines;
    }

    public boolean hasPoints() {
        return hasPoints;
    }

    public void setHasPoints(boolean hasPoints) {
        this.hasPoints = hasPoints;
    }
}
