/*
 * Stand-in for the charting library (2.0.x API): where the data-set labels go.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendPosition {
        RIGHT_OF_CHART
    }

    LegendPosition mPosition = LegendPosition.RIGHT_OF_CHART;

    public void setPosition(LegendPosition position) {
        mPosition = position;
    }
}
