/*
 * Stand-in for RecyclerViewPager (the library is served by no registry): the smallest working
 * pager, a flipper that shows one adapter page at a time.
 */
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterViewFlipper;

/**
 * A flipper here, where the library's pager is a RecyclerView.
 */
public class RecyclerViewPager extends AdapterViewFlipper {

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Shows that page; a position past either end wraps round.
    public void scrollToPosition(int position) {
        int count = getAdapter().getCount();
        setDisplayedChild((position % count + count) % count);
    }
}
