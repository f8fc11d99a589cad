/*
 * Shows system messages and left messages as two tabs. The title's right button clears whichever
 * tab is selected by posting a ClickEvent for that tab's fragment to handle.
 */
package com.up72.startv.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.up72.startv.R;
import com.up72.startv.adapter.TabViewPageFragmentAdapter;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.fragment.MessageFragment;
import com.up72.startv.fragment.SystemMsgFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 信息
 */

public class MessageActivity extends BaseActivity {
    private String[] title;
    private TabLayout tabLayout;
    private TabViewPageFragmentAdapter adapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_msg;
    }

    @Override
    protected void initView() {
        // The title's right icon triggers onClickTitleRight below.
        initTitle(R.drawable.ic_back, getResources().getString(R.string.msg), R.drawable.ic_clear);
        // The adapter is kept in a field because the clear action asks it for the selected
        // position; the fragment list order must match the tab order.
        adapter = new TabViewPageFragmentAdapter(MessageActivity.this, getFragments(), R.id.tabLayoutMessage, R.id.layFrameMessage);
        // The system-message tab is added first and selected at start.
        adapter.addTab(getTabView(getString(R.string.sys_msg)), true);
        adapter.addTab(getTabView(getString(R.string.leave_msg)));
    }

    private ArrayList<Fragment> getFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new SystemMsgFragment());
        fragments.add(new MessageFragment());
        return fragments;
    }

    private View getTabView(String text) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_tab_fragment, null, false);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        tvName.setText(text);
        return view;
    }

    @Override
    protected void onClickTitleRight(View v) {
        int position = adapter.getTabPosition();
        // Position 0 is the system-message tab and 1 the left-message tab, matching getFragments;
        // any other position posts nothing.
        if (position == 0) {
            EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.CLEAR_SYSMSG, v, null));
        } else if (position == 1) {
            EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.CLEAR_WAITMSG, v, null));
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }
}
