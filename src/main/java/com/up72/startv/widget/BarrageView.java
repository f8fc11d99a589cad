/*
 * Floating bullet-comment overlay: each added string becomes a TextView that scrolls right to left
 * across the view and is then removed. Every add builds its views through createText using the
 * size, alpha and vertical band set at that moment, so the setters affect only comments added
 * afterwards. The horizontal path needs the text's own width, so the animation is configured in a
 * posted runnable that runs after the new view has been laid out. onMeasure supplies the
 * container's width and height used there.
 */
package com.up72.startv.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.IntDef;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up72.library.utils.LogUtil;
import com.up72.startv.utils.EmojiUtil;

import java.util.List;
import java.util.Random;

/**
 * 直播弹幕bulletView
 * add添加弹幕
 */
public class BarrageView extends FrameLayout {

    private final static float MIN_SIZE = 10;//弹幕最小尺寸
    private final static float MAX_SIZE = 40;//弹幕最大尺寸
    /**
     * Text size in sp, kept between MIN_SIZE and MAX_SIZE by setBarrageSize; init sets it to 16
     * (progress 20).
     */
    private float currentSize = MIN_SIZE;
    /**
     * Taken from getWidth/getHeight in onMeasure, so they hold the size from the last layout pass
     * and are 0 before the first one.
     */
    private int mWidth;//自身的宽
    private int mHeight;//自身的高
    /**
     * Defaults to ALL (1): comments may appear anywhere in the full vertical range.
     */
    @Position
    private int mPosition = 1;//默认都显示
    /**
     * Range 0–255, converted to a 0–1 view alpha for each new TextView.
     */
    private int textAlpha = 255;//默认透明度
    private LogUtil log = new LogUtil(getClass());

    public BarrageView(Context context) {
        super(context);
        init();
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundColor(Color.TRANSPARENT);
        setBarrageSize(20);
    }

    private void createText(@ColorInt int color, String str) {
        log.e("新消息-->" + str);
        final TextView textView = new TextView(getContext());
        textView.setTextSize(currentSize);
        textView.setTextColor(color);
        textView.setText(EmojiUtil.getInstace().getSpannableString(getContext(), str));
        // Example: a textAlpha of 127 gives a view alpha of about 0.5.
        textView.setAlpha((float) textAlpha / 255f);
        // Parks the view off the left edge until the posted animation starts, so it does not flash
        // at the top-left corner after addView.
        textView.setX(-1000);
        textView.post(new Runnable() {
            @Override
            public void run() {
                //随机Y
                int y = getRandomY(mHeight, mPosition);
                // Offsets are relative to the view's x of -1000, so the text travels from x =
                // mWidth to x = -textWidth. With mWidth 1080 and textWidth 200, the offsets run
                // from 2080 to 800, moving the text from just past the right edge until it is
                // fully off the left.
                int textWidth = textView.getWidth();
                //使用平移动画控制textview
                TranslateAnimation translateAnimation = new TranslateAnimation(mWidth + 1000,
                        1000 - textWidth, y, y);
                // nextInt(3) yields 0–2, so each comment takes 8, 9 or 10 seconds, which gives
                // comments different speeds.
                translateAnimation.setDuration((new Random().nextInt(3) + 8) * 1000);
                translateAnimation.setInterpolator(new LinearInterpolator());
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Removal is posted rather than done inside the callback, so the child
                        // list is not changed while the animation is being processed during
                        // drawing.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                removeView(textView);
                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                textView.startAnimation(translateAnimation);
            }
        });
        addView(textView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getWidth();
        mHeight = getHeight();
        log.d("mWidth-->" + mWidth + "     mHeight-->" + mHeight);
    }

    /**
     * 传入消息集合
     *
     * @param dataList
     */
    public void add(List<String> dataList) {
        // The color -1 is 0xFFFFFFFF, opaque white.
        add(-1, dataList);
    }

    public void add(@ColorInt int color, List<String> dataList) {
        // Null or empty input adds nothing.
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        for (String string : dataList) {
            createText(color, string);
        }
    }

    /**
     * 传入消息数组
     *
     * @param data
     */
    public void add(String... data) {
        add(-1, data);
    }

    public void add(@ColorInt int color, String... data) {
        if (data == null || data.length == 0) {
            return;
        }
        for (String string : data) {
            createText(color, string);
        }
    }

    /**
     * 设置弹幕的尺寸 在初始化的时候
     * 尺寸(0-100的比例)
     * 10 - 40
     *
     * @param progress
     */
    public void setBarrageSize(int progress) {
        if (progress < 0 || progress > 100) {
            return;
        }
        // Maps 0–100 linearly onto 10–40: progress 20 gives 30 × 0.2 = 6, so the size is 16.
        // Values outside 0–100 are ignored and the previous size is kept.
        float s = (MAX_SIZE - MIN_SIZE) * progress / 100f;
        currentSize = MIN_SIZE + s;
    }

    /**
     * 弹幕的透明度 在初始化的时候
     * 透明度(0-100的比例)
     * 0 - 255
     *
     * @param progress
     */
    public void setBarrageAlpha(int progress) {
        if (progress < 0 || progress > 100) {
            return;
        }
        // Integer arithmetic truncates: progress 50 gives 12750 / 100 = 127.
        int alpha = 255 * progress / 100;
        textAlpha = alpha;
    }

    public void setBarragePosition(@Position int position) {
        mPosition = position;
    }

    private int getRandomY(int height, @Position int position) {
        int top = 60;//上间距
        int bottom = 120;//下间距
        //减去两个底部间距(就是最上和最下)  允许一间距
        int currentHeight = height - top - bottom;
        int space = currentHeight / 3;//每个位置间距
        int y = (int) (Math.random() * (space)) + top;
        // For that height, TOP yields 60–199, CENTER 200–339 and BOTTOM 340–479, while ALL and any
        // unknown value pick from the whole 60–479 range.
        switch (position) {
            case Position.TOP://上
                y =y ;
                break;
            case Position.CENTER:
                y = y + space;
                break;
            case Position.BOTTOM:
                y = y + 2 * space;
                break;
            case Position.ALL:
                y = (int) (3 * space * Math.random()) + top;
                break;
            default:
                y = (int) (3 * space * Math.random()) + top;
        }
        return y;
    }


    /**
     * Values accepted by setBarragePosition and getRandomY; ALL is 1 and is the default.
     */
    @IntDef({Position.TOP, Position.CENTER, Position.BOTTOM, Position.ALL})
    public @interface Position {
        int TOP = 2;//上
        int CENTER = 3;//中
        int BOTTOM = 4;//下
        int ALL = 1;//全部
    }
}
