/*
 * Shows the user's course list in a RecyclerView, one adapter_mylesson row per CourseModel.
 * Callers push a whole new list through replaceAll, which copies it into the adapter's own list
 * and redraws. RecyclerView then gets LifeViewHolder rows from onCreateViewHolder, and
 * onBindViewHolder hands each row its model through setData. Each row fills an image, a type
 * label, the title, star, director and view count, and reports taps to the listener registered
 * with setOnClickItemListener.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.up72.startv.R;
import com.up72.startv.model.CourseModel;
import com.up72.startv.utils.Constants;

import java.util.ArrayList;

/**我的课表adapter
 */
public class MyLessonAdapter extends RecyclerView.Adapter<MyLessonAdapter.BaseViewHolder> {
    /**
     * Owned by the adapter and rewritten only by replaceAll; LifeViewHolder also reads its size to
     * decide whether a row is the last one.
     */
    private ArrayList<CourseModel> dataList = new ArrayList<>();

    /**
     * 设置监听
     *
     * @param onClickItemListener
     */
    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    /**
     * Read when a row is tapped, not when it is bound, so a listener set after binding still
     * receives later taps.
     */
    private OnClickItemListener onClickItemListener;

    /**
     * Despite its name, the first argument receives the row's adapter position at tap time; the
     * second receives the bound model.
     */
    public interface OnClickItemListener {
        void clickItem(int type, CourseModel courseModel);
    }


    /**
     * 替换刷新的数据
     *
     * @param data
     */
    public void replaceAll(ArrayList<CourseModel> data) {
        // The items are copied rather than the caller's list kept, so later edits to the passed
        // list do not reach the adapter; a null argument leaves the list empty.
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same LifeViewHolder, since getItemViewType is not overridden.
        return new LifeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_mylesson, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    /**
     * 我的课表
     */
    private class LifeViewHolder extends BaseViewHolder {
        /**
         * 图片的video
         */
        private ImageView ivImage;
        /**
         * 视频或者直播文字
         */
        private TextView tvType;
        /**
         * 标题
         */
        private TextView tvTitle;
        /**
         * 导演
         */
        private TextView tvPay;
        /**
         * 明星
         */
        private TextView tvStar;
        /**
         * 观看
         */
        private TextView tvCount;
        /**
         * 底部
         */
        private LinearLayout layBottom;
        /**
         * 图片
         */
        private FrameLayout frameLayout;
        /**
         * 底部线
         */
        private View lastline;

        public LifeViewHolder(View itemView) {
            super(itemView);
            this.ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
            this.tvType = (TextView) itemView.findViewById(R.id.tvType);
            this.tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            this.tvPay = (TextView) itemView.findViewById(R.id.tvPay);
            this.tvStar = (TextView) itemView.findViewById(R.id.tvStar);
            this.tvCount = (TextView) itemView.findViewById(R.id.tvCount);
            this.layBottom = (LinearLayout) this.itemView.findViewById(R.id.layCount);
            this.frameLayout = (FrameLayout) itemView.findViewById(R.id.frameLayout);
            this.lastline = itemView.findViewById(R.id.view);
            // The thumbnail frame is sized from the screen width as a 16:9 box: with SCREENWIDTH
            // 1080, w = (int) 450.0 = 450 and h = 450*9/16 = 253 after integer division.
            int w = (int) (Constants.SCREENWIDTH / 2.4),
                    h = w * 9 / 16;
            frameLayout.setLayoutParams(new LinearLayout.LayoutParams(w, h));
        }

        @Override
        void setData(Object data) {
            if (data != null) {
                // The cast requires onBindViewHolder to pass a CourseModel, which it does with the
                // list element.
                final CourseModel model = (CourseModel) data;
                //加载图片
                Glide.with(itemView.getContext())
                        .load(model.getLiveImg())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_default_img)
                        .error(R.drawable.ic_default_img)
                        .crossFade()
                        .centerCrop()
                        .into(ivImage);
                //设置视屏类型
                if ("0".equals(model.getCurriculumType())) {
                    // Curriculum types "0" and "1" pick a course label and hide the bottom bar
                    // that holds the count; "2" uses a third label and shows the bar. Any other
                    // value sets neither, so a recycled row keeps the label and bar state of the
                    // item it showed before.
                    tvType.setText(itemView.getResources().getString(R.string.private_course));
                    layBottom.setVisibility(View.GONE);
                } else if ("1".equals(model.getCurriculumType())) {
                    tvType.setText(itemView.getResources().getString(R.string.public_course));
                    layBottom.setVisibility(View.GONE);
                } else if ("2".equals(model.getCurriculumType())) {
                    tvType.setText(itemView.getResources().getString(R.string.private_course_type_2));
                    layBottom.setVisibility(View.VISIBLE);
                }
                tvTitle.setText(model.getCurriculumName());
                // The star and director lines are each a fixed prefix string joined to the model's
                // name.
                tvStar.setText(itemView.getResources().getString(R.string.auction_start)+model.getStarName());
                tvPay.setText(itemView.getResources().getString(R.string.auction_director)+model.getDirectorName());
                // When the count is null the text view is left untouched rather than cleared.
                String watchNum = model.getScanCount();
                if (watchNum != null) {
                    tvCount.setText(watchNum);
                }
                // A new listener is attached on every bind; it captures this bind's model, while
                // the position is read when the tap happens.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickItemListener.clickItem(getAdapterPosition(),  model);
                    }
                });
                // The divider under the row is hidden only for the final item, and both branches
                // run on every bind so that recycled rows never carry the wrong state. Example:
                // with 5 items, position 4 hides it and positions 0 to 3 show it.
                if (getAdapterPosition()==dataList.size()-1){
                    lastline.setVisibility(View.GONE);
                } else {
                    lastline.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Common row type that the adapter is declared over; setData does nothing here, and
     * LifeViewHolder overrides it to fill its views.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        void setData(Object data) {

        }
    }
}
