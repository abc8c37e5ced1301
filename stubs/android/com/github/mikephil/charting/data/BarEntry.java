/*
 * Stand-in for the charting library (2.0.x API): one bar's value at an x index.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
