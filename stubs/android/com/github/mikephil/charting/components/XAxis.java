/*
 * Stand-in for the charting library (2.0.x API): the horizontal axis.
 */
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {
}
