/*
 * Shows a paged list of public-sale courses with pull-to-refresh and load-more. It follows the
 * same cycle as the private list: getData sends pageIndex and post-increments it, and the tagged
 * DataEvent handler replaces the list on the first page and appends afterwards. Only live-type
 * items react to taps. A live that has not started shows a toast, and one in progress opens the
 * live screen.
 */
package com.up72.startv.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.up72.startv.R;
import com.up72.startv.adapter.PrivateCourseAdapter;
import com.up72.startv.event.DataEvent;
import com.up72.startv.event.LoginEvent;
import com.up72.startv.event.MessageEvent;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.model.CourseModel;
import com.up72.startv.net.CourseEngine;
import com.up72.startv.widget.LoadMoreRecyclerView;

import java.util.List;

/**
 * desc: 公销
 */
public class PublicCourseFragment extends BaseFragment implements PrivateCourseAdapter.OnClickItemListener, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreRecyclerView recyclerView;
    private TextView tvTip,noNetTip;
    private PrivateCourseAdapter adapter;
    /**
     * Next page to request, one past the page in flight while a response is pending.
     */
    private int pageIndex = 1;

    @Override
    protected int getContentView() {
        return R.layout.fragment_private_course;
    }

    @Override
    protected void initView(View view) {
        tvTip = (TextView) view.findViewById(R.id.tv_tip);
        recyclerView = (LoadMoreRecyclerView) view.findViewById(R.id.recylerview);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.laySwipeRefresh);
        noNetTip = (TextView) view.findViewById(R.id.noNetTip);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new PrivateCourseAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        adapter.setOnItemClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getData();
            }
        });
    }

    private void getData() {
        CourseEngine engine = new CourseEngine(getRequestTag());
        // Argument PUBLIC_COURSE selects this list's kind; the adapter is shared with the private course list.
        engine.setParams(CourseEngine.PUBLIC_COURSE, pageIndex++);
        engine.sendRequest();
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

    @Override
    public void onEventMainThread(DataEvent event) {
        if (!event.tag.equals(getRequestTag())) {
            return;
        }
        swipeRefreshLayout.setRefreshing(false);
        switch (event.type) {
            case GET_COURSE_SUCCESS:
                List<CourseModel> modelList = (List<CourseModel>) event.data;
                // The first response sees pageIndex 2 and replaces the list. Later pages see 3 or
                // more and are appended.
                if (pageIndex <= 2) {
                    adapter.replaceAll(modelList);
                } else {
                    adapter.addAll(modelList);
                }
                // Passes true when a list came back and false on null data.
                recyclerView.onComplete((modelList != null));
                noNetTip.setVisibility(View.GONE);
                tvTip.setVisibility((adapter.getItemSize() > 0) ? View.GONE : View.VISIBLE);
                // The empty-list text is set after each successful load. Before the first success
                // the tip keeps whatever text the layout gives it.
                tvTip.setText(getResources().getString(R.string.nothing_public_course));
                break;
            case GET_COURSE_FAILURE:
                // Undoes the post-increment so a retry asks for the same page.
                pageIndex--;
                recyclerView.onComplete(true);
                showToast(event.data.toString());
                // The no-network tip shows only when the list has nothing to display.
                if (adapter.getItemCount()>0){
                    noNetTip.setVisibility(View.GONE);
                }else {
                    noNetTip.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void clickItem(int position, CourseModel model) {
        // Only curriculum type "1" responds. Status "1" shows the state description, or a generic
        // not-started message when it is empty. Status "2" opens the live screen. Other types and
        // statuses are ignored.
        if ("1".equals(model.getCurriculumType())) {
            switch (model.getCurriculumStatus()) {
                case "1":
                    // 直播 未开始
                    if (!model.getStateDesc().equals("")) {
                        showToast(model.getStateDesc());
                    } else {
                        showToast(getString(R.string.live_not_start));
                    }
                    break;
                case "2":
                    // 直播 进行中
                    RouteManager.getInstance().toLive(getActivity(), model);
                    break;
            }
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
        // Login resets paging to page 1 and reloads the list.
        pageIndex = 1;
        recyclerView.reset();
        getData();
    }

    @Override
    public void onEventMainThread(MessageEvent event) {
        switch (event.type) {
            case openClassSuccess:
                // A successful class opening reloads the list from the first page.
                onRefresh();
                break;
        }
    }
}
