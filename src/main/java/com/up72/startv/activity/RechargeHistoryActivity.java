/*
 * Lists the user's recharge records in a vertical RecyclerView with pull-to-refresh. initData
 * posts to the refresh layout so that the spinner is turned on after the view is attached, and
 * then requests the records. Pulling down sends the same request again. A tagged DataEvent stops
 * the spinner and either replaces the adapter's items with a non-empty list or shows the
 * empty-history hint.
 */
package com.up72.startv.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.up72.startv.R;
import com.up72.startv.adapter.HistoryAdapter;
import com.up72.startv.event.DataEvent;
import com.up72.startv.model.ItemModel;
import com.up72.startv.net.PayRecoderEngine;

import java.util.List;

public class RechargeHistoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;// 下拉刷新控件
    private RecyclerView recyclerView;
    private HistoryAdapter adapter;// Adapter
    private TextView tvNoHistory;

    @Override
    protected int getContentView() {
        return R.layout.activity_history;
    }

    @Override
    protected void initView() {
        initTitle(R.drawable.ic_back, getResources().getString(R.string.recharge_history), 0);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.recylerview);
        // The list's own size does not depend on its items, so item changes need no re-layout of
        // the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new HistoryAdapter();
        recyclerView.setAdapter(adapter);
        tvNoHistory = (TextView) findViewById(R.id.tvNoHistory);
    }

    @Override
    protected void initListener() {
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        // Posting delays setRefreshing until the layout has been attached and measured, which
        // makes the spinner visible on first load.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                getData();
            }
        });
    }

    /**
     * 获取历史纪录
     */
    private void getData() {
        PayRecoderEngine engine = new PayRecoderEngine(getRequestTag());
        engine.sendRequest();
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        if (event.tag.equals(getRequestTag())) {
            // The spinner stops for every event carrying this screen's tag, whether the request
            // succeeded or failed.
            swipeRefreshLayout.setRefreshing(false);
            switch (event.type) {
                case GET_PAY_SUCCESS:
                    if (event.data instanceof List) {
                        List<ItemModel> data = (List<ItemModel>) event.data;
                        if (data.size() > 0) {
                            tvNoHistory.setVisibility(View.GONE);
                            adapter.replaceAll(data);
                            // The break inside the check skips the hint. An empty list or data
                            // that is not a list falls through and shows the empty-history hint
                            // without changing the adapter.
                            break;
                        }
                    }
                    tvNoHistory.setVisibility(View.VISIBLE);
                    break;
                case GET_PAY_FAILURE:
                    // Failure events are expected to carry a message in data.
                    showToast(event.data.toString());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        getData();
    }
}
