/*
 * Grid adapter that shows one image view per URL. It reuses recycled image views and has Glide
 * load each URL into them, with a default drawable shown while loading and on error.
 */
package com.up72.startv.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.up72.startv.R;

import java.util.ArrayList;

/**
 * Picture grid of a post (NoScroolGridView in LifeAdapter/SearchLifeAdapter) and of a director's
 * album: one square-ish thumbnail per image URL.
 */
public class ImageAdapter extends BaseAdapter {

    /**
     * Thumbnail height in dp.
     */
    private static final int ITEM_HEIGHT_DP = 100;

    private ArrayList<String> imageList;

    public ImageAdapter(ArrayList<String> imageList) {
        this.imageList = imageList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid just shows nothing.
        return imageList == null ? 0 : imageList.size();
    }

    @Override
    public Object getItem(int position) {
        return imageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // A recycled view is reused only if it is an ImageView. Otherwise a new one is built and
        // sized once.
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(parent.getContext());
            // Converts dp to pixels. Example: on a screen with density 3.0, 100 dp becomes 300 px;
            // at density 1.5 it becomes 150 px. The cast drops any fraction.
            int height = (int) (ITEM_HEIGHT_DP * parent.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Glide is called on every getView, so a recycled view gets the new URL. Glide cancels the
        // earlier request bound to that same view.
        Glide.with(parent.getContext())
                .load(imageList.get(position))
                .placeholder(R.drawable.ic_default_img)
                .error(R.drawable.ic_default_img)
                .centerCrop()
                .into(imageView);
        return imageView;
    }
}
