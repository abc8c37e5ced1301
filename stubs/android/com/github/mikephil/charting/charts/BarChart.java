/*
 * Stand-in for the charting library (2.0.x API), which no registry here serves: a plain view that
 * draws the given data sets as side-by-side solid bars, scaled to the left axis maximum, each bar
 * with its value on top. Zoom, shadow, grid, animation and markers are accepted and not drawn.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.MarkerView;

/**
 * Draws one solid bar per data set, its height the sum of that set's entry values, unlike the
 * library, which draws a bar for each entry and supports zoom, animation and markers; here those
 * setters only store or drop their arguments.
 */
public class BarChart extends View {
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mDescription = "";
    private MarkerView mMarkerView;
    private BarData mData;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setMarkerView(MarkerView markerView) {
        mMarkerView = markerView;
    }

    public void setData(BarData data) {
        mData = data;
    }

    public BarData getData() {
        return mData;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        // Only redraws at once; the library animates the bars in over the given durations.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getDataSets().isEmpty())
            return;
        float max = mAxisLeft.getAxisMaximum(mData.getYMax());
        if (max <= 0)
            max = 1;
        int bars = mData.getDataSets().size();
        float textSize = 14 * getResources().getDisplayMetrics().density;
        float top = textSize * 2, bottom = getHeight() - getPaddingBottom();
        float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) bars;
        float gap = slot * Math.min(mData.getGroupSpace(), 90f) / 200f;
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < bars; i++) {
            BarDataSet set = mData.getDataSets().get(i);
            float value = 0;
            for (BarEntry entry : set.getEntries())
                value += entry.getVal();
            float left = getPaddingLeft() + i * slot + gap / 2;
            float barTop = bottom - (bottom - top) * Math.min(value, max) / max;
            mPaint.setColor(set.getColor());
            canvas.drawRect(left, barTop, left + slot - gap, bottom, mPaint);
            mPaint.setColor(Color.BLACK);
            canvas.drawText(mAxisLeft.getValueFormatter().getFormattedValue(value), left + (slot - gap) / 2, barTop - textSize / 2, mPaint);
        }
    }
}
