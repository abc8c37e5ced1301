/*
 * Supplies LocationDataView rows to a RecyclerView. Each card is inflated and wrapped in an
 * ItemHolder that shows the location icon and reports taps to the shared click callback. Binding
 * writes the entry's name as text and stores the entry itself as the title's tag.
 */
package com.zenvotor.e_dataform.ui.formclasses.locationquestionutil;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvotor.e_dataform.R;

import java.util.List;

public class LocationAdaptor extends RecyclerView.Adapter<ItemHolder> {

    LocationViewHolderClicks holderClicks;
    List<LocationDataView> list;

    public LocationAdaptor(List<LocationDataView> list, LocationViewHolderClicks holderClicks){
        this.list = list;
        this.holderClicks = holderClicks;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.form_items_cardview, viewGroup, false);

        return new ItemHolder(itemView, holderClicks, ItemHolder.LOCATION_ICON);
    }

    @Override
    public void onBindViewHolder(ItemHolder itemHolder, int i) {
        LocationDataView pair = list.get(i);
        itemHolder.formTitle.setText(pair.name);
        // ItemHolder.onClick reads this tag back, so it must be the LocationDataView.
        itemHolder.formTitle.setTag(pair);
    }

    @Override
    public int getItemCount() {
        // A null list reports no rows, so onBindViewHolder is not asked to read it.
        if(list == null) {
            return 0;
        }
        return list.size();
    }
}
