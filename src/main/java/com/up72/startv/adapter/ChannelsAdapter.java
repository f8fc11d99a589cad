/*
 * Channel list for a load-more RecyclerView. replaceData swaps the whole list (null leaves it
 * empty), addData appends a further page, and each row binds one ChannelModel through
 * ChannelViewHolder.
 */
package com.up72.startv.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up72.startv.adapter.holder.ChannelViewHolder;
import com.up72.startv.model.ChannelModel;
import com.up72.startv.widget.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道列表，每行是一个 ChannelViewHolder。
 */
public class ChannelsAdapter extends LoadMoreRecyclerView.LoadMoreAdapter {

    private List<ChannelModel> dataList = new ArrayList<>();

    /**
     * Used for a first load or refresh: the old rows are always cleared, even when the new list is
     * null.
     */
    public void replaceData(List<ChannelModel> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List<ChannelModel> list) {
        // A null or empty further page changes nothing and triggers no refresh.
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemSize() {
        return dataList.size();
    }

    @Override
    protected int getItemType(int position) {
        // All rows share one view type.
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        // ChannelViewHolder takes the parent and builds its own row view.
        return new ChannelViewHolder(parent);
    }

    @Override
    protected void onBindItemHolder(RecyclerView.ViewHolder holder, int position, boolean isListHeader) {
        if (holder instanceof ChannelViewHolder) {
            ((ChannelViewHolder) holder).setData(dataList.get(position));
        }
    }
}
