/*
 * Shows unpaid orders in a RecyclerView and, in edit mode, lets the user tick orders so their
 * numbers can be collected or the rows deleted. Rows are ItemModel wrappers: the type field picks
 * the holder and the data field carries an OrderModel. Selection is kept outside the views in
 * hashMap, keyed by list position and shared by every holder. The row checkboxes write to it,
 * setAll, delete and removePosition rewrite it, and getOrderNumberString reads it. The isEdit and
 * isChoseAll flags are read during binding, so each of their setters rebinds all rows. Taps on the
 * pay button are posted on the default EventBus rather than sent to a listener.
 */
package com.up72.startv.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.up72.library.utils.DateUtil;
import com.up72.startv.R;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.model.ItemModel;
import com.up72.startv.model.OrderModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 未付款订单adapter
 */
public class NoPayAdapter extends RecyclerView.Adapter<NoPayAdapter.BaseViewHolder> {
    /**
     * 是否编辑
     * 是否全选
     */
    private boolean isEdit, isChoseAll;
    /**
     * hashMap存放checkBox状态
     */
    private HashMap<Integer, Boolean> hashMap = new HashMap<>();

    //全选和否
    public void setAll(boolean isAll) {
        // Selection changes only in edit mode with a non-empty list. Because the map is cleared
        // first, false just empties it, while true marks every position from 0 to size-1.
        if (dataList == null || dataList.size() <= 0 || !isEdit) {
            return;
        }
        hashMap.clear();
        if (isAll) {
            int count = dataList.size();
            for (int j = 0; j < count; j++) {
                hashMap.put(j, true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 获取数据
     *
     * @return
     */
    public ArrayList<ItemModel> getData() {
        // Returns the adapter's own list, not a copy, so changes the caller makes to it are not
        // followed by a refresh.
        return dataList;
    }

    /**
     * 删除Position
     *
     * @param position
     */
    public void removePosition(int position) {
        // The position must be within 0..size-1 or remove throws. Selection keys in hashMap above
        // it shift down by one.
        if (dataList != null && dataList.size() > 0) {
            dataList.remove(position);
            // Example: with keys {0: true, 2: true, 3: false}, removing position 2 drops key 2 and
            // moves key 3 down, giving {0: true, 2: false}.
            HashMap<Integer, Boolean> shifted = new HashMap<>();
            for (Integer key : hashMap.keySet()) {
                if (key < position) {
                    shifted.put(key, hashMap.get(key));
                } else if (key > position) {
                    shifted.put(key - 1, hashMap.get(key));
                }
            }
            hashMap.clear();
            hashMap.putAll(shifted);
            notifyDataSetChanged();
        }
    }

    /**
     * 获取选中订单的编号，以逗号分隔
     *
     * @return
     */
    public String getOrderNumberString() {
        // Every list position is checked. Keys are positions that were bound or toggled.
        int count = dataList.size();
        // Numbers of checked orders are joined in list order, with a comma only between entries;
        // with nothing checked, nothing is appended.
        String ids = "";
        for (int i = 0; i < count; i++) {
            if (hashMap.containsKey(i) && hashMap.get(i)) {
                // The cast requires each checked row's data to be an OrderModel.
                OrderModel model = (OrderModel) dataList.get(i).data;
                if (ids.equals("")) {
                    ids += model.getNumber();
                } else {
                    ids += "," + model.getNumber();
                }
            }
        }
        return ids;
    }

    /**
     * 删除
     */
    public void delete() {
        if (dataList == null || dataList.size() <= 0 || !isEdit) {
            return;
        }
        int count = dataList.size();
        // Walking from the end keeps the indexes still to be visited valid: with positions 1 and 3
        // checked, removing 3 first leaves 1 in place. Afterwards the map is cleared because its
        // keys no longer match the shortened list.
        for (int i = count - 1; i >= 0; i--) {
            if (hashMap.containsKey(i) && hashMap.get(i)) {
                dataList.remove(i);
            }
        }
        hashMap.clear();
        notifyDataSetChanged();
    }

    //全选
    public void isChoseAll(boolean isChoseAll) {
        // While the flag is true, setData checks every bound row in edit mode; when a box changes
        // state, its listener writes true for that position into hashMap.
        this.isChoseAll = isChoseAll;
        notifyDataSetChanged();
    }

    private ArrayList<ItemModel> dataList = new ArrayList<>();

    /**
     * 替换刷新的数据
     *
     * @param data
     */
    public void replaceAll(ArrayList<ItemModel> data) {
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    //是否编辑
    public void isEdit(boolean isEdit) {
        // Leaving edit mode only hides the checkboxes on rebind; hashMap keeps its entries.
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;
        switch (viewType) {
            // Only ItemModel.UNPAY_ORDER is mapped to a holder.
            case ItemModel.UNPAY_ORDER:
                viewHolder = new UnPayHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_unpay_order, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The holder receives the wrapped payload, not the ItemModel itself.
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

    /**
     * 未付款订单
     */
    private class UnPayHolder extends BaseViewHolder {
        /**
         * 数字
         */
        private TextView tvNumber;
        /**
         * 选中按钮
         */
        private CheckBox scbUnPayNum;
        /**
         * 图片
         */
        private ImageView ivImage;
        /**
         * 标题名
         */
        private TextView tvTitle;
        /**
         * 订单金额
         */
        private TextView tvCount;
        /**
         * 支付按钮
         */
        private TextView tv_pay;
        /**
         * 时间
         */
        private TextView tv_time;
        /**
         * 实付金额
         */
        private TextView tv_payCount;
        private CheckBox scbOrder;
        /**
         * model数据
         */
        OrderModel model;

        public UnPayHolder(View view) {
            super(view);
            tvNumber = (TextView) view.findViewById(R.id.tv_number);
            scbUnPayNum = (CheckBox) view.findViewById(R.id.scb_order_num);
            ivImage = (ImageView) view.findViewById(R.id.iv_image);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvCount = (TextView) view.findViewById(R.id.tv_count);
            tv_pay = (TextView) view.findViewById(R.id.tv_pay);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_payCount = (TextView) view.findViewById(R.id.tv_payCount);
            scbOrder = (CheckBox) view.findViewById(R.id.scb_order);
            // scbUnPayNum is the only writer of per-row selection: each state change is stored
            // under the row's layout position and mirrored onto scbOrder. CompoundButton calls
            // this listener only when the checked state actually changes, and that includes
            // changes made during binding.
            scbUnPayNum.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    hashMap.put(getLayoutPosition(), isChecked);
                    scbOrder.setChecked(isChecked);
                }
            });
            scbOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // scbOrder does not hold the state itself. A tap inverts the stored value,
                    // with a missing key counting as unchecked, and routes the result through
                    // scbUnPayNum so the map and both boxes stay in step.
                    boolean isCheck = !(hashMap.containsKey(getLayoutPosition()) && hashMap.get(getLayoutPosition()));
                    scbUnPayNum.setChecked(isCheck);
                }
            });
            tv_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Subscribers receive the tapped view and the adapter position and look up the
                    // order themselves.
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.ORDER_PAY, v, getAdapterPosition()));
                }
            });

        }

        @Override
        void setData(Object data) {
            if (data != null) {
                model = (OrderModel) data;
                tvNumber.setText(model.getNumber());
                Glide.with(itemView.getContext())
                        .load(model.getImage())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_default_img)
                        .error(R.drawable.ic_default_img)
                        .crossFade()
                        .into(ivImage);
                tvTitle.setText(model.getTitle());
                // The same count value fills both the order amount and the paid amount.
                tvCount.setText(model.getCount());
                tv_payCount.setText(model.getCount());
                // getTime must parse as a long of milliseconds or Long.parseLong throws
                // NumberFormatException; a fixed suffix is appended to the formatted time.
                tv_time.setText(DateUtil.msToString(Long.parseLong(model.getTime()), "yyyy-MM-dd HH:mm") + "时");
                if (isEdit) {
                    scbUnPayNum.setVisibility(View.VISIBLE);
                    scbOrder.setVisibility(View.VISIBLE);
                    // While the flag is set, select-all takes precedence over the stored
                    // selection.
                    if (isChoseAll) {
                        scbUnPayNum.setChecked(isChoseAll);
                    } else {
                        if (hashMap.containsKey(getLayoutPosition()) && hashMap.get(getLayoutPosition())) {
                            scbUnPayNum.setChecked(true);
                        } else {
                            // The explicit put records false for rows that had no entry, so every
                            // position bound in edit mode gets a key.
                            scbUnPayNum.setChecked(false);
                            hashMap.put(getLayoutPosition(), false);
                        }
                    }
                } else {
                    // Outside edit mode the boxes are hidden, but their checked state and the map
                    // are left unchanged.
                    scbUnPayNum.setVisibility(View.GONE);
                    scbOrder.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Rows of this adapter extend this type; UnPayHolder overrides the empty setData.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        void setData(Object data) {

        }
    }

}
