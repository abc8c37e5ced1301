package com.zenvotor.e_dataform.ui.utils.location;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.UUID;

/**
 * One level of a location drill-down: the level's name as label, and a button (spinner) that
 * shows the location picked at this level. The choices are the children of parentLocationId.
 */
public class LocationWidget extends LinearLayout {
    public TextView label;
    public Button spinner;
    /**
     * Index of this widget in its LocationTree, set by LocationTree.addToTree.
     */
    public int position;
    public int level;
    public UUID parentLocationId;

    public LocationWidget(int level, Context context, String levelName, UUID parentLocationId) {
        super(context);
        this.level = level;
        this.parentLocationId = parentLocationId;
        setOrientation(VERTICAL);

        label = new TextView(context);
        label.setText(levelName);
        spinner = new Button(context);
        spinner.setText(String.format("Select %s", levelName));

        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(spinner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setName(String name) {
        spinner.setText(name);
    }
}
