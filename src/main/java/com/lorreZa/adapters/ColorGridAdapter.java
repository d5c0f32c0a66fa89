/*
 * Backs a grid of colour swatches from an array of ARGB colours. Each bind reuses or creates a
 * TextView cell, colours it and wires a click that asks the listener to apply the colour. A true
 * answer moves the tick to that cell and redraws the grid.
 */
package com.lorreZa.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One coloured cell per colour. A tap hands the colour to the listener, and the cell is marked
 * as chosen only when the listener applied it.
 */
public class ColorGridAdapter extends BaseAdapter {

    /**
     * Returns whether the colour was applied; only then is the cell ticked.
     */
    public interface ColorSelectListener {
        boolean onColorSelected(int color);
    }

    private final Context context;
    private final int[] colors;
    private final ColorSelectListener listener;
    /**
     * Position of the ticked cell; -1 until a colour has been applied, so at first no cell shows a
     * tick.
     */
    private int chosen = -1;

    public ColorGridAdapter(Context context, int[] colors, ColorSelectListener listener) {
        this.context = context;
        this.colors = colors;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView cell = convertView != null ? (TextView) convertView : new TextView(context);
        // 48 dp in pixels, e.g. 96 px at density 2, giving square cells.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
        cell.setGravity(Gravity.CENTER);
        cell.setBackgroundColor(colors[position]);
        cell.setTextColor(Color.WHITE);
        // A dark shadow keeps the white tick visible on light cells.
        cell.setShadowLayer(3, 0, 0, Color.BLACK);
        cell.setText(position == chosen ? "\u2713" : "");
        // The listener is set again on every bind so a reused cell reports its current position,
        // not the one it was first built for.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener.onColorSelected(colors[position])) {
                    chosen = position;
                    // Redraws all cells so the previous tick is cleared.
                    notifyDataSetChanged();
                }
            }
        });
        return cell;
    }
}
