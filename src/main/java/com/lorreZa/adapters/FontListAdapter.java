/*
 * Builds font rows on ArrayAdapter's views, which show each FontItem's title, then adds the face,
 * a file-name tag and the selection mark.
 */
package com.lorreZa.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorreZa.model.FontItem;
import com.lorreZa.util.AppConfig;

/**
 * Font rows: each title in its own face, tagged with its file name for MainActivity's click
 * handler. The row at AppConfig.selectedFont is marked.
 */
public class FontListAdapter extends ArrayAdapter<FontItem> {

    public FontListAdapter(Context context, int resource, FontItem[] items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        // MainActivity's click handler reads the file name from this tag, so the row passed with a
        // click must be one built here.
        row.setTag(getItem(position).getFileName());
        row.setTypeface(getItem(position).getTypeface());
        mark(row, position == AppConfig.selectedFont);
        return row;
    }

    /**
     * Also used by AlignListAdapter. The hex strings carry no "#", so one is added, e.g. "212121"
     * parses as the opaque "#212121". Unselected rows get a transparent background, which clears
     * the mark on a reused row.
     */
    static void mark(TextView row, boolean selected) {
        row.setTextColor(Color.parseColor("#" + AppConfig.itemTextColor));
        row.setBackgroundColor(selected ? Color.parseColor("#" + AppConfig.selectedItemColor) : Color.TRANSPARENT);
    }
}
