/*
 * Shows the system message list with pull-to-refresh and paged load-more, and deletes one message
 * or all of them after a confirmation dialog. Requests go out through MessageEngine and
 * DeleteSysMsgEngine tagged with getRequestTag(), and their results come back as DataEvents on the
 * main thread, filtered by that tag. ClickEvents start deletions, and the fields position and
 * isDeleteAll carry which kind of deletion was confirmed until its DataEvent arrives. pageIndex is
 * the next page to request and also decides whether a result replaces or extends the list.
 */
package com.up72.startv.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.up72.startv.R;
import com.up72.startv.adapter.SystemMsgAdapter;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.event.DataEvent;
import com.up72.startv.model.MessageModel;
import com.up72.startv.net.DeleteSysMsgEngine;
import com.up72.startv.net.MessageEngine;
import com.up72.startv.widget.IosAlertDialog;
import com.up72.startv.widget.LoadMoreRecyclerView;

import java.util.ArrayList;

public class SystemMsgFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Next page number to request, starting at 1; getData increments it after each request, so
     * after a response it is one past the page received.
     */
    private int pageIndex = 1;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvTip;
    private LoadMoreRecyclerView recyclerView;
    private SystemMsgAdapter adapter;
    /**
     * Adapter position of the message chosen for single deletion; read when DELETE_SYSMSG_SUCCESS
     * arrives.
     */
    private int position;
    /**
     * True when the pending delete clears all messages, false when it removes only the row at
     * position.
     */
    private boolean isDeleteAll;

    @Override
    protected int getContentView() {
        return R.layout.fragment_system_msg;
    }

    @Override
    protected void initView(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.layout_refresh);
        tvTip = (TextView) view.findViewById(R.id.tv_tip);
        recyclerView = (LoadMoreRecyclerView) view.findViewById(R.id.recylerview);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Kept in a field so the event handlers can replace, extend or trim the list.
        recyclerView.setAdapter(adapter = new SystemMsgAdapter());
    }

    @Override
    protected void initListener() {
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getData(false);
            }
        });
    }

    @Override
    protected void initData() {
        // Posted to the view's queue so the refresh indicator is shown and the first page fetched
        // after the view has been attached and laid out.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                getData(true);
            }
        });
    }

    /**
     * Requests one page; a refresh restarts at page 1. The first parameter is always "0" and the
     * second is the page before the increment, e.g. a refresh sends "1" and leaves pageIndex at 2,
     * and the next load-more sends "2" and leaves it at 3.
     */
    private void getData(boolean isReflesh) {
        if (isReflesh) pageIndex = 1;
        MessageEngine engine = new MessageEngine(getRequestTag());
        engine.setParams("0", String.valueOf(pageIndex++));
        engine.sendRequest();
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        // Only events carrying this fragment's request tag are handled, so responses meant for
        // other screens are ignored.
        if (event.tag.equals(getRequestTag())) {
            cancelLoading();
            // Any response, success or failure, ends the loading dialog and the pull-to-refresh
            // spinner.
            swipeRefreshLayout.setRefreshing(false);
            switch (event.type) {
                case GETMESSAGE_SUCCESS:
                    if(adapter!=null){
                        ArrayList<MessageModel> beans = (ArrayList<MessageModel>) event.data;
                        // pageIndex is already incremented, so 2 or less means page 1 was just
                        // loaded and replaces the list; 3 or more (page 2 onward) appends.
                        if (pageIndex <= 2){
                            adapter.replaceAll(beans);
                        }else {
                            adapter.addAll(beans);
                        }
                        // An empty or null page tells the load-more view there is no next page.
                        recyclerView.onComplete(beans != null && beans.size() > 0);//有下一页否
                        recyclerView.setVisibility(View.VISIBLE);
                        // The tip is shown only when the adapter ends up empty.
                        tvTip.setVisibility(adapter.getItemSize() > 0 ? View.GONE : View.VISIBLE);
                    }
                    break;
                case GETMESSAGE_FAILURE:
                    // A failed load still reports that more may follow, so load-more stays active.
                    recyclerView.onComplete(true);
                    showToast(event.data.toString());
                    break;
                case DELETE_SYSMSG_SUCCESS:
                    if(adapter!=null){
                        if (isDeleteAll){
                            // Clearing all empties the adapter by replacing its contents with
                            // null.
                            adapter.replaceAll(null);
                        }else {
                            // Removes the row stored when the long-click dialog was confirmed.
                            adapter.removeByPosition(position);
                        }
                        showToast((String)event.data);
                        tvTip.setVisibility(adapter.getItemSize() > 0 ? View.GONE : View.VISIBLE);
                    }
                    break;
                case DELETE_SYSMSG_FAILURE:
                    showToast(event.data.toString());
                    break;
            }

        }
    }


    @Override
    public void onEventMainThread(final ClickEvent event) {
        switch (event.type) {
            // Clear-all asks for confirmation only when the list has items; with an empty list
            // nothing happens.
            case CLEAR_SYSMSG:
                //提示清空
                if (adapter != null && adapter.getItemSize() > 0) {
                    new IosAlertDialog(getActivity())
                            .builder()
                            .setCancelable(false)
                            .setTitle(getActivity().getResources().getString(R.string.delect_all))
                            .setMsg(getActivity().getResources().getString(R.string.is_cancle_sys))
                            .setPositiveButton(getResources().getString(R.string.positive), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showLoading(getResources().getString(R.string.load_moring));
                                    DeleteSysMsgEngine engine = new DeleteSysMsgEngine(getRequestTag());
                                    // The clear-all path sends an empty id with "1", while the
                                    // single-delete path below sends a message id with "0".
                                    engine.setParam("", "1");
                                    engine.sendRequest();

                                    isDeleteAll = true;

                                    // The list is hidden and the empty tip shown right away,
                                    // before the delete response arrives.
                                    recyclerView.setVisibility(View.GONE);
                                    tvTip.setVisibility(View.VISIBLE);
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.negative), null)
                            .show();

                }
                break;
            // Long click on a message: event.data holds its id and event.position its adapter
            // position, both used only once the user confirms.
            case MSG_ONLONG_CLICK:

                new IosAlertDialog(getActivity())
                        .builder()
                        .setCancelable(false)
                        .setTitle(getActivity().getResources().getString(R.string.msg_delete))
                        .setMsg(getActivity().getResources().getString(R.string.msg_delete_tip))
                        .setPositiveButton(getResources().getString(R.string.positive), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showLoading(getResources().getString(R.string.load_moring));
                                DeleteSysMsgEngine engine = new DeleteSysMsgEngine(getRequestTag());
                                engine.setParam((String)event.data,"0");
                                engine.sendRequest();

                                isDeleteAll = false;
                                // Stored so the success handler can remove that row.
                                position = event.position;

                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.negative), null)
                        .show();
                break;

        }
    }

    @Override
    public void onRefresh() {
        getData(true);
    }

}
