/*
 * Formats chart values as whole numbers with thousands grouping.
 */
package com.zenvotor.e_dataform.reports.utils;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;

public class MyValueFormatter implements ValueFormatter {

    DecimalFormat mFormatter;

    public MyValueFormatter() {
        mFormatter = new DecimalFormat("###,###,###");
    }

    @Override
    public String getFormattedValue(float value) {
        // The pattern has no fraction digits, so 1234.4f gives "1,234". The grouping mark follows
        // the default locale.
        return mFormatter.format(value);
    }

}
