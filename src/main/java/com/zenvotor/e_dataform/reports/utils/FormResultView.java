/*
 * Holds the TextViews of one form result card. ButterKnife.inject fills them from the item view as
 * soon as the holder is built, so FormResultAdapter can write into them.
 */
package com.zenvotor.e_dataform.reports.utils;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

public class FormResultView extends RecyclerView.ViewHolder {
    TextView formName;
    TextView total;
    TextView unsent;
    TextView sent;
    TextView incompete;

    public FormResultView(View itemView) {
        super(itemView);
        ButterKnife.inject(this, itemView);
    }
}
