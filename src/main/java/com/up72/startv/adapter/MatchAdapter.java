/*
 * Match list for a load-more RecyclerView. replaceAll swaps the whole list (null leaves it empty),
 * addAll appends a further page, and each row binds one CourseModel through MatchViewHolder.
 */
package com.up72.startv.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up72.startv.adapter.holder.MatchViewHolder;
import com.up72.startv.model.CourseModel;
import com.up72.startv.widget.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 赛事列表，每行是一个 MatchViewHolder。
 */
public class MatchAdapter extends LoadMoreRecyclerView.LoadMoreAdapter {

    private List<CourseModel> dataList = new ArrayList<>();

    /**
     * The old rows are always cleared, even when the new list is null.
     */
    public void replaceAll(List<CourseModel> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addAll(List<CourseModel> list) {
        // A null or empty page is ignored, with no refresh.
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
        // A single view type for all rows.
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        // MatchViewHolder inflates its own row from the parent.
        return new MatchViewHolder(parent);
    }

    @Override
    protected void onBindItemHolder(RecyclerView.ViewHolder holder, int position, boolean isListHeader) {
        if (holder instanceof MatchViewHolder) {
            ((MatchViewHolder) holder).setData(dataList.get(position));
        }
    }
}
