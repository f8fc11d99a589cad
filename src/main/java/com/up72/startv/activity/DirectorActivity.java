/*
 * Director profile screen. initData reads the director id, a list position and a StarModel from
 * the intent, then requests the profile through DirectorEngine. On success the handler fills the
 * header views, hands the same DirectorModel to both pager fragments, and seeds the isFollow and
 * isZan flags and the count strings. Tapping follow sends an AttentionEngine request whose flag
 * depends on isFollow. The success event flips the flag, moves the fan count by one and posts a
 * ClickEvent so a follow list elsewhere can update its row. ZanPeopleEngine results toggle isZan
 * and laudCount the same way.
 */
package com.up72.startv.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.up72.startv.R;
import com.up72.startv.adapter.FragmentAdapter;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.event.DataEvent;
import com.up72.startv.fragment.DirectorCameraFragment;
import com.up72.startv.fragment.DirectorFragment;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.DirectorModel;
import com.up72.startv.model.StarModel;
import com.up72.startv.net.AttentionEngine;
import com.up72.startv.net.DirectorEngine;
import com.up72.startv.net.ZanPeopleEngine;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 导演信息用户主页
 */
public class DirectorActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack, ivUser, ivLaud;
    private TextView ivFollow, tvName, tvFanCount, tvLaudCount,tv_motto;
    private FragmentAdapter adapter;
    /**
     * Both flags start from the profile response and are flipped only by the success events, so
     * each success assumes the request asked for the opposite of the current flag.
     */
    private boolean isZan = false;
    private boolean isFollow = false;
    /**
     * Counts are kept as the strings the server sent and are null until the profile loads; the
     * success handlers parse them, add or subtract one and write them back.
     */
    private String laudCount = null;
    private String fansCount = null;
    /**
     * List index from the caller, echoed in the follow and unfollow ClickEvents so the receiving
     * list can find its row.
     */
    private int position;

    /**
     * Sent only with the follow event, so the receiving list has a model to insert.
     */
    private StarModel models;

    @Override
    protected int getContentView() {
        return R.layout.activity_director_userinfo;
    }

    @Override
    protected void initView() {

        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivUser = (ImageView) findViewById(R.id.ivLogo);
        ivLaud = (ImageView) findViewById(R.id.ivLaud);
        ivFollow = (TextView) findViewById(R.id.tvFollow);
        tvName = (TextView) findViewById(R.id.tvName);
        tvFanCount = (TextView) findViewById(R.id.tvFanCount);
        tvLaudCount = (TextView) findViewById(R.id.tvLaudCount);
        tv_motto= (TextView) findViewById(R.id.tv_motto);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // Fragment order must match the R.array.director titles and the indexes 0 and 1 read back
        // in onEventMainThread.
        adapter = new FragmentAdapter(getSupportFragmentManager(), this, getFragments(),
                getResources().getStringArray(R.array.director));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    protected void initListener() {

        ivBack.setOnClickListener(this);
        ivFollow.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        // Every later request uses id, so these extras must be present before any click is
        // handled.
        id = getIntent().getExtras().getString("directorId");
        position = getIntent().getExtras().getInt("position");
        models = (StarModel) getIntent().getExtras().getSerializable("model");
        DirectorEngine directorEngine = new DirectorEngine(getRequestTag());
        directorEngine.setParams(id);
        directorEngine.sendRequest();
        showLoading(getResources().getString(R.string.load_director_information));
    }

    /**
     * Empty until initData copies directorId into it.
     */
    private String id = "";

    private ArrayList<Fragment> getFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new DirectorFragment());
        fragments.add(new DirectorCameraFragment());
        return fragments;
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        if (event.tag.equals(getRequestTag())) {
            cancelLoading();
            switch (event.type) {
                case GET_DIRECTOR_USERINFO_SUCCESS:
                    DirectorModel model = (DirectorModel) event.data;
                    // The instanceof checks skip a page whose fragment type does not match, so
                    // that page never receives the model.
                    Fragment fragment = adapter.getItem(0);
                    if (fragment instanceof DirectorFragment) {
                        ((DirectorFragment) fragment).setModel(model);
                    }
                    Fragment fragmentCamera = adapter.getItem(1);
                    if (fragmentCamera instanceof DirectorCameraFragment) {
                        ((DirectorCameraFragment) fragmentCamera).setModel(model);
                    }
                    laudCount = model.getZanNnm();
                    tvLaudCount.setText(laudCount);
                    fansCount = model.getFans();
                    tvFanCount.setText(fansCount);
                    tvName.setText(model.getName());
                    tv_motto.setText(model.getMotto());
                    // getIsAttention must be non-null; any value other than "0" is treated as
                    // followed.
                    if (model.getIsAttention().equals("0")) {
                        ivFollow.setText(getResources().getString(R.string.follow));
                        ivFollow.setSelected(false);
                        isFollow = false;
                    } else {
                        ivFollow.setText(getResources().getString(R.string.canclefollow));
                        ivFollow.setSelected(true);
                        isFollow = true;
                    }

                    // Only "1" counts as liked; any other value shows the unliked state.
                    if (model.getIsLike().equals("1")) {
                        ivLaud.setSelected(true);
                        isZan = true;
                    } else {
                        ivLaud.setSelected(false);
                        isZan = false;
                    }
                    Glide.with(this).load(model.getHeadImg())
                            .bitmapTransform(new CropCircleTransformation(this))
                            .placeholder(R.drawable.ic_user_default).error(R.drawable.ic_user_default)
                            .dontAnimate()
                            .into(ivUser);
                    break;
                case GET_DIRECTOR_USERINFO_FAILURE:
                    showToast(event.data.toString());
                    break;
                case ATTENTION_SUCCESS:
                    // Example: fansCount "12" while followed; unfollow succeeds, so the flag
                    // clears and the count becomes "11". A non-numeric count makes parseInt throw.
                    if (isFollow) {
                        isFollow = false;
                        if (fansCount != null) {
                            fansCount = String.valueOf(Integer.parseInt(fansCount) - 1);
                            tvFanCount.setText(fansCount);
                        }
                        ivFollow.setText(getResources().getString(R.string.follow));
                        ivFollow.setSelected(false);
                        //更新关注列表
                        EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.FOLLOW_LIST_DIRECTOR_UNFOLLOW, null, position));
                    } else {
                        isFollow = true;
                        if (fansCount != null) {
                            fansCount = String.valueOf(Integer.parseInt(fansCount) + 1);
                            tvFanCount.setText(fansCount);
                        }
                        ivFollow.setText(getResources().getString(R.string.canclefollow));
                        ivFollow.setSelected(true);
                        //插入关注列表
                        EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.FOLLOW_LIST_DIRECTOR_FOLLOW, null, models, position));
                    }
                    break;
                case ATTENTION_FAILURE:
                    showToast(event.data.toString());
                    break;
                case ZAN_PEOPLE_SUCCESS:
                    if (isZan) {
                        isZan = false;
                        // Example: laudCount "5" while not liked; success sets isZan and shows
                        // "6".
                        laudCount = String.valueOf(Integer.parseInt(laudCount) - 1);
                        tvLaudCount.setText(laudCount);
                        ivLaud.setSelected(false);
                    } else {
                        isZan = true;
                        laudCount = String.valueOf(Integer.parseInt(laudCount) + 1);
                        tvLaudCount.setText(laudCount);
                        ivLaud.setSelected(true);
                    }

                    break;
                case ZAN_PEOPLE_FAILYRE:
                    showToast(event.data.toString());
                    break;
                default:
                    break;
            }
        }
        // Called after this class's handling and for every tag, so base-class handling still runs.
        super.onEventMainThread(event);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvFollow:
                if (UserManager.getInstance().isLogin()) {
                    AttentionEngine attention = new AttentionEngine(getRequestTag());
                    if (isFollow) {
                        // The second argument is "0" to unfollow and "1" to follow; the third is
                        // "3" in both cases.
                        attention.setParams(id, "0", "3");
                        attention.sendRequest();
                        showLoading(getResources().getString(R.string.load_moring));
                    } else {
                        attention.setParams(id, "1", "3");
                        attention.sendRequest();
                        showLoading(getResources().getString(R.string.load_moring));
                    }
                } else {
                    // Logged-out users are sent to login and no request is made.
                    RouteManager.getInstance().toLoginActivity(this);
                }

                break;
            case R.id.ivLaud:
            case R.id.tvLaudCount:
                if (UserManager.getInstance().isLogin()) {
                    ZanPeopleEngine boutique = new ZanPeopleEngine(getRequestTag());
                    if (isZan) {
                        showLoading(getResources().getString(R.string.load_moring));
                        // Unlike AttentionEngine, the on/off flag goes third here and "3" goes
                        // second.
                        boutique.setParams(id, "3", "0");
                        boutique.sendRequest();
                    } else {
                        showLoading(getResources().getString(R.string.load_moring));
                        boutique.setParams(id, "3", "1");
                        boutique.sendRequest();
                    }
                } else {
                    RouteManager.getInstance().toLoginActivity(this);
                }
                break;
        }
    }
}
