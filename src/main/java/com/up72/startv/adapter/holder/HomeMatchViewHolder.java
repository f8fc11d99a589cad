/*
 * Binds one course card in the home live-match list and decides what a tap on it does. setData
 * stores a CourseModel, loads its live image, sets its title and info, and labels tvCourse by
 * curriculum status, preferring the model's stateDesc text. The click handler reads the same
 * stored model. A non-empty stateDesc is only shown as a toast; otherwise the status picks between
 * a not-started toast, the live page, replay (with login first) or no action. Both paths call
 * equals on stateDesc, so it must be non-null.
 */
package com.up72.startv.adapter.holder;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.up72.startv.R;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.CourseModel;

/**
 * 首页赛事直播
 */
public class HomeMatchViewHolder extends RecyclerView.ViewHolder {

    private TextView tvContent;
    private TextView tvName;
    private ImageView ivLogo;
    private TextView tvCourse;
    private CourseModel model;

    public HomeMatchViewHolder(ViewGroup viewGroup) {
        super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_match, viewGroup, false));
        tvContent = (TextView) itemView.findViewById(R.id.tvContent);
        tvName = (TextView) itemView.findViewById(R.id.tvName);
        ivLogo = (ImageView) itemView.findViewById(R.id.ivLogo);
        tvCourse = (TextView) itemView.findViewById(R.id.tvCourse);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model != null) {
                    // A non-empty stateDesc blocks every status-based action, even for a live
                    // course, and only shows its text.
                    if (!model.getStateDesc().equals("")) {
                        Toast.makeText(itemView.getContext(), model.getStateDesc(), Toast.LENGTH_SHORT).show();
                    } else {
                        // Status values outside "1" to "4" match no case, and the tap does
                        // nothing.
                        switch (model.getCurriculumStatus()) {
                            case "1"://直播未开始
                                Toast.makeText(itemView.getContext(), "直播未开始", Toast.LENGTH_SHORT).show();
                                break;
                            case "2"://正在直播
                                // The course id is a string here and must hold a decimal integer,
                                // because Integer.parseInt throws on anything else.
                                RouteManager.getInstance().toLive(v.getContext(), Integer.parseInt(model.getCourseId()));
                                break;
                            case "4"://回播
                                // Replay requires a logged-in user; otherwise the tap opens the
                                // login page instead of the replay.
                                if (UserManager.getInstance().isLogin()) {
                                    RouteManager.getInstance().toVOD(v.getContext(), model);
                                } else {
                                    RouteManager.getInstance().toLoginActivity(v.getContext());
                                }
                                break;
                            // An ended course has no tap action.
                            case "3"://已结束

                                break;
                        }
                    }
                }

            }
        });
    }

    public void setData(@Nullable CourseModel model) {
        // A null model only hides the card and leaves the earlier model stored for the click
        // handler.
        if (model != null) {
            this.model = model;
            itemView.setVisibility(View.VISIBLE);
            Glide.with(itemView.getContext())
                    .load(model.getLiveImg())
                    .dontAnimate()
                    .placeholder(R.drawable.ic_default_img)
                    .error(R.drawable.ic_default_img)
                    .into(ivLogo);
            tvName.setText(model.getCourseTitle());
            tvContent.setText(model.getCourseInfo());
            // Every status gets the same tag background, and only the text varies.
            tvCourse.setBackgroundResource(R.drawable.ic_tag_publice);
            // For statuses 1 to 4, a non-empty stateDesc replaces the default label. Any other
            // status leaves tvCourse with its earlier text.
            switch (model.getCurriculumStatus()) {
                case "1"://直播未开始
                    if (!model.getStateDesc().equals("")) {
                        tvCourse.setText(model.getStateDesc());
                    } else {
                        tvCourse.setText("未开始");
                    }
                    break;
                case "2"://正在直播
                    if (!model.getStateDesc().equals("")) {
                        tvCourse.setText(model.getStateDesc());
                    } else {
                        tvCourse.setText("直播中");
                    }
                    break;
                case "3"://已结束
                    if (!model.getStateDesc().equals("")) {
                        tvCourse.setText(model.getStateDesc());
                    } else {
                        tvCourse.setText("已结束");
                    }
                    break;
                case "4"://回播
                    if (!model.getStateDesc().equals("")) {
                        tvCourse.setText(model.getStateDesc());
                    } else {
                        tvCourse.setText("回播");
                    }
                    break;
            }
        } else {
            itemView.setVisibility(View.GONE);
        }
    }
}
