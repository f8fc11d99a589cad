/*
 * Binds one home-page channel tile from a ChannelModel. The constructor inflates item_home_channel
 * and caches its title, intro and logo views. setData fills those views and stores the model,
 * which the row's click handler later opens in the channel details page.
 */
package com.up72.startv.adapter.holder;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.up72.startv.R;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.model.ChannelModel;

/**
 * 首页频道
 */
public class HomeChannelViewHolder extends RecyclerView.ViewHolder {

    private TextView tvIntro;
    private TextView tvTitle;
    private ImageView ivLogo;
    private ChannelModel model;

    public HomeChannelViewHolder(ViewGroup viewGroup) {
        super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_channel, viewGroup, false));
        tvIntro = (TextView) itemView.findViewById(R.id.tvIntro);
        tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        ivLogo = (ImageView) itemView.findViewById(R.id.ivLogo);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model != null) {
                    RouteManager.getInstance().toChannelDetails(v.getContext(), model);
                }
            }
        });
    }

    public void setData(@Nullable ChannelModel model) {
        // The model is stored before the null check, so binding null also clears it and a later
        // click does nothing.
        this.model = model;
        if (model == null) {
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);
            // The default image shows while the logo loads and stays if loading fails, and
            // dontAnimate drops the fade so a recycled tile swaps images at once.
            Glide.with(itemView.getContext())
                    .load(model.getLogo())
                    .placeholder(R.drawable.ic_default_img)
                    .error(R.drawable.ic_default_img)
                    .dontAnimate()
                    .into(ivLogo);
            tvTitle.setText(model.getName());
            tvIntro.setText(model.getIntro());
        }
    }
}
