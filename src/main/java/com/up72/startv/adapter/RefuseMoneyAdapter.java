/*
 * Shows a flat list of rows, where each row has a type code and a payload, through six kinds of
 * view holder. getItemViewType returns the row's type. onCreateViewHolder inflates the holder for
 * that type, and onBindViewHolder passes the payload to the holder's setData. Every row type must
 * be one of the six codes handled in the switch. Two adapter-wide flags, isEdit and isChoseAll,
 * are read by the gift and number holders each time a row binds: isEdit decides whether the
 * checkbox shows, and isChoseAll sets whether it is ticked. Changing either flag, or replacing the
 * list, calls notifyDataSetChanged so every visible row binds again.
 */
package com.up72.startv.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.up72.startv.R;
import com.up72.startv.model.ItemModel;
import com.up72.startv.model.OrderModel;

import java.util.ArrayList;

/**
 * 拒绝付款的adapter
 */
public class RefuseMoneyAdapter extends RecyclerView.Adapter<RefuseMoneyAdapter.BaseViewHolder> {

    /**
     * Rows in display order; the adapter position indexes straight into it. The constructor
     * creates the list and replaceAll refills the same instance, so it is never null.
     */
    private ArrayList<ItemModel> dataList;

    /**
     * When true, PayGiftHolder, GiftHolder and NumberHolder show their checkbox; otherwise the
     * checkbox is GONE.
     */
    private boolean isEdit = false;
    /**
     * Applied as the checked state of every visible checkbox on each bind, so a box the user
     * ticked by hand is reset whenever its row binds again.
     */
    private boolean isChoseAll = false;
    private boolean isState = false;

    public RefuseMoneyAdapter() {
        dataList = new ArrayList<>();
    }

    /**
     * 全选或者全不选
     */
    public void isChoseAll(boolean isChoseAll) {
        // Only the flag is stored; the checkboxes take the new value when notifyDataSetChanged
        // rebinds the rows.
        this.isChoseAll = isChoseAll;
        notifyDataSetChanged();
    }

    public void replaceAll(ArrayList<ItemModel> moreVideoItems) {
        // The list is cleared before the null check, so passing null leaves the adapter empty
        // rather than unchanged.
        dataList.clear();
        if (moreVideoItems != null) {
            dataList.addAll(moreVideoItems);
        }
        notifyDataSetChanged();
    }

    public void isEdit(boolean isEdit){
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type not handled in the switch leaves this null, so each row's type must be one
        // of the six codes below.
        BaseViewHolder returnHolder = null;
        switch (viewType) {
            case ItemModel.PAY_GIFT://支付的礼物
                returnHolder = new PayGiftHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_gift, parent, false));
                break;
            case ItemModel.PAY_MONEY_TIME://头部时间上部分
                returnHolder = new TimeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_refuse_pay_money, parent, false));
                break;
            case ItemModel.REFUSE_TIME://支付订单的礼物头部
                returnHolder = new RefuseTimeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_refuse_pay_time, parent, false));
                break;
            case ItemModel.ORDER_GIFT://不支付
                returnHolder = new GiftHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_pay_gift, parent, false));
                break;
            case ItemModel.PAY_TOP://不支付头部
                returnHolder = new TopHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_pay_top, parent, false));
                break;
            case ItemModel.PAY_NUMBER://订单数
                returnHolder = new NumberHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_refuse_number, parent, false));
                break;
        }
        return returnHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The holder receives only the payload, because the type has already picked the holder
        // class; every holder here casts the payload to OrderModel.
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
     * Shared base class so the adapter can call setData on any holder. The default setData does
     * nothing, so TopHolder shows only its inflated layout.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        void setData(Object data) {
        }

    }

    /**
     * 时间（支付和不支付需要显示时间的都可以采用这个ViewType）
     */
    private class TimeHolder extends BaseViewHolder {
        private TextView tv_time, tv_payCount;

        public TimeHolder(View view) {
            super(view);

            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_payCount = (TextView) view.findViewById(R.id.tv_payCount);
        }

        @Override
        void setData(Object data) {
            super.setData(data);
            // A null payload skips the update, so a recycled view keeps the text from its previous
            // row.
            if (data != null) {
                OrderModel model = (OrderModel) data;
                tv_time.setText(model.getTime());
                // The count shown is getNonCount, not getCount.
                tv_payCount.setText(model.getNonCount());
            }
        }
    }

    /**
     * 时间支付的adapter
     */
    private class RefuseTimeHolder extends BaseViewHolder {
        private TextView tvTime, tvPayCount;

        public RefuseTimeHolder(View view) {
            super(view);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvPayCount = (TextView) view.findViewById(R.id.tv_payCount);
        }

        @Override
        void setData(Object data) {
            super.setData(data);
            if (data != null) {
                OrderModel model = (OrderModel) data;
                tvTime.setText(model.getTime());
                tvPayCount.setText(model.getNonCount());
            }
        }

    }

    /**
     * 支付的礼物的adapter
     */
    private class PayGiftHolder extends BaseViewHolder {
        private ImageView ivImage;
        private TextView tvTitle, tvCount;
        private CheckBox checkBox;

        public PayGiftHolder(View view) {
            super(view);
            ivImage = (ImageView) view.findViewById(R.id.iv_image);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvCount = (TextView) view.findViewById(R.id.tv_count);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        }

        @Override
        void setData(Object data) {
            // A null payload leaves the recycled view's image, title and checkbox as they were.
            if (data != null) {
                OrderModel model = (OrderModel) data;
                // Glide shows ic_default_img while loading and also when the load fails.
                Glide.with(itemView.getContext())
                        .load(model.getImage())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_default_img)
                        .error(R.drawable.ic_default_img)
                        .crossFade()
                        .into(ivImage);
                tvTitle.setText(model.getTitle());
                tvCount.setText(model.getCount());
                if(isEdit){
                    checkBox.setVisibility(View.VISIBLE);
                }else{
                    checkBox.setVisibility(View.GONE);
                }
                // Set on every bind, so after isChoseAll(true) every gift row binds as checked.
                checkBox.setChecked(isChoseAll);
            }
        }
    }

    /**
     * 不支付部分的头部
     */
    private class TopHolder extends BaseViewHolder {

        public TopHolder(View view) {
            super(view);
        }

        @Override
        void setData(Object data) {
            super.setData(data);
        }
    }

    /**
     * 不支付礼物的adapter
     */
    public class GiftHolder extends BaseViewHolder {
        public CheckBox checkBox;
        private ImageView ivImage;
        private TextView tvTitle, tvCount;

        public GiftHolder(View view) {
            super(view);
            ivImage = (ImageView) view.findViewById(R.id.iv_image);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvCount = (TextView) view.findViewById(R.id.tv_count);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        }

        @Override
        void setData(Object data) {
            // Same binding as PayGiftHolder, but used for the unpaid gift rows with the
            // item_no_pay_gift layout.
            if (data != null) {
                OrderModel model = (OrderModel) data;
                Glide.with(itemView.getContext())
                        .load(model.getImage())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_default_img)
                        .error(R.drawable.ic_default_img)
                        .crossFade()
                        .into(ivImage);
                tvTitle.setText(model.getTitle());
                tvCount.setText(model.getCount());
                if(isEdit){
                    checkBox.setVisibility(View.VISIBLE);
                }else{
                    checkBox.setVisibility(View.GONE);
                }
                checkBox.setChecked(isChoseAll);
            }
        }
    }

    /**
     * 不支付数量的视图
     */
    private class NumberHolder extends BaseViewHolder {
        private CheckBox checkBox;
        private TextView tvNumber;

        public NumberHolder(View view) {
            super(view);
            tvNumber = (TextView) view.findViewById(R.id.tvNumber);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        }

        @Override
        void setData(Object data) {
            // Unlike the other holders there is no null guard here, so a PAY_NUMBER row must carry
            // a non-null OrderModel.
            OrderModel model = (OrderModel) data;
            tvNumber.setText(model.getNumber());
            if(isEdit){
                checkBox.setVisibility(View.VISIBLE);
            }else{
                checkBox.setVisibility(View.GONE);
            }
            checkBox.setChecked(isChoseAll);
        }
    }

}
