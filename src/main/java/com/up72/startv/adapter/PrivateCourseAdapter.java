/*
 * Feeds course and auction cards to a LoadMoreRecyclerView from a CourseModel list, with
 * replaceAll for a fresh load and addAll for further pages. The LoadMoreAdapter base drives row
 * creation and binding through the overridden hooks. Each card sizes its image frame to 16:9 on
 * creation. On binding it picks a status label from the model's state text, course type, auction
 * type and status codes, and it shows a view count only for some states. Taps are passed to
 * OnClickItemListener with the row position and model.
 */
package com.up72.startv.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.up72.library.utils.DateUtil;
import com.up72.startv.R;
import com.up72.startv.model.CourseModel;
import com.up72.startv.utils.Constants;
import com.up72.startv.widget.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PrivateCourseAdapter extends LoadMoreRecyclerView.LoadMoreAdapter {

    private List<CourseModel> dataList = new ArrayList<>();
    private OnClickItemListener onItemClickListener;

    public void setOnItemClickListener(OnClickItemListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 替换内容
     */
    public void replaceAll(List<CourseModel> list) {
        dataList.clear();
        // A null or empty list still clears the adapter.
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 加载更多时的调用
     */
    public void addAll(List<CourseModel> list) {
        // An empty or null page changes nothing and triggers no refresh.
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * 获取数据
     */
    public List<CourseModel> getData() {
        return dataList;
    }

    @Override
    public int getItemSize() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        return new CourseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_private_course, parent, false));
    }

    @Override
    protected void onBindItemHolder(RecyclerView.ViewHolder holder, int position, boolean hasHeadView) {
        // position indexes dataList directly.
        if (holder instanceof CourseViewHolder) {
            ((CourseViewHolder) holder).setData(dataList.get(position));
        }
    }

    class CourseViewHolder extends RecyclerView.ViewHolder {

        CourseModel model;
        private TextView type;
        private LinearLayout layCount;
        private LinearLayout layLabel;
        private TextView tvCount;
        private TextView tvName;
        private TextView tvPrice;
        private TextView tvTime;
        private ImageView imageView;
        private ImageView image;
        private FrameLayout layImage;
        private TextView tvAuctionType;

        public CourseViewHolder(View view) {
            super(view);
            type = (TextView) view.findViewById(R.id.tvType);
            layCount = (LinearLayout) view.findViewById(R.id.layCount);
            layLabel = (LinearLayout) view.findViewById(R.id.layLabel);
            tvCount = (TextView) view.findViewById(R.id.tvCount);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvPrice = (TextView) view.findViewById(R.id.tvPrice);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            tvAuctionType = (TextView) view.findViewById(R.id.tvAuctionType);
            imageView = (ImageView) view.findViewById(R.id.iv);
            image = (ImageView) view.findViewById(R.id.image);
            layImage = (FrameLayout) view.findViewById(R.id.layImage);
            // Width is screen width / 2.4 and height is width*9/16 with integer division; a 720 px
            // screen gives 300 by 168.
            int width = (int) (Constants.SCREENWIDTH / 2.4);
            int height = width * 9 / 16;
            ViewGroup.LayoutParams layoutParams = layImage.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(width, height);
            } else {
                // A positive width from the layout is kept and only the height is derived;
                // otherwise the computed size is used.
                if (layoutParams.width > 0) {
                    layoutParams.height = layoutParams.width * 9 / 16;
                } else {
                    layoutParams.width = width;
                    layoutParams.height = height;
                }
            }
            layImage.setLayoutParams(layoutParams);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the model last bound here; setOnItemClickListener must have been
                    // called before a row is tapped.
                    onItemClickListener.clickItem(getLayoutPosition(), model);
                }
            });
        }

        void setData(Object data) {
            if (data instanceof CourseModel) {
                itemView.setVisibility(View.VISIBLE);
                model = (CourseModel) data;
                // The count block is hidden by default and shown again only for the status "2"
                // branches below.
                layCount.setVisibility(View.GONE);

                // A non-empty state description takes priority over every code-based label;
                // getStateDesc must not be null.
                if (!model.getStateDesc().equals("")) {
                    type.setText(model.getStateDesc());
                } else if ("0".equals(model.getCurriculumType())) {
                    // For course type "0", the auction type picks the label, and for auction type
                    // "3" the curriculum status then picks between two labels, one of which also
                    // shows the scan count.
                    if ("2".equals(model.getAuctionType())) {
                        type.setText(itemView.getResources().getString(R.string.private_course_type_1));
                    } else if ("1".equals(model.getAuctionType())) {
                        type.setText(itemView.getResources().getString(R.string.private_course_type_0));
                    } else if ("3".equals(model.getAuctionType())) {
                        if ("1".equals(model.getCurriculumStatus())) {
                            type.setText(itemView.getResources().getString(R.string.private_course_type_3));

                        } else if ("2".equals(model.getCurriculumStatus())) {
                            layCount.setVisibility(View.VISIBLE);
                            type.setText(itemView.getResources().getString(R.string.private_course_type_2));
                            tvCount.setText(model.getScanCount());
                        }
                    }
                    // tvPrice is set again by the starting-price step below, so the text a type
                    // "0" row finally shows comes from that later step.
                    String text = itemView.getResources().getString(R.string.auction_StartingPrice)
                            + String.format(Locale.getDefault(), "%.0f", model.getStartingPrice())
                            + itemView.getResources().getString(R.string.auction_money_unit);
                    tvPrice.setText(text);
                } else if ("1".equals(model.getCurriculumType())) {//公开课
                    if ("2".equals(model.getCurriculumStatus())) {
                        type.setText(itemView.getResources().getString(R.string.private_course_type_2));
                        layCount.setVisibility(View.VISIBLE);
                        tvCount.setText(model.getScanCount());
                    } else if ("1".equals(model.getCurriculumStatus())) {
                        type.setText(itemView.getResources().getString(R.string.private_course_type_3));
                    }
                }
                // A positive starting price shows the price line and icon, rounded by %.0f (250.4
                // shows as 250). Otherwise the course info text fills the price slot.
                if (model.getStartingPrice() > 0) {
                    image.setVisibility(View.VISIBLE);
                    String price = itemView.getResources().getString(R.string.public_StartingPrice)
                            + String.format(Locale.getDefault(), "%.0f", model.getStartingPrice())
                            + itemView.getResources().getString(R.string.auction_money_unit);
                    tvPrice.setText(price);

                } else {
                    image.setVisibility(View.GONE);
                    tvPrice.setText(model.getCourseInfo());
                }
                tvName.setText(model.getCurriculumName());
                // Unlike the play list, the launch time is always parsed here, so getLaunchTime
                // must hold millisecond digits or Long.parseLong throws.
                String time = itemView.getResources().getString(R.string.auction_LaunchTime)
                        + DateUtil.msToString(Long.parseLong(model.getLaunchTime()), "yyyy-MM-dd HH:mm");
                tvTime.setText(time);
                Glide.with(itemView.getContext()).load(model.getLiveImg()).crossFade()
                        .placeholder(R.drawable.ic_default_img)
                        .error(R.drawable.ic_default_img)
                        .into(imageView);
            } else {
                // Data that is not a CourseModel hides the row.
                itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 单击事件
     */
    public interface OnClickItemListener {
        void clickItem(int position, CourseModel model);
    }
}
