/*
 * Adds nothing to TabViewPageFragmentAdapter; it only narrows the fragment parameter type to
 * ArrayList.
 */
package com.up72.startv.adapter;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;

/**
 * 订单的三个标签页 (OrderActivity): tab i shows order fragment i, as TabViewPageFragmentAdapter does.
 */
public class OrderFragmentAdapter extends TabViewPageFragmentAdapter {

    /**
     * The activity's content view must already contain both ids when this is built.
     */
    public OrderFragmentAdapter(FragmentActivity activity, ArrayList<Fragment> fragments,
                                @IdRes int tabLayoutId, @IdRes int contentId) {
        super(activity, fragments, tabLayoutId, contentId);
    }
}
