/*
 * Shows a live item's intro tab, which has a star card built from the anchor member, a director
 * card and an intro text. bindData draws all three from the LiveModel that the host supplies
 * through ICallback's bundle, and initData reads that bundle again each time the tab is shown.
 * Avatar taps open the member's page, while praise and follow taps send a ZanPeopleEngine or
 * AttentionEngine request and store the target member in userType. DataEvent replies and
 * ClickEvent broadcasts change the member models in place and then redraw by calling bindData
 * again.
 */
package com.up72.startv.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.up72.startv.R;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.LiveMemberModel;
import com.up72.startv.model.LiveModel;
import com.up72.startv.model.UserModel;
import com.up72.startv.net.AttentionEngine;
import com.up72.startv.net.ZanPeopleEngine;

import java.util.Locale;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * setCallback must be called before initData runs, or the fragment has no way to reach the host's
 * bundle.
 */
public class LiveIntroFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle key under which the host stores the Parcelable LiveModel that this tab shows.
     */
    public static final String KEY_LIVE_MODEL = "KEY_LIVE_MODEL";
    /**
     * Supplies the host's bundle on every initData; while it is null, initData keeps whatever
     * model was read before.
     */
    private ICallback callback;

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    private TextView tvCourseIntro;
    private TextView tvDirectorZanNum;
    private ImageView ivDirectorPraise;
    private TextView tvDirectorAttention;
    private TextView tvDirectorFans;
    private TextView tvState;
    private TextView tvDirectorName;
    private ImageView ivDirectorHead;
    private TextView tvStarRankName;
    private TextView tvStarCountryName;
    private TextView tvStarSportName;
    private TextView tvStarENName;
    private ImageView ivStarPraise;
    private TextView tvStarZanNum;
    private TextView tvStarAttention;
    private TextView tvStarFans;
    private TextView tvStarName;
    private ImageView ivStarHead;
    /**
     * The shown model: the click and event handlers change its anchor and director models in place
     * and redraw from it, so its flags and counts are this tab's only record of praise and follow
     * state.
     */
    private LiveModel mLiveModel;
    /**
     * layStar1, layStar2 and lineStar are always shown or hidden together as the star card.
     */
    private View layStar1;
    private View layStar2;
    /**
     * layDirector and lineDirector are shown or hidden together as the director card.
     */
    private View layDirector;
    private View lineStar;
    private View lineDirector;
    /**
     * Set to 1 before an anchor request and to 2 before a director request; the DataEvent handler
     * reads it to pick which member a success reply updates.
     */
    @UserModel.Type
    private int userType;

    @Override
    protected int getContentView() {
        // Layout that must contain every view id looked up in initView.
        return R.layout.fragment_live_intro;
    }

    @Override
    protected void initView(View view) {
        // Caches every view once; bindData and onClick use these fields directly, so each id has
        // to exist in the layout.
        tvCourseIntro = (TextView) view.findViewById(R.id.tvCourseIntro);
        tvDirectorZanNum = (TextView) view.findViewById(R.id.tvDirectorZanNum);
        ivDirectorPraise = (ImageView) view.findViewById(R.id.ivDirectorPraise);
        tvDirectorAttention = (TextView) view.findViewById(R.id.tvDirectorAttention);
        tvDirectorFans = (TextView) view.findViewById(R.id.tvDirectorFans);
        tvState = (TextView) view.findViewById(R.id.tvState);
        tvDirectorName = (TextView) view.findViewById(R.id.tvDirectorName);
        ivDirectorHead = (ImageView) view.findViewById(R.id.ivDirectorHead);

        tvStarRankName = (TextView) view.findViewById(R.id.tvStarRankName);
        tvStarCountryName = (TextView) view.findViewById(R.id.tvStarCountryName);
        tvStarSportName = (TextView) view.findViewById(R.id.tvStarSportName);
        tvStarENName = (TextView) view.findViewById(R.id.tvStarENName);
        ivStarPraise = (ImageView) view.findViewById(R.id.ivStarPraise);
        tvStarZanNum = (TextView) view.findViewById(R.id.tvStarZanNum);
        tvStarAttention = (TextView) view.findViewById(R.id.tvStarAttention);
        tvStarFans = (TextView) view.findViewById(R.id.tvStarFans);
        tvStarName = (TextView) view.findViewById(R.id.tvStarName);
        ivStarHead = (ImageView) view.findViewById(R.id.ivStarHead);

        layStar1 = view.findViewById(R.id.layStar1);
        layStar2 = view.findViewById(R.id.layStar2);
        layDirector = view.findViewById(R.id.layDirector);
        lineStar = view.findViewById(R.id.lineStar);
        lineDirector = view.findViewById(R.id.lineDirector);
    }

    @Override
    protected void initListener() {
        // All six clickable views share onClick, which tells them apart by view id.
        ivStarPraise.setOnClickListener(this);
        ivDirectorPraise.setOnClickListener(this);
        tvStarAttention.setOnClickListener(this);
        tvDirectorAttention.setOnClickListener(this);
        ivStarHead.setOnClickListener(this);
        ivDirectorHead.setOnClickListener(this);
    }

    /**
     * Reads the live model from the host's bundle and renders it. A missing callback, bundle
     * or key leaves mLiveModel null, and bindData then hides everything.
     */
    @Override
    protected void initData() {
        if (callback != null) {
            Bundle data = callback.getData();
            if (data != null) {
                // The key check leaves an earlier model in place when a later bundle lacks the
                // key, instead of replacing it with null.
                if (data.containsKey(KEY_LIVE_MODEL)) {
                    mLiveModel = data.getParcelable(KEY_LIVE_MODEL);
                }
            }
        }
        // Called even with a null model so that the null branch of bindData hides every section.
        bindData(mLiveModel);
    }

    /**
     * The host's model arrives after this tab was added: read it again whenever the tab is shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only becoming visible reloads; hiding the tab does nothing.
        if (!hidden) {
            initData();
        }
    }

    /**
     * Redraws every section from the model. It runs on load, on show and after each local change,
     * and each branch sets VISIBLE or GONE explicitly because the views keep whatever state the
     * previous call left.
     */
    private void bindData(LiveModel model) {
        if (model != null) {
            LiveMemberModel anchorModel = model.getAnchorModel();
            // The star card needs both an anchor member and a type other than 3; type 3 or a
            // missing anchor takes the else branch and hides the card.
            if (anchorModel != null && model.getType() != 3) {
                layStar1.setVisibility(View.VISIBLE);
                layStar2.setVisibility(View.VISIBLE);
                lineStar.setVisibility(View.VISIBLE);
                //明星头像
                Glide.with(getContext())
                        .load(anchorModel.getImage())
                        .placeholder(R.drawable.ic_user_default)
                        .error(R.drawable.ic_user_default)
                        .bitmapTransform(new CropCircleTransformation(getContext()))
                        .into(ivStarHead);
                //明星姓名
                tvStarName.setText(anchorModel.getNameCN());
                //明星粉丝
                tvStarFans.setText(String.valueOf(anchorModel.getFollowCount()));
                //明星英文名
                tvStarENName.setText(String.format("%s%s", getResources().getString(R.string.ilvb_detail_star_name), anchorModel.getNameEN()));
                //明星国家
                tvStarSportName.setText(String.format("%s%s", getResources().getString(R.string.ilvb_detail_star_country), anchorModel.getCountry()));
                //明星项目
                if (mLiveModel.getType() == LiveModel.CHANNEL) {
                    // Type CHANNEL hides the project and rank rows. The other views in the star card
                    // stay visible.
                    tvStarCountryName.setVisibility(View.GONE);
                    // The two rows are hidden rather than cleared, so the texts from an earlier
                    // bind remain set but unseen.
                    tvStarRankName.setVisibility(View.GONE);
                } else {
                    tvStarCountryName.setVisibility(View.VISIBLE);
                    // The rank row adds the number only when rank > 0, so rank 5 gives the label
                    // followed by 5, while rank 0 gives the bare label; the project text goes into
                    // tvStarCountryName.
                    tvStarRankName.setVisibility(View.VISIBLE);
                    tvStarCountryName.setText(String.format("%s%s", getResources().getString(R.string.ilvb_detail_star_sport), anchorModel.getProject()));
                    //明星排名

                    tvStarRankName.setText(String.format(Locale.getDefault(), "%s%s", getResources().getString(R.string.ilvb_detail_star_rank), anchorModel.getRank() > 0 ? anchorModel.getRank() : ""));
                }
                //明星赞数
                tvStarZanNum.setText(String.valueOf(anchorModel.getPraiseCount()));
                // The selected state of the praise icon follows isPraise, and the success handler
                // flips that flag after a reply.
                ivStarPraise.setSelected(anchorModel.isPraise());
                //明星点赞 关注
                if (anchorModel.isFollow()) {
                    // When already following, the button is selected and shows the unfollow text;
                    // otherwise it is unselected and shows the normal follow text.
                    tvStarAttention.setSelected(true);
                    tvStarAttention.setText(getResources().getString(R.string.unfollow));
                } else {
                    tvStarAttention.setSelected(false);
                    tvStarAttention.setText(getResources().getString(R.string.ilvb_detail_attention_normal));
                }
            } else {
                // Hiding the star card leaves its text and image views holding whatever an earlier
                // bind set.
                layStar1.setVisibility(View.GONE);
                layStar2.setVisibility(View.GONE);
                lineStar.setVisibility(View.GONE);
            }
            // The director card does not depend on type; it shows whenever a director model
            // exists.
            LiveMemberModel directorModel = model.getDirectorModel();
            if (directorModel != null) {
                layDirector.setVisibility(View.VISIBLE);
                lineDirector.setVisibility(View.VISIBLE);
                //导演头像
                Glide.with(getContext())
                        .load(directorModel.getImage())
                        .placeholder(R.drawable.ic_user_default)
                        .error(R.drawable.ic_user_default)
                        .bitmapTransform(new CropCircleTransformation(getContext()))
                        .into(ivDirectorHead);
                //导演名字
                tvDirectorName.setText(directorModel.getNameCN());
                //导演赞数
                tvDirectorZanNum.setText(String.valueOf(directorModel.getPraiseCount()));
                //是否是导演
                if (directorModel.isDirecting()) {
                    // The status text is one of four strings, chosen by isDirecting and by whether
                    // type is 3.
                    if (model.getType() != 3) {
                        tvState.setText(getResources().getString(R.string.program_director));
                    } else {
                        tvState.setText(getResources().getString(R.string.narrate_director));
                    }
                } else {
                    if (model.getType() != 3) {
                        tvState.setText(getResources().getString(R.string.undirector));
                    } else {
                        tvState.setText(getResources().getString(R.string.unnarrate));
                    }
                }
                //导演粉丝
                tvDirectorFans.setText(String.valueOf(directorModel.getFollowCount()));
                // The selected state of the director praise icon follows isPraise, just as on the
                // star card.
                ivDirectorPraise.setSelected(directorModel.isPraise());
                //导演点赞关注
                if (directorModel.isFollow()) {
                    // Same follow toggle as the star card: selected with the unfollow text, or
                    // unselected with the normal text.
                    tvDirectorAttention.setSelected(true);
                    tvDirectorAttention.setText(getResources().getString(R.string
                            .unfollow));
                } else {
                    tvDirectorAttention.setSelected(false);
                    tvDirectorAttention.setText(getResources().getString(R.string
                            .ilvb_detail_attention_normal));
                }
            } else {
                // With no director model, the card and its divider are hidden.
                layDirector.setVisibility(View.GONE);
                lineDirector.setVisibility(View.GONE);
            }
            // Any non-null model shows the intro; the label prefix differs for type 3, and the
            // label plus the intro are parsed as HTML.
            tvCourseIntro.setVisibility(View.VISIBLE);
            if (model.getType() != 3) {
                tvCourseIntro.setText(Html.fromHtml(String.format("%s%s", getResources().getString(R.string.ilvb_detail_course_introduce), model.getIntro())));
            } else {
                tvCourseIntro.setText(Html.fromHtml(String.format("%s%s", getResources().getString(R.string.ilvb_detail_match_introduce), model.getIntro())));
            }
        } else {
            // A null model hides every section, including the intro.
            layStar1.setVisibility(View.GONE);
            layStar2.setVisibility(View.GONE);
            layDirector.setVisibility(View.GONE);
            lineStar.setVisibility(View.GONE);
            lineDirector.setVisibility(View.GONE);
            tvCourseIntro.setVisibility(View.GONE);
        }
    }

    /**
     * Only logs the new orientation; layout and data are not touched here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { //横屏
            Log.e("Fragment orientation",  "竖屏");
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { //竖屏
            Log.e("Fragment orientation",  "横屏");
        }
    }

    @Override
    public void onClick(View v) {
        // Routes each tap by view id. Head taps open a page without a login check, while praise
        // and follow taps need a login.
        switch (v.getId()) {
            case R.id.ivStarHead:
                // Opens the star info page with the anchor's id; nothing happens when there is no
                // model or no anchor.
                if (mLiveModel != null && mLiveModel.getAnchorModel() != null)
                    RouteManager.getInstance()
                            .toStarInfo(getContext(), mLiveModel.getAnchorModel().getId(),
                                    0, null);
                break;
            case R.id.ivStarPraise:
                // Sends the inverse of the anchor's current praise flag, so each tap asks to
                // toggle it. The local model changes only when ZAN_PEOPLE_SUCCESS arrives.
                if (UserManager.getInstance().isLogin()) {
                    if (mLiveModel != null) {
                        LiveMemberModel model = mLiveModel.getAnchorModel();
                        if (model != null) {
                            // The loading view stays until a DataEvent with this fragment's
                            // request tag arrives and cancelLoading runs.
                            showLoading(getResources().getString(R.string.load_moring));
                            userType = 1;
                            ZanPeopleEngine engine =
                                    new ZanPeopleEngine(getRequestTag());
                            engine.setParams(model.getId(),
                                    userType, !model.isPraise());
                            engine.sendRequest();
                        }
                    }
                } else {
                    showToast("请先登录");
                }
                break;
            case R.id.tvStarAttention:
                // Same flow as praise, but sends the inverse of isFollow; the model changes only
                // on ATTENTION_SUCCESS.
                if (UserManager.getInstance().isLogin()) {
                    if (mLiveModel != null) {
                        LiveMemberModel model = mLiveModel.getAnchorModel();
                        if (model != null) {
                            showLoading(getResources().getString(R.string.load_moring));
                            userType = 1;
                            AttentionEngine engine =
                                    new AttentionEngine(getRequestTag());
                            engine.setParams(model.getId(), userType, !model.isFollow());
                            engine.sendRequest();
                        }
                    }
                } else {
                    showToast("请先登录");
                }
                break;
            case R.id.ivDirectorHead:
                // Opens the director page with the director's id when a director model exists.
                if (mLiveModel != null && mLiveModel.getDirectorModel() != null) {
                    RouteManager.getInstance()
                            .toDirector(getContext(), mLiveModel.getDirectorModel().getId(), null, 0);
                }
                break;
            case R.id.ivDirectorPraise:
                // Director praise: the same flow as the anchor, with userType 2 so that the reply
                // updates the director model.
                if (UserManager.getInstance().isLogin()) {
                    if (mLiveModel != null) {
                        LiveMemberModel model = mLiveModel.getDirectorModel();
                        if (model != null) {
                            showLoading(getResources().getString(R.string.load_moring));
                            userType = 2;
                            ZanPeopleEngine engine =
                                    new ZanPeopleEngine(getRequestTag());
                            engine.setParams(model.getId(), userType, !model.isPraise());
                            engine.sendRequest();
                        }
                    }
                } else {
                    showToast("请先登录");
                }
                break;
            case R.id.tvDirectorAttention:
                // Director follow: sends the inverse of the director's isFollow, with userType 2.
                if (UserManager.getInstance().isLogin()) {
                    if (mLiveModel != null) {
                        LiveMemberModel model = mLiveModel.getDirectorModel();
                        if (model != null) {
                            showLoading(getResources().getString(R.string.load_moring));
                            userType = 2;
                            AttentionEngine engine =
                                    new AttentionEngine(getRequestTag());
                            engine.setParams(model.getId(), userType, !model.isFollow());
                            engine.sendRequest();
                        }
                    }
                } else {
                    showToast("请先登录");
                }
                break;
        }
    }

    @Override
    public void onEventMainThread(ClickEvent event) {
        // Applies follow changes that arrive as ClickEvents. Each case changes the model only when
        // the flag differs, so a repeated event cannot count twice. For example, following with
        // count 5 becomes unfollowed with 4 on the first UNFOLLOW event, and a second UNFOLLOW
        // leaves it as is.
        switch (event.type) {
            case FOLLOW_LIST_STAR_UNFOLLOW://明星取消关注
                if (mLiveModel != null) {
                    LiveMemberModel model = mLiveModel.getAnchorModel();
                    if (model != null) {
                        if (model.isFollow()) {
                            model.setFollow(false);
                            model.setFollowCount(model.getFollowCount() - 1);
                        }
                    }
                    // Redraws whenever a model exists, even if that event found no anchor to
                    // update.
                    bindData(mLiveModel);
                }

                break;
            case FOLLOW_LIST_STAR_FOLLOW://明星关注
                if (mLiveModel != null) {
                    LiveMemberModel model = mLiveModel.getAnchorModel();
                    if (model != null) {
                        if (!model.isFollow()) {
                            model.setFollow(true);
                            model.setFollowCount(model.getFollowCount() + 1);
                        }
                    }
                    bindData(mLiveModel);
                }

                break;
            // Director counterparts of the two star cases, with the same guard against repeated
            // events.
            case FOLLOW_LIST_DIRECTOR_UNFOLLOW:
                if (mLiveModel != null) {
                    LiveMemberModel model = mLiveModel.getDirectorModel();
                    if (model != null) {
                        if (model.isFollow()) {
                            model.setFollow(false);
                            model.setFollowCount(model.getFollowCount() - 1);
                        }
                    }
                    bindData(mLiveModel);
                }

                break;
            case FOLLOW_LIST_DIRECTOR_FOLLOW:
                if (mLiveModel != null) {
                    LiveMemberModel model = mLiveModel.getDirectorModel();
                    if (model != null) {
                        if (!model.isFollow()) {
                            model.setFollow(true);
                            model.setFollowCount(model.getFollowCount() + 1);
                        }
                    }
                    bindData(mLiveModel);
                }

                break;
        }
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        // Handles only replies carrying this fragment's request tag. Every request from this
        // fragment uses the same tag, so any matching reply closes the loading view.
        if (event.tag.equals(getRequestTag())) {
            cancelLoading();
            switch (event.type) {
                case ZAN_PEOPLE_SUCCESS:
                    //赞用户成功
                    if (mLiveModel != null) {
                        // userType is a single field, so a reply is applied to whichever member
                        // the most recent tap targeted.
                        switch (userType) {
                            case 1:
                                LiveMemberModel anchorModel = mLiveModel.getAnchorModel();
                                if (anchorModel != null) {
                                    // Flips the flag first and then adjusts the count from the new
                                    // value: not praised with count 10 becomes praised with 11,
                                    // and praised with 11 goes back to not praised with 10.
                                    anchorModel.setPraise(!anchorModel.isPraise());
                                    anchorModel.setPraiseCount(anchorModel.getPraiseCount()
                                            + (!anchorModel.isPraise() ? -1 : 1));
                                }
                                bindData(mLiveModel);
                                break;
                            case 2:
                                LiveMemberModel directorModel = mLiveModel.getDirectorModel();
                                if (directorModel != null) {
                                    directorModel.setPraise(!directorModel.isPraise());
                                    directorModel.setPraiseCount(directorModel.getPraiseCount()
                                            + (!directorModel.isPraise() ? -1 : 1));
                                }
                                bindData(mLiveModel);
                                break;
                        }
                    }
                    break;
                case ATTENTION_SUCCESS:
                    //关注用户成功
                    if (mLiveModel != null) {
                        switch (userType) {
                            case 1:
                                LiveMemberModel anchorModel = mLiveModel.getAnchorModel();
                                if (anchorModel != null) {
                                    // Same toggle for follow: following with count 8 becomes not
                                    // following with 7.
                                    anchorModel.setFollow(!anchorModel.isFollow());
                                    anchorModel.setFollowCount(anchorModel.getFollowCount()
                                            + (!anchorModel.isFollow() ? -1 : 1));
                                }
                                bindData(mLiveModel);
                                break;
                            case 2:
                                LiveMemberModel directorModel = mLiveModel.getDirectorModel();
                                if (directorModel != null) {
                                    directorModel.setFollow(!directorModel.isFollow());
                                    directorModel.setFollowCount(directorModel.getFollowCount()
                                            + (!directorModel.isFollow() ? -1 : 1));
                                }
                                bindData(mLiveModel);
                                break;
                        }
                    }
                    break;
                // Both failure types show event.data as a toast and leave the model untouched, so
                // the view keeps its state from before the tap.
                case ZAN_PEOPLE_FAILYRE://赞用户失败
                case ATTENTION_FAILURE://关注用户失败
                    showToast(event.data.toString());
                    break;

            }
        }
    }

    /**
     * Implemented by the host, which returns a bundle that may hold KEY_LIVE_MODEL; getData is
     * called on every initData, so it should return the host's current data.
     */
    public interface ICallback {
        Bundle getData();
    }
}
