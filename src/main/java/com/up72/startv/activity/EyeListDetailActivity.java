/*
 * Pull-to-refresh list of entries for one schedule name. initView reads scheduleName and starName,
 * shows starName above the list and fires a first request. initData posts a second request with
 * the spinner shown, and each swipe sends another. Each request passes only scheduleName to
 * EyeListDetailEngine. A non-empty result replaces the adapter's rows, and both the success and
 * failure events stop the spinner.
 */
package com.up72.startv.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.up72.startv.R;
import com.up72.startv.adapter.EyeListDetailAdapter;
import com.up72.startv.event.DataEvent;
import com.up72.startv.model.EyeListModel;
import com.up72.startv.net.EyeListDetailEngine;

import java.util.ArrayList;

/**
 * 鹰眼评价详情
 */
public class EyeListDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private EyeListDetailAdapter adapter;
    private String scheduleName;
    private TextView tvStarName;
    private String starName;

    @Override
    protected int getContentView() {
        return R.layout.activity_eye_list_detail;
    }

    @Override
    protected void initView() {
        initTitle(R.drawable.ic_back, getResources().getString(R.string.eye_list_detail), 0);
        scheduleName = getIntent().getExtras().getString("scheduleName");
        starName = getIntent().getExtras().getString("starName");
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.recylerview);
        tvStarName = (TextView) findViewById(R.id.tvStarName);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new EyeListDetailAdapter();
        recyclerView.setAdapter(adapter);
        tvStarName.setText(starName);
        // This request goes out before initData posts its own getData call, so two responses with
        // the same tag can arrive, and each one replaces the list.
        getData();
    }

    @Override
    protected void initListener() {
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                getData();
            }
        });
    }

    private void getData() {
        EyeListDetailEngine api = new EyeListDetailEngine(getRequestTag());
        // Unlike the other list screens, no language is sent; only scheduleName.
        api.setParams(scheduleName);
        api.sendRequest();
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        // Events with other tags are ignored, so the spinner keeps turning until this screen's own
        // response arrives.
        if (event.tag.equals(getRequestTag())) {
            switch (event.type) {
                case GET_EYELIST_DETIAL_SUCCESS:
                    // The spinner stops on success and on failure.
                    swipeRefreshLayout.setRefreshing(false);
                    ArrayList<EyeListModel> list = (ArrayList<EyeListModel>) event.data;
                    // A null or empty result leaves the previous rows in place.
                    if (list != null && list.size() > 0) {
                        adapter.replaceAll(list);
                    }
                    break;
                case GET_EYE_LIST_DETIAL_FAILURE:
                    swipeRefreshLayout.setRefreshing(false);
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
