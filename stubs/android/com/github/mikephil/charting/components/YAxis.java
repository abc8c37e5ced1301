/*
 * Stand-in for the charting library (2.0.x API): a vertical axis; its maximum scales the bars.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.LargeValueFormatter;
import com.github.mikephil.charting.utils.ValueFormatter;

public class YAxis extends ComponentBase {
    protected ValueFormatter mValueFormatter = new LargeValueFormatter();
    protected boolean mDrawGridLines = true;
    protected float mSpaceTop = 10f;
    protected float mAxisMaximum = Float.NaN;

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    /** Space above the highest value, in percent of the range. */
    public void setSpaceTop(float percent) {
        mSpaceTop = percent;
    }

    public void setAxisMaxValue(float max) {
        mAxisMaximum = max;
    }

    /** The top of the axis: the set maximum, or else the highest value plus the top space. */
    public float getAxisMaximum(float dataMax) {
        return Float.isNaN(mAxisMaximum) ? dataMax * (1f + mSpaceTop / 100f) : mAxisMaximum;
    }
}
