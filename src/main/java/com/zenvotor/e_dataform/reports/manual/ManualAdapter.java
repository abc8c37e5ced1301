/*
 * Shows each unsent result as a row with the respondent, the result time and the form name. A
 * row's sync button reveals that row's progress view and passes the item to the ItemListener,
 * which does the sending. The constructor reports at once whether the list is empty.
 */
package com.zenvotor.e_dataform.reports.manual;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvotor.e_dataform.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ManualAdapter extends RecyclerView.Adapter<ManualAdapter.ViewHolder> {

    List<ManualItem> manualItems;
    ItemListener itemListener;
    /**
     * For example, a result at 14:30 on 5 January 2024 shows as "2024/01/05 14:30".
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd' 'HH:mm", Locale.getDefault());
    public ManualAdapter(List<ManualItem> manualItems, ItemListener itemListener) {
        this.manualItems = manualItems;
        this.itemListener = itemListener;
        // Called while the adapter is being built, before it is attached, so the listener must
        // already be able to update its views.
        this.itemListener.onNoList(manualItems.size() == 0);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType
    ) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.unsent_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {

        final ManualItem manualItem = manualItems.get(position);
        viewHolder.respName.setText(manualItem.getRespondent());
        viewHolder.formDate.setText(dateFormat.format(manualItem.getResDate()));
        viewHolder.formName.setText(manualItem.getFormName());
        viewHolder.syncItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This adapter does not hide the progress view again.
                viewHolder.itemProgress.setVisibility(View.VISIBLE);
                itemListener.onItemSelected(manualItem);
            }
        });

    }

    @Override
    public int getItemCount() {
        return manualItems.size();
    }

    /**
     * Callbacks to the host: the tapped item to sync, and whether the list is empty.
     */
    public interface ItemListener{
        void onItemSelected(ManualItem manualItem);
        void onNoList(boolean empty);
    }

    /**
     * Looks up the row's views once, so binding only sets text and the click listener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView formName,formDate,respName;
        public Button syncItem;
        public LinearLayout itemProgress;
        public View itemView;
        public ViewHolder(View v) {
            super(v);
            itemView = v;
            formName = v.findViewById(R.id.form_name);
            formDate = v.findViewById(R.id.res_date);
            respName = v.findViewById(R.id.resp_name);
            syncItem = v.findViewById(R.id.sync_item);
            itemProgress = v.findViewById(R.id.item_progress);
        }
    }
}
