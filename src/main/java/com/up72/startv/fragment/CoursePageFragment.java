/*
 * Hosts four course sub-tabs in this order: match, public course, play course and private course.
 * Each title added to the adapter is paired with the fragment at the same index in getFragments.
 * The title bar's right search icon opens the search screen, and SHOW_MATCH and SHOW_VOD click
 * events switch tabs from elsewhere.
 */
package com.up72.startv.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.up72.startv.R;
import com.up72.startv.adapter.TabViewPageFragmentAdapter;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.manager.RouteManager;

import java.util.ArrayList;

/**
 * 课程pager
 */
public class CoursePageFragment extends BaseFragment {

    private TabViewPageFragmentAdapter adapter;

    @Override
    protected int getContentView() {
        return R.layout.fragment_course;
    }

    @Override
    protected void initView(View view) {
        initTitle(0, "", R.drawable.ic_search);
        // Titles are added in the same order as getFragments, so tab i shows fragment i. Only the
        // first addTab call passes true.
        adapter = new TabViewPageFragmentAdapter(getActivity(), getFragments(), R.id.tabLayoutCourse, R.id.layFrameCourse);
        adapter.addTab(getString(R.string.tab_match), true);
        adapter.addTab(getString(R.string.tab_publicCourse));
        adapter.addTab(getString(R.string.tab_playCourse));
        adapter.addTab(getString(R.string.tab_privateCourse));
    }

    private ArrayList<Fragment> getFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new MatchFragment());
        fragments.add(new PublicCourseFragment());
        fragments.add(new PlayFragment());
        fragments.add(new PrivateCourseFragment());
        return fragments;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onClickTitleRight(View v) {
        RouteManager.getInstance().toSearchActivity(getActivity(), 1);
    }

    @Override
    protected void initData() {
    }


    @Override
    public void onEventMainThread(ClickEvent event) {
        switch (event.type) {
            case SHOW_MATCH:
                // Index 0 is the match tab.
                if (adapter.getItemSize() >= 0) {
                    adapter.selectTab(0);
                }
                break;
            case SHOW_VOD:
                if (adapter != null && adapter.getItemSize() > 0) {
                    // With the four tabs added above, 4 - 2 = 2 selects the third tab, the play
                    // course page.
                    adapter.selectTab(adapter.getItemSize() - 2);
                }
                break;
        }
    }
}
