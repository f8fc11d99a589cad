/*
 * Pager adapter over caller-supplied fragments and titles. The fragment list and the title array
 * are stored by reference, not copied.
 */
package com.up72.startv.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter over a fixed list of fragments; page i has title i (for TabLayout.setupWithViewPager).
 * The context is taken by the callers' constructor call but not needed.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;
    private String[] titles;

    public FragmentAdapter(FragmentManager fm, Context context, ArrayList<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no fragment yet for the position, so
        // each fragment instance is used once per pager.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as fragments. A shorter array throws
        // ArrayIndexOutOfBoundsException for the positions past its end.
        return titles[position];
    }
}
