/*
 * Shows a channel's logo, name, follower count and content tabs, loaded by id from the server.
 * initData takes the ChannelModel from the intent only for its id and requests the full details.
 * The response goes through bindData, which stores the model and either fills the views or hides
 * them. Follow taps send an attention request, and success flips the local follow flag and count
 * with no refetch. The live tap opens the live course of the stored model.
 */
package com.up72.startv.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.up72.startv.R;
import com.up72.startv.adapter.ChannelDetailsAdapter;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.ChannelModel;
import com.up72.startv.net.AttentionEngine;
import com.up72.startv.net.GetChannelDetailsEngine;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ChannelDetailsActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Intent extra key for the Parcelable ChannelModel whose id is requested.
     */
    public static final String KEY_CHANNEL_MODEL = "KEY_CHANNEL_MODEL";
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView tvFollowCount;
    private TextView tvName;
    private TextView tvLive;
    private ImageView ivLogo;
    private TextView tvFollow;
    private ImageView ivBack;
    /**
     * Set only by bindData; the follow and live taps and ATTENTION_SUCCESS all read it.
     */
    private ChannelModel model;
    @Override
    protected int getContentView() {
        return R.layout.activity_channel_details;
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tvFollowCount = (TextView) findViewById(R.id.tvFollowCount);
        tvName = (TextView) findViewById(R.id.tvName);
        tvLive = (TextView) findViewById(R.id.tvLive);
        ivLogo = (ImageView) findViewById(R.id.ivLogo);
        tvFollow = (TextView) findViewById(R.id.tvFollow);
        ivBack = (ImageView) findViewById(R.id.ivBack);
    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(this);
        tvFollow.setOnClickListener(this);
        tvLive.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        ChannelModel channelModel = null;
        // A missing intent, extras or key leaves channelModel null, so no loader is shown, no
        // request is sent and the views keep their layout state.
        if (getIntent() != null && getIntent().getExtras() != null){
            if (getIntent().getExtras().containsKey(KEY_CHANNEL_MODEL)){
                // Only the id of this parcel is used; the displayed data comes from the details
                // response.
                channelModel = getIntent().getExtras().getParcelable(KEY_CHANNEL_MODEL);
            }
        }
        if (channelModel != null) {
            showLoading("正在加载");
            GetChannelDetailsEngine getChannelDetailsEngine = new GetChannelDetailsEngine(getRequestTag());
            getChannelDetailsEngine.setParams(channelModel.getId());
            getChannelDetailsEngine.sendRequest();
        }
    }

    private void bindData(ChannelModel channelModel) {

        // Stored even when null; the follow and live click handlers then do nothing.
        model = channelModel;
        if (channelModel != null) {
            tvName.setVisibility(View.VISIBLE);
            tvLive.setVisibility(View.VISIBLE);
            tvFollowCount.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            if (channelModel.isFollow()){
                tvFollow.setSelected(true);
                tvFollow.setText("已关注");
            }else{
                tvFollow.setSelected(false);
                tvFollow.setText("关注");
            }
            Glide.with(this).load(channelModel.getLogo())
                    .placeholder(R.drawable.ic_user_default)
                    .error(R.drawable.ic_user_default)
                    .bitmapTransform(new CropCircleTransformation(this))
                    .dontAnimate().into(ivLogo);
            tvName.setText(channelModel.getName());
            tvFollowCount.setText(String.valueOf(channelModel.getFollowCount()));
            // A new adapter is built from the fetched model on each bind and the tabs are
            // re-linked to the pager.
            viewPager.setAdapter(new ChannelDetailsAdapter(getSupportFragmentManager(), channelModel));
            tabLayout.setupWithViewPager(viewPager);
        }else{
            // With no model the default image is still drawn through the circle crop, and the
            // name, live, count and tab views are hidden.
            Glide.with(this).load(R.drawable.ic_default_img)
                    .placeholder(R.drawable.ic_user_default)
                    .error(R.drawable.ic_user_default)
                    .bitmapTransform(new CropCircleTransformation(this))
                    .dontAnimate().into(ivLogo);
            tvName.setVisibility(View.GONE);
            tvLive.setVisibility(View.GONE);
            tvFollowCount.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvFollow:
                if (UserManager.getInstance().isLogin()) {
                    if (model == null) {
                        break;
                    }
                    // The button's selected state mirrors the current follow state, and the
                    // request asks for the opposite, !isSelected.
                    showLoading(v.isSelected() ? "正在取消" : "正在关注");
                    AttentionEngine attentionEngine = new AttentionEngine(getRequestTag());
                    attentionEngine.setParams(model.getStarId(), 1, !v.isSelected());
                    attentionEngine.sendRequest();
                } else {
                    RouteManager.getInstance().toLoginActivity(this);
                }
                break;
            case R.id.tvLive:
                if (model != null) {
                    RouteManager.getInstance().toLive(this,model.getCourseId());
                }
                break;
            case R.id.ivBack:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        if (event.tag.equals(getRequestTag())) {
            cancelLoading();
            switch (event.type) {
                case GET_CHANNEL_DETAILS_SUCCESS:
                    // A success payload that is not a ChannelModel is ignored; the loader has
                    // already been dismissed.
                    if (event.data instanceof ChannelModel){
                        bindData((ChannelModel) event.data);
                    }
                    break;
                case GET_CHANNEL_DETAILS_FAILURE:
                    showToast(event.data.toString());
                    break;
                case ATTENTION_SUCCESS:
                    if (model != null){
                        // The flag is flipped first so the count moves by the new state, e.g. not
                        // following with 10 followers gives following with 11, and unfollowing 11
                        // gives 10.
                        model.setFollow(!model.isFollow());
                        model.setFollowCount(model.getFollowCount() + (model.isFollow() ? 1 : -1));
                        tvFollowCount.setText(String.valueOf(model.getFollowCount()));
                        if (model.isFollow()){
                            tvFollow.setSelected(true);
                            tvFollow.setText("已关注");
                            showToast("关注成功");
                        }else{
                            tvFollow.setSelected(false);
                            tvFollow.setText("关注");
                            showToast("已取消关注");
                        }
                    }
                    break;
                case ATTENTION_FAILURE:
                    showToast(event.data.toString());
                    break;
                default:
                    break;
            }
        }
    }
}
