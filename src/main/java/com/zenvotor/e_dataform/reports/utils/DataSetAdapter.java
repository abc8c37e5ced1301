/*
 * Shows a list of strings in a RecyclerView, one row per string, with each string parsed as HTML
 * into its row's TextView. Rows are inflated from data_set_rpt_item. ButterKnife fills each
 * holder's TextView as soon as the holder is built, so binding can write to it straight away.
 */
package com.zenvotor.e_dataform.reports.utils;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;

import java.util.LinkedList;

public class DataSetAdapter extends RecyclerView.Adapter<DataSetAdapter.DataSetView> {
    /**
     * The adapter keeps this list itself rather than a copy, and reads it on every bind and every
     * item count.
     */
    LinkedList<String> dataSetList;
    Context context;
    public DataSetAdapter(LinkedList<String> dataSetList, Context context) {
        this.dataSetList = dataSetList;
        this.context = context;
    }

    @Override
    public DataSetAdapter.DataSetView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.data_set_rpt_item, parent, false);
        return new DataSetAdapter.DataSetView(view);
    }

    @Override
    public void onBindViewHolder(DataSetAdapter.DataSetView holder, int position) {
        String logItem = dataSetList.get(position);
        // Html.fromHtml turns markup such as <b>x</b> into styled text, so tags in the string
        // style the row rather than showing as characters.
        holder.logView.setText(Html.fromHtml(logItem));

    }

    @Override
    public int getItemCount() {
        return dataSetList.size();
    }

    public  class DataSetView extends RecyclerView.ViewHolder{
        TextView logView;

        public DataSetView(View itemView) {
            super(itemView);
            // This must run before any bind, because onBindViewHolder reads logView and only
            // inject sets it.
            ButterKnife.inject(this, itemView);

        }
    }
}
