/*
 * Shows pay and refund order rows in a RecyclerView and tracks which rows the user has ticked.
 * Each row is an ItemModel whose type picks the holder and whose data is cast to OrderModel. Both
 * holders share the adapter's hashMap, keyed by row position, with isEdit and isChoseAll. Their
 * two checkboxes mirror each other and write the ticked state into that map. setAll, delete and
 * getOrderNumberString read or rewrite the map, so it must match dataList's positions; replaceAll
 * and delete clear it whenever positions change.
 */
package com.up72.startv.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.up72.library.utils.DateUtil;
import com.up72.startv.R;
import com.up72.startv.model.ItemModel;
import com.up72.startv.model.OrderModel;

import java.util.ArrayList;
import java.util.HashMap;

public class PayAdapter extends RecyclerView.Adapter<PayAdapter.BaseViewHolder> {

    private ArrayList<ItemModel> dataList = new ArrayList<>();
    /**
     * Keys are adapter positions, not order ids; a missing key and a false value both mean
     * unticked, which is why every read checks containsKey before get.
     */
    private HashMap<Integer, Boolean> hashMap = new HashMap<>();// 选中的项
    private boolean isEdit = false;
    /**
     * Affects binding only: when true, each bound row's box is ticked, and that fires its change
     * listener, which writes true into hashMap for the row.
     */
    private boolean isChoseAll = false;

    public ArrayList<ItemModel> getData() {
        return dataList;
    }

    /**
     * Only flags the display and rebinds; the map is filled as rows are bound, so rows never bound
     * stay unrecorded. setAll marks every row directly.
     */
    public void isChoseAll(boolean chosed) {
        isChoseAll = chosed;
        notifyDataSetChanged();
    }

    /**
     * Does nothing unless edit mode is on and the list is non-empty. Otherwise it clears the map
     * and, for isAll, marks each index; with 3 rows that gives {0:true, 1:true, 2:true}, while
     * false leaves the map empty.
     */
    public void setAll(boolean isAll) {
        if (dataList != null && dataList.size() > 0 && isEdit) {
            hashMap.clear();
            if (isAll) {
                int size = dataList.size();
                for (int i = 0; i < size; i++) {
                    hashMap.put(i, true);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void replaceAll(ArrayList<ItemModel> list) {
        dataList.clear();
        // Old positions would point at different rows in the new list, so the selection is dropped
        // with the data.
        hashMap.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void isEdit(boolean is) {
        isEdit = is;
        notifyDataSetChanged();
    }

    /**
     * Walks rows in position order and joins the numbers of ticked orders with commas. If rows 0
     * and 2 are ticked with numbers A and C, the result is "A,C"; with nothing ticked it is "".
     * Each ticked row's data must be an OrderModel or the cast fails.
     */
    public String getOrderNumberString() {
        String orderValue = "";
        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            if (hashMap.containsKey(i) && hashMap.get(i)) {
                OrderModel model = (OrderModel) dataList.get(i).data;
                // An empty result so far means this is the first number, so no leading comma is
                // added.
                if (orderValue.equals("")) {
                    orderValue = orderValue + model.getNumber();
                } else {
                    orderValue = orderValue + "," + model.getNumber();
                }
            }
        }
        return orderValue;
    }

    /**
     * Acts only in edit mode on a non-empty list; otherwise neither the list nor the selection
     * changes.
     */
    public void delete() {
        if (dataList != null && dataList.size() > 0 && isEdit) {
            int size = dataList.size();
            // Goes from the last index down so removing index i does not shift earlier indices
            // still to be checked. With 5 rows and 1 and 3 ticked, 3 is removed first and index 1
            // still names the same row.
            for (int i = size - 1; i >= 0; i--) {
                if (hashMap.containsKey(i) && hashMap.get(i)) {
                    dataList.remove(i);
                }
            }
            // Remaining rows have moved to new positions, so the old keys would tick the wrong
            // rows.
            hashMap.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        // Both order types inflate the same row layout; the holder class decides which parts of it
        // are filled.
        switch (viewType) {
            case ItemModel.PAYED_ORDER: // 可支付的订单
                holder = new PayHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_pay_order, parent, false));
                break;
            case ItemModel.REFUND_ORDER: // 可退款的订单
                holder = new RefundHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_pay_order, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Passes the wrapped payload, not the ItemModel, so each holder casts it to its own model
        // type.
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

    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Default does nothing; the pay and refund holders override it to fill their views.
         */
        void setData(Object data) {

        }
    }

    /**
     * 留出分割线
     */
    class DividerViewHolder extends BaseViewHolder {
        public DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 可支付的订单
     */
    private class PayHolder extends BaseViewHolder {

        TextView tvNumber;
        CheckBox scbOrderNum;
        ImageView ivImage;
        TextView tvTitle;
        TextView tvCount;
        CheckBox scbOrder;
        TextView tvTime;
        TextView tvPayCount;
        OrderModel model;

        public PayHolder(View view) {
            super(view);
            tvNumber = (TextView) view.findViewById(R.id.tvNumber);
            scbOrderNum = (CheckBox) view.findViewById(R.id.cbx_order_num);
            ivImage = (ImageView) view.findViewById(R.id.iv_image);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvCount = (TextView) view.findViewById(R.id.tv_count);
            scbOrder = (CheckBox) view.findViewById(R.id.cbx_order);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvPayCount = (TextView) view.findViewById(R.id.tv_payCount);
            // A tap flips the stored state through scbOrderNum, whose change listener then records
            // it and syncs this box, so the map is written in one place only.
            scbOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChose = !(hashMap.containsKey(getLayoutPosition()) &&
                            hashMap.get(getLayoutPosition()));
                    scbOrderNum.setChecked(isChose);
                }
            });
            // Fires on user taps and on setChecked calls from binding alike, so binding a row also
            // writes its state into hashMap.
            scbOrderNum.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    hashMap.put(getLayoutPosition(), isChecked);
                    scbOrder.setChecked(isChecked);
                }
            });
        }

        @Override
        void setData(Object data) {
            super.setData(data);
            if (data != null) {
                model = (OrderModel) data;
                tvNumber.setText(model.getNumber());
                Glide.with(itemView.getContext()).load(model.getImage()).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_default_img)
                        .error(R.drawable.ic_default_img)
                        .crossFade()
                        .into(ivImage);
                tvTitle.setText(model.getTitle());
                tvCount.setText(model.getCount());
                // getTime must hold a millisecond count as digits; Long.parseLong throws
                // NumberFormatException otherwise.
                tvTime.setText(DateUtil.msToString(Long.parseLong(model.getTime()), "yyyy-MM-dd HH:mm时"));
                tvPayCount.setText(model.getCount());
                // Both checkboxes show only in edit mode; in normal mode the row is display-only.
                if (isEdit) {
                    scbOrderNum.setVisibility(View.VISIBLE);
                    scbOrder.setVisibility(View.VISIBLE);
                } else {
                    scbOrderNum.setVisibility(View.GONE);
                    scbOrder.setVisibility(View.GONE);
                }
                // isChoseAll overrides the stored state; otherwise the box reflects the map, with
                // a missing key shown as unticked.
                if (isChoseAll) {
                    scbOrderNum.setChecked(true);
                } else {
                    if (hashMap.containsKey(getLayoutPosition()) && hashMap.get(getLayoutPosition())) {
                        scbOrderNum.setChecked(true);
                    } else {
                        scbOrderNum.setChecked(false);
                    }
                }
            }
        }
    }

    /**
     * 可退款的订单
     */
    private class RefundHolder extends BaseViewHolder {

        TextView tvNumber;
        CheckBox scbOrderNum;
        ImageView ivImage;
        TextView tvTitle;
        TextView tvCount;
        CheckBox scbOrder;
        TextView tvTime;
        TextView tvPayCount;
        OrderModel model;
        private RelativeLayout rlRefundTuikuan;
        private TextView tv_tuikuan_time;
        private TextView tvPay;

        public RefundHolder(View view) {
            super(view);
            tvNumber = (TextView) view.findViewById(R.id.tvNumber);
            scbOrderNum = (CheckBox) view.findViewById(R.id.cbx_order_num);
            ivImage = (ImageView) view.findViewById(R.id.iv_image);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvCount = (TextView) view.findViewById(R.id.tv_count);
            tvPay = (TextView) view.findViewById(R.id.tv_pay);
            scbOrder = (CheckBox) view.findViewById(R.id.cbx_order);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tv_tuikuan_time = (TextView) view.findViewById(R.id.tv_tuikuan_time);
            tvPayCount = (TextView) view.findViewById(R.id.tv_payCount);
            rlRefundTuikuan = (RelativeLayout)view.findViewById(R.id.rl_refund_tuikuan);
            // Same mirroring as the pay holder: this listener is the only writer to hashMap, and
            // the scbOrder tap routes through it.
            scbOrderNum.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    hashMap.put(getLayoutPosition(), isChecked);
                    scbOrder.setChecked(isChecked);
                }
            });
            scbOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final boolean isChose = !(hashMap.containsKey(getLayoutPosition()) &&
                            hashMap.get(getLayoutPosition()));
                    scbOrderNum.setChecked(isChose);
                }
            });
        }

        @Override
        void setData(Object data) {
            super.setData(data);
            if (data != null) {
                model = (OrderModel) data;
                tvNumber.setText(model.getNumber());
                // Refund rows share the pay layout, so the refund section is made visible here and
                // its fields filled.
                rlRefundTuikuan.setVisibility(View.VISIBLE);
                tvPay.setText("应付款");
                Glide.with(itemView.getContext()).load(model.getImage()).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_default_img)
                        .error(R.drawable.ic_default_img)
                        .crossFade()
                        .into(ivImage);
                tvTitle.setText(model.getTitle());
                tvCount.setText(model.getCount());
                tvTime.setText(DateUtil.msToString(Long.parseLong(model.getTime()), "yyyy-MM-dd HH:mm时"));
                // The refund time field shows the same getTime value as tvTime, parsed as
                // milliseconds.
                tv_tuikuan_time.setText(DateUtil.msToString(Long.parseLong(model.getTime()), "yyyy-MM-dd HH:mm时"));
                tvPayCount.setText(model.getCount());
                if (isEdit) {
                    scbOrderNum.setVisibility(View.VISIBLE);
                    scbOrder.setVisibility(View.VISIBLE);
                } else {
                    scbOrderNum.setVisibility(View.GONE);
                    scbOrder.setVisibility(View.GONE);
                }
                if (isChoseAll) {
                    scbOrderNum.setChecked(true);
                } else {
                    if (hashMap.containsKey(getLayoutPosition()) && hashMap.get(getLayoutPosition())) {
                        scbOrderNum.setChecked(true);
                    } else {
                        scbOrderNum.setChecked(false);
                    }
                }
            }
        }
    }
}
