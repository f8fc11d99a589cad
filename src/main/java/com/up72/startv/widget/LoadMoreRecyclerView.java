/*
 * Extends RecyclerView so that scrolling near the end of the list asks a listener to load more
 * data, and supplies an adapter base class that adds an optional header row and an empty-state
 * row. The scroll listener set up in init reads the attached LoadMoreAdapter's item count and the
 * last visible position. It then sets mIsLoadingMore and calls onLoadMore. After each load the
 * caller must call onComplete(hasMore), or no further callbacks fire; reset clears both flags. The
 * empty view is kept here and pushed to the adapter whenever either the view or the adapter
 * changes.
 */
package com.up72.startv.widget;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up72.startv.R;

import java.util.List;

/**
 * description ：RecycleView，增加加载更多功能，和空视图功能
 */
public class LoadMoreRecyclerView extends RecyclerView {
    /**
     * Set before onLoadMore is called and cleared only by onComplete or reset, so one load request
     * is sent per batch.
     */
    private boolean mIsLoadingMore = false;
    private LoadMoreAdapter mAdapter = null;
    //空试图
    private View mEmptyView = null;
    /**
     * Becomes true when onComplete reports no more data, and from then on it stops all load-more
     * checks until reset.
     */
    private boolean isNoMore = false;

    public LoadMoreRecyclerView(Context context) {
        super(context);
        init();
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        this.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The listener, a LoadMoreAdapter, no load in progress and remaining data are all
                // required. A dy of zero is let through along with downward scrolls.
                if (onLoadMoreListener != null && !mIsLoadingMore && dy >= 0 && mAdapter != null && !isNoMore) {
                    // The count includes the header and empty rows, because it comes from the
                    // adapter's final getItemCount.
                    int totalItemCount = mAdapter.getItemCount();
                    //item数量多于当前显示的数量，且已滑动到倒数第三个以内时加载更多
                    if ((totalItemCount > recyclerView.getChildCount()) && getLastVisiblePosition() >= mAdapter.getItemCount() - 3) {
                        mIsLoadingMore = true;
                        onLoadMoreListener.onLoadMore();
                    }
                }
            }
        });
    }


    /**
     * 获取最后一个可见item的position
     */
    private int getLastVisiblePosition() {
        int position;
        // GridLayoutManager is tested first because it is a subclass of LinearLayoutManager; both
        // give the same answer.
        if (getLayoutManager() instanceof GridLayoutManager) {
            position = ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) getLayoutManager();
            /**
             * 交错布局
             */
            int[] lastPositions = staggeredGridLayoutManager.findLastVisibleItemPositions(new int[staggeredGridLayoutManager.getSpanCount()]);
            int max = Integer.MIN_VALUE;
            for (int value : lastPositions) {
                max = Math.max(max, value);
            }

            position = max;
        } else {
            // Any other layout manager is treated as showing its last item, so only the item-count
            // test limits loading.
            position = getLayoutManager().getItemCount() - 1;
        }
        return position;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Only a LoadMoreAdapter is tracked and given the empty view; other adapters are shown,
        // but load-more never fires for them.
        if (adapter instanceof LoadMoreAdapter) {
            mAdapter = (LoadMoreAdapter) adapter;
            mAdapter.setEmptyView(mEmptyView);
        }
        super.setAdapter(adapter);
    }

    /**
     * 添加空试图
     */
    public void setEmptyView(String content) {
        // Null or empty text leaves the current empty view as it is.
        if (content == null || content.length() == 0) {
            return;
        }

        // Uses the app's primary text colour and a dimension resource that getDimension returns in
        // pixels.
        setEmptyView(content, ContextCompat.getColor(getContext(), R.color.textColorPrimary), getContext().getResources().getDimension(R.dimen.text_size_16));
    }

    public void setEmptyView(String content, @ColorInt int color, float textSize) {
        final TextView tv = new TextView(getContext());
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorPrimary));
        tv.setTextColor(color);
        // The size is taken as raw pixels, which matches the pixel value passed by the
        // one-argument overload.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv.setText(content);
        mEmptyView = tv;

        // When no adapter is attached yet, setAdapter hands this view over later.
        if (mAdapter != null)
            mAdapter.setEmptyView(mEmptyView);
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        if (mAdapter != null)
            mAdapter.setEmptyView(mEmptyView);
    }

    public void reset() {
        mIsLoadingMore = false;
        isNoMore = false;
    }

    /**
     * When no adapter is attached, only the loading flag is cleared and the no-more state is left
     * unchanged.
     */
    public void onComplete(boolean hasMore) {
        mIsLoadingMore = false;
        if (mAdapter != null) {
            //没有更多了
            isNoMore = !hasMore;
        }
    }

    //加载更多
    private OnLoadMoreListener onLoadMoreListener;

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public interface OnLoadMoreListener {
        /**
         * 加载更多
         */
        void onLoadMore();
    }


    /**
     * Base adapter that places an optional header at position 0 and, when the data is empty and an
     * empty view is set, one empty row after it. Subclasses supply the data rows through the
     * abstract methods.
     */
    public static abstract class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private boolean mEnableHeader = false;
        /**
         * Recomputed by getItemCount, which RecyclerView calls before asking for view types, so
         * getItemViewType sees the current empty state.
         */
        private boolean mEnableEmpty = false;

        private View headView;
        private View emptyView;
        private static final int TYPE_HEADER = -1111;
        private static final int TYPE_EMPTY = -1113;


        public LoadMoreAdapter() {
            this(null);
        }

        public LoadMoreAdapter(View headView) {
            // A header is enabled only when a view is passed; the no-argument constructor gives a
            // list without a header.
            this.mEnableHeader = headView != null;
            this.headView = headView;
        }


        @Override
        public final int getItemViewType(int position) {
            if (mEnableHeader && (position) == 0) {
                //头部
                return TYPE_HEADER;
            } else if (mEnableEmpty && getItemSize() <= 0 && ((mEnableHeader && (position) == 1) || (!mEnableHeader && (position) == 0))) {
                //无内容状态
                return TYPE_EMPTY;
            } else {
                //正常状态
                if (mEnableHeader) {
                    // Data positions are shifted back by one past the header, so the subclass sees
                    // indexes from 0.
                    return getItemType(position - 1);
                } else {
                    return getItemType(position);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            switch (viewType) {
                case TYPE_HEADER:
                    holder = new HeaderViewHolder(headView);
                    break;
                case TYPE_EMPTY:
                    // The empty view is placed inside a fresh full-size FrameLayout, so swapping
                    // it later only changes the container's child.
                    FrameLayout emptyContainer = new FrameLayout(parent.getContext());
                    emptyContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    holder = new EmptyViewHolder(emptyContainer);
                    break;
                default:
                    holder = onCreateItemHolder(parent, viewType);
                    break;

            }

            return holder;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            // Final, and the base implementation forwards to the two-argument onBindViewHolder, so
            // payloads never reach subclasses.
            super.onBindViewHolder(holder, position, payloads);
        }

        private class HeaderViewHolder extends RecyclerView.ViewHolder {
            HeaderViewHolder(View itemView) {
                super(itemView);
            }
        }

        private class EmptyViewHolder extends RecyclerView.ViewHolder {
            EmptyViewHolder(View itemView) {
                super(itemView);
            }
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_HEADER:
                    break;
                case TYPE_EMPTY:
                    ViewGroup container = (ViewGroup) holder.itemView;
                    // Re-attaches only when the container does not already hold the current empty
                    // view, which avoids re-adding it on every rebind.
                    if (container.getChildCount() == 0 || container.getChildAt(0) != emptyView) {
                        container.removeAllViews();
                        // A view can have only one parent, so it is detached from any earlier
                        // container first.
                        if (emptyView.getParent() instanceof ViewGroup) {
                            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
                        }
                        container.addView(emptyView);
                    }
                    break;
                default:
                    // Unlike getItemType, this gets the raw adapter position plus the header flag,
                    // so the subclass must subtract one itself when a header exists.
                    onBindItemHolder(holder, position, mEnableHeader);
            }
        }

        @Override
        public final int getItemCount() {
            int count = getItemSize();

            // Example: no items, an empty view set, and a header gives 0 + 1 + 1 = 2 rows: the
            // header, then the empty row.
            if (count <= 0 && emptyView != null) {
                //设置无内容提示
                mEnableEmpty = true;
                count++;
            } else {
                mEnableEmpty = false;
            }

            if (mEnableHeader) {
                count++;
            }
            return count;
        }

        /**
         * Private, but the enclosing RecyclerView can call it. It refreshes the list only when
         * there is no data to show the new view in.
         */
        private void setEmptyView(View emptyView) {
            mEnableEmpty = emptyView != null;
            this.emptyView = emptyView;
            if (getItemSize() == 0 && mEnableEmpty)
                notifyDataSetChanged();
        }

        protected abstract int getItemType(int position);

        public abstract int getItemSize();

        protected abstract void onBindItemHolder(RecyclerView.ViewHolder holder, int position, boolean isListHeader);

        protected abstract RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType);

    }

}
