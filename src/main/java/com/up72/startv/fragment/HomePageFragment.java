/*
 * Shows the home feed in a four-column grid and routes taps on course items to auction, live or
 * replay screens. `initData` shows the spinner and calls `getData`. `getData` sends a
 * `HomePageEngine` request tagged with this fragment's request tag. The reply comes back as a
 * `DataEvent`, which refills the adapter and toggles the empty tip. Pull-to-refresh, login events
 * and `REFRESH_HOME` messages all re-enter `getData`. `initListener` and `initData` use the
 * adapter and refresh layout that `initView` creates.
 */
package com.up72.startv.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.up72.library.utils.DividerItemDecoration;
import com.up72.startv.R;
import com.up72.startv.adapter.HomePageFragmentAdapter;
import com.up72.startv.event.DataEvent;
import com.up72.startv.event.LoginEvent;
import com.up72.startv.event.MessageEvent;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.model.CourseModel;
import com.up72.startv.model.ItemModel;
import com.up72.startv.net.HomePageEngine;

import java.util.List;

public class HomePageFragment extends BaseFragment implements HomePageFragmentAdapter.OnClickItemListener, SwipeRefreshLayout.OnRefreshListener {
    private HomePageFragmentAdapter adapter;
    private SwipeRefreshLayout laySwipeRefresh;
    private LinearLayout noNetTip;

    @Override
    protected int getContentView() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(View view) {
        initTitle(0, "", R.drawable.ic_search);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        laySwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.laySwipeRefresh);
        noNetTip = (LinearLayout) view.findViewById(R.id.noNetTip);
        // Each type gets its width out of 4 columns: banner, news and titles take all 4, so they
        // sit alone on a row. Course, match, channel and VOD items take 2, so two share a row.
        // `PAGE_HEIGHT` and any unlisted type take 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        //按条目类型决定占用的列数（共4列）
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int nSpanCount = 1;
                // The lookup reads `adapter` during layout, which is safe because the adapter is
                // assigned below before `setAdapter` attaches it.
                switch (adapter.getItemViewType(position)) {
                    case ItemModel.PAGE_BANNER:
                    case ItemModel.PAGE_NEWS:
                    case ItemModel.ITEM_HOME_TITLE:
                        nSpanCount = 4;
                        break;
                    case ItemModel.PAGE_HEIGHT:
                        nSpanCount = 1;
                        break;

                    case ItemModel.PAGE_COUSRE:
                    case ItemModel.ITEM_HOME_MATCH:
                    case ItemModel.ITEM_HOME_CHANNEL:
                    case ItemModel.PAGE_VOD:
                        nSpanCount = 2;
                        break;
                }
                return nSpanCount;
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new DividerItemDecoration((int) getResources().getDimension(R.dimen.space_8)));
        adapter = new HomePageFragmentAdapter();
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void initListener() {
        adapter.setOnClickItemListener(this);
        laySwipeRefresh.setOnRefreshListener(this);
    }

    @Override
    protected void onClickTitleRight(View v) {
        RouteManager.getInstance().toSearchActivity(getActivity(), 0);
    }

    @Override
    protected void initData() {
        //首次进入时显示刷新并加载数据
        laySwipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                laySwipeRefresh.setRefreshing(true);
                getData();
            }
        });
    }

    private void getData() {
        // A fresh engine is built per call, and its tag is what the event handler matches against
        // to accept the reply.
        HomePageEngine engine = new HomePageEngine(getRequestTag());
        engine.sendRequest();
    }


    //获取返回数据
    @Override
    public void onEventMainThread(DataEvent event) {
        // Replies for other requesters arrive on the same event channel and are dropped here. A
        // null tag on the event would throw.
        if (!event.tag.equals(getRequestTag())) {
            return;
        }
        // The spinner stops for every accepted event, whichever type it carries.
        laySwipeRefresh.setRefreshing(false);
        switch (event.type) {
            case GETHOMEDATA_SUCCESS:
                laySwipeRefresh.setRefreshing(false);
                List<ItemModel> list = (List<ItemModel>) event.data;
                // The whole list is swapped, so an empty reply clears old items and the tip below
                // becomes visible.
                adapter.replaceAll(list);
                int size=adapter.getItemCount();
                if(size<=0){
                    noNetTip.setVisibility(View.VISIBLE);
                }else{
                    noNetTip.setVisibility(View.GONE);
                }
                break;
            case GETHOMEDATA_FAILURE:
                // On failure the old list stays, so the tip appears only if nothing was loaded
                // before.
                showToast(event.data.toString());
                int size2=adapter.getItemCount();
                if(size2<=0){
                    noNetTip.setVisibility(View.VISIBLE);
                }else{
                    noNetTip.setVisibility(View.GONE);
                }
                laySwipeRefresh.setRefreshing(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void clickItem(int position, CourseModel entity) {
        // Type `"0"` is handled by auction type and type `"1"` by status. Any other type does
        // nothing, and a null type would throw.
        if (entity.getCurriculumType().equals("0")) {
            // For auction types `"1"` and `"3"`, a non-empty state description is shown as a toast
            // instead of opening the screen. Type `"2"` always opens the auction.
            switch (entity.getAuctionType()) {
                case "1":
                    if (!entity.getStateDesc().equals("")) {
                        showToast(entity.getStateDesc());
                    } else {

                        RouteManager.getInstance().toAuction(getActivity(), entity.getCourseId());
                    }
                    break;
                case "2":
                    RouteManager.getInstance().toAuction(getActivity(), entity.getCourseId());
                    break;

                case "3":
                    // Status `"1"` is not started, `"2"` is live and `"4"` is ended. Any other
                    // status, such as `"3"`, leaves the tap without effect.
                    if ("1".equals(entity.getCurriculumStatus())) {//未开始
                        if (!entity.getStateDesc().equals("")) {
                            showToast(entity.getStateDesc());
                        } else {
                            RouteManager.getInstance().toAuction(getActivity(), entity.getCourseId());
                        }
                    } else if ("2".equals(entity.getCurriculumStatus())) {//直播中
                        RouteManager.getInstance().toLive(getActivity(), entity);
                    } else if ("4".equals(entity.getCurriculumStatus())) {//已结束
                        RouteManager.getInstance().toVOD(getActivity(), entity);
                    }
                    break;

            }
        } else if (entity.getCurriculumType().equals("1")) {//直播
            // Same status codes as above. Not started only shows a toast, using the state
            // description when present or the default not-started text otherwise.
            switch (entity.getCurriculumStatus()) {
                case "1":
                    if (!entity.getStateDesc().equals("")) {
                        showToast(entity.getStateDesc());
                    } else {
                        showToast(getString(R.string.live_not_start));
                    }
                    break;
                case "4":
                    RouteManager.getInstance().toVOD(getActivity(), entity);//回播
                    break;
                case "2":
                    RouteManager.getInstance().toLive(getActivity(), entity);
                    break;
            }
        }
    }


    @Override
    public void onRefresh() {
        // The pull gesture has already shown the spinner, so only the request is sent.
        getData();
    }

    //收到登录事件时重新请求数据
    @Override
    public void onEventMainThread(LoginEvent event) {
        // The feed is reloaded after login, without showing the spinner.
        getData();
    }

    @Override
    public void onEventMainThread(MessageEvent event) {
        // Only `REFRESH_HOME` triggers a reload; other message types are ignored.
        switch (event.type) {
            case REFRESH_HOME://刷新主页数据
                getData();
                break;
        }
    }

}
