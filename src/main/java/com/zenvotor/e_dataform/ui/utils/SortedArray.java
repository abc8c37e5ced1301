/*
 * Keeps FormItemAnswer items in ascending order of getText when they are added through
 * insertSorted. Each new item is appended and then swapped left past every item whose text
 * compares greater.
 */
package com.zenvotor.e_dataform.ui.utils;

import com.zenvotor.e_dataform.dto.FormItemAnswer;

import java.util.ArrayList;
import java.util.Collections;

public class SortedArray extends ArrayList<FormItemAnswer> {

    private static final long serialVersionUID = -7453871109314880567L;

    public void insertSorted(FormItemAnswer value) {
        super.add(value);
        String text = value.getText();

        for (int i = (size() - 1); i > 0; i--) {
            // An equal text stops the walk, so duplicates keep their insertion order; a null text
            // throws.
            if (text.compareTo(this.get(i - 1).getText()) < 0) {
                Collections.swap(this, i, i - 1);
            } else
                break;
        }
    }
}
