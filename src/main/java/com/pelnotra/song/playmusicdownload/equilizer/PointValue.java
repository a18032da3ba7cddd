package com.pelnotra.song.playmusicdownload.equilizer;

/**
 * One point of a chart line. setTarget keeps where the point is now as the start of an animation;
 * update moves it part of the way to the target.
 */
public class PointValue {
    private float x, y;
    private float originX, originY;
    private float diffX, diffY;

    public PointValue(float x, float y) {
        this.x = x;
        this.y = y;
        originX = x;
        originY = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setTarget(float targetX, float targetY) {
        originX = x;
        originY = y;
        diffX = targetX - x;
        diffY = targetY - y;
    }

    /**
     * fraction 0 is where the point stood at setTarget, 1 is the target.
     */
    public void update(float fraction) {
        x = originX + diffX * fraction;
        y = originY + diffY * fraction;
    }

    @Override
    public String toString() {
        return "PointValue [x=" + x + ", y=" + y + "]";
    }
}
