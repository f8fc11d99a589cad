/*
 * Feeds a load-more RecyclerView with a flat list of rows in which each comment is followed by its
 * reply rows. Each ItemModel's type picks one of three holders: a full comment with avatar, name,
 * time and emoji-rendered text, a short reply line, or an empty divider. Tapping a comment records
 * its position and posts a reply-comment ClickEvent on the default EventBus. A later addComment
 * call uses that position to slot the new reply into the same group without reloading the list.
 */
package com.up72.startv.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.up72.library.utils.DateUtil;
import com.up72.startv.R;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.model.ItemModel;
import com.up72.startv.model.LiveCommentModel;
import com.up72.startv.utils.EmojiUtil;
import com.up72.startv.widget.LoadMoreRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ILVBCommentAdapter extends LoadMoreRecyclerView.LoadMoreAdapter {
    /**
     * Rows of comments, replies and dividers in display order. getData hands out this same list,
     * so a caller that changes it must notify the adapter itself.
     */
    private ArrayList<ItemModel> dynamicModels = new ArrayList<>();

    /**
     * The recorded click position is cleared first because it indexes the old list. A null or
     * empty argument leaves the current rows in place but still triggers a full refresh.
     */
    public void replaceComment(ArrayList<ItemModel> dynamicModels) {
        lastClickPosition = -1;
        if (dynamicModels != null && dynamicModels.size() > 0) {
            this.dynamicModels.clear();
            this.dynamicModels.addAll(dynamicModels);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a page after the existing rows and keeps the recorded click position. Null or empty
     * input is ignored with no refresh.
     */
    public void addAll(ArrayList<ItemModel> dynamicModels) {
        if (this.dynamicModels != null && dynamicModels != null && dynamicModels.size() > 0) {
            this.dynamicModels.addAll(dynamicModels);
            notifyDataSetChanged();
        }
    }

    public ArrayList<ItemModel> getData() {
        return this.dynamicModels;
    }

    //添加回复
    private int lastClickPosition = -1;

    /**
     * Inserts the reply before the next DIVIDER after the clicked comment, or at the end when no
     * divider follows. Example: with rows [comment, reply, divider, comment] and comment 0
     * clicked, the scan starts at index 1, meets the divider at 2 and inserts there, so the new
     * reply follows the existing one. Nothing happens while no comment has been clicked (-1). The
     * insertion always lands after the clicked index, so the recorded position stays valid for
     * further replies.
     */
    public void addComment(LiveCommentModel.ReplyCommentListEntity entity) {
        if (lastClickPosition > -1) {
            if (dynamicModels != null) {
                int size = dynamicModels.size();
                int tempPositon = -1;
                //如果点击的不是最后一项
                if (lastClickPosition < size - 1) {
                    for (int i = lastClickPosition + 1; i < size; i++) {
                        if (dynamicModels.get(i).type == ItemModel.DIVIDER) {
                            tempPositon = i;
                            break;
                        }
                    }
                    if (tempPositon == -1) {
                        tempPositon = size;
                    }
                } else {
                    // The clicked comment is the final row, so the reply is appended.
                    tempPositon = size;
                }
                dynamicModels.add(tempPositon, new ItemModel(ItemModel.REPLY, entity));
                notifyItemInserted(tempPositon);
            }
        }
    }

    @Override
    public int getItemSize() {
        return dynamicModels.size();
    }

    @Override
    protected int getItemType(int position) {
        return dynamicModels.get(position).type;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case ItemModel.DYNAMIC:
                holder = new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false));
                break;
            case ItemModel.REPLY:
                holder = new ReplyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_reply, parent, false));
                break;
            case ItemModel.DIVIDER:
                holder = new DividerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_divider, parent, false));
                break;
        }
        return holder;
    }

    @Override
    protected void onBindItemHolder(RecyclerView.ViewHolder holder, int position, boolean isLoadView) {
        switch (getItemType(position)) {
            case ItemModel.DYNAMIC:
                ((BaseViewHolder) holder).setData((LiveCommentModel) dynamicModels.get(position).data);
                break;
            case ItemModel.REPLY:
                ((ReplyViewHolder) holder).setData((LiveCommentModel.ReplyCommentListEntity) dynamicModels.get(position).data);
                break;
        }
    }

    class BaseViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivHead;
        private TextView tvName;
        private TextView tvDateTime;
        private TextView tvContent;

        public BaseViewHolder(View itemView) {
            super(itemView);
            ivHead = (ImageView) itemView.findViewById(R.id.ivHead);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvDateTime = (TextView) itemView.findViewById(R.id.tvDateTime);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent);
        }

        /**
         * commentTime must be a numeric string, because Long.parseLong throws on anything else,
         * including null. The pattern puts a hyphen between hour and minute.
         */
        void setData(final LiveCommentModel dynamicModel) {
            Glide.with(itemView.getContext()).load(dynamicModel.getCommentUserImg()).placeholder(R.drawable.ic_user_default)
                    .error(R.drawable.ic_user_default).bitmapTransform(new CropCircleTransformation(itemView.getContext())).into(ivHead);
            tvName.setText(dynamicModel.getUserName());
            String timeStr = DateUtil.msToString(Long.parseLong(dynamicModel.getCommentTime()), "yyyy-MM-dd HH-mm");
            tvDateTime.setText(timeStr);
            SpannableString spannableString = EmojiUtil.getInstace().getSpannableString(itemView.getContext(), dynamicModel.getContent());
            tvContent.setText(spannableString);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is stored before the event is posted, so a reply added in
                    // response targets this row. It uses the holder's current adapter position,
                    // not the one it was bound at.
                    lastClickPosition = getAdapterPosition();
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.REPLY_COMMENT, v, dynamicModel, getAdapterPosition()));
                }
            });
        }
    }

    class ReplyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvContent;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent);
        }

        void setData(final LiveCommentModel.ReplyCommentListEntity entity) {
            // A reply shows only its author, followed by a colon, and the emoji-converted text.
            tvName.setText(entity.getUserName() + ":");
            SpannableString spannableString = EmojiUtil.getInstace().getSpannableString(itemView.getContext(), entity.getReplyContent());
            tvContent.setText(spannableString);
        }
    }

    class DividerViewHolder extends RecyclerView.ViewHolder {

        public DividerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
