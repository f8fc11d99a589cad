/*
 * Full-screen pager over a list of image strings. initView reads the starting index and the
 * "ImageList" extra, and initData builds the PhotoAlbumAdapter and opens it at that index.
 */
package com.up72.startv.activity;

import android.support.v4.view.ViewPager;

import com.up72.startv.R;
import com.up72.startv.adapter.PhotoAlbumAdapter;

import java.util.ArrayList;

/**
 * 导演相册
 */
public class DirectorAlbumActivity extends BaseActivity {

    int position;
    ArrayList<String> imageList = new ArrayList<>();

    private ViewPager viewPager;

    @Override
    protected int getContentView() {
        return R.layout.activity_director_album;
    }

    @Override
    protected void initView() {
        initTitle(R.drawable.ic_back, getResources().getString(R.string.look_big_pic));
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        position = getIntent().getExtras().getInt("position");
        // getStringArrayList returns null when the key is missing, and initData then fails on
        // imageList.size().
        imageList = getIntent().getExtras().getStringArrayList("ImageList");
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        viewPager.setAdapter(new PhotoAlbumAdapter(this, imageList));
        viewPager.setCurrentItem(position);
        // A limit equal to the list size keeps every page alive once it is created instead of
        // recreating pages during swipes.
        viewPager.setOffscreenPageLimit(imageList.size());
    }
}
