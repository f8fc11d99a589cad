/*
 * Small working replacement for hongyangAndroid's flowlayout TagFlowLayout, as far as the app uses
 * it (SearchActivity, SearchLifeActivity): setAdapter(TagAdapter) replaces the children by the
 * adapter's views, laid out in wrapping rows by FlowLayout. The app sets its own click listeners
 * on the tag views, so no tag-click listener is kept here.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        // Unlike the library, views are added unwrapped, with no selection state or adapter-change
        // listening.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            addView(tagView);
        }
    }
}
