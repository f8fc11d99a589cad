/*
 * Shows a comment thread in a load-more RecyclerView. PAGE_COMMENT items render as full comment
 * rows and PAGE_REPLY items as one-line replies, chosen by each ItemModel's type. Callers fill the
 * list page by page with replaceAll and addAll, append a comment with addNewInfo and insert a
 * reply at a given index with addNewReply. Comment rows choose text, picture, voice or video
 * display from the comment type, and post reply taps as ClickEvents on the default EventBus. One
 * MediaPlayer serves every voice row until releasePlayer frees it.
 */
package com.up72.startv.adapter;

import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.up72.library.utils.DateUtil;
import com.up72.library.utils.StringUtil;
import com.up72.startv.R;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.model.ItemModel;
import com.up72.startv.model.LifeCommentModel;
import com.up72.startv.model.ReplyModel;
import com.up72.startv.utils.VideoImageLoader;
import com.up72.startv.widget.LoadMoreRecyclerView;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class LifeCommentAdapter extends LoadMoreRecyclerView.LoadMoreAdapter {


    /**
     * Shared by all voice rows. A tap on any of them while something plays stops that clip,
     * whichever row started it.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private List<ItemModel> dataList = new ArrayList<ItemModel>();
    /**
     * Last page number handed in by the caller; replaceAll and addAll overwrite it.
     */
    private int pageIndex = 1;



    /**
     * Clears first, so a null or empty list leaves the thread empty. It refreshes in every case.
     */
    public void replaceAll(List<ItemModel> list, int pageIndex) {
        this.pageIndex = pageIndex;
        dataList.clear();
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Records the page even when the list is null or empty, and always refreshes.
     */
    public void addAll(List<ItemModel> list, int pageIndex) {
        this.pageIndex = pageIndex;
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends at the end and notifies only that index; with 5 rows, the new one lands at index 5.
     */
    public void addNewInfo(ItemModel model) {
        if (model != null) {
            dataList.add(model);
            notifyItemInserted(dataList.size() - 1);
        }
    }

    /**
     * position must lie in 0..size, or List.add throws IndexOutOfBoundsException. A null model
     * inserts nothing but still refreshes every row.
     */
    public void addNewReply(int position, ItemModel model) {
        if (model != null) {
            dataList.add(position, model);
        }
        notifyDataSetChanged();
    }

    /**
     * Frees the player when the comment screen is gone.
     */
    public void releasePlayer() {
        // The field is not replaced, so this adapter cannot play voice again after this call.
        mediaPlayer.release();
    }

    /**
     * Returns the live list, not a copy. Changes made through it appear only after a notify call.
     */
    public List<ItemModel> getData() {
        return dataList;
    }

    @Override
    public int getItemSize() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    protected int getItemType(int position) {
        return dataList.get(position).type;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int typeView) {
        BaseViewHolder holder = null;
        // Any type other than PAGE_COMMENT and PAGE_REPLY yields a null holder.
        switch (typeView) {
            case ItemModel.PAGE_COMMENT:
                holder = new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lifecomment, parent, false));
                break;
            case ItemModel.PAGE_REPLY:
                holder = new ReplyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lifereply_comment, parent, false));
                break;
        }
        return holder;
    }

    /**
     * The cast holds because onCreateItemHolder builds only BaseViewHolder subclasses.
     */
    @Override
    protected void onBindItemHolder(RecyclerView.ViewHolder holder, int position, boolean isHeadView) {
        ((BaseViewHolder) holder).setData(dataList.get(position).data);
    }

    /**
     * Lets onBindItemHolder bind either row kind through setData; the default ignores its data.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        void setData(Object data) {
        }

    }

    /**
     * commentModel is replaced on each bind, so listeners set once in the constructor act on the
     * comment currently shown.
     */
    private class CommentViewHolder extends BaseViewHolder {

        private TextView tv_starName, tv_starContent, tv_commentTime, tv_comment;
        private FrameLayout lay_video;
        private ImageView ivFrame, ivVideoView;
        private RelativeLayout lay_voice;
        private ImageView ivPicture;
        private ImageView ivStarHead;
        private LifeCommentModel commentModel;

        private CommentViewHolder(View itemView) {
            super(itemView);
            ivStarHead = (ImageView) itemView.findViewById(R.id.iv_starHead);
            tv_starName = (TextView) itemView.findViewById(R.id.tv_starName);
            tv_starContent = (TextView) itemView.findViewById(R.id.tv_starContent);
            tv_commentTime = (TextView) itemView.findViewById(R.id.tv_commentTime);
            tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
            lay_video = (FrameLayout) itemView.findViewById(R.id.lay_video);
            ivFrame = (ImageView) itemView.findViewById(R.id.ivFrame);
            ivVideoView = (ImageView) itemView.findViewById(R.id.ivVideoView);
            lay_voice = (RelativeLayout) itemView.findViewById(R.id.lay_voice);
            ivPicture = (ImageView) itemView.findViewById(R.id.lay_picture);

            tv_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.REPLY_CLICK, v, commentModel, getLayoutPosition()));
                }
            });
            //音频
            lay_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared player is stopped whatever row started it. Once stopped it
                    // reports not playing, so the next tap resets it and plays this row's clip.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    } else {
                        // reset returns the player to idle, which setDataSource requires after a
                        // stop or an earlier clip.
                        mediaPlayer.reset();
                        Uri uri = Uri.parse(commentModel.getCommentAudioUrl());
                        try {
                            mediaPlayer.setDataSource(itemView.getContext(), uri);
                            // prepare is synchronous, so the click handler waits until the source
                            // is ready and then starts at once. Failures are only logged.
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            lay_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteManager.getInstance().toVideoView(itemView.getContext(), commentModel.getCommentVideoUrl());
                }
            });
        }

        @Override
        void setData(Object data) {
            // Cast without a check, so every PAGE_COMMENT item must carry a LifeCommentModel.
            commentModel = (LifeCommentModel) data;
            //明星头像
            Glide.with(itemView.getContext()).load(commentModel.getStarHeadUrl()).placeholder(R.drawable.ic_user_default).
                    error(R.drawable.ic_user_default).bitmapTransform(new CropCircleTransformation(itemView.getContext()))
                    .into(ivStarHead);
            //明星姓名
            tv_starName.setText(commentModel.getStarName());
            //明星评论
            String con = commentModel.getCommentContent();
            //评论类型
            String type = commentModel.getCommentType();
            // An empty content string, or a type outside 1 to 4, hides every media view and
            // shows the content as text. type must not be null.
            if (!StringUtil.isEmpty(con) && type.equals("1")) {//文字
                tv_starContent.setVisibility(View.VISIBLE);
                lay_video.setVisibility(View.GONE);
                lay_voice.setVisibility(View.GONE);
                ivPicture.setVisibility(View.GONE);
                tv_starContent.setText(commentModel.getCommentContent());
            } else if (!StringUtil.isEmpty(con) && type.equals("2")) {//照片
                tv_starContent.setVisibility(View.GONE);
                lay_video.setVisibility(View.GONE);
                lay_voice.setVisibility(View.GONE);
                ivPicture.setVisibility(View.VISIBLE);
                // For type "2" the content string itself is the picture URL.
                Glide.with(itemView.getContext()).load(commentModel.getCommentContent()).placeholder(R.drawable.ic_default_img).
                        error(R.drawable.ic_default_img).into(ivPicture);
            } else if (!StringUtil.isEmpty(con) && type.equals("3")) {//音频
                // For type "3" the content only has to be non-empty. The clip played on tap comes
                // from getCommentAudioUrl.
                tv_starContent.setVisibility(View.GONE);
                lay_video.setVisibility(View.GONE);
                lay_voice.setVisibility(View.VISIBLE);
                ivPicture.setVisibility(View.GONE);
            } else if (!StringUtil.isEmpty(con) && type.equals("4")) {//视频
                tv_starContent.setVisibility(View.GONE);
                lay_voice.setVisibility(View.GONE);
                lay_video.setVisibility(View.VISIBLE);
                ivPicture.setVisibility(View.GONE);
                // For type "4" the frame and the player both use getCommentVideoUrl, not the
                // content string.
                VideoImageLoader videoImg = new VideoImageLoader(itemView.getContext());
                videoImg.setLoader(ivFrame,commentModel.getCommentVideoUrl(),500, 288);
                videoImg.init();
            } else {
                tv_starContent.setVisibility(View.VISIBLE);
                lay_video.setVisibility(View.GONE);
                lay_voice.setVisibility(View.GONE);
                ivPicture.setVisibility(View.GONE);
                tv_starContent.setText(con);
            }
            //评论时间
            String commentTime = DateUtil.msToString(commentModel.getCommentTime(), "yyyy-MM-dd HH:mm");
            // getCommentTime is read as milliseconds and shown to the minute.
            tv_commentTime.setText(commentTime);
        }
    }

    private class ReplyViewHolder extends BaseViewHolder {
        private TextView tvName, tvContent;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent);
        }

        @Override
        void setData(Object data) {
            // Cast without a check, so every PAGE_REPLY item must carry a ReplyModel. The sender
            // name gets a trailing colon before the reply text.
            ReplyModel mode = (ReplyModel) data;
            tvName.setText(mode.getFromUserName() + ":");
            tvContent.setText(mode.getContent());
        }
    }
}
