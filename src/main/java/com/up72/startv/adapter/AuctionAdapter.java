/*
 * Shows an auction screen as one RecyclerView list of ItemModel rows, each carrying a view type
 * and a data object. Row 0 is the course header. The rows after it are either one price-entry row
 * or a run of ranking rows, which the replace methods swap in. The header posts a BIND_DATA event
 * with the chosen tab index, and the price row posts a POST_AUTION event with the user's price,
 * both on the default EventBus. The header's rank text view is kept in an adapter field that the
 * header fills in when bound.
 */
package com.up72.startv.adapter;

import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.up72.library.utils.DateUtil;
import com.up72.startv.R;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.model.AuctionModel;
import com.up72.startv.model.ItemModel;
import com.up72.startv.model.RankModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Locale;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import me.himanshusoni.quantityview.QuantityView;

public class AuctionAdapter extends RecyclerView.Adapter<AuctionAdapter.BaseViewHolder> {

    /**
     * Each HeaderViewHolder constructor sets this, so it refers to the rank view of the most
     * recently created header row; HeaderViewHolder.setData writes the user's rank into it.
     */
    private TextView tvAuctionRank;
    /**
     * Ordered rows; index 0 is expected to hold the header, and replaceGrade and refreshRank rely
     * on that by working on fixed indices.
     */
    private ArrayList<ItemModel> dataList = new ArrayList<>();


    /**
     * Starts a new list holding only the header; a null model leaves the list untouched but still
     * refreshes the view.
     */
    public void replaceHeader(ItemModel model) {
        if (model != null) {
            dataList.clear();
            dataList.add(model);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends the price row after whatever is already present, so it lands at index 1 only when
     * called right after replaceHeader.
     */
    public void replacePrice(ItemModel model) {
        if (model != null) {
            dataList.add(model);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes exactly one row, the one at index 1, then appends the given ranking rows; a null or
     * empty list only removes that row. At least two rows must exist, since index 1 is removed in
     * both branches.
     */
    public void replaceGrade(ArrayList<ItemModel> gradeItem) {
        if (gradeItem != null && gradeItem.size() > 0) {
            dataList.remove(1);
            dataList.addAll(gradeItem);
        } else {
            dataList.remove(1);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the header at index 0 and keeps the rows after it; with a non-null model the list
     * must not be empty.
     */
    public void refreshRank(ItemModel model) {
        if (model != null) {
            dataList.remove(0);
            dataList.add(0, model);
        }
        notifyDataSetChanged();
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the three below leaves holder null.
        BaseViewHolder holder = null;
        switch (viewType) {
            case ItemModel.AUCTION_HEADER:
                holder = new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auction_header, parent, false));
                break;
            case ItemModel.AUCTION_PRICE:
                holder = new PriceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_auction, parent, false));
                break;
            case ItemModel.AUCTION_GRADE:
                holder = new GradeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_price_ranking, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Each holder gets the row's data object and its adapter position; the ranking rows use
        // the position as their rank number.
        holder.setData(dataList.get(position).data, position);
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).type;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }


    /**
     * Binds one ranking row; positions count from the header at 0, so the first ranking row is
     * position 1 and gets the gold medal.
     */
    private class GradeViewHolder extends BaseViewHolder {

        private ImageView iv = (ImageView) itemView.findViewById(R.id.iv_head);

        private TextView tv = (TextView) itemView.findViewById(R.id.tv_name);

        private TextView iv_model = (TextView) itemView.findViewById(R.id.iv_model);

        public GradeViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        void setData(Object o, int position) {
            // Data that is not a RankModel hides the avatar and rank badge and shows a fixed
            // message instead.
            if (o instanceof RankModel) {
                iv.setVisibility(View.VISIBLE);
                iv_model.setVisibility(View.VISIBLE);
                RankModel model = (RankModel) o;
                Glide.with(itemView.getContext()).load(model.getUserImg())
                        .bitmapTransform(new CropCircleTransformation(itemView.getContext()))
                        .placeholder(R.drawable.ic_user_default)
                        .error(R.drawable.ic_user_default)
                        .dontAnimate()
                        .into(iv);
                tv.setText(model.getUserName());
                // Resets the badge to the plain background and empty text first, because a
                // recycled holder may still show a medal or number from an earlier row.
                iv_model.setBackgroundResource(R.drawable.bg_runking);
                iv_model.setText("");
                switch (position) {
                    case 1:
                        iv_model.setBackgroundResource(R.drawable.gold);
                        break;
                    case 2:
                        iv_model.setBackgroundResource(R.drawable.ying);
                        break;
                    case 3:
                        iv_model.setBackgroundResource(R.drawable.brozen);
                        break;
                    default:
                        // Only this branch sets a number; the text is cleared above, so positions
                        // 1 to 3 show only the medal.
                        iv_model.setText(String.valueOf(position));
                        iv_model.setTextColor(itemView.getContext().getResources().getColor(R.color.white));
                        break;
                }
            } else {
                iv.setVisibility(View.INVISIBLE);
                iv_model.setVisibility(View.GONE);
                tv.setText("暂无竞价排名");
            }
        }
    }

    /**
     * Price-entry row: the QuantityView and a typed-in dialog both edit the user's bid, which is
     * kept in the model, shown in tvMyPrice and posted by tvSend.
     */
    private class PriceViewHolder extends BaseViewHolder {

        private TextView tvCoursePrice = (TextView) itemView.findViewById(R.id.tvCoursePrice);
        private TextView tvMyPrice = (TextView) itemView.findViewById(R.id.tvMyPrice);
        private TextView tvSend = (TextView)itemView.findViewById(R.id.tvSend);
        private QuantityView quantityView_default = (QuantityView) itemView.findViewById(R.id.quantityView_default);
        /**
         * The AuctionModel bound last; it stays null until setData receives an AuctionModel, and
         * until then the listeners skip the model update.
         */
        private AuctionModel model;

        public PriceViewHolder(final View itemView) {
            super(itemView);

            quantityView_default.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener() {
                @Override
                public void onQuantityChanged(int newQuantity, boolean programmatically) {
                    // Keeps the text and the model in step with each quantity change, e.g. 120
                    // becomes "120" followed by the money unit string.
                    String price = newQuantity + itemView.getResources().getString(R.string.auction_money_unit);
                    tvMyPrice.setText(price);
                    if (model != null) {
                        model.setMyPrice(newQuantity);
                    }
                }

                @Override
                public void onLimitReached() {

                }
            });
            quantityView_default.setQuantityClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(itemView.getContext());
                    builder.setTitle(itemView.getResources().getString(R.string.change_auction_price));
                    View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.dialog_price, null, false);
                    final EditText et = (EditText) view.findViewById(R.id.et_dialog);
                    // Seeds the dialog with the current quantity and puts the cursor at its end.
                    et.setText(String.valueOf(quantityView_default.getQuantity()));
                    et.setSelection(String.valueOf(quantityView_default.getQuantity()).length());
                    builder.setView(view);
                    builder.setPositiveButton(itemView.getResources().getString(R.string.positive), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String value = et.getText().toString();
                            // Non-numeric or out-of-int-range input makes parseInt throw; the
                            // exception is only printed, so quantity, text and model keep their
                            // old values.
                            try {
                                int intValue = Integer.parseInt(value);
                                quantityView_default.setQuantity(intValue);
                                String price = value + itemView.getResources().getString(R.string.auction_money_unit);
                                tvMyPrice.setText(price);
                                if (model != null) {
                                    model.setMyPrice(intValue);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    builder.setNegativeButton(itemView.getResources().getString(R.string.negative), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            });
            tvSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts the price stored in the model rather than the QuantityView value, and
                    // nothing is posted before setData has bound a model.
                    if (model != null) {
                        EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.POST_AUTION, v, model.getMyPrice()));
                    }
                }
            });
        }

        @Override
        void setData(Object o, int position) {
            if (o instanceof AuctionModel) {
                model = (AuctionModel) o;
                String auctionPrice = String.format(Locale.getDefault(), "%.0f", model.getAuctionPrice())
                        + itemView.getResources().getString(R.string.auction_money_unit);
                tvCoursePrice.setText(auctionPrice);

                double price;
                // A stored price of exactly 0.0 means no personal bid yet, so the auction price is
                // the starting value: auctionPrice 150.0 with myPrice 0.0 gives 150 for both text
                // and quantity.
                if (model.getMyPrice() == 0.0) {
                    price = model.getAuctionPrice();
                } else {
                    price = model.getMyPrice();
                }
                String myPrice = String.format(Locale.getDefault(), "%.0f", price)
                        + itemView.getResources().getString(R.string.auction_money_unit);

                // The cast truncates while %.0f rounds, so 150.6 shows as 151 in the text but sets
                // the quantity to 150.
                quantityView_default.setQuantity((int) price);
                tvMyPrice.setText(myPrice);
            }
        }
    }

    /**
     * Course header row with the course details, the collapsible description, the two bidding tabs
     * and the user's current rank.
     */
    private class HeaderViewHolder extends BaseViewHolder {

        private ImageView ivCourseImg = (ImageView) itemView.findViewById(R.id.ivCourseImg);
        private TextView tvCourseTitle = (TextView) itemView.findViewById(R.id.tvCourseTitle);
        private TextView tvStartLiveTime = (TextView) itemView.findViewById(R.id.tvStartLiveTime);
        private TextView tvStarCNName = (TextView) itemView.findViewById(R.id.tvStarCNName);
        private TextView tvDirectorName = (TextView) itemView.findViewById(R.id.tvDirectorName);
        private TextView tvCourseProject = (TextView) itemView.findViewById(R.id.tvCourseProject);

        private TextView tvStartAuctionTime = (TextView) itemView.findViewById(R.id.tvStartAuctionTime);
        private TextView tvCourseTotalTime = (TextView) itemView.findViewById(R.id.tvCourseTotalTime);
        private TextView tvEndAuctionTime = (TextView) itemView.findViewById(R.id.tvEndAuctionTime);
        private TextView tvCourseInfo = (TextView) itemView.findViewById(R.id.tvCourseInfo);

        TabLayout tabLayout = (TabLayout) itemView.findViewById(R.id.tabLayout);

        HeaderViewHolder(final View itemView) {
            super(itemView);
            // Publishes this header's rank view to the adapter field that setData writes to.
            tvAuctionRank = (TextView) itemView.findViewById(R.id.tvAuctionRank);

            // The labels are set before the listener is attached, so creating or renaming the tabs
            // posts no event.
            initLabels(tabLayout);

            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    int index = tab.getPosition();
                    // Only a selection change posts; tapping the tab that is already selected does
                    // nothing, since the reselect handler is empty.
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.BIND_DATA, tab.getCustomView(), index));
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            itemView.findViewById(R.id.ic_top).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips the toggle's selected state and expands the description to
                    // all lines or collapses it back to two.
                    boolean isSelected = !v.isSelected();
                    v.setSelected(isSelected);
                    tvCourseInfo.setMaxLines(isSelected ? Integer.MAX_VALUE : 2);
                    tvCourseInfo.invalidate();
                }
            });
        }

        @Override
        void setData(Object o, int position) {
            if (o instanceof AuctionModel) {
                AuctionModel data = (AuctionModel) o;
                Glide.with(itemView.getContext()).load(data.getCourseImg())
                        .placeholder(R.drawable.fourthree)
                        .error(R.drawable.fourthree)
                        .dontAnimate()
                        .into(ivCourseImg);
                tvCourseTitle.setText(data.getCourseTitle());
                // The time fields hold epoch milliseconds as strings; Long.parseLong throws on
                // null, empty or non-numeric values.
                tvStartLiveTime.setText(DateUtil.msToString(Long.parseLong(data.getStartLiveTime()), "yyyy-MM-dd HH:mm"));
                tvStarCNName.setText(data.getStarCNName());
                tvDirectorName.setText(data.getDirectorName());
                tvCourseProject.setText(data.getCourseProject());
                tvStartAuctionTime.setText(DateUtil.msToString(Long.parseLong(data.getStartAuctionTime()), "yyyy-MM-dd HH:mm"));

                // An empty total time counts as 0; the division is integer, so 5,400,000 ms
                // becomes 1 hour and anything under an hour becomes 0.
                String courseTotalTime = TextUtils.isEmpty(data.getCourseTotalTime()) ? "0" : data.getCourseTotalTime();
                long totalTime = Long.parseLong(courseTotalTime) / (1000 * 60 * 60);
                tvCourseTotalTime.setText(totalTime + "小时");

                tvEndAuctionTime.setText(DateUtil.msToString(Long.parseLong(data.getEndAuctionTime()), "yyyy-MM-dd HH:mm"));
                tvCourseInfo.setText(data.getCourseInfo());
                // A rank of 0 or below means the user has not bid yet and shows a fixed message;
                // otherwise the rank number is formatted into the text.
                if (data.getAuctionRank() <= 0) {
                    tvAuctionRank.setText("还未参与竞拍");
                } else {
                    tvAuctionRank.setText(String.format(Locale.getDefault(), "第 %s 名", data.getAuctionRank()));
                }
            }
        }
    }

    /**
     * Common holder type so onBindViewHolder can call setData on any row; the default setData
     * ignores its data.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        void setData(Object o, int position) {
        }
    }

    /**
     * The two tab titles in tab order; their indices are the values posted with BIND_DATA.
     */
    private ArrayList<String> getTabName() {
        ArrayList<String> data = new ArrayList<>();
        data.add("竞价");
        data.add("竞价排行");
        return data;
    }


    /**
     * Renames existing tabs up to the label count and adds new tabs for the rest, so a layout that
     * declares fewer tabs is filled up, while tabs beyond the labels are left as they are.
     */
    private void initLabels(TabLayout tabLayout) {
        final ArrayList<String> data = getTabName();
        if (null != data) {
            int labelNum = data.size();
            if (labelNum > 0) {
                tabLayout.setVisibility(View.VISIBLE);
                int tabLayoutNum = tabLayout.getTabCount();
                for (int i = 0; i < labelNum; i++) {
                    TabLayout.Tab tab;
                    if (i < tabLayoutNum) {
                        tab = tabLayout.getTabAt(i);
                        if (tab != null) {
                            tab.setText(data.get(i));
                        } else {
                            tabLayout.addTab(tabLayout.newTab().setText(data.get(i)));
                        }
                    } else {
                        tabLayout.addTab(tabLayout.newTab().setText(data.get(i)));
                    }

                }
            }
        }
    }
}
