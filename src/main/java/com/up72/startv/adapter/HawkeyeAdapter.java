/*
 * Renders a work's reply thread as a RecyclerView list of two row kinds, user replies and star
 * replies. Each row is wrapped in an ItemModel whose type picks the holder and whose data is a
 * WorkReplyModel. Star rows switch between text, voice and video content. Voice plays in place
 * through a MediaPlayer owned by the holder, while video opens a separate player screen through
 * RouteManager. replaceData swaps the whole list and addNewInfo appends one entry, and both redraw
 * every row. Each star holder drops its player and stops its voice animation when its row leaves
 * the window.
 */
package com.up72.startv.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.up72.library.utils.DateUtil;
import com.up72.startv.R;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.model.ItemModel;
import com.up72.startv.model.WorkReplyModel;
import com.up72.startv.utils.VideoImageLoader;

import java.io.IOException;
import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 作品互动详情
 */
public class HawkeyeAdapter extends RecyclerView.Adapter<HawkeyeAdapter.BaseViewHolder> {
    /**
     * Changed only by replaceData and addNewInfo; positions index it directly for both the view
     * type and binding.
     */
    private ArrayList<ItemModel> itemModels = new ArrayList<>();

    public void replaceData(ArrayList<ItemModel> data) {
        // A null or empty list leaves the current rows in place, but the redraw still runs.
        if (data != null && data.size() > 0) {
            itemModels.clear();
            itemModels.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addNewInfo(ItemModel info) {
        // A null entry is skipped, but the list is still redrawn.
        if (info != null) {
            itemModels.add(info);
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return itemModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The ItemModel type doubles as the RecyclerView view type that onCreateViewHolder
        // switches on.
        return itemModels.get(position).type;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        // STAR_HAWKEYE inflates the star reply layout and USER_HAWKEYE inflates the user reply
        // layout.
        switch (viewType) {
            case ItemModel.STAR_HAWKEYE:
                holder = new StarViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_star_hawkeye, parent, false));
                break;
            case ItemModel.USER_HAWKEYE:
                holder = new UserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_hawkeye, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Only the inner data object is passed, so each holder casts it to WorkReplyModel itself.
        holder.setData(itemModels.get(position).data);
    }


    class UserViewHolder extends BaseViewHolder {
        private ImageView ivUserImg;
        private TextView tvContent, tv_time;

        public UserViewHolder(View itemView) {
            super(itemView);
            ivUserImg = (ImageView) itemView.findViewById(R.id.ivUserImg);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }

        @Override
        void setData(Object obj) {
            super.setData(obj);
            WorkReplyModel model = (WorkReplyModel) obj;
            // Avatar and text are filled only when the sender type is "1". For other types those
            // views keep whatever a recycled holder showed before.
            if (model.getSendUserType().equals("1")) {
                Glide.with(itemView.getContext())
                        .load(model.getSendUserImg())
                        .placeholder(R.drawable.ic_user_default).error(R.drawable.ic_user_default)
                        .bitmapTransform(new CropCircleTransformation(itemView.getContext()))
                        .dontAnimate()
                        .into(ivUserImg);

                tvContent.setText(model.getContent());
            }
            // Message time is a millisecond count held as a string; a non-numeric value makes
            // Long.parseLong throw NumberFormatException.
            tv_time.setText(DateUtil.msToString(Long.parseLong(model.getMessageTime()), "yyyy-MM-dd HH:mm"));
        }
    }

    class StarViewHolder extends BaseViewHolder {
        private ImageView starImg, ivVideoView, ivVoice, ivFrame;
        private RelativeLayout lay_voice;
        private TextView tvStarContent, tvVoiceTime, tv_time;
        private VideoView videoView;
        private FrameLayout lay_video;
        private WorkReplyModel model;
        /**
         * One player per holder, created up front and reused through reset on each tap;
         * released when the row leaves the window and created again on the next tap.
         */
        private MediaPlayer mediaPlayer;
        private boolean isPlayAudio = false;
        private boolean isPlayVideo = false;
        /**
         * Layout position of the row whose audio this holder last started; -1 until the first tap.
         */
        private int stopPosition = -1;
        /**
         * Set once playback is prepared and the animated voice icon is shown; the stop and
         * completion paths use it to halt that animation.
         */
        AnimationDrawable animationDrawable = null;

        public StarViewHolder(View itemView) {
            super(itemView);
            starImg = (ImageView) itemView.findViewById(R.id.starImg);
            ivVideoView = (ImageView) itemView.findViewById(R.id.ivVideoView);
            ivVoice = (ImageView) itemView.findViewById(R.id.ivVoice);
            ivFrame = (ImageView) itemView.findViewById(R.id.ivFrame);
            lay_voice = (RelativeLayout) itemView.findViewById(R.id.lay_voice);
            tvStarContent = (TextView) itemView.findViewById(R.id.tvStarContent);
            tvVoiceTime = (TextView) itemView.findViewById(R.id.tvVoiceTime);
            videoView = (VideoView) itemView.findViewById(R.id.videoView);
            lay_video = (FrameLayout) itemView.findViewById(R.id.lay_video);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            mediaPlayer = new MediaPlayer();
            // On detach the player is released and nulled, any voice animation stops and the idle
            // voice icon is restored, so audio stops when the row goes off screen.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                    ivVoice.setImageResource(R.drawable.ic_voice_bg2);
                }
            });

            lay_voice.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Recreates the player after a detach released the previous one.
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                    }
                    // A second tap on the same row while it is playing stops playback and restores
                    // the idle icon instead of restarting.
                    if (mediaPlayer.isPlaying() && stopPosition == getLayoutPosition()) {
                        mediaPlayer.stop();
                        animationDrawable.stop();
                        ivVoice.setImageResource(R.drawable.ic_voice_bg2);
                        return;
                    }
                    // reset returns the player to its idle state so a new data source can be set,
                    // whether it was stopped, had finished or was never used.
                    mediaPlayer.reset();
                    // The content field holds a path that is appended to a fixed base address.
                    Uri uri = Uri.parse("http://www.media-host.example/" + model.getContent());
                    try {
                        mediaPlayer.setDataSource(itemView.getContext(), uri);
                        // Preparation runs in the background. When it finishes, the prepared
                        // listener starts playback and the speaking animation; the completion
                        // listener puts the idle icon back when the clip ends.
                        mediaPlayer.prepareAsync();
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mediaPlayer.start();
                                ivVoice.setImageResource(R.drawable.ic_play_voice);
                                // ic_play_voice must be an animation drawable for this cast to
                                // succeed.
                                animationDrawable = (AnimationDrawable) ivVoice.getDrawable();
                                animationDrawable.start();
                            }
                        });

                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                animationDrawable.stop();
                                ivVoice.setImageResource(R.drawable.ic_voice_bg2);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Recorded even when setting the source failed, so the next tap compares
                    // against this row.
                    stopPosition = getLayoutPosition();
                }
            });
            // The video block does not play inline; a tap hands the full address, built the same
            // way as for audio, to the video screen.
            lay_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //直接在这里前往视屏界面
                    RouteManager.getInstance().toVideoView(itemView.getContext(), "http://www.media-host.example/" + model.getContent());
                }
            });
        }

        @Override
        void setData(Object obj) {
            model = (WorkReplyModel) obj;
            // The star avatar loads only for sender type "2", and it comes from the receiver image
            // field; other types keep the previous avatar.
            if (model.getSendUserType().equals("2")) {
                Glide.with(itemView.getContext())
                        .load(model.getReceiveUserImg())
                        .placeholder(R.drawable.ic_user_default).error(R.drawable.ic_user_default)
                        .bitmapTransform(new CropCircleTransformation(itemView.getContext()))
                        .dontAnimate()
                        .into(starImg);

            }

            // Same millisecond string as on user rows, shown here with seconds.
            tv_time.setText(DateUtil.msToString(Long.parseLong(model.getMessageTime()), "yyyy-MM-dd HH:mm:ss"));

            // Content type picks the visible block. Any value other than the three handled below
            // leaves the visibility set by the last bind.
            String type = model.getContentType();
            if (type.equals("1")) {//文字
                tvStarContent.setVisibility(View.VISIBLE);
                lay_voice.setVisibility(View.GONE);
                tvVoiceTime.setVisibility(View.GONE);
                lay_video.setVisibility(View.GONE);

                tvStarContent.setText(model.getContent());

            } else if (type.equals("3")) {//音频
                tvStarContent.setVisibility(View.GONE);
                lay_voice.setVisibility(View.VISIBLE);
                tvVoiceTime.setVisibility(View.VISIBLE);
                lay_video.setVisibility(View.GONE);
                // Voice length is parsed as a float and truncated, so "12.7" shows as "12s".
                int voiceLength = (int) Float.parseFloat(model.getVoiceLength());
                tvVoiceTime.setText(voiceLength + "s");

            } else if (type.equals("4")) {//视频
                tvStarContent.setVisibility(View.GONE);
                lay_voice.setVisibility(View.GONE);
                tvVoiceTime.setVisibility(View.GONE);
                lay_video.setVisibility(View.VISIBLE);
                String path = model.getContent();
                // A thumbnail is built from the video path only when one is present; otherwise
                // ivFrame keeps its previous image.
                if (!TextUtils.isEmpty(path)) {
                    VideoImageLoader videoImg = new VideoImageLoader(itemView.getContext());
                    videoImg.setLoader(ivFrame, path, 500, 288);
                    videoImg.init();
                }
            }
        }
    }

    /**
     * Base holder whose no-op setData each row holder overrides.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        void setData(Object obj) {

        }
    }
}
