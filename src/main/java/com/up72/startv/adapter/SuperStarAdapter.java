/*
 * Lists stars in one flat list where section title rows and star rows are interleaved as ItemModel
 * entries. Each entry's type drives getItemViewType and the holder choice, and its data is either
 * a title value or a StarInfoModel. getTitleArray and getTitlePosition let a caller list the
 * section titles and map one back to its adapter index. The type given to replaceAll is shared by
 * all star holders and decides whether rank badges appear.
 */
package com.up72.startv.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.up72.startv.R;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.model.ItemModel;
import com.up72.startv.model.StarInfoModel;

import java.util.ArrayList;
import java.util.List;

public class SuperStarAdapter extends RecyclerView.Adapter<SuperStarAdapter.BaseViewHolder> {
    private List<ItemModel> dataList = new ArrayList<>();

    /**
     * The display mode for the whole list; only the value 1 shows rank badges.
     */
    private int type;

    public void replaceAll(List<ItemModel> dataList, int type) {
        this.dataList.clear();
        // Stored before notifyDataSetChanged so that rebound holders read the new mode.
        this.type = type;
        if (dataList != null) {
            this.dataList.addAll(dataList);
        }

        notifyDataSetChanged();
    }

    public String[] getTitleArray() {
        List<String> titles = new ArrayList<>();
        for (ItemModel itemModel : dataList) {
            if (itemModel.type == ItemModel.ITEM_STAR_TITLE) {
                // Titles keep list order. Their data goes through String.valueOf, so a null title
                // becomes the text "null".
                titles.add(String.valueOf(itemModel.data));
            }
        }
        return titles.toArray(new String[titles.size()]);
    }

    public int getTitlePosition(String title) {
        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            ItemModel itemModel = dataList.get(i);
            // Matches with data.equals(title), so the title entry's data must equal the given
            // string. The first matching title wins and -1 means none matched; for example, the
            // list [title A, star, title B, star] gives 2 for B.
            if (itemModel.type == ItemModel.ITEM_STAR_TITLE && itemModel.data.equals(title)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).type;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        switch (viewType) {
            case ItemModel.ITEM_STAR_TITLE:
                holder = new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_star_list_item_title, parent, false));
                break;
            case ItemModel.ITEM_STAR:
                holder = new SuperViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_super_star, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Passes the adapter position on so star holders can choose the rank badge.
        holder.setData(dataList.get(position).data, position);
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        BaseViewHolder(View itemView) {
            super(itemView);
        }

        abstract void setData(Object data, int position);
    }

    private class TitleViewHolder extends BaseViewHolder {

        TitleViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        void setData(Object data, int position) {
            // The text is set only when the layout's root view is itself a TextView.
            if (itemView instanceof TextView) {
                ((TextView) itemView).setText(String.valueOf(data));
            }
        }
    }

    private class SuperViewHolder extends BaseViewHolder {
        private ImageView ivImage;
        private ImageView ivSort;
        private TextView tvName;
        private TextView tvContary;
        private TextView tvGame;
        private TextView tvFanCount;
        //用于点击item进入对应明星详情
        private String starId;

        SuperViewHolder(View itemView) {
            super(itemView);
            ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
            ivSort = (ImageView) itemView.findViewById(R.id.ivSort);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvContary = (TextView) itemView.findViewById(R.id.tvContary);
            tvGame = (TextView) itemView.findViewById(R.id.tvGame);
            tvFanCount = (TextView) itemView.findViewById(R.id.tvFanCount);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the starId from the latest bind; the other arguments are fixed at 0 and
                    // null.
                    RouteManager.getInstance().toStarInfo(SuperViewHolder.this.itemView.getContext(), starId, 0, null);
                }
            });
        }

        @Override
        void setData(Object data, int position) {
            if (data != null) {
                StarInfoModel model = (StarInfoModel) data;
                // The placeholder shows until the head image loads, and crossFade fades the image
                // in.
                Glide.with(itemView.getContext())
                        .load(model.getHeadImg())
                        .placeholder(R.drawable.oneone)
                        .crossFade()
                        .into(ivImage);
                tvName.setText(model.getChinaName());
                tvContary.setText(model.getCountry());
                tvGame.setText(model.getSportItem());
                tvFanCount.setText(model.getFans());
                starId = model.getStarId();

                // Badges follow adapter positions 0 to 2, title rows included. Every other
                // position, and every mode except 1, hides the badge, so a recycled holder does
                // not keep one.
                if (type == 1) {
                    if (position == 0) {
                        ivSort.setVisibility(View.VISIBLE);
                        ivSort.setImageResource(R.drawable.ic_super_star_first);
                    } else if (position == 1) {
                        ivSort.setVisibility(View.VISIBLE);
                        ivSort.setImageResource(R.drawable.ic_super_star_second);
                    } else if (position == 2) {
                        ivSort.setVisibility(View.VISIBLE);
                        ivSort.setImageResource(R.drawable.ic_super_star_third);
                    } else {
                        ivSort.setVisibility(View.GONE);
                    }
                } else {
                    ivSort.setVisibility(View.GONE);
                }
            }
        }
    }
}
