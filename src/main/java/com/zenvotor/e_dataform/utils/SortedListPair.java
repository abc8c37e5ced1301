package com.zenvotor.e_dataform.utils;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

public class SortedListPair extends ArrayList<Pair<UUID, String>> {

    /**
     * Inserts the pair, keeping the list sorted by the pairs' second value.
     */
    public void insertSorted(Pair<UUID, String> item) {
        add(item);

        Comparable cmp = item.second;

        // Insertion step, which assumes the list is already sorted. The new pair moves left only
        // past strictly greater second values, so ties keep their arrival sequence.
        for (int i = size() - 1; i > 0 && cmp.compareTo((get(i - 1)).second) < 0; i--)
            Collections.swap(this, i, i - 1);
    }

}
