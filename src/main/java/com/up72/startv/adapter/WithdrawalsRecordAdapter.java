/*
 * Shows withdrawal records in a load-more list: replaceData swaps in a fresh list, addData appends
 * further pages, and each row shows the record's time, whole-number amount and pass state.
 */
package com.up72.startv.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.up72.library.utils.DateUtil;
import com.up72.startv.R;
import com.up72.startv.model.WithdrawModel;
import com.up72.startv.widget.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 提现记录
 */
public class WithdrawalsRecordAdapter extends LoadMoreRecyclerView.LoadMoreAdapter {
    private List<WithdrawModel> dataList = new ArrayList<>();

    public void replaceData(List<WithdrawModel> dataList) {
        this.dataList.clear();
        if (dataList != null) {
            this.dataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    public void addData(List<WithdrawModel> dataList) {
        // A null or empty page is ignored without a refresh.
        if (dataList != null && dataList.size() > 0) {
            this.dataList.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemSize() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    protected int getItemType(int position) {
        // Every row is the same kind, so one holder type serves all of them.
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        return new WithdrawalsRecordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_withdrawals_record, parent, false));
    }

    @Override
    protected void onBindItemHolder(RecyclerView.ViewHolder holder, int position, boolean noHeadView) {
        // The position indexes dataList directly.
        if (holder instanceof WithdrawalsRecordViewHolder) {
            ((WithdrawalsRecordViewHolder) holder).setData(dataList.get(position));
        }
    }

    class WithdrawalsRecordViewHolder extends RecyclerView.ViewHolder {

        private TextView tvState;
        private TextView tvMoney;
        private TextView tvTime;

        private WithdrawalsRecordViewHolder(View itemView) {
            super(itemView);
            tvState = (TextView) itemView.findViewById(R.id.tvState);
            tvMoney = (TextView) itemView.findViewById(R.id.tvMoney);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
        }

        public void setData(WithdrawModel withdrawModel) {
            if (withdrawModel != null) {
                itemView.setVisibility(View.VISIBLE);
                // The time is in milliseconds and is shown to the minute.
                tvTime.setText(DateUtil.msToString(withdrawModel.getTime(), "yyyy-MM-dd HH:mm"));
                // The amount is converted to Double and printed with no decimals, rounding half
                // up: 12.5 shows as 13 and 12.4 as 12.
                tvMoney.setText(String.format(Locale.getDefault(), "%.0f", Double.valueOf(withdrawModel.getMoney())));
                //0未通过  1通过
                tvState.setText(withdrawModel.getState() == 1 ? "通过" : "未通过");
            } else {
                // A null record hides the row. The VISIBLE call on each non-null bind brings a
                // recycled holder back.
                itemView.setVisibility(View.GONE);
            }
        }
    }
}
