/*
 * Feeds an ExpandableListView with form categories as groups and the Form objects listed under
 * each category as children. Every count, title and child is found by taking the category name at
 * the group position and reading its list from the map, so the category list and the map must
 * agree. Group views show the category name in bold with its form count, and child views show the
 * form's name. Views are reused through convertView and only inflated when none is passed in.
 */
package com.zenvotor.e_dataform.ui.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.dto.Form;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Group titles come from categories, and each group's children come from categoryListMap under
 * that category's name. The map must hold a list for every category, or the lookups below throw.
 */
public class CustomExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> categories;
    private Map<String, List<Form>> categoryListMap;

    public CustomExpandableListAdapter(Context context,
                                       List<String> categories,
                                       HashMap<String,
                                               List<Form>> categoryListMap) {
        this.context = context;
        this.categories = categories;
        this.categoryListMap = categoryListMap;
        // Logging the size means a null map throws here, at construction.
        Log.d("CustomExpandableAdapter", "categoryListMap:"+categoryListMap.size());
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The group position indexes categories, whose name is the map key. A position past the
        // category count throws IndexOutOfBoundsException. A null list for that key throws on
        // size().
        List<Form> forms = this.categoryListMap.get(
                categories.get(groupPosition)
        );
        Log.d("CustomExpandableAdapter", categories.get(groupPosition)+" :"+forms.size());
        return forms.size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public Form getChild(int groupPosition, int expandedListPosition) {
        List<Form> forms = this.categoryListMap.get(
                categories.get(groupPosition)
        );
        Log.d("CustomExpandableAdapter", categories.get(groupPosition)+" :"+forms.get(expandedListPosition));
        return forms.get(expandedListPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is consistent with hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int expandedListPosition) {
        // Only the child position is used, so children in different groups share ids such as 0.
        return expandedListPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent drops the root layout parameters of list_group.
            convertView = layoutInflater.inflate(R.layout.list_group, null);
        }
        List<Form> forms = this.categoryListMap.get(
                categories.get(groupPosition)
        );

        TextView listTitleTextView = convertView.findViewById(R.id.listTitle);
        listTitleTextView.setTypeface(null, Typeface.BOLD);
        // For a category "Health" with three forms the title reads "Health (3)".
        listTitleTextView.setText(getGroup(groupPosition) +" ("+forms.size()+")" );

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int expandedListPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // Fetched before the view, so a bad position throws before any inflation.
        Form form = getChild(groupPosition, expandedListPosition);
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_item, null);
        }
        TextView expandedListTextView = convertView
                .findViewById(R.id.expandedListItem);
        expandedListTextView.setText(form.getName());

        return convertView;

    }

    @Override
    public boolean isChildSelectable(int listPosition, int expandedListPosition) {
        // Returning true lets child click listeners on the list receive taps on every form.
        return true;
    }
}
