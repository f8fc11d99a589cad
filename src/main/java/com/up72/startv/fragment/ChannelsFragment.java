/*
 * Lists the channels for one label in a paged, pull-to-refresh list. initData reads the label id
 * from the arguments, sets up the list and posts the first load. Refresh and load-more both call
 * getData, which sends the shared pageIndex and advances it. Tagged DataEvents then replace or
 * append rows and step pageIndex back on failure. The request tag includes the label id, so
 * instances for different labels only see their own responses.
 */
package com.up72.startv.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.up72.library.utils.DividerItemDecoration;
import com.up72.startv.R;
import com.up72.startv.adapter.ChannelsAdapter;
import com.up72.startv.event.DataEvent;
import com.up72.startv.net.GetChannelsEngine;
import com.up72.startv.widget.LoadMoreRecyclerView;

import java.util.List;

/**
 * 各标签下的频道列表
 */
public class ChannelsFragment extends BaseFragment {
    public static final String KEY_CHANNEL_LABEL_ID = "KEY_CHANNEL_LABEL_ID";

    private SwipeRefreshLayout layRefresh;
    private LoadMoreRecyclerView recyclerView;
    private ChannelsAdapter mAdapter;

    /**
     * Stays 0 when the arguments lack the key. It is also part of the request tag.
     */
    private int channelLabelId;

    /**
     * Next page to request. It is post-incremented in getData, so it sits one ahead of the page in
     * flight.
     */
    private int pageIndex = 1;

    @Override
    protected int getContentView() {
        return R.layout.fragment_channels;
    }

    @Override
    protected void initView(View view) {
        layRefresh = (SwipeRefreshLayout) view.findViewById(R.id.layRefresh);
        recyclerView = (LoadMoreRecyclerView) view.findViewById(R.id.recyclerView);
    }

    @Override
    protected void initListener() {
        layRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                // The load-more widget is reset before reloading from page 1.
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
        // The label id must be read before any request, because getRequestTag includes it and
        // responses are matched against that tag.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(KEY_CHANNEL_LABEL_ID)) {
            channelLabelId = bundle.getInt(KEY_CHANNEL_LABEL_ID);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter = new ChannelsAdapter());

        // The spinner shows immediately, while the first load runs from the layout's message
        // queue.
        layRefresh.setRefreshing(true);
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
        GetChannelsEngine getChannelsEngine = new GetChannelsEngine(getRequestTag());
        getChannelsEngine.setParams(channelLabelId, pageIndex++);
        getChannelsEngine.sendRequest();
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        if (event.tag.equals(getRequestTag())) {
            layRefresh.setRefreshing(false);
            switch (event.type) {
                case GET_CHANNELS_SUCCESS:
                    if (event.data instanceof List) {
                        // A response with pageIndex at 2 or below answers page 1 and replaces the
                        // data. Page 2 leaves pageIndex at 3, so its rows are appended.
                        if (pageIndex <= 2) {
                            mAdapter.replaceData((List) event.data);
                        } else {
                            mAdapter.addData((List) event.data);
                        }
                        recyclerView.onComplete(true);
                    } else {
                        recyclerView.onComplete(false);
                    }
                    break;
                case GET_CHANNELS_FAILURE:
                    // Undoes the increment from getData, so the next load-more retries the same
                    // page. For example, if page 3 fails, pageIndex goes from 4 back to 3.
                    pageIndex--;
                    recyclerView.onComplete(true);
                    break;
            }
        }
    }

    @Override
    protected String getRequestTag() {
        // Appending the label id gives each instance its own tag. For label 5, the tag is the base
        // tag followed by 5, so fragments for different labels ignore each other's responses.
        return super.getRequestTag() + channelLabelId;
    }
}
