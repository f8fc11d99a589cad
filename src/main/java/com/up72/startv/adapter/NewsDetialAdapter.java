/*
 * RecyclerView adapter that shows a news detail as a list of typed rows, where each ItemModel
 * carries a type that picks the row layout and a data object that the row's holder displays.
 * replaceAll swaps in the whole list and redraws it. getItemViewType returns the item's type, so
 * onCreateViewHolder builds the matching title, image or text holder, and onBindViewHolder then
 * passes the item's data to that holder's setData. Every holder casts its data to NewsDetialModel;
 * the image and text holders fill their view only when the model's data type is "2" or "1".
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
import com.up72.startv.model.ItemModel;
import com.up72.startv.model.NewsDetialModel;
import com.up72.startv.utils.Constants;

import java.util.ArrayList;

/**
 * @des 新闻详情adapter
 */
public class NewsDetialAdapter extends RecyclerView.Adapter<NewsDetialAdapter.BaseViewHolder> {
    /**
     * Owned by the adapter: replaceAll copies the caller's items into this list rather than
     * keeping the caller's list.
     */
    private ArrayList<ItemModel> dataList = new ArrayList<ItemModel>();


    /**
     * A null or empty list clears all rows, and notifyDataSetChanged redraws every row rather than
     * animating single changes.
     */
    public void replaceAll(ArrayList<ItemModel> list) {
        dataList.clear();
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }
    /**
     * @des 获取新闻详情真实数据(标题等信息)
     */
    public NewsDetialModel getData() {
        // Reads the first row's data, so the list must be non-empty and its first item must hold a
        // NewsDetialModel, or the get or the cast throws.
        return (NewsDetialModel) dataList.get(0).data;
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        // Only the three news-detail types get a holder; the switch keys on the value
        // getItemViewType returned for this row.
        switch (viewType) {
            case ItemModel.NEWS_DETIAL_TITLE:
                holder = new NewsDetialTitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_detial_title, parent, false));
                break;
            case ItemModel.NEWS_DETIAL_IMAGE:
                holder = new NewsDetialImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_detial_image, parent, false));
                break;
            case ItemModel.NEWS_DETIAL_TEXT:
                holder = new NewsDetialTextHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_detial_text, parent, false));
                break;
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Dispatches to the holder's own setData override; the base version does nothing.
        holder.setData(dataList.get(position).data);
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).type;
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    /**
     * Common parent that lets the adapter bind any row through setData; each subclass overrides it
     * to cast and display the data.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        void setData(Object data) {

        }
    }

    /**
     * @des title holder
     */
    class NewsDetialTitleHolder extends BaseViewHolder {
        private ImageView ivEyes;
        private TextView tvActionTitle;
        private TextView tvActionTime;
        private TextView tvCount;

        public NewsDetialTitleHolder(View itemView) {
            super(itemView);
            ivEyes = (ImageView) itemView.findViewById(R.id.iv_eyes);
            tvActionTitle = (TextView) itemView.findViewById(R.id.tv_action_title);
            tvActionTime = (TextView) itemView.findViewById(R.id.tv_action_time);
            tvCount = (TextView) itemView.findViewById(R.id.tv_count);

        }

        @Override
        void setData(Object data) {
          // Hidden first so a recycled holder does not keep the eye icon from an earlier row that
          // had a read count.
          ivEyes.setVisibility(View.GONE);
            if (data != null) {
               NewsDetialModel  model= (NewsDetialModel) data;
                // The time is a string of epoch milliseconds that is parsed as a long and
                // formatted as yyyy-MM-dd HH:mm; a null or empty value leaves the time view as it
                // was.
                if (model.getDataTime() != null && !model.getDataTime().equals("")){
                    String date = DateUtil.msToString(Long.parseLong(model.getDataTime()),"yyyy-MM-dd HH:mm");
                    tvActionTime.setText(date);
                }

                tvActionTitle.setText(model.getTitle());

                // The eye icon and the count appear only when the read number is non-empty.
                if (!model.getReadNum().equals("")){
                    ivEyes.setVisibility(View.VISIBLE);
                    tvCount.setText(model.getReadNum());

                }
            }
        }
    }





    /**
     * @des imageholder
     */
    class NewsDetialImageHolder extends BaseViewHolder {
        private  ImageView ivNewsImage;

        public NewsDetialImageHolder(View itemView) {
            super(itemView);
            ivNewsImage =  (ImageView) itemView.findViewById(R.id.ivPhoto);
            // The image spans the screen width with a 16:9 height; a width of 1080, for example,
            // gives 1080 * 9 / 16 = 607 after integer division.
            int width = Constants.SCREENWIDTH;
            int height = width * 9 / 16;
            ivNewsImage.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        }

        @Override
        void setData(Object data) {
            if (data != null) {
                NewsDetialModel detialModel = (NewsDetialModel) data;

                    // Only image rows (data type "2") load a picture, and their content is a path
                    // appended to a fixed media host.
                    if (detialModel.getDataType().equals("2")){
                        String ImgUrl = "http://media-host.example/"+detialModel.getDataContent();
                        Glide
                                .with(itemView.getContext())
                                .load(ImgUrl)
                                .placeholder(R.drawable.ic_default_img)
                                .error(R.drawable.ic_default_img)
                                .crossFade()
                                .into(ivNewsImage);
                    }
            }

        }
    }




    /**
     * @des textholder
     */
    class NewsDetialTextHolder extends BaseViewHolder {
        private TextView tvNews;

        public NewsDetialTextHolder(View itemView) {
            super(itemView);
            tvNews = (TextView) itemView.findViewById(R.id.tvNews);
        }

        @Override
        void setData(Object data) {
            if (data != null) {
                NewsDetialModel detialModel = (NewsDetialModel) data;
                // Only text rows (data type "1") set the text; other types leave the view as it
                // was.
                if (detialModel.getDataType().equals("1")){
                    tvNews.setText(detialModel.getDataContent());
                }
            }

        }
    }



}
