/*
 * Holds one location row. The constructor binds the title and icon views, picks the icon drawable
 * from iconType and registers itself as the row's click listener. On a tap it reads the
 * LocationDataView stored as the title's tag and hands it to the supplied
 * LocationViewHolderClicks.
 */
package com.zenvotor.e_dataform.ui.formclasses.locationquestionutil;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;

public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    public static final int RESPONDENT_ICON = 10;
    public static final int LOCATION_ICON = 11;


    TextView formTitle;

    ImageView imageView;

    Context context;
    LocationViewHolderClicks holderClicks;
    LocationDataView locationDataView;

    public ItemHolder(View itemView, LocationViewHolderClicks holderClicks, int iconType) {

        super(itemView);
        this.holderClicks = holderClicks;
        context = itemView.getContext();
        // Must run before the switch, since imageView stays null until injection fills it.
        ButterKnife.inject(this, itemView);

        // Any iconType other than 10 or 11 leaves the icon background unchanged.
        switch (iconType){
            case RESPONDENT_ICON:
                this.imageView.setBackgroundResource(R.drawable.contact_icon);
                break;
            case LOCATION_ICON:
                this.imageView.setBackgroundResource(R.drawable.locaton_icon);
                break;
            default:
                break;
        }
        context.getResources().getDrawable(R.drawable.locaton_icon);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The tag is set by LocationAdaptor.onBindViewHolder, and a tag of another type throws
        // ClassCastException here.
        locationDataView = (LocationDataView) view.findViewById(R.id.form_name).getTag();
        holderClicks.itemClicked(locationDataView);
    }
}
