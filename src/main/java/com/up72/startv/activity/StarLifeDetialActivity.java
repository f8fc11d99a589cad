/*
 * Screen that inflates a fixed life-detail layout and shows a title bar with a back icon and a
 * string title; it registers no listeners and loads no data.
 */
package com.up72.startv.activity;

import com.up72.startv.R;

/**
 * @des 明星生活
 */
public class StarLifeDetialActivity extends BaseActivity {

    @Override
    protected int getContentView() {
        return R.layout.activity_detial_life;
    }

    @Override
    protected void initView() {
        initTitle(R.drawable.ic_back, getResources().getString(R.string.life_detial), 0);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

}
