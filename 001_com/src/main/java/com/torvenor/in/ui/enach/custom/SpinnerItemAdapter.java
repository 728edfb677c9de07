/*
 * An ArrayAdapter of strings that renders both the closed spinner and its drop-down rows with the
 * same layout resource. Each row's TextView with id label is filled from the list passed to the
 * constructor, looked up by position. The layout given as resource must contain that TextView.
 */
package com.torvenor.in.ui.enach.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torvenor.in.R;

import java.util.List;

public class SpinnerItemAdapter extends ArrayAdapter<String> {

    private final LayoutInflater inflater;
    private List<String> items;
    private Context context;
    private int layoutResId;

    /**
     * The list is kept by reference, so later changes to it are what createItemView reads.
     */
    public SpinnerItemAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
        this.context = context;
        this.items = objects;
        inflater = LayoutInflater.from(context);
        this.layoutResId = resource;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    /**
     * A new view is inflated on every call and convertView is not reused. Passing false attaches
     * nothing to parent here; the spinner does the attaching itself.
     */
    public View createItemView(int position, View convertView, ViewGroup parent) {
        final View view = inflater.inflate(layoutResId, parent, false);
        TextView label = view.findViewById(R.id.label);
        label.setText(items.get(position));
        return view;
    }
}
