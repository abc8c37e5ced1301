/*
 * Callback ItemHolder invokes with the LocationDataView tagged on the tapped row.
 */
package com.zenvotor.e_dataform.ui.formclasses.locationquestionutil;

public interface LocationViewHolderClicks {
    void itemClicked(LocationDataView pair);
}
