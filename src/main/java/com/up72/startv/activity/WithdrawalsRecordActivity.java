/*
 * Lists the user's withdrawal records in pages, with pull-to-refresh and load-more on scroll. Both
 * triggers call getData, which requests the page held in pageIndex; a refresh first resets it to
 * 1. Each response arrives as a DataEvent: a first-page result replaces the list, later pages are
 * appended, and a failure rolls pageIndex back so the same page is asked for again.
 */
package com.up72.startv.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.up72.startv.R;
import com.up72.startv.adapter.WithdrawalsRecordAdapter;
import com.up72.startv.event.DataEvent;
import com.up72.startv.net.GetWithdrawsEngine;
import com.up72.startv.widget.LoadMoreRecyclerView;

import java.util.List;

public class WithdrawalsRecordActivity extends BaseActivity {

    private LoadMoreRecyclerView recyclerView;

    private SwipeRefreshLayout layRefresh;

    private WithdrawalsRecordAdapter adapter;

    /**
     * Holds the next page to request; getData post-increments it, so after a successful response it
     * is one past the page just loaded, and after a failure it points back at the failed page.
     */
    private int pageIndex = 1;

    @Override
    protected int getContentView() {
        return R.layout.activity_withdrawals_record;
    }

    @Override
    protected void initView() {
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.recyclerView);
        layRefresh = (SwipeRefreshLayout) findViewById(R.id.layRefresh);
    }

    @Override
    protected void initListener() {
        layRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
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
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter = new WithdrawalsRecordAdapter());
        initTitle(R.drawable.ic_back, "提现记录");
        // Posted so the spinner is switched on after the layout is attached; the first load then
        // runs as a refresh of page 1.
        layRefresh.post(new Runnable() {
            @Override
            public void run() {
                layRefresh.setRefreshing(true);
                pageIndex = 1;
                getData();
            }
        });
    }

    private void getData() {
        GetWithdrawsEngine engine = new GetWithdrawsEngine(getRequestTag());
        engine.setParams(pageIndex++);
        engine.sendRequest();
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        if (!event.tag.equals(getRequestTag())) {
            return;
        }
        // Stops the refresh spinner on any response for this screen, including load-more results,
        // and lets the list ask for the next page again.
        layRefresh.setRefreshing(false);
        recyclerView.onComplete(true);
        switch (event.type) {
            case GET_WITHDRAWS_SUCCESS:
                // Data that is not a List is ignored.
                if (event.data instanceof List) {
                    // pageIndex is already one past the loaded page, so page 1 leaves it at 2 and
                    // replaces the list, while page 2 leaves it at 3 and appends.
                    if (pageIndex > 2) {
                        adapter.addData((List) event.data);
                    } else {
                        adapter.replaceData((List) event.data);
                    }
                }
                break;
            case GET_WITHDRAWS_FAILURE:
                // Undoes getData's increment so the next load retries the same page.
                pageIndex--;
                showToast(event.data.toString());
                break;
            default:
                break;
        }
    }
}
