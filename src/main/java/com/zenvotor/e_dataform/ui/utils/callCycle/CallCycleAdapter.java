/*
 * Shows a list of call-cycle entries in a RecyclerView, one card per CallCycleWrapper, and reports
 * taps to the caller. onCreateViewHolder inflates a row and gives the holder a callback that
 * forwards to the ItemClicked passed at construction. onBindViewHolder passes the wrapper at each
 * position to the holder's bind, which fills the texts and sets the tap and background state.
 * setItems swaps the whole list and redraws every row.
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
import com.zenvotor.e_dataform.dto.callcycle.CallCycle;

import java.util.List;

public class CallCycleAdapter extends RecyclerView.Adapter<CallCycleAdapter.FormViewHolder> {

    /**
     * Must be non-null from construction on, because getItemCount and onBindViewHolder read it
     * without checks. The caller's list reference is kept, so the caller's later edits show only
     * after a notify call.
     */
    List<CallCycleWrapper> callCycles;
    Context context;
    ItemClicked itemClicked;

    public CallCycleAdapter(List<CallCycleWrapper> callCycles, Context context, ItemClicked itemClicked) {
        this.callCycles = callCycles;
        this.context = context;
        this.itemClicked = itemClicked;
    }

    public void setItems(List<CallCycleWrapper> callCycles) {
        this.callCycles = callCycles;
        // Rebinds all visible rows, since no finer change information is given to RecyclerView.
        notifyDataSetChanged();
    }

    @Override
    public FormViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.call_cycle_item, parent, false);

        // Each holder gets its own callback forwarding to itemClicked, so the listener from the
        // constructor receives the CallCycle of whichever row was tapped.
        return new FormViewHolder(v, new FormViewHolder.IMyViewHolderClicks() {
            @Override
            public void formClicked(CallCycle callCycle) {
                itemClicked.onClick(callCycle);
            }
        });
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
        void onClick(CallCycle callCycle);
    }

    static class FormViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View itemView;
        CallCycle callCycle;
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
            // setOnClickListener also makes the view clickable. bind, which runs later for each
            // position, sets the real clickable state, so bind decides which rows take taps.
            itemView.setOnClickListener(this);
        }

        /**
         * Holders are reused across positions, so bind sets every view and replaces callCycle each
         * time; otherwise a recycled card would show or report the previous row. For week 3 the
         * week line reads the week label, " - 3 : (", the day, then ")".
         */
        public void bind(CallCycleWrapper callCycleWrapper) {
            callCycle = callCycleWrapper.getCallCycle();
            String weekText = this.context.getString(R.string.week) + " - " + callCycle.getWeek() + " : (" + callCycle.getDayOfWeek() + ")";
            outletName.setText(callCycle.getOutletName());
            week.setText(weekText);
            outletCode.setText(String.format("%s - %s", this.context.getString(R.string.code), callCycle.getOutletCode()));
            formName.setText(String.format("%s: %s", this.context.getString(R.string.form), callCycle.getFormName()));
            status.setText(callCycle.isCompleted() ? this.context.getString(R.string.completed) : this.context.getString(R.string.pending));
            status.setTextColor(callCycle.isCompleted() ? context.getResources().getColor(R.color.green) : context.getResources().getColor(R.color.red));
            // A row takes taps only when its wrapper is clickable and the call cycle is not
            // completed. The background follows the wrapper flag alone, so a completed clickable
            // row stays white but ignores taps.
            itemView.setClickable(callCycleWrapper.isClickable() && !callCycle.isCompleted());
            backGround.setCardBackgroundColor(this.context.getResources().getColor(callCycleWrapper.isClickable() ? R.color.white : R.color.bg_trans));
        }

        @Override
        public void onClick(View v) {
            // Reports the CallCycle stored by the most recent bind.
            holderClicks.formClicked(callCycle);
        }

        public interface IMyViewHolderClicks {
            void formClicked(CallCycle callCycle);
        }
    }
}
