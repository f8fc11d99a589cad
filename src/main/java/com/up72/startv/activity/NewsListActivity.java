/*
 * Shows a paged news list with pull-to-refresh and load-more at the end of the list. pageIndex
 * holds the next page to ask for. getData sends it and moves the counter on. The reply handler
 * uses the moved value to decide whether to replace or append, and a failure moves it back.
 */
package com.up72.startv.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.up72.startv.R;
import com.up72.startv.adapter.NewAdapter;
import com.up72.startv.event.DataEvent;
import com.up72.startv.net.NewsEngine;
import com.up72.startv.widget.LoadMoreRecyclerView;

import java.util.List;

public class NewsListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private LoadMoreRecyclerView recyclerView;
    private NewAdapter adapter;
    /**
     * Next page to request, starting at 1; reset to 1 by initData and onRefresh.
     */
    private int pageIndex = 1;
    private TextView tvTip;

    @Override
    protected int getContentView() {
        return R.layout.activity_new_list;
    }

    @Override
    protected void initView() {
        initTitle(R.drawable.ic_back, getResources().getString(R.string.news));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.recylerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        tvTip = (TextView) findViewById(R.id.tv_tip);
        recyclerView.setAdapter(adapter = new NewAdapter());
        initListener();
    }

    @Override
    protected void initListener() {
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getData();
            }
        });
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                pageIndex = 1;
                getData();
            }
        });
    }

    private void getData() {
        NewsEngine engine = new NewsEngine(getRequestTag());
        // Post-increment: requesting page 1 leaves pageIndex at 2, requesting page 3 leaves it at
        // 4.
        engine.setParams(pageIndex++);
        engine.sendRequest();
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        if (event.tag.equals(getRequestTag())) {
            refreshLayout.setRefreshing(false);
            switch (event.type) {
                case GET_NEWS_SUCCESS:
                    if (event.data instanceof List) {
                        // pageIndex was already advanced past the requested page
                        if (pageIndex <= 2) {
                            // After a page-1 request pageIndex is 2, so the list is replaced;
                            // after page 2 it is 3, so the rows are appended.
                            adapter.replaceAll((List) event.data);
                        } else {
                            adapter.addAll((List) event.data);
                        }
                        // Told true when a list arrived and false when the data was not a list.
                        recyclerView.onComplete(true);
                    } else {
                        recyclerView.onComplete(false);
                    }
                    // Checked after either branch, so the tip shows whenever the adapter ends up
                    // empty.
                    tvTip.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                    break;
                case GET_NEWS_FAILURE:
                    // Undoes the increment so the next load asks for the same page; a failed page
                    // 3 moves pageIndex from 4 back to 3.
                    pageIndex--;
                    recyclerView.onComplete(true);
                    showToast(event.data.toString());
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        // Back to the first page, whose reply replaces the list.
        pageIndex = 1;
        getData();
    }
}
