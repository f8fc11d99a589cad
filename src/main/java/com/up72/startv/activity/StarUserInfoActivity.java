/*
 * Shows one star's profile and lets the user follow or unfollow that star. initData reads the star
 * id, list position and StarModel from the intent extras and requests the star's info. When that
 * reply comes, the handler builds three tabs, loads a round avatar and fills in the name, fan
 * count, country and follow button. A tap on the follow button flips isFollow, sends a follow or
 * unfollow request and records its kind in type. The reply then moves fansCount by one and posts a
 * list event carrying position, or flips isFollow back on failure.
 */
package com.up72.startv.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.up72.startv.R;
import com.up72.startv.adapter.TabViewPageFragmentAdapter;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.event.DataEvent;
import com.up72.startv.fragment.StarLessonFragment;
import com.up72.startv.fragment.StarLifeFragment;
import com.up72.startv.fragment.StarUserInfoFragment;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.StarInfoModel;
import com.up72.startv.model.StarModel;
import com.up72.startv.net.AttentionEngine;
import com.up72.startv.net.StarInfoEngine;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 基本资料
 */

public class StarUserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 明星ID
     */
    private String starId = "";
    /**
     * 粉丝数量
     */
    private String fansCount = "";
    /**
     * 是否关注
     */
    private boolean isFollow = false;

    //控件......
    private ImageView ivBack, ivUser;
    /**
     * ivFollow is the follow button; its text and selected state are kept in step with isFollow
     * everywhere they change.
     */
    private TextView ivFollow, tvName, tvFanCount, tvCountry;

    /**
     * "1" for a follow request, "0" for an unfollow. Set in onClick and read when the attention
     * reply arrives, to pick +1 or -1.
     */
    private String type;

    /**
     * Null until the star info request succeeds; exposed through getStartInfo.
     */
    private StarInfoModel startInfo;

    /**
     * model and position come from the extras and are only passed on in the follow and unfollow
     * events.
     */
    private StarModel model;

    private int position;

    @Override
    protected int getContentView() {
        return R.layout.activity_star_userinfo;
    }


    @Override
    protected void initView() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivUser = (ImageView) findViewById(R.id.ivLogo);
        ivFollow = (TextView) findViewById(R.id.tvFollow);
        tvName = (TextView) findViewById(R.id.tvName);
        tvFanCount = (TextView) findViewById(R.id.tvFanCount);
        tvCountry = (TextView) findViewById(R.id.tvCountry);
    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(this);
        ivFollow.setOnClickListener(this);
    }

    private View getTabView(String tabName) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_tab_fragment, null, false);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        tvName.setText(tabName);
        return view;
    }

    /**
     * The fragment order lines up with the order the three tabs are added in onEventMainThread.
     * starId must already be set, so this runs only after initData.
     */
    private ArrayList<Fragment> getFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new StarUserInfoFragment());
        fragments.add(new StarLessonFragment(starId));
        fragments.add(new StarLifeFragment(starId, 0));
        return fragments;
    }

    @Override
    protected void initData() {
        // Expects the caller to supply id, position and model extras; getInt gives 0 when position
        // is absent.
        Bundle bundle = getIntent().getExtras();
        starId = bundle.getString("id");
        position = bundle.getInt("position");
        model = (StarModel) bundle.getSerializable("model");
        // The reply comes back through onEventMainThread, matched by request tag.
        getStarInfo();
    }

    private void getStarInfo() {
        StarInfoEngine engine = new StarInfoEngine(getRequestTag());
        engine.setParmas(starId, UserManager.getInstance().getLanguage());
        engine.sendRequest();
        showLoading(getResources().getString(R.string.load_moring));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvFollow:
                // When logged out, nothing changes here; only an event asking to move to login is
                // posted.
                if (!UserManager.getInstance().isLogin()) {
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.MOVE_LOGIN, null, null));
                } else {
                    // The button flips at once, before the server answers; isFollow tracks what
                    // the user asked for and is flipped back if the request fails.
                    isFollow = !isFollow;
                    if (isFollow) {
                        //未关注的状态，点击关注
                        ivFollow.setText(R.string.canclefollow);
                        ivFollow.setSelected(true);
                        type = "1";
                    } else {
                        //已经关注的状态，点击取消关注
                        ivFollow.setText(R.string.follow);
                        ivFollow.setSelected(false);
                        type = "0";
                    }
                    AttentionEngine attentionEngine = new AttentionEngine(getRequestTag());
                    attentionEngine.setParams(starId, type, "2");
                    attentionEngine.sendRequest();
                    // Both branches show the same loading text; it is cleared by cancelLoading
                    // when any reply with this tag arrives.
                    if (type.equals("1")) {
                        showLoading(getResources().getString(R.string.load_moring));
                    } else if (type.equals("0")) {
                        showLoading(getResources().getString(R.string.load_moring));
                    }
                }
                break;
        }
    }

    public StarInfoModel getStartInfo() {
        return startInfo;
    }

    public void setStartInfo(StarInfoModel startInfo) {
        this.startInfo = startInfo;
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        // Events with another tag are ignored; every matching reply clears the loading overlay
        // first.
        if (event.tag.equals(getRequestTag())) {
            cancelLoading();
            switch (event.type) {
                case STARINFO_SUCCESS:
                    StarInfoModel infoModel = (StarInfoModel) event.data;
                    setStartInfo(infoModel);
                    //设置Fragment
                    TabViewPageFragmentAdapter tabFragmentAdapter = new TabViewPageFragmentAdapter(this, getFragments(), R.id.tabLayoutStar, R.id.layFrameStar);
                    tabFragmentAdapter.addTab(getTabView(getString(R.string.tab_star_info)), true);
                    tabFragmentAdapter.addTab(getTabView(getString(R.string.tab_star_course)));
                    tabFragmentAdapter.addTab(getTabView(getString(R.string.tab_starLife)));

                    Glide.with(StarUserInfoActivity.this)
                            .load(infoModel.getHeadImg())
                            .bitmapTransform(new CropCircleTransformation(this))
                            .placeholder(R.drawable.ic_user_default)
                            .error(R.drawable.ic_user_default)
                            .dontAnimate()
                            .into(ivUser);

                    tvName.setText(infoModel.getChinaName());

                    fansCount = infoModel.getFans();
                    // An empty fans string shows "1" when already following and "0" otherwise, but
                    // fansCount itself stays empty and is filled in when the next attention reply
                    // arrives.
                    if (infoModel.getFans().equals("") && infoModel.getIsAttention().equals("1")) {
                        tvFanCount.setText("1");
                    } else if (infoModel.getFans().equals("") && infoModel.getIsAttention().equals("0")) {
                        tvFanCount.setText("0");
                    } else {
                        tvFanCount.setText(fansCount);
                    }

                    tvCountry.setText(infoModel.getCountry());

                    // An isAttention value other than "0" or "1" leaves the button and isFollow as
                    // they were.
                    if (infoModel.getIsAttention().equals("0")) {
                        ivFollow.setText(R.string.follow);
                        isFollow = false;
                        ivFollow.setSelected(false);
                    } else if (infoModel.getIsAttention().equals("1")) {
                        ivFollow.setText(R.string.canclefollow);
                        isFollow = true;
                        ivFollow.setSelected(true);
                    }
                    break;
                case STARINFO_FAILURE:
                    showToast(event.data.toString());
                    break;
                case ATTENTION_SUCCESS:
                    ivFollow.setEnabled(true);
                    if (type.equals("0")) {
                        // Unfollow: an empty count is treated as "1", so it becomes "0"; "12"
                        // becomes "11". Integer.parseInt throws on any other non-numeric text.
                        if (fansCount.equals("")) {
                            fansCount = "1";
                        }
                        fansCount = String.valueOf(Integer.parseInt(fansCount) - 1);
                        tvFanCount.setText(fansCount);
                        EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.FOLLOW_LIST_STAR_UNFOLLOW, null,
                                position));
                    } else if (type.equals("1")) {
                        // Follow: an empty count is treated as "0", so it becomes "1"; "12"
                        // becomes "13".
                        if (fansCount.equals("")) {
                            fansCount = "0";
                        }
                        fansCount = String.valueOf(Integer.parseInt(fansCount) + 1);
                        tvFanCount.setText(fansCount);
                        // The follow event also carries the StarModel from the extras, while the
                        // unfollow event carries only the position.
                        EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.FOLLOW_LIST_STAR_FOLLOW, null,
                                model, position));
                    }
                    break;
                case ATTENTION_FAILURE:
                    // Undoes the flip made in onClick so the button again shows the state the
                    // server still holds.
                    isFollow = !isFollow;
                    ivFollow.setText(isFollow ? R.string.canclefollow : R.string.follow);
                    ivFollow.setSelected(isFollow);
                    showToast(event.data.toString());
                    break;
            }
        }
    }
}
