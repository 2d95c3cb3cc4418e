/*
 * Stand-in for MPAndroidChart 2.x: one point of a line, a y value at an x index.
 * Written from the app's calls (HomeActivity, HomeActivity2); not the library's code.
 */
package com.github.mikephil.charting.data;

public class Entry {

    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
