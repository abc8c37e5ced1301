/*
 * Binds LocationQuestionFragment's view fields to views in an inflated layout and clears them
 * again. inject looks up each field by its resource id in source through ButterKnife's Finder, and
 * reset sets the same ten fields back to null so the fragment no longer holds views once the
 * layout is gone. Field names do not always match ids: complete comes from button_summary and
 * locationListView from search_cont.
 */
package com.zenvotor.e_dataform.ui.formclasses;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvotor.e_dataform.R;

public class LocationQuestionFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final LocationQuestionFragment target, Object source) {
        // findRequiredView fails when the id is absent from source, and the quoted text names the
        // field in that failure message.
        target.questionNo = (TextView) finder.findRequiredView(source, R.id.question_number, "field 'questionNo'");
        target.questionText = (TextView) finder.findRequiredView(source, R.id.question_text, "field 'questionText'");
        target.currentLocationLbl = (TextView) finder.findRequiredView(source, R.id.current_location_lbl, "field 'currentLocationLbl'");
        target.complete = (Button) finder.findRequiredView(source, R.id.button_summary, "field 'complete'");
        target.cancel = (Button) finder.findRequiredView(source, R.id.button_cancel, "field 'cancel'");
        target.add = (Button) finder.findRequiredView(source, R.id.button_add, "field 'add'");
        target.currentLocation = (Button) finder.findRequiredView(source, R.id.current_location, "field 'currentLocation'");
        target.buttonHolder = (LinearLayout) finder.findRequiredView(source, R.id.button_holder, "field 'buttonHolder'");
        target.locationList = (RecyclerView) finder.findRequiredView(source, R.id.location_list, "field 'locationList'");
        target.locationListView = (RelativeLayout) finder.findRequiredView(source, R.id.search_cont, "field 'locationListView'");
    }

    public static void reset(LocationQuestionFragment target) {
        // This must mirror inject field for field, or any field left out here stays referenced.
        target.questionNo = null;
        target.questionText = null;
        target.currentLocationLbl = null;
        target.complete = null;
        target.cancel = null;
        target.add = null;
        target.currentLocation = null;
        target.buttonHolder = null;
        target.locationList = null;
        target.locationListView = null;
    }
}
