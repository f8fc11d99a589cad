/*
 * Shows a paged list of private-sale courses with pull-to-refresh and load-more. It uses the same
 * request and response cycle as the play list: getData post-increments pageIndex, and the tagged
 * DataEvent handler replaces the list on the first page and appends on later ones. Tapping an item
 * chooses where to go from its auction type and curriculum status. It may open the auction screen
 * or the live screen, or show the item's state description as a toast and stay.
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
 * desc: 私销
 */
public class PrivateCourseFragment extends BaseFragment implements PrivateCourseAdapter.OnClickItemListener, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreRecyclerView recyclerView;
    private TextView tvTip,noNetTip;
    private PrivateCourseAdapter adapter;
    /**
     * Next page to request. While a response is pending it is one past the page that was sent.
     */
    private int pageIndex = 1;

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

    @Override
    protected void initData() {
        // Unlike the play list, the first load does not call recyclerView.reset before requesting.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                getData();
            }
        });
    }

    private void getData() {
        CourseEngine engine = new CourseEngine(getRequestTag());
        // First argument PRIVATE_COURSE picks this list's course kind; the play list passes VOD and the public
        // list PUBLIC_COURSE.
        engine.setParams(CourseEngine.PRIVATE_COURSE, pageIndex++);
        engine.sendRequest();
    }

    @Override
    public void clickItem(int position, CourseModel model) {
        // A string switch on null throws, so getAuctionType must be non-null. Types other than
        // "1", "2" and "3" do nothing on tap.
        switch (model.getAuctionType()) {
            case "1":
                // 要约竞拍
                if (!model.getStateDesc().equals("")) {
                    showToast(model.getStateDesc());
                } else {
                    RouteManager.getInstance().toAuction(getActivity(), model.getCourseId());
                }
                break;
            case "2":
                // 限时竞拍
                RouteManager.getInstance().toAuction(getActivity(), model.getCourseId());
                break;
            case "3":
                // 实时竞拍
                if ("1".equals(model.getCurriculumStatus())) {
                    // 未开始
                    if (!model.getStateDesc().equals("")) {
                        showToast(model.getStateDesc());
                    } else {
                        RouteManager.getInstance().toAuction(getActivity(), model.getCourseId());
                    }
                } else if ("2".equals(model.getCurriculumStatus())) {
                    // 进行中
                    RouteManager.getInstance().toLive(getActivity(), model);
                }
                break;
        }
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
                // The response to page 1 arrives with pageIndex 2 and replaces the list. Page 2's
                // response arrives with pageIndex 3 and is appended.
                if (pageIndex <= 2) {
                    adapter.replaceAll(modelList);
                } else {
                    adapter.addAll(modelList);
                }
                // True tells the load-more view a list came back; a null list passes false.
                recyclerView.onComplete((modelList != null));
                noNetTip.setVisibility(View.GONE);
                // Shows the empty-course tip only when the adapter ends up with no items.
                tvTip.setVisibility((adapter.getItemSize() > 0) ? View.GONE : View.VISIBLE);
                break;
            case GET_COURSE_FAILURE:
                showToast(event.data.toString());
                // Rolls back the post-increment so the failed page is requested again on the next
                // load-more.
                pageIndex--;
                recyclerView.onComplete(true);
                // With nothing listed, the no-network tip replaces the empty-list tip so the two
                // are not shown together.
                if (adapter.getItemCount()>0){
                    noNetTip.setVisibility(View.GONE);
                }else {
                    noNetTip.setVisibility(View.VISIBLE);
                    tvTip.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onEventMainThread(MessageEvent event) {
        switch (event.type) {
            case openClassSuccess:
                // Reloads the list from the first page.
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
        // Login restarts paging from page 1 and reloads.
        pageIndex = 1;
        recyclerView.reset();
        getData();
    }
}
