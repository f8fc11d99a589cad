/*
 * Plays a queue of gift notices one at a time: each ChartInfoModel is shown in an inflated card
 * that slides from the right edge across the view, then is dequeued so the next one can start.
 * addData appends to the queue and calls startAnim only when isStop shows nothing is playing. The
 * end listener of the shared animation removes the head and calls startAnim again, which hides the
 * view and sets isStop once the queue is empty. stop drops the queue and hides the view, and the
 * card and animation are created on first use and reused for every later gift.
 */
package com.up72.startv.widget;

import android.content.Context;
import android.support.annotation.IntDef;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.up72.startv.R;
import com.up72.startv.model.ChartInfoModel;
import com.up72.startv.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间送礼物动画
 */

public class LiveGiftAnimView extends FrameLayout {
    private View childView;
    private ImageView ivImg;// 礼物图片
    private TextView tvName;// 名字
    private TextView tvGiftName;// 礼物名
    private TextView tvCount;// 礼物个数
    private TextView tvReceiver;// 接收者名称
    private TranslateAnimation translateAnimation;
    /**
     * Pending gifts, head first; the head is the gift on screen, so it is removed only when its
     * animation ends.
     */
    private List<ChartInfoModel> chartInfoModels;
    /**
     * True while idle; addData starts playback only in this state, so a sequence already running
     * is not restarted.
     */
    private boolean isStop = true;
    private static final int ADD = 101;
    private static final int REMOVE = 102;

    public LiveGiftAnimView(Context context) {
        super(context);
    }

    public LiveGiftAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveGiftAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 添加队列数据
     *
     * @param model
     */
    public void addData(ChartInfoModel model) {
        addModel(model);
        if (isStop) {
            startAnim();
        }
    }

    /**
     * 添加队列数据
     *
     * @param list
     */
    public void addData(List<ChartInfoModel> list) {
        addList(list);
        if (isStop) {
            startAnim();
        }
    }

    private void addModel(ChartInfoModel model) {
        operationList(ADD, null, model, 0);
    }

    private void addList(List<ChartInfoModel> list) {
        operationList(ADD, list, null, 0);
    }

    private void removeModel(int index) {
        operationList(REMOVE, null, null, index);
    }

    /**
     * Every queue change goes through here under the view's lock. ADD appends the list if one is
     * given, otherwise the single model, and creates the list on first use; REMOVE ignores an
     * index outside the list.
     */
    private void operationList(@OperationType int type, List<ChartInfoModel> list, ChartInfoModel model, int index) {
        synchronized (this) {
            switch (type) {
                case ADD:
                    if (chartInfoModels == null) {
                        chartInfoModels = new ArrayList<>();
                    }
                    if (list != null) {
                        chartInfoModels.addAll(list);
                    } else if (model != null) {
                        chartInfoModels.add(model);
                    }
                    break;
                case REMOVE:
                    if (chartInfoModels != null && index < chartInfoModels.size())
                        chartInfoModels.remove(index);
                    break;
            }
        }
    }

    private void initView() {
        // Inflated with this view as parent but not attached, so the card gets FrameLayout params
        // from its layout that can be adjusted before addView.
        childView = LayoutInflater.from(getContext()).inflate(R.layout.layout_chart_send_gift, this, false);
        ivImg = (ImageView) childView.findViewById(R.id.ivImg);
        tvName = (TextView) childView.findViewById(R.id.tvName);
        tvGiftName = (TextView) childView.findViewById(R.id.tvGiftName);
        tvCount = (TextView) childView.findViewById(R.id.tvCount);
        tvReceiver = (TextView) childView.findViewById(R.id.tvReceiver);
        FrameLayout.LayoutParams layoutParams = (LayoutParams) childView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The card rests at the right edge, vertically centred; the animation offsets are measured
        // from this spot.
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        addView(childView, layoutParams);
    }

    public void stop() {
        // Dropping the list means a later addData starts a fresh queue, and a pending startAnim
        // will find it empty.
        chartInfoModels = null;
        isStop = true;// 标记为已停止

        if (childView != null) {
            childView.post(new Runnable() {
                @Override
                public void run() {
                    childView.clearAnimation();
                    setVisibility(GONE);
                }
            });
        }
    }

    private void startAnim() {
        // End of the queue, or a queue never filled: mark the view idle and hide it.
        if (chartInfoModels == null || chartInfoModels.size() == 0) {
            isStop = true;
            setVisibility(GONE);
            return;
        }
        if (childView == null) {
            initView();
        }
        setVisibility(VISIBLE);
        isStop = false;
        ChartInfoModel model = chartInfoModels.get(0);
        tvName.setText(model.getUserName());
        tvReceiver.setText(model.getReceiver());
        // The gift field holds a name and an image path joined by '-'. The first part is shown as
        // text; the second, when present, is turned into a full URL with its first 'https' changed
        // to 'http' before Glide loads it.
        String[] text = model.getGiftGivingName().split("-");
        if (text.length > 0)tvGiftName.setText(text[0]);
        if (text.length > 1) {
            Glide.with(getContext()).load(UrlUtils.getImageFullUrl(text[1]).replaceFirst("https", "http"))
                    .placeholder(R.drawable.ic_default_img).error(R.drawable.ic_default_img).into(ivImg);
        }
        // Example: content 3 shows as *3个.
        String count = "*" + model.getContent() + "个";
        tvCount.setText(count);
        // Posted so the card has been laid out by then and initAnim can read real widths.
        childView.post(new Runnable() {
            @Override
            public void run() {
                if (translateAnimation == null) {
                    initAnim();
                }
                childView.startAnimation(translateAnimation);
            }
        });
    }


    private void initAnim() {
        // Offsets from the card's resting spot: with a card 300 wide and this view 1080 wide, it
        // starts 300 pixels right, just off the right edge, and ends 1080 to the left, over 5
        // seconds at constant speed. The widths are read once, at the first gift.
        translateAnimation = new TranslateAnimation(childView.getWidth(), -getWidth(), 0, 0);
        translateAnimation.setDuration(5000);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                childView.clearAnimation();
                // Dequeues the gift that just finished, then shows the next one or goes idle.
                removeModel(0);

                startAnim();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @IntDef({ADD, REMOVE})
    private @interface OperationType {
    }
}
