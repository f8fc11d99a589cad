/*
 * Shows a paged list of messages with pull-to-refresh and load-more, and deletes either one
 * message on long press or all of them on a clear event. Each request goes out through an engine
 * tagged with this fragment's request tag. Every answer comes back through
 * onEventMainThread(DataEvent), the only place the list contents change. pageIndex is shared
 * between getData and that handler, and already points at the next page when a result arrives.
 * isDeleteAll and position record which delete was confirmed, so the success branch knows what to
 * remove.
 */
package com.up72.startv.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.up72.startv.R;
import com.up72.startv.adapter.WaitMsgAdapter;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.event.DataEvent;
import com.up72.startv.model.MessageModel;
import com.up72.startv.net.DeleteMsgEngine;
import com.up72.startv.net.MessageEngine;
import com.up72.startv.widget.IosAlertDialog;
import com.up72.startv.widget.LoadMoreRecyclerView;

import java.util.ArrayList;

/**
 * fragment的message页面
 */
public class MessageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreRecyclerView recyclerView;
    private WaitMsgAdapter adapter;
    private TextView tvMsg;
    /**
     * Page number the next request will ask for. It starts at 1 and is advanced by getData as soon
     * as a request is sent.
     */
    private int pageIndex = 1;
    /**
     * Set when a delete is confirmed. The DELETEMSG_SUCCESS branch reads it to choose between
     * clearing the whole list and removing one row.
     */
    private boolean isDeleteAll;
    /**
     * Adapter position of the message chosen for single delete, kept for removeByPosition once the
     * server confirms.
     */
    private int position;

    @Override
    protected int getContentView() {
        return R.layout.fragment_msg;
    }

    @Override
    protected void initView(View rootView) {
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.layout_refresh);
        recyclerView = (LoadMoreRecyclerView) rootView.findViewById(R.id.recylerview);
        tvMsg = (TextView) rootView.findViewById(R.id.tv_msg);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    	recyclerView.setAdapter(adapter = new WaitMsgAdapter());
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
        // Posted so the spinner is turned on after the view is laid out. The first load is always
        // a refresh.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                getData(true);
            }
        });
    }

    /**
     * 获取消息列表
     */
    private void getData(boolean isRefresh) {
        // A refresh restarts at page 1. The post-increment below sends the current page and leaves
        // pageIndex on the following one; for example, a refresh sends 1 and leaves 2.
        if (isRefresh) {
            pageIndex = 1;
        }
        MessageEngine engine = new MessageEngine(getRequestTag());
        engine.setParams("1", String.valueOf(pageIndex++));
        engine.sendRequest();

    }

    @Override
    public void onEventMainThread(DataEvent event) {
        // Only answers to this fragment's own requests are handled. List loads and deletes share
        // the tag, so either kind stops the spinner and closes the loading dialog.
        if (event.tag.equals(getRequestTag())) {
            swipeRefreshLayout.setRefreshing(false);
            cancelLoading();
            switch (event.type) {
                case GETMESSAGE_SUCCESS:
                    if (adapter != null) {
                        ArrayList<MessageModel> list = (ArrayList<MessageModel>) event.data;
                        // pageIndex is 2 right after page 1 was requested, so 2 or less means the
                        // first page arrived and replaces the list. Later pages are appended.
                        if (pageIndex <= 2) {
                            adapter.replaceAll(list);
                        } else {
                            adapter.addAll(list);
                        }
                        // Passes whether this page held any items; an empty or null page gives
                        // false.
                        recyclerView.onComplete(list != null && list.size() > 0);
                        recyclerView.setVisibility(View.VISIBLE);
                        // The empty-state text shows only when the adapter holds no items after
                        // this page is applied.
                        tvMsg.setVisibility(adapter.getItemSize() > 0 ? View.GONE : View.VISIBLE);
                    }
                    break;
                case GETMESSAGE_FAILURE:
                    // Steps back so the next load asks for the same page again. For example, a
                    // failed request for page 3 leaves pageIndex at 3 instead of 4, and a failed
                    // first page goes from 2 back to 1.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    // Passes true, the same value as a page with items, even though nothing was
                    // added.
                    recyclerView.onComplete(true);
                    showToast(event.data.toString());
                    break;
                case DELETEMSG_SUCCESS:
                    if (adapter != null) {
                	    // Relies on isDeleteAll and position from the last confirmed dialog; only
                	    // one pending delete is tracked.
                	    if(isDeleteAll)adapter.replaceAll(null);
                	    else adapter.removeByPosition(position);
                        showToast((String)event.data);
                        tvMsg.setVisibility(adapter.getItemSize() <= 0?View.VISIBLE:View.GONE);
                    } 
                   
                    break;
                case DELETEMSG_FAILURE:
                	showToast(event.data.toString());
                	break;
            }

        }


    }

    @Override
    public void onEventMainThread(final ClickEvent event) {
    	// Lets the base class see every click event before this fragment handles its own types.
    	super.onEventMainThread(event);
        switch (event.type) {
            case CLEAR_WAITMSG:
            	// No confirmation dialog is shown when there is nothing to clear.
            	if(adapter == null || adapter.getItemSize() <= 0)break ;
                new IosAlertDialog(getActivity()).builder().setCancelable(false)
                        .setTitle(getActivity().getResources().getString(R.string.delect_all))
                        .setMsg(getActivity().getResources().getString(R.string.is_cancle_sys))
                        .setPositiveButton(getResources().getString(R.string.positive), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showLoading(getResources().getString(R.string.load_moring));
                                DeleteMsgEngine engine = new DeleteMsgEngine(getRequestTag());
                                // An empty first argument with "1" clears everything; the single
                                // delete below sends the message's event data with "0".
                                engine.setParams("", "1");
                                engine.sendRequest();

                                isDeleteAll = true;
                                // The list is hidden and the empty text shown as soon as the user
                                // confirms, before the server answers.
                                recyclerView.setVisibility(View.GONE);
                                tvMsg.setVisibility(View.VISIBLE);
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.negative),null)
                        .show();
        	    break ;
            case SYS_MSG_ONLONG_CLICK:
                new IosAlertDialog(getActivity()).builder().setCancelable(false)
                        .setTitle(getActivity().getResources().getString(R.string.msg_delete))
                        .setMsg(getActivity().getResources().getString(R.string.msg_delete_tip))
                        .setPositiveButton(getResources().getString(R.string.positive), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showLoading(getResources().getString(R.string.load_moring));
                                DeleteMsgEngine engine = new DeleteMsgEngine(getRequestTag());
                                engine.setParams((String)event.data, "0");
                                engine.sendRequest();
                                isDeleteAll = false;
                                position = event.position;
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.negative),null)
                        .show();
            break ;
        }
    }

    @Override
    public void onRefresh() {
        getData(true);
    }
    
}
