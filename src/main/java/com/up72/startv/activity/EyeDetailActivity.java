/*
 * Pull-to-refresh list of items for one class id. initView reads classId, starId and starName from
 * the intent and gives starName to the adapter. The first fetch is posted from initData, and each
 * swipe calls getData again. Both send EyeDetialEngine with classId and the user's language. A
 * non-empty result replaces the adapter's rows. An EYE_DETIAL ClickEvent opens the reply screen
 * for classId and starId.
 */
package com.up72.startv.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.up72.startv.R;
import com.up72.startv.adapter.EyeDetailAdapter;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.ItemModel;
import com.up72.startv.net.EyeDetialEngine;

import java.util.ArrayList;

public class EyeDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private EyeDetailAdapter adapter;
    private String classId;
    private String starId;
    private String starName;

    @Override
    protected int getContentView() {
        return R.layout.fragment_eye;
    }

    @Override
    protected void initView() {
        initTitle(R.drawable.ic_back, getResources().getString(R.string.eye_detail), 0);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);

        recyclerView = (RecyclerView) findViewById(R.id.recylerview);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        classId = getIntent().getExtras().getString("classId");
        starId = getIntent().getExtras().getString("starId");
        starName = getIntent().getExtras().getString("starName");
        adapter = new EyeDetailAdapter(starName);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        if (event.tag.equals(getRequestTag())) {
            // Stopping here, before the switch, clears the spinner on success, on failure and on
            // any other event type with this tag.
            swipeRefreshLayout.setRefreshing(false);
            switch (event.type) {
                case GET_EYEDETIAL_SUCCESS:
                    swipeRefreshLayout.setRefreshing(false);
                    ArrayList<ItemModel> list = (ArrayList<ItemModel>) event.data;
                    // A null or empty result keeps the rows already shown, so a refresh that
                    // returns nothing does not clear the list.
                    if (list != null && list.size() > 0) {
                        adapter.replaceAll(list);
                    }
                    break;
                case GET_EYEDETIAL_FAILURE:
                    showToast(event.data.toString());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void initListener() {
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onEventMainThread(ClickEvent event) {
        // Base handling runs first for every ClickEvent, then EYE_DETIAL is routed here.
        super.onEventMainThread(event);
        switch (event.type) {
            case EYE_DETIAL:
                RouteManager.getInstance().toHawkeyeReply(this,  classId,  starId);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        // Posting defers showing the spinner and the first request to the view's message queue,
        // which runs after the view has been attached and laid out.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                getData();
            }
        });
    }

    private void getData() {
        EyeDetialEngine api = new EyeDetialEngine(getRequestTag());
        api.setParams(classId, UserManager.getInstance().getLanguage());
        api.sendRequest();
    }

    @Override
    public void onRefresh() {
        // The swipe gesture already shows the spinner, so only the request is needed.
        getData();
    }
}
