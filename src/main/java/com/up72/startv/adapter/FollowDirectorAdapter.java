/*
 * Shows followed directors on top of LoadMoreRecyclerView.LoadMoreAdapter. It supplies that base
 * class's hooks for creating, binding, typing and counting items from its own dataList. replaceAll
 * and addAll fill the list by page, and removePosition and addPosition adjust single entries.
 * Tapping a row hands the star id, model and current adapter position to RouteManager.toDirector.
 */
package com.up72.startv.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.up72.startv.R;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.model.StarModel;
import com.up72.startv.widget.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class FollowDirectorAdapter extends LoadMoreRecyclerView.LoadMoreAdapter {
    private List<StarModel> dataList = new ArrayList<>();
    private class StarViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivUser;
        private TextView tvName,tvCount;
        private StarModel model;

        StarViewHolder(ViewGroup viewGroup) {
            super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_star, viewGroup, false));
            ivUser = (ImageView) itemView.findViewById(R.id.ivLogo);
            tvCount = (TextView) itemView.findViewById(R.id.tvCount);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the row's current adapter position along with the model it shows.
                    RouteManager.getInstance().toDirector(itemView.getContext(), model.getStarId(), model, getAdapterPosition());
                }
            });

        }

        void setData(StarModel model) {
            // A null entry hides the row instead of binding it.
            if (model != null) {
                this.model = model;
                itemView.setVisibility(View.VISIBLE);
                // The avatar is cropped to a circle, with the default user image shown while
                // loading and on error.
                Glide.with(itemView.getContext()).load(model.getImage()).bitmapTransform(new CropCircleTransformation(itemView.getContext())).placeholder(R.drawable.ic_user_default)
                        .error(R.drawable.ic_user_default).crossFade().dontAnimate().into(ivUser);
                tvCount.setText(model.getFanCount());
                tvName.setText(model.getName());
            } else {
                itemView.setVisibility(View.GONE);
            }

        }
    }
    public void replaceAll(List<StarModel> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }
    /**
     * Appends only a non-empty page and refreshes every row; a null or empty list changes nothing.
     */
    public void addAll(List<StarModel> list) {
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
            notifyDataSetChanged();
        }
    }
    /**
     * Removes one entry and notifies only that position, so the rest of the list can animate into
     * place; the position must be within the list.
     */
    public void removePosition(int position){
        if (dataList != null) {
            if (dataList.size() > 1) {
                dataList.remove(position);
                notifyItemRemoved(position);
            }else if(dataList.size() == 1){
                dataList.remove(position);
                notifyItemRemoved(position);
            }
        }
    }
    public void addPosition(int position,StarModel model){
        // On an empty list the model is appended whatever position was given. Otherwise it is
        // inserted at position, which must be between 0 and the size. A full refresh follows
        // either way.
        if (dataList.size() == 0) {
            dataList.add(model);
        }else{
            dataList.add(position,model);
        }
        notifyDataSetChanged();
    }
    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int itemType) {
        return new StarViewHolder(parent);
    }

    @Override
    protected void onBindItemHolder(RecyclerView.ViewHolder holder, int position, boolean hasHeadView) {
        // Only StarViewHolder rows are bound here; any other holder passed in is left untouched.
        if (holder instanceof StarViewHolder) {
            StarViewHolder starViewHolder = (StarViewHolder) holder;
            starViewHolder.setData(dataList.get(position));
        }
    }

    @Override
    protected int getItemType(int realPosition) {
        // Every item uses the same single type.
        return 0;
    }
    @Override
    public int getItemSize() {
        // Reports the number of data items to the base adapter.
        return dataList != null ? dataList.size() : 0;
    }
}
