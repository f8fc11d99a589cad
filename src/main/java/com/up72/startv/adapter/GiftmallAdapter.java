/*
 * Shows gifts for sale in the gift mall, one cell per gift with image, name and price. Taps on a
 * gift image go to the default EventBus as a buy-detail click carrying the bound model. Data
 * enters only through replaceAll, which copies it into the adapter's own list and redraws all
 * cells. Each holder remembers the last GiftModel bound to it for its click handler.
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
import java.util.Locale;

/**
 * 礼物商城的适配器
 *
 */
public class GiftmallAdapter extends RecyclerView.Adapter<GiftmallAdapter.BaseViewHolder> {
    /**
     * Never reassigned, so getData returns the exact list behind the cells.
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
        return new GiftViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_gift_mall, parent, false));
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
            // The image is a square a quarter of the screen width: 720 pixels gives 180 by 180.
            // The LinearLayout params expect a LinearLayout parent.
            int width = Constants.SCREENWIDTH/4;
            int height = width;
            ivGoods.setLayoutParams(new LinearLayout.LayoutParams(width,height));
            ivGoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends whatever model was last bound to this holder; a recycled holder
                    // updates it on each bind.
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.GIFT_DETIAL_BUY, v, model));
                }
            });
        }

        @Override
        void setData(Object data) {
            // Non-null data is cast straight to GiftModel, so the list must hold only gift models.
            if (data != null) {
                model = (GiftModel) data;
                Glide.with(itemView.getContext()).load(model.getImgPath())
                        .placeholder(R.drawable.oneone).error(R.drawable.oneone).dontAnimate()
                        .into(ivGoods);
                // The price goes through Double.valueOf and prints with no decimals, rounding half
                // up in the device locale: 12.5 becomes 13 and 12.4 becomes 12.
                String money=String.format(Locale.getDefault(), "%.0f", Double.valueOf(model.getGiftPrice()));
                // The currency unit text from resources follows the number.
                tvMoney.setText(money + itemView.getResources().getString(R.string.auction_money_unit));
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
