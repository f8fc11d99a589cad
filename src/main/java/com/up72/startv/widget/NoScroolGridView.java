/*
 * Replaces the height spec with a very large AT_MOST one so that GridView measures every row and
 * reports their total height. An outer scroller then does all the scrolling.
 */
package com.up72.startv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A GridView that takes the full height of all its rows, for use inside a list row or a scroll
 * view (it never scrolls by itself).
 */
public class NoScroolGridView extends GridView {

    public NoScroolGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest height an AT_MOST spec can carry: the grid then measures every row.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // Width is passed through unchanged, so the columns still fit the width given.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
