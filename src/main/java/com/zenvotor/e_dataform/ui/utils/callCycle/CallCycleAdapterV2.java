/*
 * Lists CallCycleV2 entries in a RecyclerView using the same row layout and binding rules as
 * CallCycleAdapter. Each item is a CallCycleWrapperV2 that carries a clickable flag. Row taps go
 * from the holder's callback to the ItemClicked given at construction. setItems replaces the list
 * and redraws all rows.
 */
package com.zenvotor.e_dataform.ui.utils.callCycle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.dto.callcycle.CallCycleV2;

import java.util.List;

public class CallCycleAdapterV2 extends RecyclerView.Adapter<CallCycleAdapterV2.FormViewHolder> {

    /**
     * Read without null checks by getItemCount and onBindViewHolder, so it must never be null. The
     * reference is kept as passed, not copied.
     */
    List<CallCycleWrapperV2> callCycles;
    Context context;
    ItemClicked itemClicked;

    public CallCycleAdapterV2(List<CallCycleWrapperV2> callCycles, Context context, ItemClicked itemClicked) {
        this.callCycles = callCycles;
        this.context = context;
        this.itemClicked = itemClicked;
    }

    public void setItems(List<CallCycleWrapperV2> callCycles) {
        this.callCycles = callCycles;
        // Forces a rebind of every visible row after the list is swapped.
        notifyDataSetChanged();
    }

    @Override
    public FormViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.call_cycle_item, parent, false);

        // The lambda forwards each holder's tap to itemClicked with that row's CallCycleV2.
        return new FormViewHolder(v, callCycle -> itemClicked.onClick(callCycle));
    }

    @Override
    public void onBindViewHolder(FormViewHolder holder, int position) {
        holder.bind(callCycles.get(position));
    }

    @Override
    public int getItemCount() {
        return callCycles.size();
    }

    public interface ItemClicked {
        void onClick(CallCycleV2 callCycle);
    }

    static class FormViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View itemView;
        CallCycleV2 callCycle;
        Context context;
        TextView outletName;
        TextView outletCode;
        TextView week;
        TextView formName;
        TextView status;

        CardView backGround;

        IMyViewHolderClicks holderClicks;

        public FormViewHolder(View itemView, IMyViewHolderClicks callBack) {
            super(itemView);
            this.itemView = itemView;
            this.holderClicks = callBack;
            context = itemView.getContext();

            ButterKnife.inject(this, itemView);
            // Registering the listener makes the view clickable; bind then overrides that per row.
            itemView.setOnClickListener(this);
        }

        /**
         * Because holders are recycled, every view and the stored callCycle are reset on each
         * bind, so taps report the row currently shown.
         */
        public void bind(CallCycleWrapperV2 callCycleWrapper) {
            callCycle = callCycleWrapper.getCallCycle();
            String weekText = this.context.getString(R.string.week) + " - " + callCycle.getWeek() + " : (" + callCycle.getDayOfWeek() + ")";
            outletName.setText(callCycle.getOutletName());
            week.setText(weekText);
            outletCode.setText(String.format("%s - %s", this.context.getString(R.string.code), callCycle.getOutletCode()));
            formName.setText(String.format("%s: %s", this.context.getString(R.string.form), callCycle.getFormName()));
            status.setText(callCycle.isCompleted() ? this.context.getString(R.string.completed) : this.context.getString(R.string.pending));
            status.setTextColor(callCycle.isCompleted() ? context.getResources().getColor(R.color.green) : context.getResources().getColor(R.color.red));
            // Taps are enabled only for a clickable wrapper whose call cycle is not completed,
            // while the background colour depends on the wrapper flag alone.
            itemView.setClickable(callCycleWrapper.isClickable() && !callCycle.isCompleted());
            backGround.setCardBackgroundColor(this.context.getResources().getColor(callCycleWrapper.isClickable() ? R.color.white : R.color.bg_trans));
        }

        @Override
        public void onClick(View v) {
            // Sends the CallCycleV2 from the most recent bind.
            holderClicks.formClicked(callCycle);
        }

        public interface IMyViewHolderClicks {
            void formClicked(CallCycleV2 callCycle);
        }
    }
}
