/*
 * Shows followed stars as a RecyclerView list of round avatars, names and fan counts, backed by
 * one list that the adapter owns. Callers fill it with replaceAll, then edit it in place with
 * removePosition and addPosition, and each call redraws the whole list. Tapping a row routes to
 * that star's detail page with its id, current position and model.
 */
package com.up72.startv.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.up72.startv.R;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.model.StarModel;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 关注星光
 */
public class FollowStarAdapter extends RecyclerView.Adapter<FollowStarAdapter.BaseViewHolder> {
    /**
     * Never reassigned; replaceAll copies into it instead of keeping the caller's list.
     */
    private List<StarModel> dataList = new ArrayList<>();

    /**
     * Returns the live list, so changes made through it only show after the adapter is notified.
     */
    public List<StarModel> getData() {
        return dataList;
    }

    public void replaceAll(List<StarModel> data) {
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * 取消关注之后
     */
    public void removePosition(int pos) {
        // Both branches remove pos and redraw. An empty list matches neither branch, so nothing
        // happens; otherwise pos must lie in 0..size-1 or remove throws.
        if (dataList != null && dataList.size() > 1) {
            dataList.remove(pos);
            notifyDataSetChanged();
        } else if (dataList.size() == 1) {
            dataList.remove(pos);
            notifyDataSetChanged();
        }

    }

    /**
     * 重新添加
     */
    public void addPosition(int pos, StarModel data) {
        // On an empty list pos is ignored and the item is appended. Otherwise pos must lie in
        // 0..size: size 3 accepts 0 to 3, and 3 appends at the end.
        if (dataList.size() == 0) {
            dataList.add(data);
        } else {
            dataList.add(pos, data);
        }
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StarHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_star, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    private class StarHolder extends BaseViewHolder {

        private ImageView ivUser;
        private TextView tvCount;
        private TextView tvName;
        StarModel model;
        /**
         * Starts empty, so a tap before the first bind passes an empty id rather than null.
         */
        String startId = "";

        public StarHolder(View view) {
            super(view);
            ivUser = (ImageView) view.findViewById(R.id.ivLogo);
            tvCount = (TextView) view.findViewById(R.id.tvCount);
            tvName = (TextView) view.findViewById(R.id.tvName);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time, so it reflects inserts and removals
                    // made since the row was bound.
                    RouteManager.getInstance().toStarInfo(itemView.getContext(), startId, getAdapterPosition(), model);
                }
            });
        }

        @Override
        void setData(Object data) {
            if (data != null) {
                model = (StarModel) data;
                startId = model.getStarId();
                // The avatar is cropped to a circle and all cache forms are kept on disk; the
                // default user icon shows while loading and when loading fails.
                Glide.with(itemView.getContext()).load(model.getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).bitmapTransform(new CropCircleTransformation(itemView.getContext())).placeholder(R.drawable.ic_user_default).error(R.drawable.ic_user_default).dontAnimate().crossFade().into(ivUser);
                tvCount.setText(model.getFanCount());
                tvName.setText(model.getName());
            }
        }

    }

    /**
     * Binding goes through setData(Object), which StarHolder overrides; this base version does
     * nothing.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        void setData(Object data) {
        }
    }
}
