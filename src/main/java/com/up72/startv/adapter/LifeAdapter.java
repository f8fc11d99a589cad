/*
 * Feeds a load-more RecyclerView with a mixed list of posts and dividers. Each ItemModel's type
 * picks the holder, and its data object goes to that holder's setData. Post rows show an avatar,
 * text, time, agree and comment counts, an image grid, a voice clip and a video frame. Taps on
 * them become ClickEvents on the default EventBus or RouteManager calls, and the fromTag string
 * chooses which event kinds are posted. One MediaPlayer is shared by all rows, and stopPosition
 * marks the row that last started a clip.
 */
package com.up72.startv.adapter;

import android.graphics.drawable.AnimationDrawable;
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

import com.bumptech.glide.Glide;
import com.up72.startv.R;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.model.ItemModel;
import com.up72.startv.model.StarModel;
import com.up72.startv.utils.VideoImageLoader;
import com.up72.startv.widget.LoadMoreRecyclerView;
import com.up72.startv.widget.NoScroolGridView;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class LifeAdapter extends LoadMoreRecyclerView.LoadMoreAdapter{

    /**
     * Backs every row. The base class passes positions straight into it, so getItemType and
     * onBindItemHolder assume a valid index.
     */
    private List<ItemModel> dataList = new ArrayList<ItemModel>();
    /**
     * Selects the event kinds posted by the avatar, comment, translate and agree taps: "1" and "0"
     * give different kinds. Any other value, including the default empty string, makes those taps
     * do nothing.
     */
    private String fromTag = "";
    /**
     * Shared by every row. It is null after releasePlayer, so the voice tap handler checks for
     * null and builds a new instance.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Layout position of the row that last started a clip, or -1 when none. It is compared with
     * the tapped row to choose between stopping and playing.
     */
    private int stopPosition = -1;

    /**
     * Frees the player while the list is off screen; the next tap on a clip creates a new one.
     */
    private final View.OnAttachStateChangeListener playerLifecycle = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            releasePlayer();
        }
    };

    /**
     * Runs from both the window-detach listener and onDetachedFromRecyclerView, so it can run
     * twice. The null check makes the second call only reset stopPosition.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        stopPosition = -1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Ties release to the list view leaving its window, so leaving the screen frees the player
        // while the adapter stays attached.
        recyclerView.addOnAttachStateChangeListener(playerLifecycle);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Unhooks the old list so it no longer calls back into this adapter, then frees the player
        // at once.
        recyclerView.removeOnAttachStateChangeListener(playerLifecycle);
        releasePlayer();
    }

    public void setFromTag(String tag) {
        this.fromTag = tag;
    }

    /**
     * A null list keeps the current rows but still refreshes. An empty list clears every row.
     */
    public void replaceAll(List<ItemModel> list) {
        if (list != null) {
            dataList.clear();
            dataList.addAll(list);
        }

        notifyDataSetChanged();
    }

    /**
     * Appends a page. A null or empty page changes nothing and triggers no refresh.
     */
    public void addAll(List<ItemModel> list) {
        if (dataList != null && list != null && list.size() > 0) {
            dataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null instead of throwing for a position outside 0..size-1, for example -1 or size.
     */
    @Nullable
    public ItemModel getItem(int position) {
        return dataList != null && position > -1 && position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public int getItemSize() {
        return dataList != null ? dataList.size() : 0;
    }

    /**
     * The ItemModel type becomes the RecyclerView view type that onCreateItemHolder switches on.
     */
    @Override
    protected int getItemType(int position) {
        return dataList.get(position).type;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int typeView) {
        BaseViewHolder viewHolder = null;
        // Only DIVIDER and ITEM_LIFE are handled; any other type leaves the holder null.
        switch (typeView) {
            case ItemModel.DIVIDER:
                viewHolder = new DividerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_divider, parent, false));
                break;
            case ItemModel.ITEM_LIFE:
                viewHolder = new LifeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_life, parent, false));
                break;
        }
        return viewHolder;
    }

    /**
     * The cast holds because onCreateItemHolder builds only BaseViewHolder subclasses. Divider
     * rows receive the inherited no-op setData.
     */
    @Override
    protected void onBindItemHolder(RecyclerView.ViewHolder holder, int position, boolean isHeadView) {
        ((BaseViewHolder) holder).setData(dataList.get(position).data);
    }

    /**
     * model is replaced on each bind, so listeners set once in the constructor always act on the
     * post this recycled row currently shows.
     */
    private class LifeViewHolder extends BaseViewHolder {
        private TextView tvTranslate;
        private ImageView ivUser, ivgree, ivVoice, ivFrame, ivVideoView;
        private TextView tvName, tvContent, tvTime, tvAgreeCount, tvCommentCount, tvVoiceTime;
        private RelativeLayout rlPrice, rlComment, layContent;
        private RelativeLayout rl_comment, rl_price;
        private FrameLayout layVideo, layVoice;
        private NoScroolGridView gridView;

        StarModel model;
        private int priceCount;
        /**
         * Taken from the voice icon once playback is prepared. The stop branch and the completion
         * listener stop it.
         */
        AnimationDrawable animationDrawable = null;

        private boolean isPlayAudio = false;
        private boolean isPlayVideo = false;

        public LifeViewHolder(View view) {
            super(view);
            tvTranslate = (TextView) view.findViewById(R.id.tv_translate);
            ivUser = (ImageView) view.findViewById(R.id.iv_user);
            ivFrame = (ImageView) view.findViewById(R.id.ivFrame);
            ivVideoView = (ImageView) view.findViewById(R.id.ivVideoView);
            ivgree = (ImageView) view.findViewById(R.id.ivgree);
            ivVoice = (ImageView) view.findViewById(R.id.ivVoice);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvContent = (TextView) view.findViewById(R.id.tvContent);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            tvAgreeCount = (TextView) view.findViewById(R.id.tvAgreeCount);
            tvCommentCount = (TextView) view.findViewById(R.id.tvCommentCount);
            tvVoiceTime = (TextView) view.findViewById(R.id.tvVoiceTime);
            rlPrice = (RelativeLayout) view.findViewById(R.id.rl_price);
            rlComment = (RelativeLayout) view.findViewById(R.id.rl_comment);
            layContent = (RelativeLayout) view.findViewById(R.id.layContent);
            layVideo = (FrameLayout) view.findViewById(R.id.lay_video);
            layVoice = (FrameLayout) view.findViewById(R.id.lay_voice);
            gridView = (NoScroolGridView) view.findViewById(R.id.gridView);


            // Opens the album at the tapped index and passes the post's full image list.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("ImageList", model.getImgList());
                    bundle.putInt("position", position);
                    RouteManager.getInstance().toDirectorAlbumActivity(itemView.getContext(), bundle);
                }
            });

            // Only the "1" tag makes the avatar open the star's page; with any other tag the tap
            // is ignored.
            ivUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fromTag.equals("1")) {
                        String starId = model.getStarId();
                        RouteManager.getInstance().toStarInfo(itemView.getContext(), starId, 0, null);
                    }
                }
            });

            //评论
            rlComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fromTag.equals("1")) {
                        EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.COMMENT_CLICK, v, model, getLayoutPosition()));
                    } else if (fromTag.equals("0")) {
                        EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.STAR_LIFE_COMMENT_CLICK, v, model, getLayoutPosition()));
                    }

                }
            });

            layVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Null after the list left its window; a fresh idle player is made here.
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                    }
                    // Stops only if the playing clip came from this same row. A tap on another row
                    // falls to the else branch and replaces whatever is playing. After stop the
                    // player reports not playing, so the next tap here restarts the clip.
                    if (mediaPlayer.isPlaying() && stopPosition == getLayoutPosition()) {
                        mediaPlayer.stop();
                        animationDrawable.stop();
                        ivVoice.setImageResource(R.drawable.ic_voice_bg2);
                    } else {
                        // reset returns the player to idle, the state setDataSource needs, whether
                        // it was playing, stopped or new.
                        mediaPlayer.reset();
                        Uri uri = Uri.parse(model.getVoiceUrl());
                        try {
                            mediaPlayer.setDataSource(itemView.getContext(), uri);
                            // Prepares without blocking the click. Playback and the animated icon
                            // begin in onPrepared.
                            mediaPlayer.prepareAsync();
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mediaPlayer.start();
                                    ivVoice.setImageResource(R.drawable.ic_play_voice);
                                    // The cast requires ic_play_voice to be an animation drawable,
                                    // otherwise it throws ClassCastException.
                                    animationDrawable = (AnimationDrawable) ivVoice.getDrawable();
                                    animationDrawable.start();
                                }
                            });

                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    // Restores the still icon when the clip finishes on its own.
                                    animationDrawable.stop();
                                    ivVoice.setImageResource(R.drawable.ic_voice_bg2);
                                }
                            });
                        } catch (IOException e) {
                            // A source that cannot be opened only logs the trace, and the row
                            // stays silent.
                            e.printStackTrace();
                        }
                        // Set after the try, so this row becomes the stop target even when
                        // setDataSource threw.
                        stopPosition = getLayoutPosition();
                    }
                }
            });

            layVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row only shows a frame; playback happens on the screen this route opens.
                    RouteManager.getInstance().toVideoView(itemView.getContext(), model.getVideoUrl());
                }
            });
            // Posts tvContent, not the tapped view, as the event's view, together with the model.
            tvTranslate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fromTag.equals("1")) {
                        EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.TRANSLATE_LIFE, tvContent, model));
                    } else if (fromTag.equals("0")) {
                        EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.STAR_TRANSLATE_LIFE, tvContent, model));
                    }

                }
            });
            // fromTag picks the pair of kinds, then getIsZan picks within it: "0" posts the agree
            // kind and "1" the un-agree kind. Other values post nothing, and getIsZan must not be
            // null.
            rlPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fromTag.equals("1")) {
                        if (model.getIsZan().equals("0")) {
                            EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.ZAN_CLICK, v, model, getLayoutPosition()));
                        } else if (model.getIsZan().equals("1")) {
                            EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.INZAN_CLICK, v, model, getLayoutPosition()));
                        }
                    } else if (fromTag.equals("0")) {
                        if (model.getIsZan().equals("0")) {
                            EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.STAR_LIFE_ZAN_CLICK, v, model, getLayoutPosition()));
                        } else if (model.getIsZan().equals("1")) {
                            EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.STAR_LIFE_INZAN_CLICK, v, model, getLayoutPosition()));
                        }
                    }
                }
            });
        }

        @Override
        void setData(Object data) {
            if (data instanceof StarModel) {
                itemView.setVisibility(View.VISIBLE);
                model = (StarModel) data;
                // getAgreeCount must be a plain integer string such as "12". An empty or
                // non-numeric value makes parseInt throw NumberFormatException.
                priceCount = Integer.parseInt(model.getAgreeCount());
                Glide.with(itemView.getContext()).load(model.getImage()).placeholder(R.drawable.ic_user_default).
                        error(R.drawable.ic_user_default).bitmapTransform(new CropCircleTransformation(itemView.getContext()))
                        .into(ivUser);
                tvName.setText(model.getName());
                String content = model.getContent();
                // Null or empty content hides the whole content block rather than showing blank
                // text.
                if (content != null && content.length() > 0) {
                    tvContent.setText(content);
                    layContent.setVisibility(View.VISIBLE);
                } else {
                    layContent.setVisibility(View.GONE);
                }
                tvTime.setText(model.getTime());
                tvAgreeCount.setText(model.getAgreeCount());
                tvCommentCount.setText(model.getCommentCount());
                if (model.getIsZan().equals("1")) {
                    ivgree.setImageResource(R.drawable.ic_agree_select);
                } else {
                    ivgree.setImageResource(R.drawable.ic_agree);
                }
                //照片资源不为空
                gridView.setVisibility(View.GONE);
                // All media views are hidden first because the holder is recycled. The checks
                // below show only the ones this post has.
                layVoice.setVisibility(View.GONE);
                tvVoiceTime.setVisibility(View.GONE);
                layVideo.setVisibility(View.GONE);
                if (model.getImgList() != null && model.getImgList().size() > 0) {
                    gridView.setVisibility(View.VISIBLE);
                    gridView.setAdapter(new ImageAdapter(model.getImgList()));
                }

                //音频资源是否为空
                if (!model.getVoiceUrl().equals("")) {
                    // Reached only for a non-empty voice URL. getVoiceUrl must not be null,
                    // because the check calls equals on it.
                    layVoice.setVisibility(View.VISIBLE);
                    tvVoiceTime.setVisibility(View.VISIBLE);
                    // Fractions are cut, not rounded: "12.7" becomes 12 and shows "12s". An
                    // unparsable length throws NumberFormatException.
                    String length = (int) Float.parseFloat(model.getVoiceLength()) + "s";
                    tvVoiceTime.setText(length);
                }
                //视频资源是否为空
                if (!TextUtils.isEmpty(model.getVideoUrl())) {
                    // VideoImageLoader is given ivFrame and the video URL and then started with
                    // init, so the row shows a frame of the clip.
                    layVideo.setVisibility(View.VISIBLE);
                    VideoImageLoader videoImg = new VideoImageLoader(itemView.getContext());
                    videoImg.setLoader(ivFrame, model.getVideoUrl(), 500, 288);
                    videoImg.init();
                }

            } else {
                // Data that is not a StarModel, including null, hides the row instead of binding
                // it.
                itemView.setVisibility(View.GONE);
            }


        }


    }


    /**
     * Common base that lets onBindItemHolder bind any row through setData. The default ignores its
     * data.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        void setData(Object data) {
        }
    }

    /**
     * Dividers carry nothing to show, so they keep the inherited empty setData.
     */
    private class DividerViewHolder extends BaseViewHolder {

        DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

}
