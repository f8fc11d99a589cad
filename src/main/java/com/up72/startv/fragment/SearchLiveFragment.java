/*
 * Shows live-stream search results in a two-column grid. It makes no request of its own; it reads
 * the current results from the host SearchActivity whenever a SEARCHLIVE click event, a
 * REFRESH_SEARCH_LIVE message or a login event arrives. initData does nothing, so the grid stays
 * empty until one of those events comes.
 */
package com.up72.startv.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.up72.startv.R;
import com.up72.startv.activity.SearchActivity;
import com.up72.startv.adapter.SearchLiveAdapter;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.event.LoginEvent;
import com.up72.startv.event.MessageEvent;
import com.up72.startv.model.ItemModel;

/**
 * desc: 直播搜索
 */
public class SearchLiveFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private SearchLiveAdapter adapter;
    private TextView tvNote;
    private String keyWorld = "";

    @Override
    protected int getContentView() {
        return R.layout.fragment_pay;
    }

    @Override
    protected void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recylerview);
        tvNote = (TextView) view.findViewById(R.id.tv_unfound);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
        adapter = new SearchLiveAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    private void getData() {
        // The host activity must be a SearchActivity, or this cast throws. The returned model must
        // be non-null, since its data field is read directly.
        ItemModel itemModel = ((SearchActivity) getActivity()).getData(ItemModel.SEARCHER_LIVE);
        // A null data field shows the not-found note in place of the list.
        if (itemModel.data!=null){
            tvNote.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.replaceAll(itemModel);
        }else {
            tvNote.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onEventMainThread(ClickEvent event) {
        switch (event.type) {
            case SEARCHLIVE:
                // The break is placed after an empty line but still ends this case, so only
                // SEARCHLIVE reloads.
                getData();

            break;
        }
    }


    @Override
    public void onEventMainThread(MessageEvent event) {
        switch (event.type) {
            case REFRESH_SEARCH_LIVE:
                getData();
                break;
        }
    }

    @Override
    public void onEventMainThread(LoginEvent event) {
        // Any login event reloads the results from the host activity.
        getData();
    }
}
