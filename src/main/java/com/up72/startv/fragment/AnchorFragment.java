/*
 * Shows the user's followed list in a paged, pull-to-refresh list, with a tip text in place of the
 * list when it is empty. initData posts the first request. Pull-to-refresh and load-more both go
 * through getData, which sends the shared pageIndex and then advances it. Responses arrive as
 * DataEvents filtered by request tag, and follow or unfollow ClickEvents edit the adapter in
 * place. After every change the list or the tip is shown, depending on the adapter's row count.
 */
package com.up72.startv.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.up72.startv.R;
import com.up72.startv.adapter.FollowDirectorAdapter;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.event.DataEvent;
import com.up72.startv.model.StarModel;
import com.up72.startv.net.FollowEngine;
import com.up72.startv.widget.LoadMoreRecyclerView;

import java.util.List;

/**
 * 我关注的人
 */
public class AnchorFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreRecyclerView recyclerView;
    private FollowDirectorAdapter adapter;

    /**
     * Next page number to request. getData post-increments it, so once page 1 has been sent it
     * holds 2, and the response handler relies on that to tell a first page from a later one.
     */
    private int pageIndex = 1;
    private TextView tvTip;

    @Override
    protected int getContentView() {
        return R.layout.fragment_public;
    }

    @Override
    protected void initView(View view) {
        tvTip = (TextView) view.findViewById(R.id.tvTip);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.layRefresh);
        recyclerView = (LoadMoreRecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        // Load-more asks for whatever page pageIndex currently names, which is the one after the
        // last page sent.
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getData();
            }
        });
        recyclerView.setAdapter(adapter = new FollowDirectorAdapter());
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        // Only events carrying this fragment's request tag are handled here. Every event still
        // reaches the base class through the super call at the end.
        if (event.tag.equals(getRequestTag())) {
            swipeRefreshLayout.setRefreshing(false);
            switch (event.type) {
                case FOLLOW_SUCCESSS:
                    if (event.data instanceof List) {
                        // pageIndex was already incremented when the request went out. A refresh
                        // sends page 1 and leaves 2, so the list is replaced. A load-more sends
                        // page 2 and leaves 3, so the rows are appended.
                        if (pageIndex <= 2) {
                            adapter.replaceAll((List<StarModel>) event.data);
                        } else {
                            adapter.addAll((List<StarModel>) event.data);
                        }
                        recyclerView.onComplete(true);
                    } else {
                        recyclerView.onComplete(false);
                    }
                    // The tip replaces the list whenever the adapter holds no rows, including
                    // after a successful but empty first page.
                    if (adapter.getItemSize() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        tvTip.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        tvTip.setVisibility(View.VISIBLE);
                        tvTip.setText(getResources().getString(R.string.nobody_follow));
                    }
                    break;
                case FOLLOW_FAILURE:
                    showToast(event.data.toString());
                    break;
            }
        }
        super.onEventMainThread(event);
    }

    @Override
    public void onEventMainThread(ClickEvent event) {
        switch (event.type) {
            case FOLLOW_LIST_DIRECTOR_UNFOLLOW:
                // The guard keeps removePosition from running on an empty adapter. event.data must
                // be the Integer row position of the unfollowed entry, or the cast throws.
                if (adapter.getItemSize() > 0) {
                    adapter.removePosition((Integer) event.data);
                }
                if (adapter.getItemSize() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    tvTip.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    tvTip.setVisibility(View.VISIBLE);
                    tvTip.setText(getResources().getString(R.string.nobody_follow));
                }
                break;

            case FOLLOW_LIST_DIRECTOR_FOLLOW:
                // A follow event reinserts the StarModel carried in event.data at event.position,
                // so the list becomes visible again once a row exists.
                adapter.addPosition(event.position, (StarModel) event.data);
                if (adapter.getItemSize() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    tvTip.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    tvTip.setVisibility(View.VISIBLE);
                    tvTip.setText(getResources().getString(R.string.nobody_follow));
                }
                break;
        }
    }

    @Override
    protected void initListener() {
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        tvTip.setText(getResources().getString(R.string.nobody_follow));
        // The spinner and the first request run from the refresh layout's message queue rather
        // than inside initData. pageIndex is reset to 1 so that the first response replaces the
        // list.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                pageIndex = 1;
                getData();
            }
        });
    }

    private void getData() {
        FollowEngine engine = new FollowEngine(getRequestTag());
        // The page number is sent first and then incremented, so the next load-more asks for the
        // following page.
        engine.setParams(2, pageIndex++);
        engine.sendRequest();
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes the response arrive with pageIndex at 2, which replaces the
        // whole list.
        pageIndex = 1;
        getData();
    }
}
