/*
 * Fills a RecyclerView with one card per ReprtItem, showing the form name and its total, sent,
 * unsent and not-done counts. Cards are inflated from form_result_status_cardview and wrapped in
 * FormResultView. The bind step writes into that view's TextViews.
 */
package com.zenvotor.e_dataform.reports.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvotor.e_dataform.R;

import java.util.List;

public class FormResultAdapter extends RecyclerView.Adapter<FormResultView> {
    Context context;
    List<ReprtItem> reprtItems;

    public FormResultAdapter(Context context, List<ReprtItem> reprtItems) {
        this.context = context;
        this.reprtItems = reprtItems;
    }

    @Override
    public FormResultView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.form_result_status_cardview, parent, false);
        return new FormResultView(view);
    }

    @Override
    public void onBindViewHolder(FormResultView holder, int position) {
        ReprtItem reprtItem = reprtItems.get(position);
        holder.formName.setText(reprtItem.formName);
        // Appending "" turns each count into a String, because TextView.setText given an int reads
        // it as a string resource id.
        holder.sent.setText(reprtItem.sent + "");
        holder.total.setText(reprtItem.total + "");
        holder.unsent.setText(reprtItem.unSent + "");
        // The notDone count goes into the view named incompete.
        holder.incompete.setText(reprtItem.notDone + "");

    }

    @Override
    public int getItemCount() {
        return reprtItems.size();
    }
}
