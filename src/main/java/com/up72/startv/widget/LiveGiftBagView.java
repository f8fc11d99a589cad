/*
 * Shows gifts in a paged grid: setData splits the list into pages of up to nine, hands them to a
 * ViewPager through MyAdapter, and rebuilds a row of dot indicators when there is more than one
 * page. Each page is built as up to three weighted rows of three cells. Tapping a cell passes the
 * adapter's type and that cell's GiftModel to the registered OnItemClickListener. onPageSelected
 * moves the selected state to the dot of the newly shown page.
 */
package com.up72.startv.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.up72.startv.R;
import com.up72.startv.model.GiftModel;
import com.up72.startv.net.GiftEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 展示礼物背包
 */

public class LiveGiftBagView extends FrameLayout implements ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;//礼物pager
    private LinearLayout mLayDots;//装dot的容器
    /**
     * The dot currently marked selected; onPageSelected clears it before selecting the next one.
     */
    private View currentDot;//当前dot
    /**
     * Read at click time, so a listener set after setData still reaches pages that are already
     * built.
     */
    private OnItemClickListener onItemClickListener;


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * type is the value passed to setData; model is the gift behind the tapped cell.
         */
        void onItemClick(@GiftEngine.Type int type, @NonNull GiftModel model);
    }

    public LiveGiftBagView(Context context) {
        super(context);
        init();
    }

    public LiveGiftBagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveGiftBagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mViewPager = new ViewPager(getContext());
        LayoutParams vpParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mViewPager.setLayoutParams(vpParams);
        addView(mViewPager, vpParams);
        mViewPager.addOnPageChangeListener(this);
        // The dots sit on top of the pager, centred at the bottom with 8-pixel margins;
        // setDotsGravity can move them.
        mLayDots = new LinearLayout(getContext());
        mLayDots.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dotsParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        dotsParams.setMargins(8, 8, 8, 8);
        addView(mLayDots, dotsParams);
    }

    public void setData(List<GiftModel> giftBagModelList, @GiftEngine.Type int type) {
        // A new adapter on every call replaces all pages, so old pages are dropped rather than
        // updated.
        MyAdapter adapter = new MyAdapter(giftBagModelList, type);
        mViewPager.setAdapter(adapter);
        // Dots are cleared first so repeated calls do not pile them up; a single page gets no
        // dots.
        mLayDots.removeAllViews();
        if (adapter.getCount() > 1) {
            int size = adapter.getCount();
            // One params object is shared by every dot.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margins = 8;
            layoutParams.setMargins(margins, margins, margins, margins);
            for (int i = 0; i < size; i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // The current page is marked through the view's selected state, which is set below
                // and in onPageSelected.
                imageView.setImageResource(R.drawable.bg_dot_circle);
                mLayDots.addView(imageView);
            }
            // The modulo keeps the index inside the range of dots.
            currentDot = mLayDots.getChildAt(mViewPager.getCurrentItem() % mLayDots.getChildCount());
            currentDot.setSelected(true);
        }
    }


    /**
     * 设置dots位置
     *
     * @param gravity @see Gravity
     */
    public void setDotsGravity(int gravity) {
        // Works whether or not the dot row already has params; a fresh set is sized to wrap its
        // content.
        if (mLayDots != null) {
            LayoutParams layoutParams = (LayoutParams) mLayDots.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            layoutParams.gravity = gravity;
            mLayDots.setLayoutParams(layoutParams);
        }
    }

    /**
     * 每布满一页为一组
     */
    private static final int ROW = 3;
    /**
     * ROW × COLUMN gives the page size of 9. In initView the row count divides by ROW while each
     * row takes COLUMN cells, and the two agree because both are 3.
     */
    private static final int COLUMN = 3;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (mLayDots != null) {
            if (currentDot != null)
                currentDot.setSelected(false);
            // The position maps directly to a dot because there is one dot per page.
            currentDot = mLayDots.getChildAt(position);
            currentDot.setSelected(true);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Holds the gifts already split into pages; each page view is built on demand in
     * instantiateItem and removed in destroyItem.
     */
    private final class MyAdapter extends PagerAdapter {
        private List<List<GiftModel>> dataList;
        /**
         * The value setData received, passed to every click callback and used to choose between a
         * count label and a price label.
         */
        @GiftEngine.Type
        private int type;

        private MyAdapter(List<GiftModel> list, @GiftEngine.Type int type) {
            this.type = type;
            dataList = new ArrayList<>();
            dataList.clear();
            if (list != null) {
                int size = list.size();
                int group;
                // Ceiling division: 20 gifts give 20 / 9 = 2 remainder 2, so 3 pages of 9, 9 and
                // 2. A null or empty list leaves no pages.
                if (size % (COLUMN * ROW) == 0) {
                    group = size / (COLUMN * ROW);
                } else {
                    group = size / (COLUMN * ROW) + 1;
                }

                for (int i = 0; i < group; i++) {

                    List<GiftModel> tempList = new ArrayList<>();
                    for (int j = 0; j < (COLUMN * ROW); j++) {
                        int t = i * (COLUMN * ROW) + j;
                        // Ends the last page early when the list runs out.
                        if (t >= size) break;
                        tempList.add(list.get(t));
                    }
                    dataList.add(tempList);
                }

            }
        }

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the ViewPager to treat every page as changed, so a data-set
            // change rebuilds them all.
            return POSITION_NONE;
        }

        /**
         * Pages the pager drops are removed from the container.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view itself is returned as the key object, which is why isViewFromObject
            // compares identity.
            return initView(container, dataList.get(position));
        }


        private View initView(ViewGroup container, List<GiftModel> list) {
            // Null or empty input yields no page; pages built by the constructor always hold at
            // least one gift.
            if (list == null || list.size() == 0) {
                return null;
            }


            LinearLayout verticalLinear = new LinearLayout(getContext());
            verticalLinear.setOrientation(LinearLayout.VERTICAL);
            // A weight sum of 0.3, with each row weighing 0.1, gives every row a third of the page
            // height. A page with one row therefore still leaves two thirds empty, and rows line
            // up across pages.
            verticalLinear.setWeightSum(0.3f);
            ViewGroup.LayoutParams verticalParams;
            if (verticalLinear.getLayoutParams() == null) {
                verticalParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                verticalParams = verticalLinear.getLayoutParams();
                verticalParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                verticalParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }


            int size = list.size();
            int group;
            // Rows needed, rounded up and capped at 3: 7 gifts give 7 / 3 = 2 remainder 1, so 3
            // rows of 3, 3 and 1.
            if (size % (ROW) == 0) {
                group = size / (ROW);
            } else {
                group = size / (ROW) + 1;
            }
            if (group > 3) group = 3;

            for (int i = 0; i < group; i++) {
                LinearLayout horizontalLinear = new LinearLayout(getContext());
                horizontalLinear.setOrientation(LinearLayout.HORIZONTAL);
                // The same scheme runs across the row: a weight sum of 0.3 with each cell 0.1 wide
                // gives each cell a third of the row, so a short last row keeps its cells as wide
                // as those in full rows.
                horizontalLinear.setWeightSum(0.3f);
                LinearLayout.LayoutParams horizontalParams;
                if (horizontalLinear.getLayoutParams() == null) {
                    // Height 0 plus a weight lets the row's share come from its weight rather than
                    // from its content.
                    horizontalParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                } else {
                    horizontalParams = (LinearLayout.LayoutParams) horizontalLinear.getLayoutParams();
                    horizontalParams.width = 0;
                    horizontalParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }


                //设置水平比例
                horizontalParams.weight = 0.1f;
                for (int j = 0; j < (COLUMN); j++) {
                    // Index into the page list: row i, column j maps to i × 3 + j, so row 2,
                    // column 0 is gift 6.
                    int t = i * (COLUMN) + j;
                    if (t >= size) break;
                    GiftModel model = list.get(t);
                    // Inflated without a parent, so the cell gets the params set here rather than
                    // any from the layout's root.
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_gift_mall, null);
                    TextView tvMoney = (TextView) view.findViewById(R.id.tvMoney);
                    TextView tvGoods = (TextView) view.findViewById(R.id.tvGoods);
                    ImageView ivGoods = (ImageView) view.findViewById(R.id.ivGoods);
                    LinearLayout.LayoutParams layoutParams;
                    if (view.getLayoutParams() == null) {
                        layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                    } else {
                        layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.height = 0;
                    }
                    layoutParams.weight = 0.1f;
                    // The tag carries the model to the click listener; the instanceof check there
                    // skips cells without one.
                    view.setTag(model);

                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getTag() instanceof GiftModel
                                    && onItemClickListener != null) {
                                onItemClickListener.onItemClick(type, (GiftModel) v.getTag());
                            }
                        }
                    });
                    Glide.with(getContext()).load(model.getImgPath()).placeholder(R.drawable.oneone).error(R.drawable.oneone)
                            .into(ivGoods);
                    //type 2是背包，显示拥有数量
                    String money;
                    // In the other branch the price is formatted with no decimals, rounding half
                    // up, so 12.5 shows as 13, followed by the money unit string.
                    if (type == 2) {
                        money = model.getHaveNumber() + getResources().getString(R.string.ge);
                        tvMoney.setText(money);
                    } else {
                        money = String.format(Locale.getDefault(), "%.0f", Double.valueOf(model.getGiftPrice())) + getResources().getString(R.string.auction_money_unit);
                        tvMoney.setText(money);
                    }

                    tvGoods.setText(model.getGiftName());
                    horizontalLinear.addView(view, layoutParams);
                }
                verticalLinear.addView(horizontalLinear, horizontalParams);
            }


            if (verticalLinear.getParent() != null) {
                ViewGroup parent = (ViewGroup) verticalLinear.getParent();
                parent.removeView(verticalLinear);
            }
            // The page is added to the container here, as PagerAdapter requires of
            // instantiateItem, and destroyItem removes it again.
            container.addView(verticalLinear, verticalParams);
            return verticalLinear;
        }
    }
}
