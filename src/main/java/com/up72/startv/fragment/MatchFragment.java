/*
 * Loads pages of match-live courses into MatchAdapter through CourseEngine, and pageIndex is its
 * only paging state. Refresh and the first load reset pageIndex to 1, and each request sends the
 * current page and then advances it. The reply handler uses that advanced value to decide whether
 * to replace the list or append to it.
 */
package com.up72.startv.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.up72.library.utils.DividerItemDecoration;
import com.up72.startv.R;
import com.up72.startv.adapter.MatchAdapter;
import com.up72.startv.event.DataEvent;
import com.up72.startv.net.CourseEngine;
import com.up72.startv.widget.LoadMoreRecyclerView;

import java.util.List;

/**
 * Paged list of items fetched with CourseEngine type MATCH_LIVE. It supports pull-to-refresh and load-more,
 * and shows a tip view when the list is empty.
 */
public class MatchFragment extends BaseFragment {
    private LoadMoreRecyclerView recyclerView;
    private SwipeRefreshLayout layRefresh;
    private TextView tvTip;
    /**
     * The next page to request; while a request is in flight it is one past that request's page.
     */
    private int pageIndex = 1;
    private MatchAdapter mAdapter;

    @Override
    protected int getContentView() {
        return R.layout.fragment_channels;
    }

    @Override
    protected void initView(View view) {
        layRefresh = (SwipeRefreshLayout) view.findViewById(R.id.layRefresh);
        recyclerView = (LoadMoreRecyclerView) view.findViewById(R.id.recyclerView);
        tvTip =  (TextView) view.findViewById(R.id.tv_tip);
    }

    @Override
    protected void initListener() {
        layRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts over at page 1, so its reply replaces the list.
                pageIndex = 1;
                recyclerView.reset();
                getData();
            }
        });
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getData();
            }
        });
    }

    @Override
    protected void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration());
        recyclerView.setAdapter(mAdapter = new MatchAdapter( ));
        layRefresh.setRefreshing(true);
        // Runs the first request on a later main-thread pass after initData returns; the spinner
        // is already set to refreshing.
        layRefresh.post(new Runnable() {
            @Override
            public void run() {
                pageIndex = 1;
                recyclerView.reset();
                getData();
            }
        });
    }

    private void getData() {
        CourseEngine engine = new CourseEngine(getRequestTag());
        // Post-increment: the request carries the old value, so sending page 1 leaves pageIndex at
        // 2.
        engine.setParams(CourseEngine.MATCH_LIVE, pageIndex++);
        engine.sendRequest();
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        if (event.tag.equals(getRequestTag())) {
            // The spinner stops on any reply with this tag, including one that is not a success.
            layRefresh.setRefreshing(false);
            switch (event.type) {
                case GET_COURSE_SUCCESS://课程列表
                    if (event.data instanceof List) {
                        // A reply to page 1 finds pageIndex 2 and replaces the list, while a reply
                        // to page 2 finds 3 and appends.
                        if (pageIndex <= 2)
                            mAdapter.replaceAll((List) event.data);
                        else
                            mAdapter.addAll((List) event.data);

                        // Tells the list whether this load produced data, true for a List and
                        // false otherwise.
                        recyclerView.onComplete(true);
                    } else {
                        recyclerView.onComplete(false);
                    }
                    // The tip shows whenever the adapter is empty, including after a first load
                    // that returned no list.
                    tvTip.setVisibility(mAdapter.getItemSize()>0? View.GONE:View.VISIBLE);
                    break;
            }
        }
    }
}
