/*
 * Lists the gifts held in the user's bag, one cell per gift with its image, name and held count.
 * Taps on a gift image are reported through the default EventBus. replaceAll copies the data into
 * the adapter's own list and redraws everything, and each holder keeps the GiftModel it last bound
 * so its click handler can send it with the event. It inflates the same cell layout as the gift
 * mall adapter but uses a different event type and count text.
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
import com.up72.startv.R;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.model.GiftModel;
import com.up72.startv.utils.Constants;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 背包适配器
 */
public class GiftbagAdapter extends RecyclerView.Adapter<GiftbagAdapter.BaseViewHolder> {
    /**
     * Never reassigned, so getData hands out the same list the adapter draws from.
     */
    private List<GiftModel> dataList = new ArrayList<>();

    public void replaceAll(List<GiftModel> data) {
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<GiftModel> getData() {
        return dataList;
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GiftViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_gift_mall, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    private class GiftViewHolder extends BaseViewHolder {
        private ImageView ivGoods;
        private TextView tvGoods;

        private TextView tvMoney;
        private GiftModel model;

        public GiftViewHolder(View view) {
            super(view);
            ivGoods = (ImageView) view.findViewById(R.id.ivGoods);
            tvGoods = (TextView) view.findViewById(R.id.tvGoods);
            tvMoney = (TextView) view.findViewById(R.id.tvMoney);
            // The image is sized to a square a quarter of the screen width: a 1080-pixel screen
            // gives 270 by 270. LinearLayout.LayoutParams expects the image's parent to be a
            // LinearLayout.
            int width = Constants.SCREENWIDTH/4;
            ivGoods.setLayoutParams(new LinearLayout.LayoutParams(width,width));
            ivGoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before the first bind have no model and post nothing.
                    if (model != null) {
                        EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.GIFT_DETIAL_GIVE, v, model));
                    }
                }
            });

        }

        @Override
        void setData(Object data) {
            // Data that is not a GiftModel, including null, leaves the cell showing its previous
            // contents.
            if (data instanceof GiftModel) {
                model = (GiftModel) data;
                Glide.with(itemView.getContext()).load(model.getImgPath())
                        .placeholder(R.drawable.oneone).error(R.drawable.oneone).dontAnimate()
                        .into(ivGoods);
                // The held count is followed by the unit text from resources.
                tvMoney.setText(model.getHaveNumber() + itemView.getResources().getString(R.string.ge));
                tvGoods.setText(model.getGiftName());
            }
        }
    }


    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        void setData(Object data) {
        }
    }
}
