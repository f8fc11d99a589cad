/*
 * Lists the collected courses returned by MyCollectionEngine with params ("1", "0") in a vertical
 * RecyclerView that has pull-to-refresh. initView creates the adapter before initListener wires
 * the item-click and refresh callbacks to it. The first load, a pull-down and any REFRESH_COLLECT
 * click event all send the same request. The tagged DataEvent reply stops the spinner and then
 * either fills the list or shows the empty tip. Tapping a course opens it through
 * RouteManager.toVOD.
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

public class CollectPriCourseFragment extends BaseFragment implements MyLessonAdapter.OnClickItemListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private MyLessonAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    private TextView tvTip;

    @Override
    protected int getContentView() {
        return R.layout.fragment_private;
    }

    @Override
    protected void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recylerview);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.layRefresh);
        tvTip = (TextView) view.findViewById(R.id.tvTip);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter must exist before initListener runs, because initListener registers this
        // fragment as the adapter's click listener.
        recyclerView.setAdapter(adapter = new MyLessonAdapter());
    }

    @Override
    protected void initListener() {
        adapter.setOnClickItemListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        if (event.tag.equals(getRequestTag())) {
            // Every reply to this fragment's tag stops both the pull-to-refresh spinner and any
            // loading dialog, whether it succeeded or failed.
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
                    // The failure text is shown through showLoading, after cancelLoading above has
                    // closed any earlier dialog.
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
            // This event is not filtered by tag, so any REFRESH_COLLECT event reloads this list.
            // The result comes back as a DataEvent and is handled above.
            case REFRESH_COLLECT:
                getData();

                break;
        }
    }

    @Override
    protected void initData() {
        // Posting defers the work until the view is attached, so the refresh spinner can show
        // during the first load.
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
        // The public list sends ("1", "1"); only the second argument differs from this request.
        engine.setParams("1", "0");
        engine.sendRequest();
    }

    @Override
    public void clickItem(int position, CourseModel cs) {
        // Opens the tapped course for playback; the position is not used.
        RouteManager.getInstance().toVOD(getActivity(), cs);
    }

    @Override
    public void onRefresh() {
        // A pull-down already shows its own spinner, and the reply handler turns it off.
        getData();
    }
}
