/*
 * Lists WorkModel entries that replaceAll replaces wholesale. Each row shows the star's circular
 * avatar, name, formatted add time and a status tag, plus a red dot while the entry is unread.
 * Tapping a row with status "0" only shows a toast. Any other status opens the detail screen
 * through RouteManager and hides the dot on that row.
 */
package com.up72.startv.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.up72.library.utils.DateUtil;
import com.up72.startv.R;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.model.WorkModel;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class EyeAdapter extends RecyclerView.Adapter<EyeAdapter.BaseViewHolder>{
    private ArrayList<WorkModel> dataList = new ArrayList<>();

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LifeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_keye, parent, false));
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    /**
     * Clearing first means a null list simply empties the adapter; one full refresh follows.
     */
    public void replaceAll(ArrayList<WorkModel> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }


    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        void setData(Object data) {
        }
    }

    private class LifeViewHolder extends BaseViewHolder {

        private ImageView ivUser;
        private TextView tvName;
        private TextView tvTime;
        private TextView tvType;
        private View line;
        private TextView tvEyeRedPoint;
        WorkModel model;

        public LifeViewHolder(View view) {
            super(view);
            ivUser = (ImageView) view.findViewById(R.id.ivLogo);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            tvType = (TextView) view.findViewById(R.id.tvType);
            line = view.findViewById(R.id.view);
            tvEyeRedPoint = (TextView) view.findViewById(R.id.tvEyeRedPoint);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (model.getStatus().equals("0")) {
                        Toast.makeText(itemView.getContext(), itemView.getResources().getString(R.string.eye_work), Toast.LENGTH_SHORT).show();
                    } else {
                        RouteManager.getInstance().toEyeDetail(v.getContext(), model.getClassId(), model.getStarId(), model.getStarName());
                        // Only the view's dot is hidden; the model's isRead is not changed here,
                        // so rebinding this entry shows the dot again while isRead is still "0".
                        tvEyeRedPoint.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        void setData(Object data) {
            if (data != null) {
                model = (WorkModel) data;
                String status = model.getStatus();
                String keyStatus = model.getIsRead();
                // Status "0", "1" and "2" each set their own label and background colour. Any
                // other value leaves whatever tag the recycled view last had.
                if (status.equals("0")) {
                    tvType.setText(itemView.getResources().getString(R.string.train_type_unlayout));
                    tvType.setBackgroundResource(R.color.grey_400);
                } else if (status.equals("1")) {
                    tvType.setText(itemView.getResources().getString(R.string.train_type_finished));
                    tvType.setBackgroundResource(R.color.green_400);
                } else if (status.equals("2")) {
                    tvType.setText(itemView.getResources().getString(R.string.train_type_unfinished));
                    tvType.setBackgroundResource(R.color.yellow_400);
                }

                // isRead "0" shows the red dot and "1" hides it; other values leave it unchanged.
                if (keyStatus.equals("0")) {
                    tvEyeRedPoint.setVisibility(View.VISIBLE);
                } else if (keyStatus.equals("1")) {
                    tvEyeRedPoint.setVisibility(View.GONE);
                }
                Glide.with(itemView.getContext()).load(model.getStarHeadImgPath()).placeholder(R.drawable.ic_user_default)
                        .error(R.drawable.ic_user_default).bitmapTransform(new CropCircleTransformation(itemView.getContext()))
                        .dontAnimate().into(ivUser);
                tvName.setText(model.getStarName());
                // addTime must be a numeric millisecond string, since Long.parseLong throws
                // NumberFormatException otherwise.
                tvTime.setText(DateUtil.msToString(Long.parseLong(model.getAddTime()), "yyyy-MM-dd HH:mm:ss"));

                // The divider is hidden on the last row so the list does not end with a line.
                if (getAdapterPosition() == dataList.size() - 1) {
                    line.setVisibility(View.GONE);
                }
            }
        }
    }

}
