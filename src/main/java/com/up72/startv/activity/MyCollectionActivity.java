/*
 * Shows the user's collected courses as two tabs, private then public, each tab backed by its own
 * fragment through the shared tab adapter.
 */
package com.up72.startv.activity;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.up72.startv.R;
import com.up72.startv.adapter.TabViewPageFragmentAdapter;
import com.up72.startv.fragment.CollectPriCourseFragment;
import com.up72.startv.fragment.CollectPubCourseFragment;

import java.util.ArrayList;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends BaseActivity {
    @Override
    protected int getContentView() {
        return R.layout.activity_mycollection;
    }

    @Override
    protected void initView() {
        // The title has a back icon and the collection caption.
        initTitle(R.drawable.ic_back, getResources().getString(R.string.my_collect));
        // Fragments and tabs are paired by index, so getFragments order must stay private first,
        // then public.
        TabViewPageFragmentAdapter adapter = new TabViewPageFragmentAdapter(this, getFragments(), R.id.tabLayoutCollect, R.id.layFrameCollect);
        // The private-course tab is the one selected when the screen opens.
        adapter.addTab(getTabView(getString(R.string.tab_privateCourse)), true);
        adapter.addTab(getTabView(getString(R.string.tab_publicCourse)));
    }

    private View getTabView(String text) {
        // Each tab gets its own inflated view with the caption set into its tv_name text view.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_tab_fragment, null, false);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        tvName.setText(text);
        return view;
    }

    private ArrayList<Fragment> getFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new CollectPriCourseFragment());
        fragments.add(new CollectPubCourseFragment());
        return fragments;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

}
