/*
 * Shows recharge history as one flat list that mixes month headings with single recharge records.
 * Each ItemModel's type chooses the row kind: RECHARGE_MONTH for a heading, RECHARGE_HiSTORY for a
 * record. Its data holds the heading string or a RechargeModel. replaceAll copies the caller's
 * list into the adapter's own list and redraws every row, so whoever builds that list does the
 * grouping by month.
 */
package com.up72.startv.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.up72.library.utils.DateUtil;
import com.up72.startv.R;
import com.up72.startv.model.ItemModel;
import com.up72.startv.model.RechargeModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.BaseViewHolder> {
    /**
     * Never reassigned; entries are read by position for both the view type and binding.
     */
    private List<ItemModel> dataList = new ArrayList<>();

    public void replaceAll(List<ItemModel> data) {
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        switch (viewType) {
            // Month headings and records use separate layouts, chosen by the item type.
            case ItemModel.RECHARGE_MONTH:
                holder = new HistoryTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recharge_history_title, parent, false));
                break;
            case ItemModel.RECHARGE_HiSTORY:
                holder = new HistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recharge_history, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Holders receive only the inner data and check its class before using it.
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

    private class HistoryViewHolder extends BaseViewHolder {
        private TextView tvTime, tvCount;

        public HistoryViewHolder(View view) {
            super(view);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            tvCount = (TextView) view.findViewById(R.id.tvCount);
        }

        @Override
        void setData(Object object) {
            // Data of any other class is ignored, and the row keeps its previous text.
            if (object instanceof RechargeModel) {
                RechargeModel model = (RechargeModel) object;
                // Recharge time is a millisecond timestamp shown to the minute.
                tvTime.setText(DateUtil.msToString(model.getTime(), "yyyy-MM-dd HH:mm"));
                // The amount shows with no decimals, rounded half up in the device locale, so 49.5
                // shows as 50.
                tvCount.setText(String.format(Locale.getDefault(), "%.0f", Double.valueOf(model.getMoney())));
            }
        }
    }

    private class HistoryTitleViewHolder extends BaseViewHolder {
        private TextView tvMonth;

        public HistoryTitleViewHolder(View view) {
            super(view);
            tvMonth = (TextView) view.findViewById(R.id.tvMonth);
        }

        @Override
        void setData(Object object) {
            // Heading text is shown as given; non-string data leaves the row unchanged.
            if (object instanceof String) {
                tvMonth.setText(object.toString());
            }
        }
    }

    class BaseViewHolder extends RecyclerView.ViewHolder {
        BaseViewHolder(View itemView) {
            super(itemView);
        }

        void setData(Object object) {

        }
    }
}
