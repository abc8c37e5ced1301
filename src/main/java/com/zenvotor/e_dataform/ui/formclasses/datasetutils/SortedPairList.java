package com.zenvotor.e_dataform.ui.formclasses.datasetutils;

import java.util.Collections;
import java.util.LinkedList;

public class SortedPairList extends LinkedList<String[]> {

    /**
     * Same insertion as SortedDataSetList, but keyed on element [0]. The key strings must be
     * non-null once the list is non-empty.
     */
    public void insertSorted(String[] value) {
        add(value);
        // Move the new entry back until the list is ordered by the first element again.
        int i = size() - 1;
        while (i > 0 && value[0].compareTo(get(i - 1)[0]) < 0) {
            Collections.swap(this, i, i - 1);
            --i;
        }
    }

}
