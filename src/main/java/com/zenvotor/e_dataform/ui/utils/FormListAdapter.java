/*
 * Lists forms as cards in a RecyclerView, each backed by a pair of form id and name. Binding shows
 * the name and tags the title with the id. Each FormViewHolder gets a callback that forwards its
 * tap, as name and parsed id, to the ItemClicked listener passed in. The same iconType is applied
 * to every card.
 */
package com.zenvotor.e_dataform.ui.utils;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvotor.e_dataform.R;

import java.util.List;
import java.util.UUID;

public class FormListAdapter extends RecyclerView.Adapter<FormViewHolder>{

    public interface ItemClicked{
        void onClick(String name,UUID uuid);
    }

    private List<Pair<UUID, String>> pairs;
    int iconType;
    Context context;
    ItemClicked clicked;

    public FormListAdapter(List<Pair<UUID, String>> pairs,Context context, ItemClicked clicked,int iconType){
        this.pairs = pairs;
        this.context = context;
        this.clicked = clicked;
        this.iconType = iconType;
    }

    @Override
    public FormViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.form_items_cardview, viewGroup, false);

        // The anonymous callback only relays to clicked, so clicked must be non-null when a row is
        // tapped.
        return new FormViewHolder(itemView, new FormViewHolder.IMyViewHolderClicks() {
            @Override
            public void formClicked(String formName, UUID formId) {
                clicked.onClick(formName,formId);
            }
        }, iconType);
    }

    @Override
    public void onBindViewHolder(FormViewHolder itemHolder, int position) {
        Pair<UUID, String> pair = pairs.get(position);
        itemHolder.formTitle.setText(pair.second);
        // FormViewHolder.onClick turns this tag back into a UUID through its string form.
        itemHolder.formTitle.setTag(pair.first);
    }

    @Override
    public int getItemCount() {
        if(pairs == null) {
            return 0;
        }
        return pairs.size();
    }
}
