package com.zenvotor.e_dataform.utils;

import com.zenvotor.e_dataform.dto.FormItem;

import java.util.ArrayList;
import java.util.Collections;

public class SortedFormItemList extends ArrayList<FormItem> {

    /**
     * Inserts the item, keeping the list sorted by the items' order.
     */
    public void insertSorted(FormItem item) {
        add(item);

        Comparable cmp = item.getOrder();

        // Insertion step, which assumes the list is already sorted. The new item moves left only
        // past strictly larger orders, so equal orders keep their arrival sequence.
        for (int i = size() - 1; i > 0 && cmp.compareTo((get(i - 1)).getOrder()) < 0; i--)
            Collections.swap(this, i, i - 1);
    }

}
