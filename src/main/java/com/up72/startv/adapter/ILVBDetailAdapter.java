/*
 * Renders one course-detail card per CourseInfoModel. Each card describes a star and a director:
 * avatars, names, fan and praise counts, star profile lines, the director's certification state
 * and the course introduction. Each holder attaches its click listeners once when it is created.
 * The praise and follow buttons post ClickEvents carrying the bound model on the default EventBus,
 * and the avatars open the star or director page through RouteManager. setData stores the model on
 * the holder so the listeners act on the entry currently bound. Praise and follow states come from
 * the model only when a user is logged in.
 */
package com.up72.startv.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.up72.startv.R;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.CourseInfoModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ILVBDetailAdapter extends RecyclerView.Adapter<ILVBDetailAdapter.ILVBDetailViewHolder> {
    /**
     * Entries in display order, one card each.
     */
    private ArrayList<CourseInfoModel> dataList = new ArrayList<>();

    /**
     * Replaces rather than appends: the old entries are cleared first, and a null list leaves the
     * adapter empty, followed by a full refresh.
     */
    public void addAll(ArrayList<CourseInfoModel> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public ILVBDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every entry uses the same card layout, so viewType is not consulted.
        return new ILVBDetailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_ilvbdetail, parent, false));
    }

    @Override
    public void onBindViewHolder(ILVBDetailViewHolder holder, int position) {
        holder.setData(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    public class ILVBDetailViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivStarHead;
        private ImageView ivStarPraise;
        private ImageView ivDirectorHead;
        private ImageView ivDirectorPraise;
        private TextView tvDirectorAttention;
        private TextView tvCourseIntroduce;
        private TextView tvStarName;
        private TextView tvStarFans;
        private TextView tvDirectorName;
        private TextView tvState;
        private TextView tvDirectorFans;
        private TextView tvStarAttention;
        private TextView tvENName;
        private TextView tvSportName;
        private TextView tvCountryName;
        private TextView tvRankName;
        private TextView tvDirectorZanNum;
        private TextView tvStarZanNum;
        private String directorZanNum, startZanNum;

        /**
         * Set by setData and read by every click listener at click time. A recycled holder
         * therefore acts on its current entry rather than the one it held when the listeners were
         * attached.
         */
        private CourseInfoModel model;

        /**
         * Views are looked up and listeners attached once here rather than in setData, so
         * rebinding a recycled holder adds no new listeners.
         */
        public ILVBDetailViewHolder(View view) {
            super(view);
            ivStarHead = (ImageView) view.findViewById(R.id.ivStarHead);
            ivStarPraise = (ImageView) view.findViewById(R.id.ivStarPraise);
            ivDirectorHead = (ImageView) view.findViewById(R.id.ivDirectorHead);
            ivDirectorPraise = (ImageView) view.findViewById(R.id.ivDirectorPraise);
            tvDirectorAttention = (TextView) view.findViewById(R.id.tvDirectorAttention);
            tvCourseIntroduce = (TextView) view.findViewById(R.id.tvCourseIntroduce);
            tvStarName = (TextView) view.findViewById(R.id.tvStarName);
            tvStarFans = (TextView) view.findViewById(R.id.tvStarFans);
            tvDirectorName = (TextView) view.findViewById(R.id.tvDirectorName);
            tvState = (TextView) view.findViewById(R.id.tvState);
            tvDirectorFans = (TextView) view.findViewById(R.id.tvDirectorFans);
            tvStarAttention = (TextView) view.findViewById(R.id.tvStarAttention);
            tvENName = (TextView) view.findViewById(R.id.tvENName);
            tvSportName = (TextView) view.findViewById(R.id.tvSportName);
            tvCountryName = (TextView) view.findViewById(R.id.tvCountryName);
            tvRankName = (TextView) view.findViewById(R.id.tvRankName);
            tvDirectorZanNum = (TextView) view.findViewById(R.id.tvDirectorZanNum);
            tvStarZanNum = (TextView) view.findViewById(R.id.tvStarZanNum);
            // Praise and follow taps only report the tap. The event type tells subscribers which
            // button was hit and whether it belongs to the star or the director, and no selected
            // state changes here.
            ivStarPraise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.STAR_ZAN, v, model));
                }
            });
            ivDirectorPraise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.DIRECROR_ZAN, v, model));
                }
            });
            tvStarAttention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.STAR_FOLLOW, v, model));
                }
            });
            tvDirectorAttention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.DIRECROR_FOLLOW, v, model));
                }
            });
            // Avatar taps navigate directly with the entry's id instead of posting an event. The
            // two route calls take their trailing 0 and null arguments in different orders.
            ivStarHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteManager.getInstance().toStarInfo(itemView.getContext(), model.getStarId(), 0, null);
                }
            });
            ivDirectorHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteManager.getInstance().toDirector(itemView.getContext(), model.getDirectorId(), null, 0);
                }
            });
        }

        /**
         * Accepts any object but binds only a CourseInfoModel, and anything else leaves the holder
         * and its views unchanged. Both avatars load through Glide cropped to circles, with the
         * default user image shown while loading and on error.
         */
        void setData(Object o) {
            if (o instanceof CourseInfoModel) {
                model = (CourseInfoModel) o;
                Glide.with(itemView.getContext()).load(model.getStarImg()).placeholder(R.drawable.ic_user_default)
                        .error(R.drawable.ic_user_default).bitmapTransform(new CropCircleTransformation(itemView.getContext())).into(ivStarHead);
                Glide.with(itemView.getContext()).load(model.getDirectorImg()).placeholder(R.drawable.ic_user_default)
                        .error(R.drawable.ic_user_default).bitmapTransform(new CropCircleTransformation(itemView.getContext())).into(ivDirectorHead);
                tvStarName.setText(model.getStarCNName());
                tvStarFans.setText(model.getStarFansNum());
                // Each profile line is a localized label string followed directly by the model
                // value, with no separator added here.
                tvENName.setText(itemView.getResources().getString(R.string.ilvb_detail_star_name) + model.getStarENName());
                tvCountryName.setText(itemView.getResources().getString(R.string.ilvb_detail_star_sport) + model.getProject());
                tvSportName.setText(itemView.getResources().getString(R.string.ilvb_detail_star_country) + model.getCountry());
                tvRankName.setText(itemView.getResources().getString(R.string.ilvb_detail_star_rank) + model.getRank());
                tvDirectorName.setText(model.getDirectorName());
                startZanNum = model.getDirectorZanNum();
                directorZanNum = model.getStarZanNum();
                // Praise counts, like the fan counts, are shown as the raw strings from the model.
                tvDirectorZanNum.setText(startZanNum);
                tvStarZanNum.setText(directorZanNum);

                // Only "0" and "1" are handled. Any other value leaves tvState with the text a
                // previously bound entry gave it, and a null state throws on equals.
                if (model.getDirectorState().equals("0")) {  //0表示编导 1表示已认证
                    tvState.setText(itemView.getResources().getString(R.string.undirector));
                } else if (model.getDirectorState().equals("1")) {
                    tvState.setText(itemView.getResources().getString(R.string.program_director));
                }
                tvDirectorFans.setText(model.getDirectorFansNum());
                tvCourseIntroduce.setText(itemView.getResources().getString(R.string.ilvb_detail_course_introduce) + model.getCourseInfo());
                // The four flag checks share one pattern: "0" clears the selected state and, for
                // follow buttons, shows the normal follow text, while "1" selects it and shows the
                // unfollow text. Any other value keeps the recycled holder's earlier look.
                // Example: an entry with starIsZan "1" and starIsAttention "0" shows a selected
                // star praise icon beside an unselected follow button.
                if (UserManager.getInstance().isLogin()) {
                    if (model.getStarIsZan().equals("0")) { //0表示未赞 1表示已赞
                        ivStarPraise.setSelected(false);
                    } else if (model.getStarIsZan().equals("1")) {
                        ivStarPraise.setSelected(true);
                    }

                    if (model.getStarIsAttention().equals("0")) { //0表示未关注  1表示已关注
                        tvStarAttention.setSelected(false);
                        tvStarAttention.setText(itemView.getResources().getString(R.string.ilvb_detail_attention_normal));
                    } else if (model.getStarIsAttention().equals("1")) {
                        tvStarAttention.setSelected(true);
                        tvStarAttention.setText(itemView.getResources().getString(R.string.unfollow));
                    }

                    if (model.getDirectorIsZan().equals("0")) { //0表示未赞 1表示已赞
                        ivDirectorPraise.setSelected(false);
                    } else if (model.getDirectorIsZan().equals("1")) {
                        ivDirectorPraise.setSelected(true);
                    }

                    if (model.getDirectorIsAttention().equals("0")) { //0表示未关注  1表示已关注
                        tvDirectorAttention.setSelected(false);
                        tvDirectorAttention.setText(itemView.getResources().getString(R.string.ilvb_detail_attention_normal));
                    } else if (model.getDirectorIsAttention().equals("1")) {
                        tvDirectorAttention.setSelected(true);
                        tvDirectorAttention.setText(itemView.getResources().getString(R.string.unfollow));
                    }

                } else {
                    // Logged-out users get no personal state, so all four buttons are reset
                    // explicitly. This also clears selections left on a recycled holder by an
                    // earlier bind.
                    ivStarPraise.setSelected(false);
                    tvStarAttention.setSelected(false);
                    tvStarAttention.setText(itemView.getResources().getString(R.string.ilvb_detail_attention_normal));
                    ivDirectorPraise.setSelected(false);
                    tvDirectorAttention.setSelected(false);
                    tvDirectorAttention.setText(itemView.getResources().getString(R.string.ilvb_detail_attention_normal));
                }
            }
        }
    }
}
