/*
 * Lists the collected courses returned by MyCollectionEngine with params ("1", "1"), using the
 * same layout logic as the private list but a different layout and view id. The adapter is built
 * in initView, and initListener then attaches the item-click and pull-to-refresh callbacks. The
 * first load, a pull-down and any REFRESH_COLLECT click event each send the request again. Only
 * the DataEvent that carries this fragment's request tag updates the list or the empty tip. A
 * tapped course opens through RouteManager.toVOD.
 */
package com.up72.startv.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.up72.startv.R;
import com.up72.startv.adapter.MyLessonAdapter;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.model.CourseModel;
import com.up72.startv.net.MyCollectionEngine;

import java.util.ArrayList;

public class CollectPubCourseFragment extends BaseFragment implements MyLessonAdapter.OnClickItemListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private MyLessonAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvTip;

    @Override
    protected int getContentView() {
        return R.layout.fragment_public;
    }

    @Override
    protected void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        tvTip = (TextView) view.findViewById(R.id.tvTip);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.layRefresh);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter is assigned here because initListener registers click handling on it, so
        // initView must run first.
        recyclerView.setAdapter(adapter = new MyLessonAdapter());
    }

    @Override
    protected void initListener() {
        adapter.setOnClickItemListener(this);

        // A pull-down calls onRefresh, which starts a new request while the layout shows its own
        // spinner.
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        // Posting waits until the view is attached so that setRefreshing(true) actually shows the
        // spinner for the first request.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                getData();
            }
        });
    }

    private void getData() {
        MyCollectionEngine engine = new MyCollectionEngine(getRequestTag());
        // Only the second argument differs from the private list, which sends ("1", "0").
        engine.setParams("1", "1");
        engine.sendRequest();
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        if (event.tag.equals(getRequestTag())) {
            // Ends the spinner on any tagged response and, like the private list, calls
            // cancelLoading.
            swipeRefreshLayout.setRefreshing(false);
            cancelLoading();
            switch (event.type) {
                case GET_COLLECTIONLIST_SUCCESS:
                    ArrayList<CourseModel> lessonList = (ArrayList<CourseModel>) event.data;
                    // A null or empty result shows the tip and empties the list.
                    if (lessonList != null && lessonList.size() > 0) {
                        tvTip.setVisibility(View.GONE);
                        adapter.replaceAll(lessonList);
                    } else {
                        tvTip.setVisibility(View.VISIBLE);
                        adapter.replaceAll(null);
                    }
                    break;
                case GET_COLLECTIONLIST_FAILURE:
                    // The failure message is passed to showLoading, so it appears in the loading
                    // view instead of a toast.
                    showLoading(event.data.toString());

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onEventMainThread(ClickEvent event) {
        switch (event.type) {
            // This event is not filtered by tag, so any REFRESH_COLLECT event also reloads this
            // list alongside the private one.
            case REFRESH_COLLECT:
                getData();
                break;
        }
    }

    @Override
    public void clickItem(int position, CourseModel cs) {
        // Opens the tapped course for playback; the position argument is ignored.
        RouteManager.getInstance().toVOD(getActivity(), cs);
    }

    @Override
    public void onRefresh() {
        // The reply handler turns this spinner off.
        getData();
    }
}
