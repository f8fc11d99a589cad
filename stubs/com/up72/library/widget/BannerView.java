/*
 * Stand-in for the maker's library com.up72.library.widget.BannerView, written from its caller
 * (HomePageFragmentAdapter's banner row): a ViewPager of images loaded with Glide 3 from the urls
 * given to setData, showing the default res while loading, on error and when there is no data.
 * It moves to the next page every few seconds while attached; a click on a page goes to the
 * OnClickListener set on the BannerView, and getCurrentPosition() tells which page is shown.
 */
package com.up72.library.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class BannerView extends FrameLayout {

    private static final long INTERVAL_MS = 4000;

    private final ViewPager viewPager;
    private final BannerAdapter adapter = new BannerAdapter();
    private String[] urls = new String[0];
    private int defaultRes;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            int count = adapter.getCount();
            if (count > 1) {
                int next = (viewPager.getCurrentItem() + 1) % count;
                viewPager.setCurrentItem(next, next != 0);
            }
            postDelayed(this, INTERVAL_MS);
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.setAdapter(adapter);
    }

    public void setDefaultRes(@DrawableRes int res) {
        defaultRes = res;
        adapter.notifyDataSetChanged();
    }

    public void setData(String[] urls) {
        this.urls = urls != null ? urls : new String[0];
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0, false);
        restartAutoPlay();
    }

    public int getCurrentPosition() {
        return viewPager.getCurrentItem();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(advance);
        super.onDetachedFromWindow();
    }

    private void restartAutoPlay() {
        removeCallbacks(advance);
        postDelayed(advance, INTERVAL_MS);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // With no urls a single page shows the default image.
            return urls.length > 0 ? urls.length : 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performClick();
                }
            });
            if (urls.length > 0) {
                Glide.with(container.getContext()).load(urls[position])
                        .placeholder(defaultRes).error(defaultRes).centerCrop().into(imageView);
            } else if (defaultRes != 0) {
                imageView.setImageResource(defaultRes);
            }
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
