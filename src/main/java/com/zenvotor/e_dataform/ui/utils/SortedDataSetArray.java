/*
 * Keeps FormDataSetDTO items in ascending name order through insertSorted. Each item is appended
 * and then swapped toward the front past every item whose name compares greater, so equal names
 * keep insertion order.
 */
package com.zenvotor.e_dataform.ui.utils;

import com.zenvotor.e_dataform.dto.FormDataSetDTO;

import java.util.Collections;
import java.util.LinkedList;

public class SortedDataSetArray extends LinkedList<FormDataSetDTO> {

    public SortedDataSetArray() {
    }

    public void insertSorted(FormDataSetDTO value) {
        super.add(value);
        String name = value.getName();

        for (int i = (size() - 1); i > 0; i--) {
            if (name.compareTo(this.get(i - 1).getName()) < 0) {
                Collections.swap(this, i, i - 1);
            } else
                break;
        }
    }


}
