/*
 * Stand-in for the charting library (2.0.x API): turns a value into the text shown for it.
 */
package com.github.mikephil.charting.utils;

public interface ValueFormatter {
    String getFormattedValue(float value);
}
