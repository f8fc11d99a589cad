/*
 * Shared row logic for message lists in a load-more RecyclerView. The adapter keeps its own list,
 * which is filled by replaceAll, extended by addAll and shrunk by removeByPosition. Each of these
 * refreshes the whole list. Each holder keeps the model it was last bound to, so tap and
 * long-press callbacks always receive the message currently shown in that row. For a long press
 * the callbacks also get the row's live position, which removeByPosition accepts.
 */
package com.up72.startv.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.up72.library.utils.DateUtil;
import com.up72.startv.R;
import com.up72.startv.model.MessageModel;
import com.up72.startv.widget.LoadMoreRecyclerView;

import java.util.ArrayList;

/**
 * The message list shared by WaitMsgAdapter (留言) and SystemMsgAdapter (系统消息): rows show a
 * MessageModel's title, time and text; what a tap and a long press do is up to the subclass.
 */
public abstract class BaseMsgAdapter extends LoadMoreRecyclerView.LoadMoreAdapter {

    /**
     * The adapter's own list. Callers' lists are copied in by element, so later changes to a
     * caller's list do not show here.
     */
    private ArrayList<MessageModel> dataList = new ArrayList<>();

    /**
     * null clears the list.
     */
    public void replaceAll(ArrayList<MessageModel> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<MessageModel> list) {
        // A null or empty page is ignored without a refresh, so loading an empty further page
        // leaves the list unchanged.
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void removeByPosition(int position) {
        // Out-of-range positions are ignored. This includes -1, which getAdapterPosition returns
        // for a row that no longer has a position.
        if (position >= 0 && position < dataList.size()) {
            dataList.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemSize() {
        return dataList.size();
    }

    @Override
    protected int getItemType(int position) {
        // Every row uses the same single view type.
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        return new MsgViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false));
    }

    @Override
    protected void onBindItemHolder(RecyclerView.ViewHolder holder, int position, boolean isListHeader) {
        if (holder instanceof MsgViewHolder) {
            ((MsgViewHolder) holder).setData(dataList.get(position));
        }
    }

    /**
     * A tap on the row of this message.
     */
    protected abstract void onItemClick(View view, MessageModel model);

    /**
     * A long press on the row at this list position.
     */
    protected abstract void onItemLongClick(View view, MessageModel model, int position);

    /**
     * The holder keeps its views and current model so that rebinding only changes the text, and
     * the click handlers read whichever model was bound last.
     */
    private class MsgViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvTime;
        private TextView tvContent;
        /**
         * This is null until the first setData call, so taps on an unbound row do nothing.
         */
        private MessageModel model;

        MsgViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (model != null) {
                        onItemClick(v, model);
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (model != null) {
                        // getAdapterPosition gives the row's position at the moment of the press,
                        // which stays correct after earlier rows are removed. A stale position
                        // passed on to removeByPosition is ignored there.
                        onItemLongClick(v, model, getAdapterPosition());
                    }
                    // Returning true consumes the long press, so the normal click listener doesn't
                    // also fire when the finger lifts.
                    return true;
                }
            });
        }

        void setData(MessageModel model) {
            this.model = model;
            tvTitle.setText(model.getMsgTitle());
            tvContent.setText(model.getContent());
            // dateTime is epoch milliseconds as text ("0" when the server sent none).
            tvTime.setText(DateUtil.msToString(Long.parseLong(model.getDateTime()), "yyyy-MM-dd HH:mm"));
        }
    }
}
