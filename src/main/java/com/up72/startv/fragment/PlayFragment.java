/*
 * Shows a paged list of on-demand (VOD) courses with pull-to-refresh and load-more, and opens the
 * VOD screen when an item is tapped. Each request goes out through CourseEngine with this
 * fragment's request tag, and the answer comes back as a DataEvent on the main thread. The field
 * pageIndex ties the two halves together: getData sends the current page and then advances it, and
 * the response handler reads it to decide between replacing and appending. Refresh, login and a
 * successful class opening all restart the list from page 1.
 */
package com.up72.startv.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.up72.startv.R;
import com.up72.startv.adapter.PlayCourseAdapter;
import com.up72.startv.event.DataEvent;
import com.up72.startv.event.LoginEvent;
import com.up72.startv.event.MessageEvent;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.model.CourseModel;
import com.up72.startv.net.CourseEngine;
import com.up72.startv.widget.LoadMoreRecyclerView;

import java.util.List;

/**
 * desc: 点播
 */
public class PlayFragment extends BaseFragment implements PlayCourseAdapter.OnClickItemListener, SwipeRefreshLayout.OnRefreshListener, LoadMoreRecyclerView.OnLoadMoreListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreRecyclerView recyclerView;
    private TextView tvTip,noNetTip;
    private PlayCourseAdapter adapter;
    /**
     * Next page to request, starting at 1. It is post-incremented when a request is sent, so while
     * the response for page N is pending it already equals N+1.
     */
    private int pageIndex=1;

    @Override
    protected int getContentView() {
        return R.layout.fragment_private_course;
    }

    @Override
    protected void initView(View view) {
        recyclerView = (LoadMoreRecyclerView) view.findViewById(R.id.recylerview);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.laySwipeRefresh);
        tvTip = (TextView) view.findViewById(R.id.tv_tip);
        noNetTip = (TextView) view.findViewById(R.id.noNetTip);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new PlayCourseAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        adapter.setOnItemClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The load-more callback registered here is an anonymous listener, and it goes straight to
        // getData.
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getData();
            }
        });
    }

    private void getData() {
        CourseEngine engine = new CourseEngine(getRequestTag());
        // The page is post-incremented, so for example page 1 is sent and pageIndex becomes 2
        // before any response arrives.
        engine.setParams(CourseEngine.VOD, pageIndex++);
        engine.sendRequest();
    }

    @Override
    protected void initData() {
        tvTip.setText(getResources().getString(R.string.nothing_play_course));
        // Posted to the view's message queue so the refresh spinner and the first request run
        // after the current layout pass.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                recyclerView.reset();
                getData();
            }
        });
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        // All fragments share the event bus, so responses tagged for other requests are ignored.
        if (!event.tag.equals(getRequestTag())) {
            return;
        }
        swipeRefreshLayout.setRefreshing(false);
        switch (event.type) {
            case GET_COURSE_SUCCESS:
                List<CourseModel> modelList = (List<CourseModel>) event.data;
                // The first request leaves pageIndex at 2, so its response replaces the list. Page
                // 2's response sees 3 and appends instead.
                if (pageIndex <= 2) {
                    adapter.replaceAll(modelList);
                } else {
                    adapter.addAll(modelList);
                }
                // Passes true when a list came back and false when the data was null.
                recyclerView.onComplete((modelList != null));
                noNetTip.setVisibility(View.GONE);
                // The empty-list tip shows only when the adapter still holds no items after this
                // update.
                tvTip.setVisibility((adapter.getItemSize() > 0) ? View.GONE : View.VISIBLE);
                break;
            case GET_COURSE_FAILURE:
                showToast(event.data.toString());
                // Undoes the post-increment, so the next load-more asks for the same page again.
                pageIndex--;
                recyclerView.onComplete(true);
                // The no-network tip appears only when there is nothing already shown.
                if (adapter.getItemSize()>0){
                    noNetTip.setVisibility(View.GONE);
                }else {
                    noNetTip.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void clickItem(int position, CourseModel model) {
        RouteManager.getInstance().toVOD(getActivity(), model);
    }

    @Override
    public void onEventMainThread(MessageEvent event) {
        switch (event.type) {
            case openClassSuccess:
                // Reloads the list from page 1.
                onRefresh();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // 重新刷新
        pageIndex = 1;
        recyclerView.reset();
        getData();
    }

    @Override
    public void onEventMainThread(LoginEvent event) {
        // After login the list restarts from page 1, the same as a pull-to-refresh.
        pageIndex = 1;
        recyclerView.reset();
        getData();
    }

    @Override
    public void onLoadMore() {
        getData();

    }
}
