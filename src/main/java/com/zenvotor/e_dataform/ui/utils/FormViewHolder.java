/*
 * Holds one form card. The constructor injects the title and icon views, sets the icon background
 * from iconType and listens for taps on the whole card. A tap reports the title's text and the
 * UUID parsed from the title's tag to the IMyViewHolderClicks passed in.
 */
package com.zenvotor.e_dataform.ui.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;

import java.util.UUID;

public class FormViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    public static final int RESPONDENT_ICON = 10;
    public static final int LOCATION_ICON = 11;


    TextView formTitle;

    ImageView imageView;

    public interface IMyViewHolderClicks{
        void formClicked(String formName, UUID formId);
    }

    Context context;
    IMyViewHolderClicks holderClicks;

    public FormViewHolder(View itemView, IMyViewHolderClicks holderClicks, int iconType) {

        super(itemView);
        this.holderClicks = holderClicks;
        context = itemView.getContext();
        // Injection fills imageView, which the switch below needs.
        ButterKnife.inject(this, itemView);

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
        // The tag must be set before a tap. A null tag throws NullPointerException, and a tag
        // whose string is not a UUID, such as a plain name, throws IllegalArgumentException.
        holderClicks.formClicked(formTitle.getText().toString(),UUID.fromString(formTitle.getTag().toString()));
    }
}
