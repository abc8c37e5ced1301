/*
 * Shows call cycles in a RecyclerView, one card per wrapped call cycle, and reports taps back to
 * the caller. Each new holder gets a callback that forwards the tapped CallCycle to the
 * ItemClicked listener given at construction. Binding fills the holder's text views from the
 * wrapper's CallCycle and keeps that CallCycle so the holder's click handler can pass it on.
 * setItems swaps the whole list and redraws every row.
 */
package com.zenvotor.e_dataform.ui.utils;

import android.content.Context;
import android.content.res.Resources;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.dto.callcycle.CallCycle;

import java.util.List;

public class CallCycleAdapter extends RecyclerView.Adapter<CallCycleAdapter.FormViewHolder> {

    /**
     * The list is held by reference, so after changing it the caller should call setItems or a
     * notify method.
     */
    public CallCycleAdapter(List<CallCycleWrapper> callCycles, Context context, ItemClicked itemClicked) {
        this.callCycles = callCycles;
        this.context = context;
        this.itemClicked = itemClicked;
    }

    List<CallCycleWrapper> callCycles;
    Context context;
    ItemClicked itemClicked;

    /**
     * Replaces the list and redraws every row, since notifyDataSetChanged reports no per-item
     * changes.
     */
    public void setItems(List<CallCycleWrapper> callCycles) {
        this.callCycles = callCycles;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FormViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.call_cycle_item, parent, false);
        // The callback reads itemClicked only when a row is tapped, so a null listener fails at
        // tap time, not here.
        return new FormViewHolder(v, new FormViewHolder.IMyViewHolderClicks() {
            @Override
            public void formClicked(CallCycle callCycle) {
                itemClicked.onClick(callCycle);
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull FormViewHolder holder, int position) {
        // Holders are reused across rows, so bind must overwrite every view and the stored
        // CallCycle each time.
        holder.bind(callCycles.get(position));
    }

    @Override
    public int getItemCount() {
        return callCycles.size();
    }

    public interface ItemClicked {
        void onClick(CallCycle callCycle);
    }

    static class FormViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @InjectView(R.id.outlet_name)
        TextView outletName;
        @InjectView(R.id.outlet_code)
        TextView outletCode;
        @InjectView(R.id.week)
        TextView week;
        @InjectView(R.id.day_of_week)
        TextView formName;
        @InjectView(R.id.status)
        TextView status;

        @InjectView(R.id.card_view) CardView backGround;

        IMyViewHolderClicks holderClicks;

        CallCycle callCycle;
        Context context;

        View itemView;

        public FormViewHolder(View itemView, IMyViewHolderClicks holderClicks) {
            super(itemView);
            this.itemView = itemView;
            this.holderClicks = holderClicks;
            this.context = itemView.getContext();
            // Fills the annotated fields from itemView; bind depends on them being set.
            ButterKnife.inject(this, itemView);
            itemView.setOnClickListener(this);
        }

        public void bind(CallCycleWrapper callCycleWrapper) {
            this.callCycle = callCycleWrapper.getCallCycle();
            // With week 2 and day of week Monday this reads as the week string followed by " - 2 :
            // (Monday)".
            String week = context.getString(R.string.week) + " - " + callCycle.getWeek() + " : (" + callCycle.getDayOfWeek() + ")";
            this.outletName.setText(callCycle.getOutletName());
            this.week.setText(week);
            this.outletCode.setText(String.format("%s - %s", context.getString(R.string.code), callCycle.getOutletCode()));
            this.formName.setText(String.format("%s: %s", context.getString(R.string.form), callCycle.getFormName()));
            status.setText(callCycle.isCompleted() ? context.getString(R.string.completed) : context.getString(R.string.pending));
            status.setTextColor(callCycle.isCompleted() ? context.getResources().getColor(R.color.green) : context.getResources().getColor(R.color.red));
            // Completed cycles cannot be opened again
            itemView.setClickable(callCycleWrapper.isClickable() && !callCycle.isCompleted());
            // The background follows only the wrapper's flag, so a completed but clickable cycle
            // stays white while its taps are off.
            backGround.setCardBackgroundColor(callCycleWrapper.isClickable() ? context.getResources().getColor(R.color.white) : context.getResources().getColor(R.color.bg_trans));
        }

        @Override
        public void onClick(View v) {
            // Sends the CallCycle from the latest bind; this runs only while itemView is
            // clickable.
            holderClicks.formClicked(this.callCycle);
        }

        public interface IMyViewHolderClicks {
            void formClicked(CallCycle callCycle);
        }
    }

}
