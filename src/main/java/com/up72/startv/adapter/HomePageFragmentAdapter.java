/*
 * Drives a RecyclerView home page from one list of ItemModel entries. Each entry's type picks the
 * row layout, and its data field carries the payload to bind. replaceAll, addAllUp and addAllDown
 * change that shared list and redraw the whole view; getItemViewType, onCreateViewHolder and
 * onBindViewHolder then read it by position. Banner, star, course, news and recorded-course rows
 * use private holders that share one setData(Object) hook. Title, match and channel rows use
 * separately defined holders, fed only when the payload has the matching model class. Taps become
 * RouteManager navigation, except course rows, which report to the caller's OnClickItemListener.
 */
package com.up72.startv.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.up72.library.utils.DateUtil;
import com.up72.library.widget.BannerView;
import com.up72.startv.R;
import com.up72.startv.adapter.holder.HomeChannelViewHolder;
import com.up72.startv.adapter.holder.HomeMatchViewHolder;
import com.up72.startv.adapter.holder.HomeTitleViewHolder;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.model.BannerModel;
import com.up72.startv.model.ChannelModel;
import com.up72.startv.model.CourseModel;
import com.up72.startv.model.HomeTitleModel;
import com.up72.startv.model.ItemModel;
import com.up72.startv.model.NewsModel;
import com.up72.startv.model.StarModel;
import com.up72.startv.utils.Constants;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 介绍:首页adapter
 */
public class HomePageFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list for every row. It is created once here and only ever cleared or added to, so
     * the reference that getData hands out stays the live list.
     */
    private List<ItemModel> dataList = new ArrayList<>();

    /**
     * Receives taps on course rows only, so it must be set before such a row can be tapped.
     */
    private OnClickItemListener onClickItemListener;

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setOnClickItemListener(OnClickItemListener onClick){
        this.onClickItemListener = onClick;
    }

    /**
     * 重新设置
     * @param data
     */
    public void replaceAll(List<ItemModel> data) {
        // Clearing first means a null or empty argument leaves the adapter empty rather than
        // keeping the old rows.
        dataList.clear();
        if (data != null && data.size() > 0) {
            dataList.addAll(data);
        }
        // The notify runs even when nothing was added, so an emptied list is redrawn as empty.
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy. Changes made through it appear on screen only
     * after a later notify call.
     */
    public List<ItemModel> getData() {
        return dataList;
    }

    /**
     * 在上面添加数据
     * @param data
     */
    public void addAllUp(List<ItemModel> data) {
        // Inserts the whole batch before the current first row and keeps the batch's own order;
        // rows [C, D] plus [A, B] become [A, B, C, D].
        addAll(0, data);
    }

    /**
     * 在下面添加数据
     */
    public void addAllDown(List<ItemModel> data) {
        // Inserting at index size() places the batch after the last row.
        addAll(dataList.size(), data);
    }

    /**
     * 添加数据
     *
     * @param location
     * @param data
     */
    private void addAll(int location, List<ItemModel> data) {
        // Null or empty input returns without touching the list or notifying. Otherwise location
        // must lie between 0 and size(), which both callers supply.
        if (data != null && data.size() > 0) {
            dataList.addAll(location, data);
            // A full refresh rebinds every visible row, not just the inserted range.
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType not listed below, so every type that getItemViewType can
        // return needs a case here.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case ItemModel.PAGE_BANNER:
                // Inflating against the parent with attachToRoot false lets the layout's own size
                // params apply, while RecyclerView does the attaching.
                holder = new BannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, parent, false));
                break;
            case ItemModel.PAGE_HEIGHT:
                holder = new StarViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_height_start, parent, false));
                break;
            case ItemModel.PAGE_COUSRE:
                holder = new CourseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_course, parent, false));
                break;
            case ItemModel.PAGE_NEWS:
                holder = new NewsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false));
                break;
            case ItemModel.PAGE_VOD:
                // Recorded-course rows reuse the course layout; only the holder class differs, and
                // with it the binding and tap behavior.
                holder = new VodViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_course, parent, false));
                break;
            case ItemModel.ITEM_HOME_TITLE:
                // These three holders take the parent and build their own view, unlike the private
                // holders, which receive an already inflated view.
                holder = new HomeTitleViewHolder(parent);
                break;
            case ItemModel.ITEM_HOME_MATCH:
                holder = new HomeMatchViewHolder(parent);
                break;
            case ItemModel.ITEM_HOME_CHANNEL:
                holder = new HomeChannelViewHolder(parent);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The type stored on each entry is the viewType passed to onCreateViewHolder, so entries
        // and holders are matched by this value alone.
        return dataList.get(position).type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the payload is passed on; which holder receives it was already decided by the
        // entry's type.
        Object object = dataList.get(position).data;
        if (holder instanceof HomeTitleViewHolder) {
            // A payload of another class is ignored and no setData call is made.
            if (object instanceof HomeTitleModel) {
                ((HomeTitleViewHolder) holder).setData((HomeTitleModel) object);
            }
        } else if (holder instanceof HomeChannelViewHolder) {
            // Channel rows bind only ChannelModel payloads.
            if (object instanceof ChannelModel) {
                ((HomeChannelViewHolder) holder).setData((ChannelModel) object);
            }
        } else if (holder instanceof HomeMatchViewHolder) {
            // Match rows take course models, the same payload class used by course and
            // recorded-course rows.
            if (object instanceof CourseModel) {
                ((HomeMatchViewHolder) holder).setData((CourseModel) object);
            }
        } else if (holder instanceof HomeHolder) {
            ((HomeHolder) holder).setData(object);
        }
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    /**
     * Common base for the private holders, so onBindViewHolder can bind all of them through one
     * setData call; each subclass overrides it to cast and show its own payload.
     */
    private class HomeHolder extends RecyclerView.ViewHolder {

        HomeHolder(View itemView) {
            super(itemView);
        }

        /**
         * Does nothing by default, so a holder that doesn't override it ignores its payload.
         */
        void setData(Object obj) {
        }
    }

    /**
     * Shows a BannerView sized to the screen width and, when tapped, opens the target of the
     * banner currently on show.
     */
    private class BannerViewHolder extends HomeHolder {
        /**
         * Set on each bind and read by the tap handler, which indexes it by the banner's current
         * position.
         */
        private List<BannerModel> bannerModels;
        private BannerView bannerView;

        BannerViewHolder(View itemView) {
            super(itemView);
            bannerView = (BannerView) itemView.findViewById(R.id.bannerView);
            bannerView.setDefaultRes(R.drawable.ic_default_img);
            // The item's context is cast to Activity to reach its window manager, so this holder
            // can only be created under an Activity context.
            int width = ((Activity)itemView.getContext()).getWindowManager().getDefaultDisplay().getWidth();
            ViewGroup.LayoutParams paramsBanner = bannerView.getLayoutParams();
            if (paramsBanner == null) {
                // Height is the width divided by 2.4, truncated; a 1080-pixel-wide screen gives a
                // 1080 x 450 banner.
                paramsBanner = new ViewGroup.LayoutParams(width, (int) (width / 2.4));
            } else {
                paramsBanner.width = width;
                paramsBanner.height = (int) (width / 2.4);
            }
            // Applied even when params already existed, so the view requests layout at the new
            // size.
            bannerView.setLayoutParams(paramsBanner);
            bannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns early when the shown position is past the end of the bound list, for
                    // example when the last bound list was empty.
                    int currentPosition = bannerView.getCurrentPosition();
                    if (currentPosition >= bannerModels.size()) {
                        return;
                    }
                    BannerModel tempModel = bannerModels.get(currentPosition);
                    CourseModel model;
                    // The banner's link fields are copied into a CourseModel so the live and
                    // recorded-course routes, which take a course model, serve banners as well.
                    model = new CourseModel();
                    // The course id is the banner's link id, which is why the coin-auction branch
                    // below can pass model.getCourseId() to the auction page.
                    model.setCourseId(tempModel.getLinkId());//直播课程ID
                    model.setLiveRoomId(tempModel.getRoomId());
                    model.setDirectorIdentifier(tempModel.getDirectorMark());
                    model.setStarIdentifier(tempModel.getStarMark());
                    model.setMemberIdentifier(tempModel.getMemberMark());
                    model.setLaunchTime(tempModel.getLaunchTime());// 开课时间
                    model.setWatchMinutes(tempModel.getWatchMinutes());
                    Bundle bundle = new Bundle();
                    // Link type chooses the destination: "1" opens an activity page, "2" a course
                    // chosen by its type and status, "3" recorded playback and "4" a news page.
                    // Any other value does nothing.
                    if (tempModel.getLinkType().equals("1")) {
                        bundle.putString("activityId", tempModel.getLinkId());
                        // The click event is posted on the default EventBus before the route call,
                        // and it carries no payload model.
                        EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.ACTION_DETIAL, v, null));
                        RouteManager.getInstance().toActionDetial(v.getContext(), bundle);
                    } else if (tempModel.getLinkType().equals("2")) {
                        // Within courses, type "0" is split by auction type, while "1" and "2" are
                        // split by course status. Any other type, or an unmatched subtype or
                        // status, makes the tap do nothing.
                        if (tempModel.getCurriculumType().equals("0")) {
                            switch (tempModel.getAuctionType()){
                                // Auction types "1" and "2" both open the auction page with the
                                // link id, whatever the course status.
                                case "1":
                                case "2":
                                    //公开拍卖、私教1v1拍卖课程
                                    RouteManager.getInstance().toAuction(
                                            v.getContext(), tempModel.getLinkId());
                                    break;
                                // For this auction type, status "1" opens the auction page, "2"
                                // the live room and "4" recorded playback; other statuses do
                                // nothing.
                                case "3":
                                    //金币竞拍
                                    if ("1".equals(tempModel.getCurriculumStatus())) {
                                        //待开始
                                        RouteManager.getInstance().toAuction(v.getContext(), model.getCourseId());
                                    } else if ("2".equals(tempModel.getCurriculumStatus())) {
                                        //进行中
                                        RouteManager.getInstance().toLive(v.getContext(), model);
                                    } else if ("4".equals(tempModel.getCurriculumStatus())) {
                                        //录播
                                        RouteManager.getInstance().toVOD(v.getContext(), model);
                                    }
                                    break;
                            }
                        } else if (tempModel.getCurriculumType().equals("1")) {
                            //公开课
                            switch (tempModel.getCurriculumStatus()) {
                                // Status "1" only shows a short toast; no page is opened.
                                case "1":
                                    //未开始
                                    Toast.makeText(v.getContext(), v.getContext().getString(R.string.live_not_start), Toast.LENGTH_SHORT).show();
                                    break;
                                case "2":
                                    //进行中
                                    RouteManager.getInstance().toLive(v.getContext(), model);
                                    break;
                                case "4":
                                    //录播
                                    RouteManager.getInstance().toVOD(v.getContext(), model);
                                    break;
                            }
                        } else if (tempModel.getCurriculumType().equals("2")) {
                            //私教一对多
                            switch (tempModel.getCurriculumStatus()) {
                                case "1":
                                    //未开始
                                    Toast.makeText(v.getContext(), v.getContext().getString(R.string.live_not_start), Toast.LENGTH_SHORT).show();
                                    break;
                                case "2":
                                    // This branch opens the live room by a numeric id parsed from
                                    // the link id, not by the course model.
                                    int liveId;
                                    //进行中
                                    try {
                                        // A link id that is not a decimal int makes parseInt
                                        // throw. The catch prints the trace, and the tap opens
                                        // nothing.
                                        liveId = Integer.parseInt(tempModel.getLinkId());
                                        RouteManager.getInstance().toLive(v.getContext(), liveId);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case "4":
                                    //录播
                                    RouteManager.getInstance().toVOD(v.getContext(), model);
                                    break;
                            }
                        }
                    } else if (tempModel.getLinkType().equals("3")) {//录播
                        // Link type "3" goes straight to recorded playback with the copied course
                        // model, without checking type or status.
                        RouteManager.getInstance().toVOD(v.getContext(), model);
                    } else if (tempModel.getLinkType().equals("4")) {//新闻
                        // News links open by the link id alone; none of the copied course fields
                        // are used.
                        RouteManager.getInstance().toNewsDetial(itemView.getContext(),tempModel.getLinkId());
                    }
                }
            });
        }

        @Override
        void setData(Object obj) {
            // The payload must be a list of BannerModel. The generic cast is unchecked, so a wrong
            // element class fails only when getImgSrc is reached through it.
            if (obj instanceof List<?>) {
                // Stored before the size check, so the tap handler always indexes the latest list,
                // even an empty one.
                bannerModels = (List<BannerModel>) obj;
                int size = bannerModels.size();
                // An empty list leaves the banner's images unchanged while bannerModels holds zero
                // items, so taps stop at the position check.
                if (size > 0) {
                    // URLs are copied in list order, so the banner's page index matches the index
                    // into bannerModels used on tap.
                    String[] bannerUrls = new String[size];
                    for (int i = 0; i < size; i++) {
                        bannerUrls[i] = bannerModels.get(i).getImgSrc();
                    }
                    bannerView.setData(bannerUrls);
                }
            }
        }
    }

    /**
     * Shows one star's round avatar and name, and opens that star's info page when tapped.
     */
    private class StarViewHolder extends HomeHolder {
        private ImageView ivUserImage;
        private TextView tvUserName;
        /**
         * Kept from the last bind so the tap handler knows which star to open.
         */
        private String starId;

        StarViewHolder(View itemView) {
            super(itemView);
            ivUserImage = (ImageView) itemView.findViewById(R.id.ivUserImage);
            tvUserName = (TextView) itemView.findViewById(R.id.tvUserName);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The star id from the last bind is the only argument that varies; the
                    // trailing 0 and null are fixed.
                    RouteManager.getInstance().toStarInfo(itemView.getContext(), starId, 0, null);
                }
            });
        }

        @Override
        void setData(Object obj) {
            if (obj != null) {
                // Any non-null payload is cast, so it must be a StarModel or a ClassCastException
                // is thrown.
                StarModel starModel = (StarModel) obj;
                starId = starModel.getId();
                // An empty image string skips the load. Otherwise the avatar is cropped to a
                // circle, with the default user icon shown while loading and on error.
                if (!starModel.getImage().equals("")) {
                    Glide.with(itemView.getContext())
                            .load(starModel.getImage())
                            .bitmapTransform(new CropCircleTransformation(itemView.getContext()))
                            .placeholder(R.drawable.ic_user_default)
                            .error(R.drawable.ic_user_default)
                            .into(ivUserImage);
                }
                tvUserName.setText(starModel.getName());
            }
        }
    }

    /**
     * Binds a course card whose labels depend on course type, auction type and status, and hands
     * taps to the adapter's OnClickItemListener.
     */
    private class CourseViewHolder extends HomeHolder {

        private TextView tvCount;
        private TextView tvCourse;
        private TextView tvName;
        private TextView tvContent;
        private TextView tvType;
        private ImageView ivImage1;
        private LinearLayout layLabel;
        private LinearLayout layCount;
        private FrameLayout frameLayout;
        /**
         * The course last bound, passed to the listener on tap.
         */
        private CourseModel model;

        CourseViewHolder(View itemView) {
            super(itemView);
            tvCount = (TextView) itemView.findViewById(R.id.tvCount);
            tvCourse = (TextView) itemView.findViewById(R.id.tvCourse);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent);
            tvType = (TextView) itemView.findViewById(R.id.tvType);
            ivImage1 = (ImageView) itemView.findViewById(R.id.ivImage1);

            layLabel = (LinearLayout) itemView.findViewById(R.id.layLabel);
            layCount = (LinearLayout) itemView.findViewById(R.id.layCount);

            frameLayout = (FrameLayout) itemView.findViewById(R.id.frameLayout);

            // The default thumbnail box is half the screen width at 16:9. With
            // Constants.SCREENWIDTH at 1080 that is 540 x 303, since 540 * 9 / 16 = 303.75
            // truncates to 303.
            int width = Constants.SCREENWIDTH / 2;
            int height = width * 9 / 16;
            ViewGroup.LayoutParams lpframeLayout = frameLayout.getLayoutParams();
            if (lpframeLayout == null) {
                lpframeLayout = new ViewGroup.LayoutParams(width, height);
            } else if (lpframeLayout.width > 0) {
                lpframeLayout.height = lpframeLayout.width * 9 / 16;
            } else {
                lpframeLayout.width = width;
                lpframeLayout.height = height;
            }
            frameLayout.setLayoutParams(lpframeLayout);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition gives the row's place in the latest layout, which the
                    // listener can pair with getData() to find the entry.
                    onClickItemListener.clickItem(getLayoutPosition(),model);
                }
            });
        }

        @Override
        void setData(Object obj) {
            // Any other payload class hides the card with GONE instead of binding.
            if (obj instanceof CourseModel) {
                model = (CourseModel) obj;
                // Reset to VISIBLE because a recycled view may have been hidden by an earlier
                // non-course payload.
                itemView.setVisibility(View.VISIBLE);
                // The viewer-count block starts hidden; only the in-progress branches show it
                // again.
                layCount.setVisibility(View.GONE);
                // Type "0" is split by auction type, "1" by status, and every other type takes the
                // plain branch at the end.
                if (model.getCurriculumType().equals("0")) {
                    switch (model.getAuctionType()) {
                        case "1"://公开拍卖
                            layLabel.setVisibility(View.VISIBLE);
                            layCount.setVisibility(View.GONE);
                            tvType.setText(itemView.getResources().getString(R.string.private_course_type_0));
                            // In this branch the type is "0", so the flag is false and the
                            // private-course text and tag are chosen whenever no state description
                            // is given.
                            boolean mFalse = model.getCurriculumType().equals("1");
                            // A non-empty state description replaces the default text, but the
                            // background tag still follows the type flag.
                            if(!model.getStateDesc().equals("")){
                                tvCourse.setText(model.getStateDesc());
                            }else{
                                tvCourse.setText(mFalse ? "公开课" : "私教课");
                            }
                            tvCourse.setBackgroundResource(mFalse ? R.drawable.ic_tag_publice : R.drawable.ic_tag_private);
                            tvName.setText(model.getCourseTitle());
                            tvContent.setText(model.getCourseInfo());
                            // dontAnimate drops Glide's fade, so a recycled image swaps without a
                            // transition; the default image covers loading and failure.
                            Glide.with(itemView.getContext())
                                    .load(model.getLiveImg())
                                    .dontAnimate()
                                    .placeholder(R.drawable.ic_default_img)
                                    .error(R.drawable.ic_default_img)
                                    .into(ivImage1);
                            break;
                        case "2"://私教1V1拍卖
                            layLabel.setVisibility(View.VISIBLE);
                            tvType.setText(itemView.getResources().getString(R.string.private_course_type_1));
                            // As in the case above, the type is "0" here, so the flag is false and
                            // the private tag is used.
                            boolean bFalse = model.getCurriculumType().equals("1");
                            if(!model.getStateDesc().equals("")){
                                tvCourse.setText(model.getStateDesc());
                            }else{
                                tvCourse.setText(bFalse ? "公开课" : "私教课");
                            }
                            tvCourse.setBackgroundResource(bFalse ? R.drawable.ic_tag_publice : R.drawable.ic_tag_private);
                            tvName.setText(model.getCourseTitle());
                            tvContent.setText(model.getCourseInfo());
                            Glide.with(itemView.getContext())
                                    .load(model.getLiveImg())
                                    .dontAnimate()
                                    .placeholder(R.drawable.ic_default_img)
                                    .error(R.drawable.ic_default_img)
                                    .into(ivImage1);
                            break;
                        case "3"://金币竞拍
                            //待开始
                            if(model.getCurriculumStatus().equals("1")){
                                layLabel.setVisibility(View.VISIBLE);
                                tvType.setText(itemView.getResources().getString(R.string.private_course_type_4));
                                boolean bFalse1 = model.getCurriculumType().equals("1");
                                if(!model.getStateDesc().equals("")){
                                    tvCourse.setText(model.getStateDesc());
                                }else{
                                    tvCourse.setText(bFalse1 ? "公开课" : "私教课");
                                }
                                tvCourse.setBackgroundResource(bFalse1 ? R.drawable.ic_tag_publice : R.drawable.ic_tag_private);
                                tvName.setText(model.getCourseTitle());
                                tvContent.setText(model.getCourseInfo());
                                Glide.with(itemView.getContext())
                                        .load(model.getLiveImg())
                                        .dontAnimate()
                                        .placeholder(R.drawable.ic_default_img)
                                        .error(R.drawable.ic_default_img)
                                        .into(ivImage1);
                            }
                            //进行中
                            else if(model.getCurriculumStatus().equals("2")){
                                // In progress, the fallback is the shared in-progress string
                                // rather than the public or private course text.
                                if(!model.getStateDesc().equals("")){
                                    tvCourse.setText(model.getStateDesc());
                                }else{
                                    tvCourse.setText(itemView.getResources().getString(R.string.private_course_type_2));
                                }
                                boolean bFalse1 = model.getCurriculumType().equals("1");
                                tvCourse.setBackgroundResource(bFalse1 ? R.drawable.ic_tag_publice : R.drawable.ic_tag_private);
                                layLabel.setVisibility(View.GONE);
                                // Only in-progress rows show the viewer count, filled from the
                                // model's scan count.
                                layCount.setVisibility(View.VISIBLE);
                                tvCount.setText(model.getScanCount());
                                tvName.setText(model.getCourseTitle());
                                tvContent.setText(model.getCourseInfo());
                                Glide.with(itemView.getContext())
                                        .load(model.getLiveImg())
                                        .dontAnimate()
                                        .placeholder(R.drawable.ic_default_img)
                                        .error(R.drawable.ic_default_img)
                                        .into(ivImage1);
                            }
                            //已结束
                            else if(model.getCurriculumStatus().equals("4")){
                                layLabel.setVisibility(View.GONE);
                                boolean bFalse1 = model.getCurriculumType().equals("1");
                                if(!model.getStateDesc().equals("")){
                                    tvCourse.setText(model.getStateDesc());
                                }else{
                                    tvCourse.setText(bFalse1 ? "公开课" : "私教课");
                                }
                                tvCourse.setBackgroundResource(bFalse1 ? R.drawable.ic_tag_publice : R.drawable.ic_tag_private);
                                tvName.setText(model.getCourseTitle());
                                tvContent.setText(model.getCourseInfo());
                                Glide.with(itemView.getContext())
                                        .load(model.getLiveImg())
                                        .dontAnimate()
                                        .placeholder(R.drawable.ic_default_img)
                                        .error(R.drawable.ic_default_img)
                                        .into(ivImage1);
                            }
                            break;
                    }
                } else if (model.getCurriculumType().equals("1")) {//公开课
                    // Public courses skip the auction split and go straight to status: "2" shows
                    // the viewer count, while "1" and "4" hide the label row.
                    if (model.getCurriculumStatus().equals("2")) {//进行中
                        if(!model.getStateDesc().equals("")){
                            tvCourse.setText(model.getStateDesc());
                        }else{
                            tvCourse.setText(itemView.getResources().getString(R.string.private_course_type_2));
                        }
                        boolean bFalse1 = model.getCurriculumType().equals("1");
                        tvCourse.setBackgroundResource(bFalse1 ? R.drawable.ic_tag_publice : R.drawable.ic_tag_private);
                        layLabel.setVisibility(View.GONE);
                        layCount.setVisibility(View.VISIBLE);
                        tvCount.setText(model.getScanCount());
                        tvName.setText(model.getCourseTitle());
                        tvContent.setText(model.getCourseInfo());
                        Glide.with(itemView.getContext())
                                .load(model.getLiveImg())
                                .dontAnimate()
                                .placeholder(R.drawable.ic_default_img)
                                .error(R.drawable.ic_default_img)
                                .into(ivImage1);
                    } else if (model.getCurriculumStatus().equals("1")) {//未开始
                        // The label row is hidden here even though tvType is filled a few lines
                        // below.
                        layLabel.setVisibility(View.GONE);
                        boolean bFalse1 = model.getCurriculumType().equals("1");
                        if(!model.getStateDesc().equals("")){
                            tvCourse.setText(model.getStateDesc());
                        }else{
                            tvCourse.setText(bFalse1 ? "公开课" : "私教课");
                        }
                        tvCourse.setBackgroundResource(bFalse1 ? R.drawable.ic_tag_publice : R.drawable.ic_tag_private);
                        tvType.setText(itemView.getResources().getString(R.string.private_course_type_3));
                        tvName.setText(model.getCourseTitle());
                        tvContent.setText(model.getCourseInfo());
                        Glide.with(itemView.getContext())
                                .load(model.getLiveImg())
                                .dontAnimate()
                                .placeholder(R.drawable.ic_default_img)
                                .error(R.drawable.ic_default_img)
                                .into(ivImage1);
                    } else if (model.getCurriculumStatus().equals("4")) {//已结束
                        layLabel.setVisibility(View.GONE);
                        boolean bFalse1 = model.getCurriculumType().equals("1");
                        if(!model.getStateDesc().equals("")){
                            tvCourse.setText(model.getStateDesc());
                        }else{
                            tvCourse.setText(bFalse1 ? "公开课" : "私教课");
                        }
                        tvCourse.setBackgroundResource(bFalse1 ? R.drawable.ic_tag_publice : R.drawable.ic_tag_private);
                        tvName.setText(model.getCourseTitle());
                        tvContent.setText(model.getCourseInfo());
                        Glide.with(itemView.getContext())
                                .load(model.getLiveImg())
                                .dontAnimate()
                                .placeholder(R.drawable.ic_default_img)
                                .error(R.drawable.ic_default_img)
                                .into(ivImage1);
                    }
                } else {
                    // Every other curriculum type hides both the label and count rows and shows
                    // only the title, description and image.
                    layLabel.setVisibility(View.GONE);
                    layCount.setVisibility(View.GONE);
                    tvName.setText(model.getCourseTitle());
                    tvContent.setText(model.getCourseInfo());
                    Glide.with(itemView.getContext())
                            .load(model.getLiveImg())
                            .dontAnimate()
                            .placeholder(R.drawable.ic_default_img)
                            .error(R.drawable.ic_default_img)
                            .into(ivImage1);
                }
            } else {
                itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * News row with a 4:3 thumbnail at one third of the screen width, a title, text and a
     * formatted date; tapping opens the news detail by the model's id.
     */
    private class NewsViewHolder extends HomeHolder {

        private ImageView ivImage;
        private TextView tvTitle;
        private TextView tvContent;
        private TextView tvTime;
        NewsModel model;

        NewsViewHolder(View itemView) {
            super(itemView);
            ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            // With Constants.SCREENWIDTH at 1080, the default box is 360 x 270.
            int width = Constants.SCREENWIDTH / 3;
            int height = width * 3 / 4;
            ViewGroup.LayoutParams ivImagelp = ivImage.getLayoutParams();
            if (ivImagelp == null) {
                ivImagelp = new ViewGroup.LayoutParams(width, height);
            } else if (ivImagelp.width > 0) {
                // A fixed positive width keeps its value and gets a 4:3 height; a width of 300
                // gives 225.
                ivImagelp.height = ivImagelp.width * 3 / 4;
            } else {
                ivImagelp.width = width;
                ivImagelp.height = height;
            }
            ivImage.setLayoutParams(ivImagelp);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the model from the last bind.
                    RouteManager.getInstance().toNewsDetial(itemView.getContext(),model.getId());
                }
            });
        }

        @Override
        void setData(Object obj) {
            if (obj instanceof NewsModel) {
                // Made visible again because an earlier bind on this recycled view may have hidden
                // it.
                itemView.setVisibility(View.VISIBLE);
                model = (NewsModel) obj;
                // A 4:3 placeholder image covers loading and failure.
                Glide.with(itemView.getContext())
                        .load(model.getImage())
                        .placeholder(R.drawable.fourthree)
                        .error(R.drawable.fourthree)
                        .crossFade()
                        .dontAnimate()
                        .into(ivImage);
                tvTitle.setText(model.getTitle());
                tvContent.setText(model.getContent());
                // An empty time or "0" shows a fixed fallback text instead of a date.
                if(model.getTime().equals("") || model.getTime().equals("0")){
                    tvTime.setText("发布日期不详");
                }else{
                    // Any other time must parse as a decimal long of milliseconds, or parseLong
                    // throws NumberFormatException. A valid value and the pattern yyyy-MM-dd HH:mm
                    // are passed to DateUtil.msToString.
                    tvTime.setText(DateUtil.msToString(Long.parseLong(model.getTime()), "yyyy-MM-dd HH:mm"));
                }
            } else {
                itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Recorded-course card on the same layout as the course card, bound through the same branches,
     * except that the model's state description is never used. Tapping always opens recorded
     * playback with the bound model instead of calling the listener.
     */
    private class VodViewHolder extends HomeHolder {
        private TextView tvCount;
        private TextView tvCourse;
        private TextView tvName;
        private TextView tvContent;
        private TextView tvType;
        private ImageView ivImage1;
        private LinearLayout layLabel;
        private LinearLayout layCount;
        private FrameLayout frameLayout;
        private CourseModel model;

        VodViewHolder(View itemView) {
            super(itemView);
            tvCount = (TextView) itemView.findViewById(R.id.tvCount);
            tvCourse = (TextView) itemView.findViewById(R.id.tvCourse);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent);
            tvType = (TextView) itemView.findViewById(R.id.tvType);
            ivImage1 = (ImageView) itemView.findViewById(R.id.ivImage1);

            layLabel = (LinearLayout) itemView.findViewById(R.id.layLabel);
            layCount = (LinearLayout) itemView.findViewById(R.id.layCount);

            frameLayout = (FrameLayout) itemView.findViewById(R.id.frameLayout);

            // Same half-width 16:9 sizing as the course card, so both row types get the same
            // thumbnail box.
            int width = Constants.SCREENWIDTH / 2;
            int height = width * 9 / 16;
            ViewGroup.LayoutParams lpFrameLayout = frameLayout.getLayoutParams();
            if (lpFrameLayout == null) {
                lpFrameLayout = new ViewGroup.LayoutParams(width, height);
            } else if (lpFrameLayout.width > 0) {
                lpFrameLayout.height = lpFrameLayout.width * 9 / 16;
            } else {
                lpFrameLayout.width = width;
                lpFrameLayout.height = height;
            }
            frameLayout.setLayoutParams(lpFrameLayout);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routes straight to recorded playback for every course type and status.
                    RouteManager.getInstance().toVOD(itemView.getContext(), model);
                }
            });
        }

        @Override
        void setData(Object obj) {
            if (obj instanceof CourseModel) {
                model = (CourseModel) obj;
                itemView.setVisibility(View.VISIBLE);
                layCount.setVisibility(View.GONE);
                // Same split as the course card: type "0" by auction type, "1" by status, anything
                // else takes the plain branch.
                if (model.getCurriculumType().equals("0")) {
                    switch (model.getAuctionType()) {
                        case "1"://公开拍卖
                            layLabel.setVisibility(View.VISIBLE);
                            layCount.setVisibility(View.GONE);
                            tvType.setText(itemView.getResources().getString(R.string.private_course_type_0));
                            boolean mFalse = model.getCurriculumType().equals("1");
                            // The type is "0" here, so the flag is false and the label and tag are
                            // always the private-course ones.
                            tvCourse.setText(mFalse ? "公开课" : "私教课");
                            tvCourse.setBackgroundResource(mFalse ? R.drawable.ic_tag_publice : R.drawable.ic_tag_private);
                            tvName.setText(model.getCourseTitle());
                            tvContent.setText(model.getCourseInfo());
                            Glide.with(itemView.getContext())
                                    .load(model.getLiveImg())
                                    .dontAnimate()
                                    .placeholder(R.drawable.ic_default_img)
                                    .error(R.drawable.ic_default_img)
                                    .into(ivImage1);
                            break;
                        case "2"://私教1V1拍卖
                            layLabel.setVisibility(View.VISIBLE);
                            tvType.setText(itemView.getResources().getString(R.string.private_course_type_1));
                            boolean bFalse = model.getCurriculumType().equals("1");
                            tvCourse.setText(bFalse ? "公开课" : "私教课");
                            tvCourse.setBackgroundResource(bFalse ? R.drawable.ic_tag_publice : R.drawable.ic_tag_private);
                            tvName.setText(model.getCourseTitle());
                            tvContent.setText(model.getCourseInfo());
                            Glide.with(itemView.getContext())
                                    .load(model.getLiveImg())
                                    .dontAnimate()
                                    .placeholder(R.drawable.ic_default_img)
                                    .error(R.drawable.ic_default_img)
                                    .into(ivImage1);
                            break;
                        // Coin auctions again switch on status: "1" keeps the label row, "2" shows
                        // the viewer count, "4" hides the label row.
                        case "3"://金币竞拍
                            //待开始
                            if(model.getCurriculumStatus().equals("1")){
                                layLabel.setVisibility(View.VISIBLE);
                                tvType.setText(itemView.getResources().getString(R.string.private_course_type_4));
                                boolean bFalse1 = model.getCurriculumType().equals("1");
                                tvCourse.setText(bFalse1 ? "公开课" : "私教课");
                                tvCourse.setBackgroundResource(bFalse1 ? R.drawable.ic_tag_publice : R.drawable.ic_tag_private);
                                tvName.setText(model.getCourseTitle());
                                tvContent.setText(model.getCourseInfo());
                                Glide.with(itemView.getContext())
                                        .load(model.getLiveImg())
                                        .dontAnimate()
                                        .placeholder(R.drawable.ic_default_img)
                                        .error(R.drawable.ic_default_img)
                                        .into(ivImage1);
                            }
                            //进行中
                            else if(model.getCurriculumStatus().equals("2")){
                                // In progress uses only the shared in-progress string; no state
                                // description can replace it.
                                tvCourse.setText(itemView.getResources().getString(R.string.private_course_type_2));
                                layLabel.setVisibility(View.GONE);
                                layCount.setVisibility(View.VISIBLE);
                                tvCount.setText(model.getScanCount());
                                tvName.setText(model.getCourseTitle());
                                tvContent.setText(model.getCourseInfo());
                                Glide.with(itemView.getContext())
                                        .load(model.getLiveImg())
                                        .dontAnimate()
                                        .placeholder(R.drawable.ic_default_img)
                                        .error(R.drawable.ic_default_img)
                                        .into(ivImage1);
                            }
                            //已结束
                            else if(model.getCurriculumStatus().equals("4")){
                                layLabel.setVisibility(View.GONE);
                                boolean bFalse1 = model.getCurriculumType().equals("1");
                                tvCourse.setText(bFalse1 ? "公开课" : "私教课");
                                tvCourse.setBackgroundResource(bFalse1 ? R.drawable.ic_tag_publice : R.drawable.ic_tag_private);
                                tvName.setText(model.getCourseTitle());
                                tvContent.setText(model.getCourseInfo());
                                Glide.with(itemView.getContext())
                                        .load(model.getLiveImg())
                                        .dontAnimate()
                                        .placeholder(R.drawable.ic_default_img)
                                        .error(R.drawable.ic_default_img)
                                        .into(ivImage1);
                            }
                            break;
                    }
                } else if (model.getCurriculumType().equals("1")) {//公开课
                    // For public courses, "2" shows the viewer count, while "1" and "4" hide the
                    // label row and set the public-course text and tag.
                    if (model.getCurriculumStatus().equals("2")) {//进行中
                        tvCourse.setText(itemView.getResources().getString(R.string.private_course_type_2));
                        layLabel.setVisibility(View.GONE);
                        layCount.setVisibility(View.VISIBLE);
                        tvCount.setText(model.getScanCount());
                        tvName.setText(model.getCourseTitle());
                        tvContent.setText(model.getCourseInfo());
                        Glide.with(itemView.getContext())
                                .load(model.getLiveImg())
                                .dontAnimate()
                                .placeholder(R.drawable.ic_default_img)
                                .error(R.drawable.ic_default_img)
                                .into(ivImage1);
                    } else if (model.getCurriculumStatus().equals("1")) {//未开始
                        layLabel.setVisibility(View.GONE);
                        boolean bFalse1 = model.getCurriculumType().equals("1");
                        tvCourse.setText(bFalse1 ? "公开课" : "私教课");
                        tvCourse.setBackgroundResource(bFalse1 ? R.drawable.ic_tag_publice : R.drawable.ic_tag_private);
                        tvType.setText(itemView.getResources().getString(R.string.private_course_type_3));
                        tvName.setText(model.getCourseTitle());
                        tvContent.setText(model.getCourseInfo());
                        Glide.with(itemView.getContext())
                                .load(model.getLiveImg())
                                .dontAnimate()
                                .placeholder(R.drawable.ic_default_img)
                                .error(R.drawable.ic_default_img)
                                .into(ivImage1);
                    } else if (model.getCurriculumStatus().equals("4")) {//已结束
                        layLabel.setVisibility(View.GONE);
                        boolean bFalse1 = model.getCurriculumType().equals("1");
                        tvCourse.setText(bFalse1 ? "公开课" : "私教课");
                        tvCourse.setBackgroundResource(bFalse1 ? R.drawable.ic_tag_publice : R.drawable.ic_tag_private);
                        tvName.setText(model.getCourseTitle());
                        tvContent.setText(model.getCourseInfo());
                        Glide.with(itemView.getContext())
                                .load(model.getLiveImg())
                                .dontAnimate()
                                .placeholder(R.drawable.ic_default_img)
                                .error(R.drawable.ic_default_img)
                                .into(ivImage1);
                    }
                } else {//私教一对多
                    // Reached by every curriculum type other than "0" and "1"; only the title,
                    // description and image are shown.
                    layLabel.setVisibility(View.GONE);
                    layCount.setVisibility(View.GONE);
                    tvName.setText(model.getCourseTitle());
                    tvContent.setText(model.getCourseInfo());
                    Glide.with(itemView.getContext())
                            .load(model.getLiveImg())
                            .dontAnimate()
                            .placeholder(R.drawable.ic_default_img)
                            .error(R.drawable.ic_default_img)
                            .into(ivImage1);
                }
            } else {
                // Non-course payloads hide the card.
                itemView.setVisibility(View.GONE);
            }
        }
    }

    // 点击 回调
    public interface OnClickItemListener{
        /**
         * Called only from course-card taps, with the row's layout position and the model bound to
         * that row.
         */
        void clickItem(int position, CourseModel home);
    }
}
