/*
 * Stand-in for the maker's library com.up72.library.utils.DividerItemDecoration, written from its
 * callers. new DividerItemDecoration(): a 1 px light grey line under each item (linear lists).
 * new DividerItemDecoration(int px): px of space under each item, and px/2 on each side of items
 * that do not span the whole row of a GridLayoutManager.
 */
package com.up72.library.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final Paint linePaint;

    public DividerItemDecoration() {
        space = 1;
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#E5E5E5"));
        linePaint.setStyle(Paint.Style.FILL);
    }

    public DividerItemDecoration(int px) {
        space = px;
        linePaint = null;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int left = 0;
        int right = 0;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (linePaint == null && layoutManager instanceof GridLayoutManager) {
            int position = parent.getChildAdapterPosition(view);
            GridLayoutManager grid = (GridLayoutManager) layoutManager;
            if (position != RecyclerView.NO_POSITION
                    && grid.getSpanSizeLookup().getSpanSize(position) < grid.getSpanCount()) {
                left = space / 2;
                right = space - left;
            }
        }
        outRect.set(left, 0, right, space);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (linePaint == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            c.drawRect(left, top, right, top + space, linePaint);
        }
    }
}
