/*
 * Holds one data set card and reports taps on its delete icon to the handler, passing the name
 * currently shown.
 */
package com.zenvotor.e_dataform.ui.formclasses.datasetutils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zenvotor.e_dataform.R;

public class DataSetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    @InjectView(R.id.data_set_name)
    TextView dataSetName;
    @InjectView(R.id.delete_icon)
    ImageView imageView;
    Context context;
    IDataSetViewHolderHandler handler;

    public DataSetViewHolder(View itemView, IDataSetViewHolderHandler handler) {
        super(itemView);
        context = itemView.getContext();
        this.handler = handler;
        // Injection has to come before setOnClickListener, because imageView is null until inject
        // fills it.
        ButterKnife.inject(this, itemView);
        imageView.setOnClickListener(this);

    }
    @Override
    public void onClick(View view) {
        // The name is read from the TextView at tap time, so a recycled holder reports the entry
        // it was last bound to.
        handler.removeItem(dataSetName.getText().toString());

    }

    public interface IDataSetViewHolderHandler{
        void removeItem(String dataSetName);

    }

}
