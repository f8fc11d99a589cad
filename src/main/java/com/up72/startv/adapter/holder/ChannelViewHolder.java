/*
 * Builds and binds one channel row. The constructor inflates item_channel, caches its views and
 * installs two click handlers, and setData fills those views from a ChannelModel and stores it.
 * Both handlers read the stored model at click time, so they act on whatever setData bound last
 * and do nothing until a non-null model has arrived. Tapping the row opens the channel's details,
 * and tapping the live button opens the live page for the model's course id.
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
 * 频道
 */
public class ChannelViewHolder extends RecyclerView.ViewHolder {

    private TextView tvContent;
    private TextView tvName;
    private TextView tvFollow;
    private ImageView ivLogo;
    private ChannelModel model;

    public ChannelViewHolder(ViewGroup viewGroup) {
        // Inflating with attachToRoot false lets RecyclerView attach the view itself while the
        // parent's layout params still apply.
        super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_channel, viewGroup, false));
        tvContent = (TextView) itemView.findViewById(R.id.tvContent);
        tvName = (TextView) itemView.findViewById(R.id.tvName);
        tvFollow = (TextView) itemView.findViewById(R.id.tvFollow);
        ivLogo = (ImageView) itemView.findViewById(R.id.ivLogo);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model != null) {
                    RouteManager.getInstance().toChannelDetails(v.getContext(), model);
                }
            }
        });
        // This child has its own listener, so a tap on the live button goes to the live page and
        // not to the details page.
        itemView.findViewById(R.id.tvLive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model != null) {
                    RouteManager.getInstance().toLive(v.getContext(),model.getCourseId());
                }
            }
        });
    }

    public void setData(@Nullable ChannelModel model) {
        // A null model only hides the row, and the field keeps the model that was bound before.
        if (model != null) {
            this.model = model;
            Glide.with(itemView.getContext())
                    .load(model.getLogo())
                    .dontAnimate()
                    .centerCrop()
                    .placeholder(R.drawable.ic_default_img)
                    .error(R.drawable.ic_default_img)
                    .into(ivLogo);
            tvName.setText(model.getName());
            // String.valueOf turns the count into text, because a bare int passed to setText would
            // be read as a string resource id.
            tvFollow.setText(String.valueOf(model.getFollowCount()));
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
        }
    }
}
