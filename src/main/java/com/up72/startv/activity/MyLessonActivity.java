/*
 * Lists the signed-in user's courses and routes a tapped course to its next screen. A
 * MyCourseEngine request carries the user's language and this activity's request tag. The reply
 * comes back as a DataEvent that fills or empties the list. A pull-to-refresh sends the same
 * request again. A tap picks a route from the course's curriculum type and status.
 */
package com.up72.startv.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.up72.startv.R;
import com.up72.startv.adapter.MyLessonAdapter;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.CourseModel;
import com.up72.startv.net.MyCourseEngine;

import java.util.ArrayList;

public class MyLessonActivity extends BaseActivity implements MyLessonAdapter.OnClickItemListener, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private MyLessonAdapter adapter;
    private TextView tvTip;

    @Override
    protected int getContentView() {
        return R.layout.activity_mylesson;
    }

    @Override
    protected void initView() {
        initTitle(R.drawable.ic_back, getResources().getString(R.string.my_course), 0);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.recylerview);
        tvTip = (TextView) findViewById(R.id.tvTip);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter = new MyLessonAdapter());
    }

    @Override
    protected void initListener() {
        adapter.setOnClickItemListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        // Queued on the view so it runs after the layout is attached, which is when
        // SwipeRefreshLayout can show its spinner for this first load.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                getData();
            }
        });
    }

    private void getData() {
        String language = UserManager.getInstance().getLanguage();

        MyCourseEngine engine = new MyCourseEngine(getRequestTag());
        // The language comes from UserManager and goes with the fixed first argument, so each
        // load, first or refreshed, asks for the same list.
        engine.setParams("1", language);
        engine.sendRequest();
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        // Events from other screens' requests share the bus; the tag match keeps this handler to
        // replies for requests sent from this activity.
        if (event.tag.equals(getRequestTag())) {
            // Stopped for any reply type, so neither a success nor a failure leaves the spinner
            // running.
            swipeRefreshLayout.setRefreshing(false);
            switch (event.type) {
                case MYCOURSE_SUCCESS:
                    ArrayList<CourseModel> arrayList = (ArrayList<CourseModel>) event.data;
                    // A null or empty result shows the tip and hides the list; a non-empty result
                    // replaces the adapter contents as a whole and shows the list again.
                    if (arrayList != null && arrayList.size() > 0) {
                        tvTip.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.replaceAll(arrayList);
                    } else {
                        tvTip.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    break;
                case MYCOURSE_FAILURE:
                    // On failure the list and tip keep their previous state; only the message from
                    // the event data is shown.
                    showToast(event.data.toString());
                    break;
            }
        }
        // The base class still sees every event, matched or not, after this activity has handled
        // its own.
        super.onEventMainThread(event);
    }


    @Override
    public void clickItem(int position, CourseModel model) {
        // The model passed to a route always carries a watch-minutes value of "0".
        model.setWatchMinutes("0");

        // Type "0": status "1" opens toAuction with only the course id, "2" opens live, "4" opens
        // VOD. Type "1": status "1" shows a toast instead of moving, "2" and "4" route the same
        // way. Any other type or status does nothing.
        if (model.getCurriculumType().equals("0")) {
            if ("1".equals(model.getCurriculumStatus())) {//未开始
                RouteManager.getInstance().toAuction(this, model.getCourseId());
            } else if ("2".equals(model.getCurriculumStatus())) {//进行中
                RouteManager.getInstance().toLive(this, model);
            } else if ("4".equals(model.getCurriculumStatus())) {//已结束可回看
                RouteManager.getInstance().toVOD(this, model);
            }
        } else if (model.getCurriculumType().equals("1")) {
            switch (model.getCurriculumStatus()) {
                case "1":
                    showToast(getString(R.string.live_not_start));
                    break;
                case "2":
                    RouteManager.getInstance().toLive(this, model);
                    break;
                case "4":
                    RouteManager.getInstance().toVOD(this, model);
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        // A refresh sends the full request again, and a non-empty reply replaces the list in the
        // adapter rather than adding to it.
        getData();
    }
}
