/*
 * Hosts BindPhoneFragment and BindEmailFragment as tabs of a ViewPager linked to a TabLayout. The
 * ThirdModel from the launching intent is handed to those fragments through
 * FragmentCallBack.getThirdModel. The screen closes itself once a LoginEvent reports a completed
 * login.
 */
package com.up72.startv.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.up72.startv.R;
import com.up72.startv.adapter.FragmentAdapter;
import com.up72.startv.event.LoginEvent;
import com.up72.startv.fragment.BindEmailFragment;
import com.up72.startv.fragment.BindPhoneFragment;
import com.up72.startv.model.ThirdModel;
import com.up72.startv.utils.FragmentCallBack;

import java.util.ArrayList;

public class BindActivity extends BaseActivity
    implements FragmentCallBack {
    private ThirdModel thirdModel;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String[] title;
    private FragmentAdapter adapter;
    @Override
    protected int getContentView() {
        return R.layout.activity_bind;
    }

    @Override
    protected void initView() {
        initTitle(R.drawable.ic_back, getResources().getString(R.string.bind), 0);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The title array from resources is passed to the adapter together with the two-fragment
        // list.
        title = getResources().getStringArray(R.array.bind);
        adapter = new FragmentAdapter(getSupportFragmentManager(), this, getFragments(), title);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // The intent must carry extras with a serializable "thirdModel"; getThirdModel returns
        // null until this line runs.
        thirdModel = (ThirdModel) getIntent().getExtras().getSerializable("thirdModel");
    }

    private ArrayList<Fragment> getFragments(){
        ArrayList<Fragment> list = new ArrayList<>();
        list.add(new BindPhoneFragment());
        list.add(new BindEmailFragment());
        return list;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public ThirdModel getThirdModel() {
        return thirdModel;
    }

    @Override
    public void onEventMainThread(LoginEvent event) {
        // Only a successful login closes the screen; other LoginEvents are ignored.
        if (event.isLogin){
            finish();
        }
    }
}
