/*
 * Binds one match card from a CourseModel and sizes its image area to a 16:9 frame. The
 * constructor caches the views, fixes the image container size from the layout's own width or the
 * screen width, and installs a click handler that reacts only to courses of curriculum type "2".
 * setData shows the status, view count, price or info, name, start time and live image, and keeps
 * the model for that handler. Any object that is not a CourseModel hides the card.
 */
package com.up72.startv.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.up72.library.utils.DateUtil;
import com.up72.startv.R;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.model.CourseModel;
import com.up72.startv.utils.Constants;

import java.util.Locale;

/**
 * 赛事
 */
public class MatchViewHolder extends RecyclerView.ViewHolder {

    private TextView type;
    private RelativeLayout rlPrice;
    private TextView tvCount;
    private TextView tvName;
    private LinearLayout layCount;
    private LinearLayout layLabel;
    private TextView tvPrice;
    private TextView tvTime;
    private TextView tvAuctionType;
    private ImageView imageView;
    private ImageView image;
    private FrameLayout layImage;
    private CourseModel model;

    public MatchViewHolder(ViewGroup viewGroup) {
        super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_match, viewGroup, false));
        rlPrice = (RelativeLayout) itemView.findViewById(R.id.rl_price);
        type = (TextView) itemView.findViewById(R.id.tvType);
        layCount = (LinearLayout) itemView.findViewById(R.id.layCount);
        layLabel = (LinearLayout) itemView.findViewById(R.id.layLabel);
        tvCount = (TextView) itemView.findViewById(R.id.tvCount);
        tvName = (TextView) itemView.findViewById(R.id.tvName);
        tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
        tvTime = (TextView) itemView.findViewById(R.id.tvTime);

        // 竞拍类型
        tvAuctionType = (TextView) itemView.findViewById(R.id.tvAuctionType);
        imageView = (ImageView) itemView.findViewById(R.id.iv);
        image = (ImageView) itemView.findViewById(R.id.image);

        layImage = (FrameLayout) itemView.findViewById(R.id.layImage);
        // Without a usable layout width, the frame is the screen width divided by 2.40 and its
        // height is nine sixteenths of that, truncated: a 1080 px screen gives 450 by 253.
        int iWidth = (int) (Constants.SCREENWIDTH / 2.40);
        int iHeight = iWidth * 9 / 16;
        ViewGroup.LayoutParams layoutParams = layImage.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(iWidth, iHeight);
        } else {
            // A positive width is a fixed size from the layout, so only the height is derived from
            // it; MATCH_PARENT and WRAP_CONTENT are negative and fall back to the screen-based
            // size.
            if (layoutParams.width > 0) {
                layoutParams.height = layoutParams.width * 9 / 16;
            } else {
                layoutParams.width = iWidth;
                layoutParams.height = iHeight;
            }
        }
        // Setting the params requests a new layout with the size, and it is the only way newly
        // built params reach the view when it had none.
        layImage.setLayoutParams(layoutParams);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cards of any other curriculum type ignore taps; for type "2" a non-empty
                // stateDesc is shown instead of acting, and only statuses "1" and "2" act.
                if ("2".equals(model.getCurriculumType())) {
                    if (!model.getStateDesc().equals("")) {
                        Toast.makeText(v.getContext(), model.getStateDesc(), Toast.LENGTH_SHORT).show();
                    } else {
                        switch (model.getCurriculumStatus()) {
                            case "1"://直播未开始
                                Toast.makeText(v.getContext(), v.getContext().getString(R.string.live_not_start), Toast.LENGTH_SHORT).show();
                                break;
                            case "2"://正在直播
                                RouteManager.getInstance().toLive(v.getContext(), Integer.parseInt(model.getCourseId()));
                                break;
                        }
                    }
                }
            }
        });
    }


    public void setData(Object object) {
        if (object instanceof CourseModel) {
            itemView.setVisibility(View.VISIBLE);
            model = (CourseModel) object;
            // The count is hidden on every bind because holders are reused; only a live course
            // without stateDesc shows it again.
            layCount.setVisibility(View.GONE);
            if (!model.getStateDesc().equals("")) {
                type.setText(model.getStateDesc());
            } else {
                if ("2".equals(model.getCurriculumStatus())) {
                    type.setText(itemView.getResources().getString(R.string.private_course_type_2));
                    layCount.setVisibility(View.VISIBLE);
                    tvCount.setText(model.getScanCount());
                } else if ("1".equals(model.getCurriculumStatus())) {
                    type.setText(itemView.getResources().getString(R.string.private_course_type_3));
                }
            }

            // A price of zero or less hides the image next to the price and puts the course info
            // in the price line.
            if (model.getStartingPrice() <= 0) {
                image.setVisibility(View.GONE);
                tvPrice.setText(model.getCourseInfo());
            } else {
                image.setVisibility(View.VISIBLE);
                // %.0f prints the price with no decimals, so 1999.0 becomes "1999", followed by
                // the currency unit string.
                String text = "购买价格：" + String.format(Locale.getDefault(), "%.0f", model.getStartingPrice()) + itemView.getResources().getString(R.string.auction_money_unit);
                tvPrice.setText(text);
            }
            tvName.setText(model.getCurriculumName());
            // The launch time is a string that must parse as a long, and it is formatted as
            // year-month-day hours and minutes.
            String text2 = "开播时间：" + DateUtil.msToString(Long.parseLong(model.getLaunchTime()), "yyyy-MM-dd HH:mm");
            tvTime.setText(text2);
            Glide.with(itemView.getContext())
                    .load(model.getLiveImg())
                    .crossFade()
                    .placeholder(R.drawable.ic_default_img)
                    .error(R.drawable.ic_default_img)
                    .into(imageView);

        } else {
            itemView.setVisibility(View.GONE);
        }
    }
}
