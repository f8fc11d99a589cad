/*
 * Keeps fragments and TabLayout tabs matched by index. Tab selection is the only thing that
 * changes which fragment shows, through the listener added in the constructor. Callers either pass
 * fragments to the constructor and add tabs themselves, or call replaceAll, which rebuilds both
 * lists and selects tab 0. Nothing shows until a tab is selected, and the first selection commits
 * the add transaction for the whole set.
 */
package com.up72.startv.adapter;

import android.support.annotation.IdRes;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives a TabLayout over a content frame: tab i shows fragment i. The first time a tab is
 * selected every fragment is added to the frame; after that the selected fragment is shown and
 * the others hidden (never replaced), so each keeps its state and isHidden() tells whether it is
 * on screen.
 */
public class TabViewPageFragmentAdapter {

    /**
     * This is the activity's support FragmentManager, so every fragment goes into that activity's
     * content frame.
     */
    private FragmentManager fragmentManager;
    private TabLayout tabLayout;
    private int contentId;
    private List<Fragment> fragments = new ArrayList<>();
    // Whether the current fragments have been added to the content frame.
    private boolean added = false;

    public TabViewPageFragmentAdapter(FragmentActivity activity, List<Fragment> fragments,
                                      @IdRes int tabLayoutId, @IdRes int contentId) {
        // The list is copied, so later changes to the caller's list have no effect here.
        this(activity, tabLayoutId, contentId);
        if (fragments != null) {
            this.fragments.addAll(fragments);
        }
    }

    public TabViewPageFragmentAdapter(FragmentActivity activity, @IdRes int tabLayoutId, @IdRes int contentId) {
        this.fragmentManager = activity.getSupportFragmentManager();
        this.contentId = contentId;
        // The id must name a TabLayout in the activity's current content view. If not, the cast
        // throws, or addOnTabSelectedListener hits null.
        this.tabLayout = (TabLayout) activity.findViewById(tabLayoutId);
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only a change of selection shows a fragment. Reselecting the current tab does
                // nothing.
                showFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    public void addTab(String title) {
        addTab(title, false);
    }

    public void addTab(String title, boolean selected) {
        // With selected true, TabLayout selects the new tab, which calls showFragment. The
        // one-argument overloads pass false, so even the first tab added through them is not
        // selected.
        tabLayout.addTab(tabLayout.newTab().setText(title), selected);
    }

    public void addTab(View tabView) {
        addTab(tabView, false);
    }

    public void addTab(View tabView, boolean selected) {
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabView), selected);
    }

    /**
     * Removes the old fragments and tabs, then builds one tab per title (title i for fragment i)
     * and selects the first.
     */
    public void replaceAll(List<Fragment> fragments, List<String> titles) {
        // Fragments that were never added have no transaction to remove them, so only an added set
        // is removed.
        if (added && !this.fragments.isEmpty()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment fragment : this.fragments) {
                ft.remove(fragment);
            }
            ft.commitAllowingStateLoss();
        }
        // Resetting this makes the next showFragment add the new set to the frame.
        added = false;
        this.fragments.clear();
        if (fragments != null) {
            this.fragments.addAll(fragments);
        }
        // The fragments are replaced before the tabs are rebuilt. When addTab selects tab 0,
        // showFragment then finds and adds the new fragment 0, not an old one.
        tabLayout.removeAllTabs();
        if (titles != null) {
            for (int i = 0; i < titles.size(); i++) {
                // Only the first title is added with selected true. Empty or null titles select
                // nothing, and no fragment is added.
                addTab(titles.get(i), i == 0);
            }
        }
    }

    public void selectTab(int position) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab != null) {
            // Selecting the tab that is already selected counts as a reselect, so nothing changes.
            // An out-of-range position returns a null tab and is ignored.
            tab.select();
        }
    }

    public int getTabPosition() {
        // Returns -1 when no tab is selected, for example before any tab has been selected.
        return tabLayout.getSelectedTabPosition();
    }

    public int getItemSize() {
        return fragments.size();
    }

    public Fragment getCurrentFragment() {
        int position = getTabPosition();
        // Returns null for -1, or for a tab that has no fragment at its index.
        if (position >= 0 && position < fragments.size()) {
            return fragments.get(position);
        }
        return null;
    }

    private void showFragment(int position) {
        // A tab beyond the fragment list is ignored, and added stays unchanged.
        if (position < 0 || position >= fragments.size()) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            // Example with three fragments: the first selection of tab 1 adds 0, 1 and 2, shows 1,
            // and hides 0 and 2. A later selection of tab 2 only shows 2 and hides 0 and 1.
            if (!added) {
                ft.add(contentId, fragment);
            }
            if (i == position) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
        }
        // Set inside the same call as the adds, so a second selection never adds the fragments
        // twice.
        added = true;
        // Tab changes may follow async events, so they must commit after onSaveInstanceState too.
        ft.commitAllowingStateLoss();
    }
}
