package com.example.blue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.blue.R;

import java.util.List;
import java.util.Map;

/**
 * Backs an expandable list with group titles in order, a map from each group title to its child
 * titles, and a map from each child title to an icon resource id. Every lookup goes by position
 * into groupList, then by the group string into childMap, so each group needs a child list entry
 * and each child title an icon entry. Group rows use the platform's single-text expandable item
 * layout, and child rows use list_child with an icon and a title.
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter {
    private List<String> groupList;
    private Map<String, List<String>> childMap;
    private Map<String, Integer> childIcons;

    public MyExpandableListAdapter(List<String> groupList, Map<String, List<String>> childMap, Map<String, Integer> childIcons) {
        this.groupList = groupList;
        this.childMap = childMap;
        this.childIcons = childIcons;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group title with no entry in childMap makes get return null, and calling size on it
        // throws NullPointerException.
        return childMap.get(groupList.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childMap.get(groupList.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are just child positions, so they repeat from one group to the next;
        // hasStableIds returns false, so the list does not treat ids as stable.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String group = (String) getGroup(groupPosition);
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_expandable_list_item_1, null);
        }
        // Group rows are held to at least 180 pixels tall and child rows to at least 160.
        convertView.setMinimumHeight(180);
        TextView textView = convertView.findViewById(android.R.id.text1);
        textView.setText(group);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        String child = (String) getChild(groupPosition, childPosition);
        // This is the same string as child: the child title itself is the key into childIcons, and
        // a title with no icon entry fails when the null Integer is unboxed.
        String imageViewId = childMap.get(groupList.get(groupPosition)).get(childPosition);
        int image = childIcons.get(imageViewId);

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_child, null);
        }
        convertView.setMinimumHeight(160);
        ImageView imageView = convertView.findViewById(R.id.childIcon);
        TextView textView = convertView.findViewById(R.id.childTitle);
        textView.setText(child);
        imageView.setImageResource(image);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
