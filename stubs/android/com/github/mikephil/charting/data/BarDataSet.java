/*
 * Stand-in for the charting library (2.0.x API): a labelled series of bars in one colour.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class BarDataSet {
    private final List<BarEntry> mEntries;
    private final String mLabel;
    private int mColor = Color.GRAY;

    public BarDataSet(List<BarEntry> entries, String label) {
        mEntries = entries;
        mLabel = label;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public String getLabel() {
        return mLabel;
    }

    public List<BarEntry> getEntries() {
        return mEntries;
    }
}
