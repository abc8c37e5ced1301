package com.zenvotor.e_dataform.reports.utils;

import android.content.Context;
import android.widget.TextView;

import com.zenvotor.e_dataform.R;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.MarkerView;

/**
 * Marker shown over a touched bar: the bar's value, in the layout's tvContent text.
 */
public class MyMarkerView extends MarkerView {

    private TextView tvContent;
    private MyValueFormatter formatter = new MyValueFormatter();

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, int dataSetIndex) {
        tvContent.setText(formatter.getFormattedValue(e.getVal()));
    }

    /**
     * Centres the marker horizontally over the bar.
     */
    @Override
    public int getXOffset() {
        return -(getWidth() / 2);
    }

    /**
     * Puts the marker just above the bar's top.
     */
    @Override
    public int getYOffset() {
        return -getHeight();
    }
}
