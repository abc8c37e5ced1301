/*
 * Shows each entry of a SortedDataSetList as a card holding the entry's first string, looked up by
 * position. A tap on a card's delete icon goes to the DeleteFromSummary listener with the name
 * shown on that card. When isSearch is set, the name is parsed as HTML so any markup in it is
 * rendered; otherwise it is shown as plain text.
 */
package com.zenvotor.e_dataform.ui.formclasses.datasetutils;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvotor.e_dataform.R;

public class DataSetListAdapter extends RecyclerView.Adapter<DataSetViewHolder> {

    SortedDataSetList dataSetList ;
    DeleteFromSummary deleteFromSummary;
    boolean isSearch;

    public DataSetListAdapter(SortedDataSetList dataSetList, DeleteFromSummary deleteFromSummary, boolean isSearch) {
        this.dataSetList = dataSetList;
        this.deleteFromSummary = deleteFromSummary;
        this.isSearch = isSearch;
    }

    @Override
    public DataSetViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dataset_summary_cardview_view_holder, viewGroup, false);
        return new DataSetViewHolder(view, new DataSetViewHolder.IDataSetViewHolderHandler() {
            @Override
            public void removeItem(String dataSetName) {
                // The name passed on is the card's displayed text, so with isSearch it is the text
                // after HTML parsing, not the raw stored string.
                deleteFromSummary.onDataSetItemDeleted(dataSetName);
            }
        });
    }

    @Override
    public void onBindViewHolder(DataSetViewHolder dataSetViewHolder, int i) {
        if (isSearch) {
            dataSetViewHolder.dataSetName.setText(Html.fromHtml(dataSetList.get(i)[0]));
        } else {
            dataSetViewHolder.dataSetName.setText(dataSetList.get(i)[0]);
        }
    }

    @Override
    public int getItemCount() {
        return dataSetList.size();
    }

    public interface DeleteFromSummary{

        void onDataSetItemDeleted(String dataSetToRemove);

    }
}
