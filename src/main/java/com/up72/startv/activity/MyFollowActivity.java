/*
 * Shows followed stars and followed directors as two tabs, each tab backed by its own fragment
 * through the shared tab adapter.
 */
package com.up72.startv.activity;

import android.support.v4.app.Fragment;

import com.up72.startv.R;
import com.up72.startv.adapter.TabViewPageFragmentAdapter;
import com.up72.startv.fragment.AnchorFragment;
import com.up72.startv.fragment.StarFragment;

import java.util.ArrayList;

/**
 * 我的关注
 */
public class MyFollowActivity extends BaseActivity {
    private TabViewPageFragmentAdapter adapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_my_follow;
    }

    @Override
    protected void initView() {
        initTitle(R.drawable.ic_back, getResources().getString(R.string.my_attention), 0);
        // Tabs pair with fragments by index: stars first, then directors, matching getFragments.
        TabViewPageFragmentAdapter adapter = new TabViewPageFragmentAdapter(this, getFragments(), R.id.tabLayoutMyAttation, R.id.layFrameMyAttation);
        // Tabs here are added from plain caption strings, and the star tab is selected at start.
        adapter.addTab(getString(R.string.tab_starAttation), true);
        adapter.addTab(getString(R.string.tab_directorAttation));
    }

    private ArrayList<Fragment> getFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new StarFragment());
        fragments.add(new AnchorFragment());
        return fragments;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }
}
