package com.zenvotor.e_dataform.ui.formclasses.datasetutils;

import java.util.Collections;
import java.util.LinkedList;

public class SortedDataSetList extends LinkedList<String[]> {

    /**
     * Keeps the list ordered by element [1], assuming it already was. Equal keys stop the walk, so
     * a newer entry goes after older equal ones. Example: with keys b, d, inserting c lands at
     * index 2, then one swap moves it to index 1.
     */
    public void insertSorted(String[] value) {
        add(value);
        // Move the new entry back until the list is ordered by the second element again.
        int i = size() - 1;
        while (i > 0 && value[1].compareTo(get(i - 1)[1]) < 0) {
            Collections.swap(this, i, i - 1);
            --i;
        }
    }
}
