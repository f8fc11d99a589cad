/*
 * Lets the user search courses by keyword and keeps a search history. The history is read from the
 * file cache when data loads, shown as tappable tags, and written back when the activity is
 * destroyed. Typing switches the right-hand button between a cancel and a confirm label.
 * Confirming adds the keyword to history once and sends a SearchCourseEngin request, and tapping a
 * history tag sends one too. Replies arrive through onEventMainThread, filtered by this activity's
 * request tag, and the result list is kept in a field that getData hands out by result type.
 */
package com.up72.startv.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up72.library.utils.FileUtil;
import com.up72.startv.R;
import com.up72.startv.adapter.SearchLiveAdapter;
import com.up72.startv.adapter.TabViewPageFragmentAdapter;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.event.DataEvent;
import com.up72.startv.fragment.SearchLiveFragment;
import com.up72.startv.fragment.SearchPlayFragment;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.CourseModel;
import com.up72.startv.model.ItemModel;
import com.up72.startv.net.SearchCourseEngin;
import com.up72.startv.utils.Constants;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 直播搜索
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {


    //头部搜索布局
    private ImageView ivBack;//返回
    private TextView tvCancel;//取消搜索
    private TextView tvClear;//清空历史记录
    private EditText etSearch;//搜索框

    //流式布局
    private TagFlowLayout mFlowLayout;
    /**
     * History keywords in insertion order. They are loaded from the cache in initData, changed by
     * searches and by clearing, and turned into tags by setFlowData.
     */
    ArrayList<String> mVals;
    /**
     * 搜索结果集合
     */
    private ArrayList<ItemModel> list;
    private String[] title;
    private LayoutInflater mInflater;

    private TabLayout tabLayout;
    private LinearLayout layout;
    private SearchLiveAdapter searchadapter;
    private LinearLayout layHistory;
    /**
     * Read from the "type" intent extra, default 0. It only chooses the not-found toast: 1 gives
     * the course message and any other value gives the note message.
     */
    private int type;
    private TabViewPageFragmentAdapter adapter;

    /**
     * 语言
     */
    private String language = "";

    @Override
    protected int getContentView() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        type = getIntent().getIntExtra("type", 0);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        etSearch = (EditText) findViewById(R.id.etSearch);
        tvClear = (TextView) findViewById(R.id.tvClear);
        title = getResources().getStringArray(R.array.searchActivity);
        mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        layout = (LinearLayout) findViewById(R.id.layout);
        layHistory = (LinearLayout) findViewById(R.id.layHistory);
        searchadapter = new SearchLiveAdapter();
        mInflater = LayoutInflater.from(this);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The label is worked out from the whole text on every edit. So clearing the box
                // after a search also sets the button back to the cancel label, and onClick reads
                // this label to choose between closing and searching.
                if (etSearch.getText().toString().equals("")) {
                    tvCancel.setText(getResources().getString(R.string.tv_cancle));
                } else {
                    tvCancel.setText(getResources().getString(R.string.tv_ensure));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvClear.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        language = UserManager.getInstance().getLanguage();

        // A null cache result gives a new empty history and leaves the flow layout without an
        // adapter. Otherwise the saved keywords are shown as tags at once.
        mVals = (ArrayList<String>) FileUtil.getInstance().readCache(Constants.SEARCH_COURSE_HISTORY);
        if (mVals == null) {
            mVals = new ArrayList<String>();
        } else {
            setFlowData();
        }
        // Tabs are added in the same order as getFragments, so tab 0 is the live fragment and tab
        // 1 the play fragment. onEventMainThread relies on these indices when it calls selectTab.
        adapter = new TabViewPageFragmentAdapter(this, getFragments(), R.id.tabLayoutSearcher, R.id.layFrameSearcher);
        adapter.addTab(getTabView(getString(R.string.tab_liveCourse)), true);
        adapter.addTab(getTabView(getString(R.string.tab_playCourse)));
    }

    /**
     * Builds a new TagAdapter over mVals on each call, so every change to the history needs this
     * call before it shows on screen.
     */
    private void setFlowData() {
        //流式布局显示历史记录
        mFlowLayout.setAdapter(new TagAdapter<String>(mVals) {
            @Override
            public View getView(FlowLayout parent, final int position, String s) {
                TextView tv = (TextView) mInflater.inflate(R.layout.tv, mFlowLayout, false);
                tv.setText(s);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is fixed when the tag view is built, and the keyword is
                        // read from mVals at tap time. A tag search neither changes the history
                        // nor clears the box. It uses the same request tag, so its reply is
                        // handled by onEventMainThread like a typed search.
                        String mVal = mVals.get(position);
                        showLoading(getResources().getString(R.string.searching));
                        SearchCourseEngin engin = new SearchCourseEngin(getRequestTag());
                        engin.setParams(mVal, language);
                        engin.sendRequest();
                    }
                });
                return tv;
            }
        });

    }

    private View getTabView(String text) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_tab_fragment, null, false);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        tvName.setText(text);
        return view;
    }


    private ArrayList<Fragment> getFragments() {
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new SearchLiveFragment());
        fragments.add(new SearchPlayFragment());
        return fragments;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvCancel:
                // Compares the button's current text with the cancel string, which onTextChanged
                // sets only while the box is empty. An empty box therefore closes the screen
                // instead of searching.
                if (tvCancel.getText().equals(getResources().getString(R.string.tv_cancle))) {
                    finish();
                } else {
                    //第一次搜索
                    if (mVals == null || mVals.size() == 0) {
                        mVals.add(etSearch.getText().toString());
                    } else {
                        //不是第一次搜索,判断是否已搜索
                        for (int i = 0; i < mVals.size(); i++) {
                            //标记,是否相同,相同则不保存
                            if (mVals.get(i).toString().equals(etSearch.getText().toString())) {
                                break;
                            } else {
                                //最后一个也不相同时保存
                                if (i == mVals.size() - 1) {
                                    mVals.add(etSearch.getText().toString());
                                }

                            }
                        }
                    }
                    // The tags are refreshed before the request, so the new keyword shows whether
                    // or not the search succeeds.
                    setFlowData();
                    //搜索获取网络数据
                    showLoading(getResources().getString(R.string.searching));
                    SearchCourseEngin engin = new SearchCourseEngin(getRequestTag());
                    engin.setParams(etSearch.getText().toString(), language);
                    engin.sendRequest();
                    // Clearing the box fires onTextChanged, which turns the button back to the
                    // cancel label for the next tap.
                    etSearch.getText().clear();

                }
                break;
            case R.id.tvClear:
                //清除历史记录
                showToast(getResources().getString(R.string.clean_search_history));
                // Deletes the cached history and empties the list in memory. onDestroy later
                // writes the now empty list back under the same key.
                FileUtil.getInstance().deleteCache(Constants.SEARCH_COURSE_HISTORY);
                mVals.clear();
                setFlowData();
                break;
        }
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        // Only replies carrying this activity's request tag are handled, and the loading dialog
        // closes on both success and failure.
        if (event.tag.equals(getRequestTag())) {
            cancelLoading();
            switch (event.type) {
                case SEARCHER_COURSE_SUCCESS:
                    // Element 0 holds live courses and element 1 played courses, each as an
                    // ArrayList of CourseModel in its data field. An empty reply list leaves the
                    // screen unchanged.
                    list = (ArrayList<ItemModel>) event.data;
                    if (list.size() != 0) {
                        ArrayList<CourseModel> searchLiveModel = (ArrayList<CourseModel>) list.get(0).data;
                        ArrayList<CourseModel> searchPlayModel = (ArrayList<CourseModel>) list.get(1).data;
                        // Live results take priority: the live tab is chosen whenever it has any
                        // course, otherwise the play tab. Either way the history hides, the
                        // results layout shows, and a SEARCHLIVE ClickEvent with the button as its
                        // view is posted on the default EventBus.
                        if (searchLiveModel.size() > 0) {
                            adapter.selectTab(0);
                            layHistory.setVisibility(View.GONE);
                            layout.setVisibility(View.VISIBLE);
                            EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.SEARCHLIVE, tvCancel, null));
                        } else if (searchPlayModel.size() > 0) {
                            adapter.selectTab(1);
                            layHistory.setVisibility(View.GONE);
                            layout.setVisibility(View.VISIBLE);
                            EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.SEARCHLIVE, tvCancel, null));
                        } else {
                            //搜索不到课程、笔记显示
                            if (type == 1) {
                                showToast(getResources().getString(R.string.course_unfound));
                            } else {
                                showToast(getResources().getString(R.string.note_unfound));
                            }
                            layHistory.setVisibility(View.VISIBLE);
                            layout.setVisibility(View.GONE);
                        }
                    }
                    break;
                case SEARCHER_COURSE_FAILURE:
                    // The failure payload is shown through its toString text.
                    showToast(event.data.toString());
                    break;
            }
        }
    }

    /**
     * Returns the stored reply element for a result type: SEARCHER_LIVE maps to index 0 and
     * SEARCHER_PLAY to index 1. It returns null when no search has succeeded yet, when the list is
     * too short, or for any other type.
     */
    public ItemModel getData(int type) {
        if (list != null) {
            switch (type) {
                case ItemModel.SEARCHER_LIVE:
                    if (list.size() > 0) {
                        return list.get(0);
                    }
                    break;
                case ItemModel.SEARCHER_PLAY:
                    if (list.size() > 1) {
                        return list.get(1);
                    }
                    break;
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The whole list, even an empty one, is written under the same cache key that initData
        // reads.
        FileUtil.getInstance().writeCache(Constants.SEARCH_COURSE_HISTORY, mVals);
    }
}
