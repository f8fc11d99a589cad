/*
 * Read-only list of score records: replaceAll swaps the whole list, and each row shows four text
 * fields of one EyeListModel. There is no paging and no click handling.
 */
package com.up72.startv.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.up72.startv.R;
import com.up72.startv.model.EyeListModel;

import java.util.ArrayList;

/**
 * 鹰眼评价详情 (EyeListDetailActivity): one row per score record of a schedule.
 */
public class EyeListDetailAdapter extends RecyclerView.Adapter<EyeListDetailAdapter.EyeListViewHolder> {

    /**
     * The adapter's own list; a null passed to replaceAll leaves it empty.
     */
    private ArrayList<EyeListModel> dataList = new ArrayList<>();

    public void replaceAll(ArrayList<EyeListModel> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public EyeListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        return new EyeListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_eye_list_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(EyeListViewHolder holder, int position) {
        // Position always lies within dataList, because getItemCount reports its size.
        holder.setData(dataList.get(position));
    }

    class EyeListViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvRate;
        private TextView tvQuestion;
        private TextView tvDuration;

        EyeListViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvRate = (TextView) itemView.findViewById(R.id.tvRate);
            tvQuestion = (TextView) itemView.findViewById(R.id.tvQuestion);
            tvDuration = (TextView) itemView.findViewById(R.id.tvDuration);
        }

        /**
         * The four fields are shown as given, with no formatting here.
         */
        void setData(EyeListModel model) {
            tvName.setText(model.getUserName());
            tvRate.setText(model.getSuccessRate());
            tvQuestion.setText(model.getQuestionName());
            tvDuration.setText(model.getDurationTime());
        }
    }
}
