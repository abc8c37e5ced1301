package com.zenvotor.e_dataform.ui.utils.location;

import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The widgets of a location drill-down, one per structure level from startLevel down to max,
 * in the order they were added.
 */
public class LocationTree {
    private final int max;
    private final int startLevel;
    private final List<LocationWidget> widgets = new ArrayList<>();

    public LocationTree(int max, int startLevel) {
        this.max = max;
        this.startLevel = startLevel;
    }

    /**
     * Adds the widget below the others, in the tree and in holder.
     */
    public void addToTree(LocationWidget widget, LinearLayout holder) {
        if (widget.level > max)
            return;
        widget.position = widgets.size();
        widgets.add(widget);
        holder.addView(widget);
    }

    /**
     * A tap on the last widget goes on from its parent location. A tap on an earlier one first
     * removes the widgets after it, from the tree and from holder.
     */
    public AfterClickState itemClicked(int position, LinearLayout holder) {
        LocationWidget widget = widgets.get(position);
        if (position == widgets.size() - 1)
            return new GoToNextState(widget.parentLocationId);

        while (widgets.size() > position + 1) {
            holder.removeView(widgets.remove(widgets.size() - 1));
        }
        return new PreviousState(widget.parentLocationId);
    }

    public LocationWidget getItemByLevel(int level) {
        return widgets.get(level - startLevel);
    }
}
