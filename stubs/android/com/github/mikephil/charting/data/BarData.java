/*
 * Stand-in for the charting library (2.0.x API): x labels and the bar series drawn over them.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData {
    private final List<String> mXVals;
    private final List<BarDataSet> mDataSets;
    private float mGroupSpace = 80f;

    public BarData(List<String> xVals, List<BarDataSet> dataSets) {
        mXVals = xVals;
        mDataSets = dataSets;
    }

    /** Space between groups of bars, in percent of one bar's width. */
    public void setGroupSpace(float percent) {
        mGroupSpace = percent;
    }

    public float getGroupSpace() {
        return mGroupSpace;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public List<BarDataSet> getDataSets() {
        return mDataSets;
    }

    public float getYMax() {
        float max = 0f;
        for (BarDataSet set : mDataSets)
            for (BarEntry entry : set.getEntries())
                max = Math.max(max, entry.getVal());
        return max;
    }
}
