/*
 * Gift screen with two tabs: a gift mall fragment and a gift bags fragment. The bags fragment gets
 * class, anchor and director IDs from the launching intent. initData reads those IDs before it
 * builds the fragments, because getFragments copies the fields into the bags fragment's arguments
 * at that moment. It then shows the balance from the cached user model, opens on the bags tab when
 * a logged-in user holds gifts, and sends a balance request. The balance text is refreshed when a
 * login event arrives.
 */
package com.up72.startv.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.up72.startv.R;
import com.up72.startv.adapter.TabViewPageFragmentAdapter;
import com.up72.startv.event.LoginEvent;
import com.up72.startv.fragment.GiftBagsFragment;
import com.up72.startv.fragment.GiftMallsFragment;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.manager.UserManager;
import com.up72.startv.net.GetBalanceEngine;

import java.util.ArrayList;
import java.util.Locale;

public class GiftActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These keys are read from the intent extras and reused as the argument keys in the bags
     * fragment's bundle.
     */
    public static final String KEY_CLASS_ID = "KEY_CLASS_ID";
    public static final String KEY_ANCHOR_ID = "KEY_ANCHOR_ID";
    public static final String KEY_DIRECTOR_ID = "KEY_DIRECTOR_ID";
    private TextView tvPay;
    private TextView tvalance;
    private String classID = null;
    private String anchorID = null;
    private String directorID = null;
    private TabViewPageFragmentAdapter adapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_gift;
    }

    @Override
    protected void initView() {
        initTitle(R.drawable.ic_back, getResources().getString(R.string.gift), 0);
        tvPay = (TextView) findViewById(R.id.tvPay);
        tvalance = (TextView) findViewById(R.id.tvalance);
    }

    /**
     * Moves to the bags tab at index 1 only when the mall tab at index 0 is current. It does
     * nothing before initData has created the adapter.
     */
    public void showGiftBags(){
        if(adapter!=null&&adapter.getTabPosition()==0){
            adapter.selectTab(1);
        }
    }

    /**
     * The list order (mall at 0, bags at 1) matches the tab order added in initData and the index
     * used in showGiftBags. IDs missing from the intent go into the bundle as null.
     */
    private ArrayList<Fragment> getFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new GiftMallsFragment());
        GiftBagsFragment giftBagsFragment = new GiftBagsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CLASS_ID, classID);
        bundle.putString(KEY_ANCHOR_ID, anchorID);
        bundle.putString(KEY_DIRECTOR_ID, directorID);
        giftBagsFragment.setArguments(bundle);
        fragments.add(giftBagsFragment);
        return fragments;
    }

    private View getTabView(String title) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_tab_fragment, null, false);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_name.setText(title);
        return view;
    }

    @Override
    protected void initListener() {
        tvPay.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if(getIntent()!=null){
            Bundle data = getIntent().getExtras();
            if(data!=null){
                if(data.containsKey(KEY_CLASS_ID)){
                    classID = data.getString(KEY_CLASS_ID,null);
                }
                if(data.containsKey(KEY_ANCHOR_ID)){
                    anchorID = data.getString(KEY_ANCHOR_ID,null);
                }
                if(data.containsKey(KEY_DIRECTOR_ID)){
                    directorID = data.getString(KEY_DIRECTOR_ID,null);
                }
            }
        }
        // The balance is rounded to a whole number in the default locale and shows 0 when logged
        // out. For example, a balance of 12.6 is shown as 13 after the my_money text.
        tvalance.setText(getResources().getString(R.string.my_money).concat(String.format(Locale.getDefault(),"%.0f",UserManager.getInstance().isLogin()?UserManager.getInstance().getUserModel().getBalance():0.0)));
        adapter =  new TabViewPageFragmentAdapter(this,getFragments(), R.id.tabLayoutGift, R.id.layFrameGift);
        // Both branches add the tabs in the same order. Only which tab gets the selected flag
        // changes.
        if(UserManager.getInstance().isLogin()&& UserManager.getInstance().getUserModel().getGiftNum()>0){
            adapter.addTab(getTabView(getString(R.string.tab_giftShop)));
            adapter.addTab(getTabView(getString(R.string.tab_giftPager)),true);
        }else{
            adapter.addTab(getTabView(getString(R.string.tab_giftShop)),true);
            adapter.addTab(getTabView(getString(R.string.tab_giftPager)));
        }
        getBalance();
    }

    private void getBalance(){
        GetBalanceEngine engine = new GetBalanceEngine(getRequestTag());
        engine.sendRequest();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvPay:
                RouteManager.getInstance().toRechageActivity(this);
                break;
        }
    }

    /**
     * Only a login event updates the text; a logout event leaves the old balance showing.
     */
    @Override
    public void onEventMainThread(LoginEvent event) {
        if(event.isLogin){
            tvalance.setText(getResources().getString(R.string.my_money).concat(String.format(Locale.getDefault(),"%.0f",UserManager.getInstance().isLogin()?UserManager.getInstance().getUserModel().getBalance():0.0)));
        }
    }

}
