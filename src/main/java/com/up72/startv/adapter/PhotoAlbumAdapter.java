/*
 * Pager of full-screen pictures. Each page is a new ImageView that fits the whole picture, with
 * Glide loading the URL and a default drawable shown while loading and on error.
 */
package com.up72.startv.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.up72.startv.R;

import java.util.ArrayList;

/**
 * 相册大图 (DirectorAlbumActivity): one full-size picture per page.
 */
public class PhotoAlbumAdapter extends PagerAdapter {

    /**
     * Used both to create the page views and as the Glide context, so loads are tied to this
     * activity's lifecycle.
     */
    private Activity activity;
    private ArrayList<String> imageList;

    public PhotoAlbumAdapter(Activity activity, ArrayList<String> imageList) {
        this.activity = activity;
        this.imageList = imageList;
    }

    @Override
    public int getCount() {
        // A null list means no pages.
        return imageList == null ? 0 : imageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the view itself, so this is an identity
        // check.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fresh view is built for every page. Views are never reused between pages, and
        // destroyItem removes them.
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Glide.with(activity)
                .load(imageList.get(position))
                .placeholder(R.drawable.ic_default_img)
                .error(R.drawable.ic_default_img)
                .into(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view that instantiateItem added keeps the container holding only the pages
        // the pager has in use.
        container.removeView((View) object);
    }
}
