/*
 * Backs the sign-in dialog grid with one slot per entry in Constants.signs, where a null slot
 * means that day is not yet signed. replaceAll pads or trims the list to exactly that length, and
 * sign fills the next empty slot. Each bound holder styles its cell as signed or unsigned and
 * labels it from Constants.signs by its adapter position.
 */
package com.up72.startv.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.up72.startv.R;
import com.up72.startv.model.SignGifModel;
import com.up72.startv.utils.Constants;

import java.util.ArrayList;

/**
 * 签到弹框的签到适配器
 */
public class SignDialogAdapter extends RecyclerView.Adapter<SignDialogAdapter.BaseViewHolder> {
    /**
     * Slots in day order; null entries are unsigned days and are bound that way.
     */
    private ArrayList<SignGifModel> dataList = new ArrayList<>();

    public void replaceAll(ArrayList<SignGifModel> signModels) {
        dataList.clear();
        if (signModels != null) {
            dataList.addAll(signModels);
        }
        //对齐数据
        int item = Constants.signs.length - dataList.size();
        // Keeps the list exactly Constants.signs.length long. With 7 labels and 3 records, 4 null
        // slots are appended; with 9 records, the last 2 are dropped through subList(7,
        // 9).clear().
        if (item > 0) {
            for (int i = 0; i < item; i++) {
                dataList.add(null);
            }
        } else if (item < 0) {
            dataList.subList(Constants.signs.length, dataList.size()).clear();
        }
        notifyDataSetChanged();
    }

    /**
     * 签到  默认填充到第一个空位置
     *
     * @param model 签到实体
     */
    public void sign(SignGifModel model) {
        // A null model or an empty list is ignored without any refresh.
        if (model == null || dataList == null || dataList.size() <= 0) {
            return;
        }
        // Scans from the first slot, so days fill in order. When every slot is already taken the
        // call changes nothing.
        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            if (dataList.get(i) == null) {
                dataList.set(i, model);
                notifyItemChanged(i);
                return;
            }
        }
    }

    public ArrayList<SignGifModel> getData() {
        // Returns the adapter's own list, nulls included, so a caller that changes it must notify
        // the adapter itself.
        return dataList;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SignViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sgin_dialog, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        void setData(Object data) {
        }
    }

    private class SignViewHolder extends BaseViewHolder {
        private ImageView ivHaveSign;
        private TextView tvDay;
        private ImageView ivGoods;
        private ImageView ivLine;
        private LinearLayout linearLayout;
        /**
         * Captured right after inflation, before any bind, so unsigned cells can be put back to
         * the layout's own look.
         */
        private Drawable defaultBackground;
        private Drawable defaultLine;
        private int defaultHaveSignVisibility;

        public SignViewHolder(View itemView) {
            super(itemView);
            tvDay = (TextView) itemView.findViewById(R.id.tv_day);
            ivGoods = (ImageView) itemView.findViewById(R.id.iv_goods);
            ivLine = (ImageView) itemView.findViewById(R.id.iv_line);
            ivHaveSign = (ImageView) itemView.findViewById(R.id.ivHaveSign);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.ll_bg);
            defaultBackground = linearLayout.getBackground();
            defaultLine = ivLine.getDrawable();
            defaultHaveSignVisibility = ivHaveSign.getVisibility();
        }

        @Override
        void setData(Object data) {
            if (data != null) {
                SignGifModel model = (SignGifModel) data;
                // Only the signed state sets these views. The null branch restores the inflated
                // defaults, so a recycled holder does not keep signed styling.
                linearLayout.setBackgroundResource(R.drawable.bg_sign_dialog_select);
                ivLine.setImageResource(R.color.yellow_600);
                ivHaveSign.setVisibility(View.VISIBLE);
                Glide.with(itemView.getContext()).load(model.getGiftImg()).fitCenter()
                        .placeholder(R.drawable.oneone).error(R.drawable.oneone)
                        .into(ivGoods);
            } else {
                linearLayout.setBackgroundDrawable(defaultBackground);
                ivLine.setImageDrawable(defaultLine);
                ivHaveSign.setVisibility(defaultHaveSignVisibility);
                ivGoods.setImageResource(R.drawable.gift);
            }
            // The day label comes from the adapter position, which matches the slot index because
            // replaceAll keeps exactly one slot per label.
            tvDay.setText(Constants.signs[getAdapterPosition()]);
        }
    }
}
