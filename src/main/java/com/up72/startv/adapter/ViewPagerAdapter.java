/*
 * Emoji panel pager over views the caller builds. repalceData gives RecyclerView i a grid adapter
 * for EmojiUtil page i. instantiateItem and destroyItem then add and remove those same
 * RecyclerView instances as the pager moves, without ever recreating them.
 */
package com.up72.startv.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.up72.startv.utils.EmojiUtil;

import java.util.ArrayList;

/**
 * 表情面板的分页：第 i 页是调用者给的第 i 个 RecyclerView，显示 EmojiUtil 的第 i 页表情。
 */
public class ViewPagerAdapter extends PagerAdapter {

    /**
     * Columns of one emoji page (a page of 20 emojis and the delete key fills three rows).
     */
    private static final int SPAN_COUNT = 7;

    /**
     * These are the page views themselves, kept for the adapter's lifetime so each page keeps its
     * grid and adapter.
     */
    private ArrayList<RecyclerView> recyclerViews = new ArrayList<>();

    /**
     * Takes the pages and gives page i the emoji keys of EmojiUtil page i.
     */
    public void repalceData(ArrayList<RecyclerView> recyclerViews) {
        // The list is copied, and a null argument leaves the pager empty.
        this.recyclerViews.clear();
        if (recyclerViews != null) {
            this.recyclerViews.addAll(recyclerViews);
        }
        for (int i = 0; i < this.recyclerViews.size(); i++) {
            RecyclerView recyclerView = this.recyclerViews.get(i);
            recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), SPAN_COUNT));
            // Page i reads EmojiUtil page i. The caller must supply no more RecyclerViews than
            // EmojiUtil has pages, or get(i) throws IndexOutOfBoundsException.
            recyclerView.setAdapter(new EmojAdapter(EmojiUtil.getInstace().mEmojiPageList.get(i)));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return recyclerViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RecyclerView recyclerView = recyclerViews.get(position);
        // The same instance is added every time this page comes back. It must have no parent at
        // that point, and destroyItem removes it to make that so.
        container.addView(recyclerView);
        return recyclerView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view lets it be added again when the pager brings this page back.
        container.removeView((View) object);
    }
}
