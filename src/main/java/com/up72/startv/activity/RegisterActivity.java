/*
 * Registration screen that shows two tabs, phone and email, each backed by its own fragment in a
 * ViewPager. TabLayout takes its tab labels from the adapter, which pairs the string array
 * R.array.register with the fragments by position, so the order of the array must follow the order
 * of getFragments.
 */
package com.up72.startv.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.up72.startv.R;
import com.up72.startv.adapter.FragmentAdapter;
import com.up72.startv.fragment.EmailRegisterFragment;
import com.up72.startv.fragment.PhoneRegisterFragment;

import java.util.ArrayList;

public class RegisterActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentAdapter adapter;
    private String[] title;

    @Override
    protected int getContentView() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        initTitle(R.drawable.ic_back, getResources().getString(R.string.signin_register), 0);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        title = getResources().getStringArray(R.array.register);
        adapter = new FragmentAdapter(getSupportFragmentManager(), this, getFragments(), title);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // MODE_FIXED gives the two tabs equal widths across the bar instead of letting them
        // scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    private ArrayList<Fragment> getFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new PhoneRegisterFragment());
        fragments.add(new EmailRegisterFragment());
        return fragments;
    }

    /**
     * No listeners are set at the activity level.
     */
    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }
}
