package com.up72.startv.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.up72.startv.R;
import com.up72.startv.adapter.FollowStarAdapter;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.event.DataEvent;
import com.up72.startv.model.StarModel;
import com.up72.startv.net.FollowEngine;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 明星订阅
 */
public class StarFragment extends BaseFragment  implements SwipeRefreshLayout.OnRefreshListener{

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private FollowStarAdapter adapter;
    private TextView tvTip;
    private List<StarModel> starModels;
    /**
     * Next page to request; getData sends the current value and then increments it, so after a
     * reset to 1 page 1 is requested and the field holds 2.
     */
    private int pageIndex = 1;

    @Override
    protected int getContentView() {
        return R.layout.fragment_public;
    }

    @Override
    protected void initView(View view) {
        swipeRefreshLayout=(SwipeRefreshLayout) view.findViewById(R.id.layRefresh);
        recyclerView=(RecyclerView) view.findViewById(R.id.recyclerView);
        tvTip = (TextView) view.findViewById(R.id.tvTip);//暂无订阅的明星
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        adapter = new FollowStarAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        // Posting runs this once the view has been laid out, so the refresh spinner is set on an
        // attached layout before the first request goes out.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                pageIndex = 1;
                getData();
            }
        });

    }

    private void getData() {
        FollowEngine followEngine = new FollowEngine(getRequestTag());
        // Post-increment: the request carries the current page, and the field moves on to the next
        // one.
        followEngine.setParams(1, pageIndex++);
        followEngine.sendRequest();
    }



    @Override
    public void onEventMainThread(DataEvent event) {
        // Replies for other fragments share the bus, so the tag check keeps them out of this list;
        // every event is still passed on to the base class afterwards.
        if (event.tag.equals(getRequestTag())) {
            cancelLoading();
            swipeRefreshLayout.setRefreshing(false);
            switch (event.type) {
                case FOLLOW_FAILURE:
                    showToast(event.data.toString());
                    break;
                case FOLLOW_SUCCESSS:
                    // Kept so the click handlers can tell whether a list has loaded; on an empty
                    // reply the adapter is not touched, only the tip and list visibility change.
                    starModels = (List<StarModel>) event.data;
                    if (starModels != null && starModels.size() > 0) {
                        adapter.replaceAll(starModels);
                        tvTip.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }else{
                        tvTip.setVisibility(View.VISIBLE);
                        tvTip.setText(getResources().getString(R.string.nobody_follow));
                        recyclerView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
        super.onEventMainThread(event);

    }

    @Override
    public void onRefresh() {
        // A pull always restarts at the first page; the layout shows its own spinner, so none is
        // set here.
        pageIndex = 1;
        getData();
    }

    @Override
    public void onEventMainThread(ClickEvent event) {
        switch (event.type){
            /**
             * 取消关注
             */
            case FOLLOW_LIST_STAR_UNFOLLOW:
                // Follow and unfollow edits are ignored until a non-empty list has loaded; for
                // unfollow, event.data carries the adapter position to remove.
                if (starModels != null && starModels.size() > 0) {
                    int position = (Integer) event.data;
                    adapter.removePosition(position);
                    // Broadcasting the remaining rows lets this fragment's FOLLOW_STAR_TIP case
                    // switch to the tip once the last star is removed.
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.FOLLOW_STAR_TIP,null,adapter.getData()));
                }
                break;
            /**
             * 关注
             */
            case FOLLOW_LIST_STAR_FOLLOW:
                if (starModels != null && starModels.size() > 0) {
                    // Unlike unfollow, the position comes from event.position and the star itself
                    // from event.data.
                    int position = event.position;
                    StarModel data = (StarModel) event.data;
                    adapter.addPosition(position,data);
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.FOLLOW_STAR_TIP,null,adapter.getData()));
                }
                break;
            case FOLLOW_STAR_TIP:
                ArrayList<StarModel> date = (ArrayList<StarModel>) event.data;
                // A null or empty list shows the tip and hides the recycler; any non-empty list
                // does the reverse.
                if (date == null || date.size() == 0) {
                    tvTip.setVisibility(View.VISIBLE);
                    tvTip.setText(getResources().getString(R.string.nobody_follow));
                    recyclerView.setVisibility(View.GONE);

                }else{
                    tvTip.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                break;

        }
    }
}
