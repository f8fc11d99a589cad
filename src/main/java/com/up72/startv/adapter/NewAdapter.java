/*
 * Lists news items in a LoadMoreRecyclerView, one adapter_new_list row per NewsModel, and opens
 * the news detail screen when a row is tapped. replaceAll swaps the whole list and addAll appends
 * the next page, and both are followed by a full refresh. The LoadMoreAdapter base asks for the
 * item count, type, holders and bindings through the getItemSize, getItemType, onCreateItemHolder
 * and onBindItemHolder hooks, which this class answers from its own list.
 */
package com.up72.startv.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.up72.library.utils.DateUtil;
import com.up72.startv.R;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.model.NewsModel;
import com.up72.startv.utils.Constants;
import com.up72.startv.widget.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻
 */
public class NewAdapter extends LoadMoreRecyclerView.LoadMoreAdapter {
    private List<NewsModel> dataList = new ArrayList<>();

    /**
     * A null argument empties the list; the items are copied, so the caller's list can change
     * afterwards without affecting the adapter.
     */
    public void replaceAll(List<NewsModel> data) {
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Empty or null pages are ignored without a refresh. Otherwise items are appended after the
     * current ones, and the full refresh also rebinds the previous last row so its divider
     * reappears.
     */
    public void addAll(List<NewsModel> list) {
        if (dataList != null && list != null && list.size() > 0) {
            dataList.addAll(list);
            notifyDataSetChanged();
        }
    }


    @Override
    public int getItemSize() {
        return dataList.size();
    }

    @Override
    protected int getItemType(int wrapPosition) {
        // All news rows share one type, so a single holder class serves every position.
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        return new NewViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_new_list, parent, false));
    }

    /**
     * wrapPosition is used directly as an index into dataList. Every holder from
     * onCreateItemHolder is a BaseViewHolder, which is why the cast holds.
     */
    @Override
    protected void onBindItemHolder(RecyclerView.ViewHolder holder, int wrapPosition, boolean isPullUp) {
        ((BaseViewHolder) holder).setData(dataList.get(wrapPosition));
    }

    /**
     * 新闻ViewHolder
     */
    private class NewViewHolder extends BaseViewHolder {
        //新闻图片
        private ImageView ivImage;
        //标题
        private TextView tvTitle;
        //内容
        private TextView tvContent;
        //时间
        private TextView tvTime;
        private View lastLine;
        /**
         * Set by setData and read by the click listener, so a tap opens the item most recently
         * bound to this row.
         */
        private NewsModel model;

        public NewViewHolder(final View itemView) {
            super(itemView);
            this.ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
            this.tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            this.tvContent = (TextView) itemView.findViewById(R.id.tvContent);
            this.tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            this.lastLine = itemView.findViewById(R.id.lastLine);
            // The image is a 4:3 box one third of the screen wide: with SCREENWIDTH 1080, width =
            // 360 and height = 360*3/4 = 270.
            int width = Constants.SCREENWIDTH / 3;
            int height = width * 3 / 4;
            ivImage.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            // Installed once per holder rather than on each bind, since it reads model at click
            // time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteManager.getInstance().toNewsDetial(itemView.getContext(), model.getId());
                }
            });
        }

        @Override
        void setData(Object data) {
            // Data that is not a NewsModel, including null, leaves the row as it was.
            if (data instanceof NewsModel) {
                model = (NewsModel) data;
                // The time is epoch milliseconds held as a string; a value that is not a decimal
                // long makes Long.valueOf throw NumberFormatException.
                String time = DateUtil.msToString(Long.valueOf(model.getTime()), "yyyy-MM-dd HH:mm");
                Glide.with(itemView.getContext())
                        .load(model.getImage())
                        .placeholder(R.drawable.fourthree)
                        .error(R.drawable.fourthree)
                        .into(ivImage);
                tvTitle.setText(model.getTitle());
                tvContent.setText(model.getContent());
                tvTime.setText(time);
                // Only the last row hides its bottom line, and both branches run on every bind
                // because holders are reused.
                if (getAdapterPosition()==dataList.size()-1){
                    lastLine.setVisibility(View.GONE);
                } else {
                    lastLine.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Base for this adapter's rows; NewViewHolder overrides the empty setData.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        void setData(Object data) {

        }
    }
}
