/*
 * Shows the course reviews for one star in a pull-to-refresh list and hands a tapped course to
 * RouteManager.toVOD. The star id travels in the fragment arguments and is read in initView. Every
 * load sends a CourseReviewEngine request tagged with this fragment's request tag, and the
 * matching DataEvent replaces the whole adapter list. Pull-to-refresh, a login event and a
 * REFRESH_STAR_LESSON message all call the same getData with no page number, so each reply is
 * treated as the complete list.
 */
package com.up72.startv.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.up72.startv.R;
import com.up72.startv.adapter.MyLessonAdapter;
import com.up72.startv.event.DataEvent;
import com.up72.startv.event.LoginEvent;
import com.up72.startv.event.MessageEvent;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.model.CourseModel;
import com.up72.startv.net.CourseReviewEngine;

import java.util.ArrayList;

/**
 * 明星课程回顾
 */
public class StarLessonFragment extends BaseFragment implements MyLessonAdapter.OnClickItemListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private MyLessonAdapter adapter;
    private TextView tvTip;
    /**
     * Empty when the fragment was made without an id.
     */
    private String starId = "";

    /**
     * Used when the framework re-creates the fragment; starId then comes from the saved arguments,
     * or keeps its empty default when there are none.
     */
    public StarLessonFragment() {
    }

    /**
     * The argument is kept in the arguments, so a fragment the system re-creates has it too.
     */
    @SuppressLint("ValidFragment")
    public StarLessonFragment(String starId) {
        Bundle bundle = new Bundle();
        bundle.putString("starId", starId);
        setArguments(bundle);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_public;
    }

    @Override
    protected void initView(View view) {
        if (getArguments() != null) {
            // Bundle.getString returns null for a missing key, so arguments without "starId" leave
            // the field null rather than empty.
            starId = getArguments().getString("starId");
        }
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.layRefresh);
        RecyclerView recyclerView=(RecyclerView) view.findViewById(R.id.recyclerView);
        tvTip = (TextView) view.findViewById(R.id.tvTip);//暂无课程回顾
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        // With no item animator, replacing the list redraws rows without change animations.
        recyclerView.setItemAnimator(null);
        adapter = new MyLessonAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter.setOnClickItemListener(this);
    }

    @Override
    protected void initData() {
        // Deferred until after layout so the spinner is shown on an attached view before the first
        // request.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                getData();
            }
        });

    }

    private void getData() {
        CourseReviewEngine courseReviewEngine=new CourseReviewEngine(getRequestTag());
        courseReviewEngine.setParams(starId);
        courseReviewEngine.sendRequest();
    }


    @Override
    public void onEventMainThread(DataEvent event) {
        // Only replies to this fragment's own tag are handled; the spinner and loading dialog are
        // cleared for any reply type, while types other than success show nothing else.
        if (event.tag.equals(getRequestTag())) {
            swipeRefreshLayout.setRefreshing(false);
            cancelLoading();
            switch (event.type) {
                case GET_COURSEREVIEW_SUCCESS:
                    ArrayList<CourseModel> dataList= (ArrayList<CourseModel>) event.data;
                    // The adapter receives the reply unconditionally; the check below only decides
                    // whether the empty tip is visible.
                    adapter.replaceAll(dataList);
                    if (dataList != null && dataList.size() >0) {
                        tvTip.setVisibility(View.GONE);
                    }else{
                        tvTip.setVisibility(View.VISIBLE);
                        tvTip.setText("暂无课程回顾");
                    }
                    break;
            }
        }
    }

    @Override
    public void clickItem(int position, CourseModel data) {
        // The position is not used; only the tapped course is passed on.
        RouteManager.getInstance().toVOD(getActivity(), data);
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onEventMainThread(LoginEvent event) {
        getData();
    }

    @Override
    public void onEventMainThread(MessageEvent event) {
        switch (event.type){
            case REFRESH_STAR_LESSON://刷新课程回顾
                getData();
                break;
        }
    }
}
