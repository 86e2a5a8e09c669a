package com.github.mikephil.charting.data;

/**
 * Stand-in for the chart library's data point class (MPAndroidChart's Entry), which no package
 * registry this build uses serves. Only the members the app calls: an x and a y value.
 */
public class Entry {

    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
