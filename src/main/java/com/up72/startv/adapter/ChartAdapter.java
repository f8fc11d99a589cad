/*
 * Shows live-room chat as a RecyclerView list of ItemModel entries, each holding an integer type
 * and a data payload that onBindViewHolder casts to ChartInfoModel. getItemViewType hands back the
 * entry's type, and onCreateViewHolder maps it to one of five holder subclasses. Each holder
 * applies its fixed styling once in its constructor and fills in per-message text in setData.
 * Messages arrive through addChartInfo, which appends them to the end. Tapping the message area of
 * a star, director or user row reports that sender's id and name to the listener from
 * setOnLiveMessageListener, and does so only when UserManager reports a logged-in user.
 */
package com.up72.startv.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.up72.startv.R;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.ChartInfoModel;
import com.up72.startv.model.ItemModel;
import com.up72.startv.utils.EmojiUtil;

import java.util.ArrayList;

public class ChartAdapter extends RecyclerView.Adapter<ChartAdapter.BaseViewHolder> {
    /**
     * Backing list in arrival order; each adapter position is an index into it, and each entry's
     * type decides which holder draws it.
     */
    ArrayList<ItemModel> chatItemModels = new ArrayList<>();
    private boolean isSelf = false;

    /**
     * Called with no null check from the star, director and user row taps, so it must be set
     * before a logged-in user can tap one of those rows.
     */
    public ILiveAMessageListener onLiveMessageListener;

    public void setOnLiveMessageListener(ILiveAMessageListener onLiveMessageListener) {
        this.onLiveMessageListener = onLiveMessageListener;
    }

    /**
     * Appends one message and notifies a single insertion, so rows already on screen keep their
     * views. A null message is dropped with no notification. Example: with 3 messages stored, the
     * new one lands at index 3 and only position 3 is inserted.
     */
    public void addChartInfo(ItemModel chartModel) {
        if (chartModel == null) {
            return;
        }
        chatItemModels.add(chartModel);
        int index = chatItemModels.size() - 1;
        // Only the new last position is notified, through notifyItemInserted.
        if (index == -1) {
            ChartAdapter.this.notifyItemChanged(0);
        } else {
            ChartAdapter.this.notifyItemInserted(index);
        }
    }

    public void modifyBoolean(boolean isSelf) {
        this.isSelf = isSelf;
    }

    @Override
    public int getItemCount() {
        return chatItemModels.size();
    }
    @Override
    public int getItemViewType(int position) {
        return chatItemModels.get(position).type;
    }


    @Override
    public ChartAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;
        // Star, director, user and enter-room rows share one layout and differ only in how their
        // holder styles it; gift rows inflate their own layout.
        switch (viewType) {
            case ItemModel.CHART_STAR:
                viewHolder = new StarViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_chart_type, parent, false));
                break;
            case ItemModel.CHART_DIRECTOR:
                viewHolder = new DirectorViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_chart_type, parent, false));
                break;
            case ItemModel.CHART_USER:
                viewHolder = new UserViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_chart_type, parent, false));
                break;
            case ItemModel.ENTER_ROOM_INFO:
                viewHolder = new EnterRoomInfoViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_chart_type, parent, false));
                break;
            case ItemModel.SENDGIFT:
                viewHolder = new SendGiftViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_chart_send_gift, parent, false));
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Every entry's data must be a ChartInfoModel whatever its type, otherwise this cast
        // throws ClassCastException.
        ChartInfoModel chartModel = (ChartInfoModel) chatItemModels.get(position).data;
        holder.setData(chartModel);
    }

    /**
     * Base holder whose setData does nothing; each subclass overrides it to fill its views from
     * one message.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        void setData(ChartInfoModel chartModel){

        }
    }

    class StarViewHolder extends BaseViewHolder {

        private ImageView ivImg;
        private TextView tvName, tvContent;
        private LinearLayout layMessage;
        /**
         * Message most recently bound here; the click listener reads it, so a tap acts on whatever
         * message the recycled row currently shows.
         */
        ChartInfoModel model;

        public StarViewHolder(View itemView) {
            super(itemView);
            ivImg = (ImageView) itemView.findViewById(R.id.ivImg);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent);
            layMessage = (LinearLayout) itemView.findViewById(R.id.layMessage);
            // Registered once per holder rather than per bind. Logged-out users get a toast
            // instead of a callback.
            layMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(UserManager.getInstance().isLogin()){
                        onLiveMessageListener.liveAMessage(model.getId(), model.getStarName());
                    }else{
                        Toast.makeText(v.getContext(), "请先登录", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Icon and name colour are the same for every star message, so they are set once here
            // rather than on each bind.
            ivImg.setVisibility(View.VISIBLE);
            ivImg.setImageResource(R.drawable.ic_chat_star);
            tvName.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.ilvb_chat_star));
        }

        @Override
        void setData(ChartInfoModel chartModel) {
            this.model = chartModel;
            // The name is followed by " :" to separate it from the message body in the same row.
            tvName.setText(chartModel.getStarName() + " :");

            String content = chartModel.getContent();
            // Content passes through EmojiUtil, and the view shows the resulting SpannableString
            // rather than the raw text.
            SpannableString spannableString = EmojiUtil.getInstace().getSpannableString(itemView.getContext(), content);
            tvContent.setText(spannableString);
        }
    }

    class DirectorViewHolder extends BaseViewHolder {

        private ImageView ivImg;
        private TextView tvName, tvContent;
        private LinearLayout layMessage;
        ChartInfoModel model;

        public DirectorViewHolder(View itemView) {
            super(itemView);
            ivImg = (ImageView) itemView.findViewById(R.id.ivImg);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent);
            layMessage = (LinearLayout) itemView.findViewById(R.id.layMessage);
            layMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(UserManager.getInstance().isLogin()){
                        // Same flow as the star row, but it reports the director name.
                        onLiveMessageListener.liveAMessage(model.getId(), model.getDirectorName());
                    }else{
                        Toast.makeText(v.getContext(), "请先登录", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Director icon and colour are fixed for all director rows, so they are applied once
            // here.
            ivImg.setVisibility(View.VISIBLE);
            ivImg.setImageResource(R.drawable.ic_chat_director);
            tvName.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.ilvb_chat_director));
        }

        @Override
        void setData(ChartInfoModel chartModel) {
            this.model = chartModel;
            tvName.setText(chartModel.getDirectorName()+" :");

            String content = chartModel.getContent();
            SpannableString spannableString = EmojiUtil.getInstace().getSpannableString(itemView.getContext(), content);
            tvContent.setText(spannableString);
        }
    }

    class UserViewHolder extends BaseViewHolder {

        private ImageView ivImg;
        private TextView tvName, tvContent;
        private LinearLayout layMessage;
        ChartInfoModel model;

        public UserViewHolder(View itemView) {
            super(itemView);
            ivImg = (ImageView) itemView.findViewById(R.id.ivImg);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent);
            layMessage = (LinearLayout) itemView.findViewById(R.id.layMessage);
            // Taps on the logged-in user's own message do nothing; taps on other users' messages
            // report that sender's id and name.
            layMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(UserManager.getInstance().isLogin()) {
                        if (!UserManager.getInstance().getUserModel().getUsrId().equals(model.getId())) {
                            onLiveMessageListener.liveAMessage(model.getId(), model.getUserName());
                        }
                    }else{
                        Toast.makeText(v.getContext(), "请先登录", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // User rows never show an icon.
            ivImg.setVisibility(View.GONE);
        }

        @Override
        void setData(ChartInfoModel chartModel) {
            this.model = chartModel;
            String userName = chartModel.getUserName();
            // A message whose id equals the logged-in user's id is shown with a fixed self label
            // in grey. The colour is set in both branches because a recycled holder may still
            // carry the other colour.
            if(UserManager.getInstance().isLogin() && UserManager.getInstance().getUserModel().getUsrId().equals(chartModel.getId())){
                userName = itemView.getResources().getString(R.string.ilvb_user_self);
                tvName.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.grey_500));
            }else{
                tvName.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.ilvb_chat_user));
            }
            userName += " :";
            tvName.setText(userName);

            String content = chartModel.getContent();
            SpannableString spannableString = EmojiUtil.getInstace().getSpannableString(itemView.getContext(), content);
            tvContent.setText(spannableString);
        }
    }

    class EnterRoomInfoViewHolder extends BaseViewHolder {
        private ImageView ivImg;
        private TextView tvName, tvContent;

        public EnterRoomInfoViewHolder(View itemView) {
            super(itemView);
            // Top and bottom padding are zeroed, while left and right keep the layout's values, so
            // these notices sit tighter than chat rows.
            itemView.setPadding(itemView.getPaddingLeft(), 0,
                    itemView.getPaddingRight(), 0);
            ivImg = (ImageView) itemView.findViewById(R.id.ivImg);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent);
            ivImg.setVisibility(View.GONE);
            tvName.setVisibility(View.GONE);
            tvContent.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.red_500));
            // getDimension returns pixels, so COMPLEX_UNIT_PX keeps the size from being scaled a
            // second time.
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.getContext().getResources().getDimension(R.dimen.text_size_12));
        }

        @Override
        void setData(ChartInfoModel chartModel){
            // Enter-room notices are set as plain text, without emoji conversion.
            tvContent.setText(chartModel.getContent());
        }
    }

    class SendGiftViewHolder extends  BaseViewHolder{
        private ImageView ivImg;
        private TextView tvName, tvCount, tvReceiver, tvGiftName;

        public SendGiftViewHolder(View itemView) {
            super(itemView);
            ivImg = (ImageView) itemView.findViewById(R.id.ivImg);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvGiftName = (TextView) itemView.findViewById(R.id.tvGiftName);
            tvCount = (TextView) itemView.findViewById(R.id.tvCount);
            tvReceiver = (TextView) itemView.findViewById(R.id.tvReceiver);
        }

        @Override
        void setData(ChartInfoModel chartModel) {

                // The content field of a gift message holds the gift count, not text.
                tvName.setText(chartModel.getUserName());
                tvReceiver.setText(chartModel.getReceiver());
                // gift name and image path are joined by "-"
                String[] text = chartModel.getGiftGivingName().split("-");
                // The guard matters because a value such as "-" splits into an empty array.
                // Example: "Rose-gift/rose.png" gives the name "Rose" and the path
                // "gift/rose.png".
                if(text.length > 0){
                    tvGiftName.setText(text[0]);
                }
                if(text.length > 1){
                    String imgUrl = text[1];
                    // A relative path, meaning one not starting with "http" in any case, gets a
                    // fixed host base prefixed. An empty path is left empty.
                    if(imgUrl.length() > 0 && !imgUrl.toLowerCase().startsWith("http")){
                        imgUrl = "http://www.media-host.example/" + imgUrl;
                    }
                    // The first "https" in the URL is replaced with "http" before loading. The
                    // placeholder shows while the image loads, and dontAnimate skips the fade-in.
                    Glide.with(itemView.getContext()).load(imgUrl.replaceFirst("https", "http"))
                            .placeholder(R.drawable.ic_default_img).dontAnimate().into(ivImg);
                }
                // The count is shown as "*" followed by the content and a unit suffix; for
                // example, content "3" displays as "*3" plus the suffix.
                tvCount.setText("*" + chartModel.getContent() + "个");
        }
    }

    /**
     * Row-tap callback carrying the sender id and display name of the tapped message.
     */
    public interface ILiveAMessageListener{
        void liveAMessage(String id, String userName);
    }

}
