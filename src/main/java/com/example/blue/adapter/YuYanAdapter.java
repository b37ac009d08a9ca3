package com.example.blue.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.blue.R;

import java.util.List;

/**
 * Shows strings as rows with a checkmark that appears only for positions marked selected.
 * setSelected records or removes a position in a sparse boolean map and asks the list to redraw,
 * and getView reads that map for each row. Selection is keyed by position, not by item text, so it
 * stays on the same index if the items are reordered.
 */
public class YuYanAdapter extends ArrayAdapter<String> {
    private Context context;
    private List<String> items;
    private SparseBooleanArray selectedItems;
    public YuYanAdapter(Context context, List<String> items) {
        super(context, R.layout.yulist_item, items);

        this.context = context;
        this.items = items;
        this.selectedItems = new SparseBooleanArray();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh row is inflated on every call and convertView is never reused, so no view state
        // carries over from one position to another.
        View rowView = inflater.inflate(R.layout.yulist_item, parent, false);
        TextView textView = rowView.findViewById(R.id.textView);
        ImageView checkmark = rowView.findViewById(R.id.checkmark);
        String item = items.get(position);
        textView.setText(item);
        if (selectedItems.get(position, false)) {
            checkmark.setVisibility(View.VISIBLE);
        } else {
            checkmark.setVisibility(View.GONE);
        }

        return rowView;
    }

    public void setSelected(int position, boolean selected) {
        if (selected) {
            selectedItems.put(position, true);
        } else {
            // Deselecting removes the key instead of storing false; lookups default to false, so
            // both cases read the same.
            selectedItems.delete(position);
        }
        notifyDataSetChanged();
    }

    public boolean isSelected(int position) {
        return selectedItems.get(position, false);
    }
}
