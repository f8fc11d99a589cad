/*
 * Shows items from the eye request in a vertical RecyclerView with pull to refresh. The user's
 * language is read once in initData and reused on every refresh, so a later language change is not
 * sent until the screen is rebuilt. The first load and each pull refresh both go through getData.
 * The reply comes back as a DataEvent that stops the spinner and then either replaces the list or
 * shows the empty tip.
 */
package com.up72.startv.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.up72.startv.R;
import com.up72.startv.adapter.EyeAdapter;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.WorkModel;
import com.up72.startv.net.EyeEngine;

import java.util.ArrayList;

public class HawkeyeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private EyeAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String language;
    private TextView tvTip;

    @Override
    protected int getContentView() {
        return R.layout.fragment_eye;
    }

    @Override
    protected void initView() {
        initTitle(R.drawable.ic_back, getResources().getString(R.string.eye), 0);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.recylerview);
        tvTip = (TextView) findViewById(R.id.tvTip);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter = new EyeAdapter());
    }

    @Override
    protected void initListener() {
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        language = UserManager.getInstance().getLanguage();
        // Posting puts off the spinner and the first request until the view has been laid out.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                getData(language);
            }
        });
    }

    private void getData(String language) {
        EyeEngine eyeEngine = new EyeEngine(getRequestTag());
        eyeEngine.setParams("1", "1", "10000", language);
        eyeEngine.sendRequest();

    }

    @Override
    public void onEventMainThread(DataEvent event) {
        if (event.tag.equals(getRequestTag())) {
            // The spinner stops for any event with this tag, success or failure. A failure only
            // shows a toast and keeps the list already shown.
            swipeRefreshLayout.setRefreshing(false);
            switch (event.type) {
                case GET_EYELIST_SUCCESS:
                    ArrayList<WorkModel> list = (ArrayList<WorkModel>) event.data;
                    // An empty or null result hides the list and shows the tip; a non-empty one
                    // shows the list again.
                    if (list != null && list.size() > 0) {
                        adapter.replaceAll(list);
                        tvTip.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        tvTip.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }

                    break;
                case GET_EYELIST_FAILURE:
                    showToast(event.data.toString());
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        getData(language);
    }
}
