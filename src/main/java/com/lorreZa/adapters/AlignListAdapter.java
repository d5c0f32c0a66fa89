/*
 * Builds the alignment rows on ArrayAdapter's row views, then overrides each row's text and
 * gravity from two fixed tables indexed by position.
 */
package com.lorreZa.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorreZa.model.FontItem;
import com.lorreZa.util.AppConfig;

/**
 * Alignment rows in the order of MainActivity's gravity switch: end, center, start. Each row is
 * aligned as it names, and the one equal to AppConfig.textGravity is marked.
 */
public class AlignListAdapter extends ArrayAdapter<FontItem> {
    private static final int[] GRAVITIES = {Gravity.END, Gravity.CENTER, Gravity.START};
    private static final String[] TITLES = {"End", "Center", "Start"};

    public AlignListAdapter(Context context, int resource, FontItem[] items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The items set only the row count; there must be at most three, since both tables have
        // three entries.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(TITLES[position]);
        row.setGravity(GRAVITIES[position]);
        // Uses FontListAdapter's marking; with the default Gravity.CENTER the middle row is the
        // one marked.
        FontListAdapter.mark(row, GRAVITIES[position] == AppConfig.textGravity);
        return row;
    }
}
