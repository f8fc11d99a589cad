/*
 * Searches channels under a label ID passed in the intent and shows the results page by page, with
 * swipe-to-refresh and load-more. A refresh, a load-more or a confirm tap each call getData.
 * getData sends a GetChannelsEngine request with the label ID, the current keyword and a page
 * number. Replies for this activity's request tag come back to onEventMainThread. pageIndex is
 * shared by all these paths and decides whether a reply replaces the list or adds to it.
 */
package com.up72.startv.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.up72.library.utils.DividerItemDecoration;
import com.up72.startv.R;
import com.up72.startv.adapter.ChannelsAdapter;
import com.up72.startv.event.DataEvent;
import com.up72.startv.model.ChannelModel;
import com.up72.startv.net.GetChannelsEngine;
import com.up72.startv.widget.LoadMoreRecyclerView;

import java.util.List;

/**
 * 频道搜索
 */
public class SearchChannelsActivity extends BaseActivity implements View.OnClickListener {
    // 参数名称：频道标签ID
    public static final String KEY_CHANNEL_LABEL_ID = "KEY_CHANNEL_LABEL_ID";

    private ImageView ivBack;//返回/
    private TextView tvCancel;//取消搜索/

    // 刷新布局
    private SwipeRefreshLayout layRefresh;

    // 上拉加载
    private LoadMoreRecyclerView recyclerView;

    // 频道列表适配器
    private ChannelsAdapter mAdapter;

    // 频道标签ID
    private int channelLabelId;

    // page index
    private int pageIndex = 1;

    // 搜索内容
    private String searchContent;

    @Override
    protected int getContentView() {
        return R.layout.activity_search_channels;
    }

    @Override
    protected void initView() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        layRefresh = (SwipeRefreshLayout) findViewById(R.id.layRefresh);
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.recyclerView);
    }

    @Override
    protected void initListener() {
        layRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 1 and resets the load-more view before requesting,
                // so the reply replaces the list.
                pageIndex = 1;
                recyclerView.reset();
                getData();
            }
        });

        // 加载更多
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getData();
            }
        });

        ivBack.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        EditText editText = (EditText) findViewById(R.id.etSearch);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters inserted by this edit, not the length of the
                // text, so the label follows the latest edit. searchContent still gets the full
                // text, and onClick decides by searchContent, not by the label.
                if (count > 0) {
                    tvCancel.setText("搜索");
                } else {
                    tvCancel.setText("取消");
                }

                searchContent = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {
        // 获取传递的标签ID
        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().containsKey(KEY_CHANNEL_LABEL_ID)) {
            // Without the extra, channelLabelId stays 0.
            channelLabelId = getIntent().getExtras().getInt(KEY_CHANNEL_LABEL_ID);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration());

        // The list is set up here but no request is sent. Data first loads on a refresh, a
        // load-more or a confirm tap.
        recyclerView.setAdapter(mAdapter = new ChannelsAdapter());
    }

    private void getData() {
        GetChannelsEngine engine = new GetChannelsEngine(getRequestTag());
        // A null keyword is sent as an empty string. pageIndex is post-incremented, so the request
        // carries the current page and the field then points to the next one; for example, after a
        // reset, page 1 is sent and pageIndex becomes 2.
        engine.setParams(channelLabelId, searchContent == null ? "" : searchContent, pageIndex++);
        engine.sendRequest();
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        if (event.tag.equals(getRequestTag())) {
            layRefresh.setRefreshing(false);
            switch (event.type) {
                case GET_CHANNELS_SUCCESS:
                    List<ChannelModel> data = (List<ChannelModel>) event.data;
                    // getData has already moved the counter on, so pageIndex 2 here means page 1
                    // was requested and the list is replaced. A value of 3 or more means a later
                    // page, which is appended.
                    if (pageIndex <= 2) {
                        mAdapter.replaceData(data);
                    } else {
                        mAdapter.addData(data);
                    }
                    // Passes true whenever the reply carries a non-null list and false only for
                    // null.
                    recyclerView.onComplete(data == null ? false : true);

                    // Checks the total number of items in the adapter, so the toast appears only
                    // when the list is empty after this reply.
                    if (mAdapter.getItemCount() == 0) {
                        showToast("没有搜索到相关内容");
                    }
                    break;
                case GET_CHANNELS_FAILURE:
                    // Moves the counter back so the next load-more asks again for the page that
                    // failed.
                    pageIndex--;
                    recyclerView.onComplete(true);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvCancel:
                // A non-empty keyword starts a fresh search from page 1; otherwise the screen
                // closes.
                if (searchContent != null && searchContent.length() > 0) {
                    pageIndex = 1;
                    recyclerView.reset();
                    getData();
                } else {
                    finish();
                }
                break;
        }
    }
}
