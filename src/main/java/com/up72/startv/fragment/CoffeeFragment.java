/*
 * Shows the coffee tab as a row of sub-tabs: a fixed first tab backed by LifePageFragment, then
 * one ChannelsFragment for each channel label fetched from the server. initData sends the label
 * request. The tagged DataEvent reply, success or failure, goes to bindFragment, which rebuilds
 * the pages through one reused adapter. A SHOW_CHANNEL_BY_ID click event stores a label id, and
 * showTab selects that tab once the id, the labels and the adapter all exist, so the event and the
 * reply may arrive in either order. The search icon routes by the current tab.
 */
package com.up72.startv.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.up72.startv.R;
import com.up72.startv.adapter.TabViewPageFragmentAdapter;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.model.LabelModel;
import com.up72.startv.net.GetChannelLabelsEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab=咖啡的内容对应Fragment
 */
public class CoffeeFragment extends BaseFragment {
    /**
     * Created by the first bindFragment call and reused afterwards, so later calls only replace
     * its pages and titles. It stays null until the label request answers, which is why the search
     * click and showTab both check it.
     */
    private TabViewPageFragmentAdapter adapter;
    // 需要选中的频道分类标签ID
    private int selectChannelLabelId = 0;
    // 频道分类标签信息
    private List<LabelModel> labelModels;

    @Override
    protected int getContentView() {
        return R.layout.fragment_coffee;
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected void initListener() {
        // 右上角搜索
        getView().findViewById(R.id.iv_title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab 0 is the fixed life page and opens the life search. Any other tab maps to
                // labelModels[position - 1]; for example, tab 3 searches the channel of the third
                // label. Labels with an id of zero or less open nothing.
                if (adapter != null) {
                    int position = adapter.getTabPosition();
                    if (position == 0) {
                        RouteManager.getInstance().toSearchLifeActivity(getActivity());
                    } else {
                        if (labelModels != null) {
                            position -= 1;
                            if (position >= 0 && position < labelModels.size()) {
                                int channelId = labelModels.get(position).getId();
                                if (channelId > 0) {
                                    RouteManager.getInstance().toSearchChannels(getContext(), channelId);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // 获取频道分类标签请求
        GetChannelLabelsEngine engine = new GetChannelLabelsEngine(getRequestTag());
        engine.sendRequest();
    }

    /**
     * 设置Fragment
     *
     * @param list 频道分类标签信息
     */
    public void bindFragment(@Nullable List<LabelModel> list) {
        // Kept so the search click and showTab can map tab positions back to labels. It is null
        // after a failed request.
        this.labelModels = list;
        if (adapter == null) {
            adapter = new TabViewPageFragmentAdapter(getActivity(), R.id.tabLayoutCoffee, R.id.layContentCoffee);
        }

        List<String> titleNames = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        // The fixed tab is always first, which is why each label's tab index is its list index
        // plus one.
        titleNames.add("明星咖");
        fragments.add(new LifePageFragment());

        if (list != null) {
            for (LabelModel model : list) {
                titleNames.add(model.getName());
                ChannelsFragment fragment = new ChannelsFragment();
                Bundle bundle = new Bundle();
                // Each channel page gets its label id through this argument key.
                bundle.putInt("KEY_CHANNEL_LABEL_ID", model.getId());
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
        }

        // On a null list only the fixed tab remains. showTab runs afterwards, so a channel id
        // requested before the labels arrived is applied now.
        adapter.replaceAll(fragments, titleNames);
        showTab();
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        // Only replies to this fragment's own label request are handled here.
        if (event.tag.equals(getRequestTag())) {
            switch (event.type) {
                case GET_CHANNEL_LABELS_SUCCESS:
                    // The success payload is cast to the label list. The failure case below falls
                    // back to the single fixed tab.
                    List<LabelModel> list = (List<LabelModel>) event.data;
                    bindFragment(list);
                    break;
                case GET_CHANNEL_LABELS_FAILURE:
                    bindFragment(null);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onEventMainThread(ClickEvent event) {
        switch (event.type) {
            case SHOW_CHANNEL_BY_ID:
                if (event.data instanceof Integer) {
                    // The id is stored even when the labels are not loaded yet, because
                    // bindFragment calls showTab again later.
                    selectChannelLabelId = (Integer) event.data;
                    showTab();
                }
                break;
            default:
                break;
        }

    }

    // 显示选中频道的Tab
    private void showTab() {
        // Example: labels with ids [7, 9] and a selected id of 9 give list index 1, so tab 2 is
        // selected. An id that is not in the list leaves -1, which becomes 0 and selects the fixed
        // first tab.
        if (selectChannelLabelId > 0 && labelModels != null && adapter != null) {
            int tabPosition = -1;
            int size = labelModels.size();
            for (int position = 0; position < size; position++) {
                LabelModel model = labelModels.get(position);
                if (model.getId() == selectChannelLabelId) {
                    tabPosition = position;
                    break;
                }
            }
            tabPosition += 1;// 第一个Tab是明星咖，需偏移1
            if (tabPosition > -1 && tabPosition < adapter.getItemSize()) {
                adapter.selectTab(tabPosition);
            }
        }
    }
}
