/*
 * Shows search results for life posts as a list of rows, where each row is either a post
 * (ITEM_LIFE, with a StarModel payload) or a DIVIDER. LifeViewHolder binds a post's avatar, text,
 * translate button, like and comment counts, image grid, voice clip and video thumbnail. Its
 * clicks become either navigation through RouteManager or ClickEvent posts on the default
 * EventBus. Each holder plays voice clips through its own MediaPlayer, while the adapter-wide
 * stopPosition records which row last started playback, so that a second tap on that row stops it.
 * onViewRecycled releases a holder's player, and the voice click handler creates a new one when it
 * is next needed.
 */
package com.up72.startv.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.up72.startv.R;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.model.ItemModel;
import com.up72.startv.model.StarModel;
import com.up72.startv.utils.VideoImageLoader;
import com.up72.startv.widget.NoScroolGridView;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索的生活的
 */
public class SearchLifeAdapter extends RecyclerView.Adapter<SearchLifeAdapter.BaseViewHolder> {


    /**
     * Rows in display order; replaceAll clears and refills this same instance.
     */
    private List<ItemModel> dataList = new ArrayList<>();
    /**
     * Layout position of the row whose voice tap last started playback, or -1 before any tap. It
     * is shared by all holders, although each holder has its own player.
     */
    private int stopPosition = -1;


    public SearchLifeAdapter() {
        super();
    }

    /**
     * 替代所有
     */
    public void replaceAll(List<ItemModel> types) {
        // Clearing before the null check means replaceAll(null) empties the list.
        dataList.clear();
        if (types != null) {
            dataList.addAll(types);
        }
        notifyDataSetChanged();
    }


    @Nullable
    public ItemModel getItem(int position) {
        // Bounds-checked lookup: with 3 rows, getItem(3) or getItem(-1) returns null instead of
        // throwing.
        return (dataList != null && position > -1 && position < dataList.size()) ? dataList.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).type;
    }

    @Override
    public SearchLifeAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder returnHolder = null;
        // Only post and divider rows are handled; any other type leaves the holder null.
        switch (viewType) {
            case ItemModel.ITEM_LIFE:
                returnHolder = new LifeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_life, parent, false));
                break;

            case ItemModel.DIVIDER:
                returnHolder = new DividerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_divider, parent, false));
                break;
        }
        return returnHolder;
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(dataList.get(position).data);
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);
        // Only post rows own a player. Setting it to null after release makes the voice click
        // handler create a fresh player if this holder is tapped again after being reused.
        if (holder instanceof LifeViewHolder) {
            LifeViewHolder lifeHolder = (LifeViewHolder) holder;
            if (lifeHolder.mediaPlayer != null) {
                lifeHolder.mediaPlayer.release();
                lifeHolder.mediaPlayer = null;
            }
        }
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


    /**
     * 生活
     */
    private class LifeViewHolder extends BaseViewHolder {

        /**
         * Grid of the post's images; a tap opens the album screen at the tapped index.
         */
        private NoScroolGridView gridView;
        private RelativeLayout rlPrice,rlComment,layContent;
        private TextView tvAgreeCount, tvCommentCount,
                tvContent, tvName, tvTranslate, tvTime, tvVoiceTime;
        private ImageView ivgree, ivUser, ivFrame, ivVideoView, ivVoice;
        private FrameLayout layVoice, layVideo;
        private ImageAdapter imgAdapter;
        /**
         * Set from the agree count on each bind, so the count must be an integer string.
         */
        private int priceCount;
        private boolean isPlayAudio = false;
        private boolean isPlayVideo = false;
        AnimationDrawable animationDrawable = null;
        /**
         * Like state taken from isZan: true for "1", false for "0".
         */
        private boolean isPrice = false;
        private MediaPlayer mediaPlayer;
        private VideoView videoView;
        private MediaMetadataRetriever mediaMetadataRetriever;
        /**
         * The post last bound to this holder. The listeners set in the constructor read this field
         * when clicked, so they always act on the post currently shown.
         */
        StarModel model;

        public LifeViewHolder(View view) {
            super(view);

            tvTranslate = (TextView) view.findViewById(R.id.tv_translate);
            ivUser = (ImageView) view.findViewById(R.id.iv_user);
            ivFrame = (ImageView) view.findViewById(R.id.ivFrame);
            ivVideoView = (ImageView) view.findViewById(R.id.ivVideoView);
            ivgree = (ImageView) view.findViewById(R.id.ivgree);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvContent = (TextView) view.findViewById(R.id.tvContent);
            ivVoice = (ImageView) view.findViewById(R.id.ivVoice);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            tvAgreeCount = (TextView) view.findViewById(R.id.tvAgreeCount);
            tvCommentCount = (TextView) view.findViewById(R.id.tvCommentCount);
            rlPrice = (RelativeLayout) view.findViewById(R.id.rl_price);
            rlComment = (RelativeLayout) view.findViewById(R.id.rl_comment);
            tvVoiceTime = (TextView) view.findViewById(R.id.tvVoiceTime);
            layVideo = (FrameLayout) view.findViewById(R.id.lay_video);
            layVoice = (FrameLayout) view.findViewById(R.id.lay_voice);
            // Created here for the first voice tap; after onViewRecycled releases it, the click
            // handler recreates it.
            mediaPlayer = new MediaPlayer();
            videoView = (VideoView) view.findViewById(R.id.videoView);
            layContent = (RelativeLayout) view.findViewById(R.id.layContent);
            mediaMetadataRetriever = new MediaMetadataRetriever();

            gridView = (NoScroolGridView) view.findViewById(R.id.gridView);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle bundle = new Bundle();
                    // The album screen receives the whole image list plus the tapped grid index.
                    bundle.putStringArrayList("ImageList", model.getImgList());
                    bundle.putInt("position", position);
                    RouteManager.getInstance().toDirectorAlbumActivity(itemView.getContext(), bundle);
                }
            });
            //进入明星页面
            ivUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String starId = model.getStarId();
                    RouteManager.getInstance().toStarInfo(view.getContext(), starId, 0, null);
                }
            });
            //评论
            rlComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The post and its current layout position go out on the bus so the host can
                    // open comments for this row.
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.SEARCH_COMMENT_CLICK, v, model, getLayoutPosition()));
                }
            });

            //语音播放
            layVoice.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                    }
                    // Stops only if this holder's player is playing and this row started the
                    // latest playback. For example, if row 2 is playing and row 5 is then tapped,
                    // stopPosition becomes 5. Row 2's player keeps playing, and a later tap on row
                    // 2 falls to the else branch and restarts its clip instead of stopping it.
                    if (mediaPlayer.isPlaying() && stopPosition == getLayoutPosition()) {
                        mediaPlayer.stop();
                        // animationDrawable is assigned in onPrepared, which has run by the time
                        // the player reports that it is playing.
                        animationDrawable.stop();
                        ivVoice.setImageResource(R.drawable.ic_voice_bg2);
                    } else {

                        // reset returns the player to its idle state so a new data source can be
                        // set, whether it was playing, stopped or had just finished.
                        mediaPlayer.reset();
                        Uri u = Uri.parse(model.getVoiceUrl());
                        try {
                            mediaPlayer.setDataSource(itemView.getContext(), u);
                            mediaPlayer.prepareAsync();
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    // Playback starts only once asynchronous preparation finishes.
                                    // The voice icon is then swapped for ic_play_voice, which must
                                    // be an AnimationDrawable for the cast on the next line.
                                    mediaPlayer.start();
                                    ivVoice.setImageResource(R.drawable.ic_play_voice);
                                    animationDrawable = (AnimationDrawable) ivVoice.getDrawable();
                                    animationDrawable.start();
                                }
                            });
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    // Guarded because completion can arrive without an animation
                                    // having been assigned.
                                    if (animationDrawable != null) {
                                        animationDrawable.stop();
                                    }
                                    ivVoice.setImageResource(R.drawable.ic_voice_bg2);
                                }
                            });
                        } catch (IOException ex) {
                            // A failed setDataSource is only logged, and stopPosition below is
                            // still updated to this row.
                            ex.printStackTrace();
                        }
                        // Recorded when the row is tapped, before preparation finishes.
                        stopPosition = getLayoutPosition();
                    }

                }
            });

            //播放视频
            layVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The video is not played in the list; the URL is handed to the video screen.
                    RouteManager.getInstance().toVideoView(itemView.getContext(), model.getVideoUrl());
                }
            });
        }

        @Override
        void setData(Object data) {
            // Any payload that is not a StarModel hides this row's view instead of binding it.
            if (data instanceof StarModel) {
                itemView.setVisibility(View.VISIBLE);
                model = (StarModel) data;
                // parseInt throws NumberFormatException if the agree count is not an integer
                // string.
                priceCount = Integer.parseInt(model.getAgreeCount());
                Glide.with(itemView.getContext())
                        .load(model.getImage())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_user_default)
                        .error(R.drawable.ic_user_default)
                        .centerCrop()
                        .crossFade()
                        .into(ivUser);


                String content = model.getContent();
                tvName.setText(model.getName());
                tvContent.setText(content);
                if (content != null && content.length() > 0) {
                    tvContent.setText(content);
                    layContent.setVisibility(View.VISIBLE);
                } else {
                    layContent.setVisibility(View.GONE);
                }


                String engishContent = model.getEnglishContent();

                // A missing English text makes the translate button INVISIBLE rather than GONE, so
                // it still takes up its space in the layout.
                if (TextUtils.isEmpty(engishContent)) {
                    tvTranslate.setVisibility(View.INVISIBLE);
                } else {
                    tvTranslate.setVisibility(View.VISIBLE);
                }
                tvTime.setText(model.getTime());//时间
                tvAgreeCount.setText(model.getAgreeCount());
                tvCommentCount.setText(model.getCommentCount());
                // getIsZan must not be null. A value other than "1" or "0" leaves the icon and
                // isPrice as the previous binding set them.
                if (model.getIsZan().equals("1")) {//已赞
                    ivgree.setImageResource(R.drawable.ic_agree_select);
                    isPrice = true;
                } else if (model.getIsZan().equals("0")) {
                    ivgree.setImageResource(R.drawable.ic_agree);
                    isPrice = false;
                }

                //翻译
                tvTranslate.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.SEARCH_TRANSLATE_LIFE, tvContent, model));
                    }
                });
                //点赞
                rlPrice.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A post not yet liked sends SEARCH_ZAN_CLICK, and a liked one sends
                        // SEARCH_INZAN_CLICK. Neither changes isZan here, so the icon only changes
                        // when the row binds again with updated data.
                        if (model.getIsZan().equals("0")) {
                            EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.SEARCH_ZAN_CLICK, v, model, getLayoutPosition()));
                        } else if (model.getIsZan().equals("1")) {
                            EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.SEARCH_INZAN_CLICK, v, model, getLayoutPosition()));
                        }
                    }
                });

                // All media sections are hidden first so a reused holder does not keep the grid,
                // voice or video of the previous post; each section below is shown only if the
                // post has that media.
                gridView.setVisibility(View.GONE);
                layVoice.setVisibility(View.GONE);
                tvVoiceTime.setVisibility(View.GONE);
                layVideo.setVisibility(View.GONE);


                //配置九宫格
                if (model.getImgList() != null && model.getImgList().size() > 0) {
                    gridView.setVisibility(View.VISIBLE);
                    // A new ImageAdapter is built on every bind from the post's own image list.
                    gridView.setAdapter(new ImageAdapter(model.getImgList()));
                }

                //配置语音
                if (!model.getVoiceUrl().equals("")) {
                    layVoice.setVisibility(View.VISIBLE);
                    tvVoiceTime.setVisibility(View.VISIBLE);
                    // The length is parsed as a float and truncated toward zero, so "12.7" is
                    // shown as "12s".
                    String voiceLength = ((int) Float.parseFloat(model.getVoiceLength())) + "s";
                    tvVoiceTime.setText(voiceLength);
                }



                 /*设置视频缩率图*/
                if (!model.getVideoUrl().equals("")) {
                    layVideo.setVisibility(View.VISIBLE);
                    String path = model.getVideoUrl();
                    if (!TextUtils.isEmpty(path)) {
                        VideoImageLoader videoImg = new VideoImageLoader(itemView.getContext());
                        videoImg.setLoader(ivFrame, path, 500, 288);
                        videoImg.init();


                    }
                }

            } else {
                itemView.setVisibility(View.GONE);
            }


        }
    }


    /**
     * Divider rows use the base class's empty setData, so they show only the inflated item_divider
     * layout.
     */
    private class DividerViewHolder extends BaseViewHolder {

        DividerViewHolder(View itemView) {
            super(itemView);
        }
    }


}
