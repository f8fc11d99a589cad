/*
 * Shows one category of the surrounding search screen's results in a two-column grid, or a
 * not-found label when there are none. The fragment keeps no results of its own: getData asks the
 * hosting SearchActivity for the ItemModel stored under SEARCHER_PLAY and hands it to the adapter.
 * initData, a SEARCHLIVE click event and a login event all re-read that same activity-held result.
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
import com.up72.startv.model.ItemModel;

public class SearchPlayFragment extends BaseFragment {

    private SearchLiveAdapter adapter;
    private TextView tvNote;
    private RecyclerView recylerview;

    @Override
    protected int getContentView() {
        return R.layout.fragment_pay;
    }

    @Override
    protected void initView(View view) {
        tvNote = (TextView) view.findViewById(R.id.tv_unfound);
        recylerview = (RecyclerView) view.findViewById(R.id.recylerview);
        recylerview.setLayoutManager(new GridLayoutManager(getActivity(),2));//设置网格布局
        recylerview.setHasFixedSize(true);
        adapter=new SearchLiveAdapter();
        recylerview.setAdapter(adapter);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        getData();
    }


    /**
     * 获取数据
     */
    private void getData() {
        // The cast requires the fragment to be attached to a SearchActivity; under any other host
        // it throws ClassCastException.
        ItemModel itemModel= ((SearchActivity)getActivity()).getData(ItemModel.SEARCHER_PLAY);
        // No search yet (null) or an empty result marked by a null data field shows the "not found"
        // text instead of the list.
        if (itemModel != null && itemModel.data != null) {
            tvNote.setVisibility(View.GONE);
            recylerview.setVisibility(View.VISIBLE);
            adapter.replaceAll(itemModel);
        }else {
            tvNote.setVisibility(View.VISIBLE);
            recylerview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEventMainThread(ClickEvent event) {
        // Only SEARCHLIVE clicks reload here; every other click type is ignored.
        switch (event.type) {
            case SEARCHLIVE:
                getData();
                break;
        }
    }


    @Override
    public void onEventMainThread(LoginEvent event) {
        getData();
    }
}
