/*
 * Stand-in for the charting library (2.0.x API): the view shown over a touched bar, built from a
 * layout; subclasses fill it for an entry.
 */
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;

public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this, true);
    }

    public abstract void refreshContent(Entry e, int dataSetIndex);

    public abstract int getXOffset();

    public abstract int getYOffset();
}
