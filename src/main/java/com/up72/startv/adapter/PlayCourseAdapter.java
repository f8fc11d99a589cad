/*
 * Feeds course cards to a LoadMoreRecyclerView from a CourseModel list. replaceAll loads a fresh
 * list and addAll appends a further page, while the LoadMoreAdapter base calls getItemSize,
 * getItemType, onCreateItemHolder and onBindItemHolder to build rows. Each card sizes its image
 * frame to a 16:9 ratio when created, fills its texts from the model when bound, and reports taps
 * with the row position and model to OnClickItemListener.
 */
package com.up72.startv.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

public class PlayCourseAdapter extends LoadMoreRecyclerView.LoadMoreAdapter {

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
        // A null or empty list still clears the adapter, leaving it with no items.
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 加载更多时的调用
     */
    public void addAll(List<CourseModel> list) {
        // Unlike replaceAll, an empty or null page leaves the data untouched and skips the
        // refresh.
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
        // Every card uses one layout, so a single view type is reported.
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

    private class CourseViewHolder extends RecyclerView.ViewHolder {

        private TextView type;
        private TextView tvName;
        private TextView tvPrice;
        private TextView tvTime;
        private ImageView imageView;
        private ImageView image;
        private CourseModel model;
        private FrameLayout layImage;
        private TextView tvCourseType;

        CourseViewHolder(View view) {
            super(view);
            type = (TextView) view.findViewById(R.id.tvType);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvPrice = (TextView) view.findViewById(R.id.tvPrice);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            imageView = (ImageView) view.findViewById(R.id.iv);
            image = (ImageView) view.findViewById(R.id.image);
            layImage = (FrameLayout) view.findViewById(R.id.layImage);
            // Image width is screen width divided by 2.4, and height keeps 16:9 with integer
            // division: 1080 px gives width 450 and height 450*9/16 = 253.
            int width = (int) (Constants.SCREENWIDTH / 2.4);
            int height = width*9/16;
            ViewGroup.LayoutParams layoutParams = layImage.getLayoutParams();
            if(layoutParams == null){
                layoutParams = new ViewGroup.LayoutParams(width, height);
            }else{
                // A positive width from the layout is kept and only the height is derived from it;
                // a match-parent or wrap-content value (not positive) is replaced by the computed
                // size.
                if(layoutParams.width > 0){
                    layoutParams.height = layoutParams.width*9/16;
                }else{
                    layoutParams.width = width;
                    layoutParams.height = height;
                }
            }
            layImage.setLayoutParams(layoutParams);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the model last bound to this holder; setOnItemClickListener must
                    // have been called before a row can be tapped.
                    onItemClickListener.clickItem(getLayoutPosition(), model);
                }
            });
        }

        void setData(Object data) {
            if (data instanceof CourseModel) {
                itemView.setVisibility(View.VISIBLE);
                model = (CourseModel) data;
                type.setVisibility(View.VISIBLE);
                // Curriculum type codes "0", "1" and "2" each pick a label; any other code hides
                // the label. getCurriculumType must not be null here.
                if(model.getCurriculumType().equals("0")){
                    type.setText(itemView.getResources().getString(R.string.private_course));
                }else if(model.getCurriculumType().equals("1")){
                    type.setText(itemView.getResources().getString(R.string.public_course));
                }else if(model.getCurriculumType().equals("2")){
                    type.setText("赛事");
                }else{
                    type.setText("");
                    type.setVisibility(View.GONE);
                }
                tvName.setText(model.getCurriculumName());
                // A positive starting price shows the price line and its icon, rounded to whole
                // units by %.0f, so 199.6 shows as 200. Otherwise the course info text takes the
                // price slot.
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
                // The literal string "null" marks a missing launch time, so the parse and the time
                // text are skipped; any other value must be millisecond digits.
                if (!model.getLaunchTime().equals("null")) {
                    String time = itemView.getResources().getString(R.string.auction_LaunchTime)
                            + DateUtil.msToString(Long.parseLong(model.getLaunchTime()), "yyyy-MM-dd HH:mm");
                    tvTime.setText(time);
                }
                Glide.with(itemView.getContext()).load(model.getLiveImg())
                        .placeholder(R.drawable.ic_default_img)
                        .error(R.drawable.ic_default_img)
                        .crossFade()
                        .into(imageView);
            } else {
                // Non-course data hides the row instead of failing.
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
