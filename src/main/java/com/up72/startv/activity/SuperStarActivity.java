/*
 * Shows a grid of stars with a keyword search, a popularity or letter sort, and a side bar of
 * letters. initData starts the refresh spinner and the first load. getDataList reads the sort from
 * the selected tab and sends the current keyword and language. The reply replaces the adapter's
 * content, gives the side bar the adapter's title array and shows the tip when the list is empty.
 * Picking a letter on the side bar scrolls to the adapter's position for that title.
 */
package com.up72.startv.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.up72.library.utils.DividerItemDecoration;
import com.up72.library.utils.StringUtil;
import com.up72.library.widget.SideBar;
import com.up72.startv.R;
import com.up72.startv.adapter.SuperStarAdapter;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.ItemModel;
import com.up72.startv.net.StarListEngine;

import java.util.List;

/**
 * 明星列表
 */
public class SuperStarActivity extends BaseActivity implements View.OnClickListener, TextWatcher,
        SwipeRefreshLayout.OnRefreshListener {

    //明星列表Span
    private static final int SPAN = 2;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private EditText etSearch;
    private TextView tvSearch;
    private SuperStarAdapter adapter;
    /**
     * Kept equal to the search field by afterTextChanged, so refresh and sort changes also use the
     * typed text even if search was never pressed.
     */
    private String keyword = "";
    private TextView tvTip;
    private SideBar sideBar;
    private TextView tvSortPopular, tvSortLetter;
    /**
     * Holds the sort type of the latest request; it is handed to the adapter when a list reply
     * arrives.
     */
    private int type;

    @Override
    protected int getContentView() {
        return R.layout.activity_super_star;
    }

    @Override
    protected void initView() {
        initTitle(R.drawable.ic_back, getResources().getString(R.string.star), 0);
        recyclerView = (RecyclerView) findViewById(R.id.recylerview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layRefresh);
        tvTip = (TextView) findViewById(R.id.tvTip);
        tvSortPopular = (TextView) findViewById(R.id.tvSortPopular);
        tvSortLetter = (TextView) findViewById(R.id.tvSortLetter);

        // Letter sort is the selected tab when the screen opens.
        tvSortLetter.setSelected(true);

        recyclerView.setHasFixedSize(true);
        GridLayoutManager layout = new GridLayoutManager(this, SPAN);
        layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With SPAN 2, a star item takes 1 column so two stars share a row; every other
                // view type takes both columns, a full row.
                int spanSize = SPAN;
                switch (recyclerView.getAdapter().getItemViewType(position)) {
                    //该类型只占一列，其余占满一行
                    case ItemModel.ITEM_STAR:
                        spanSize = SPAN - 1;
                        break;
                }
                return spanSize;
            }
        });
        recyclerView.setLayoutManager(layout);
        recyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDimensionPixelSize
                (R.dimen.space_8)));
        recyclerView.setAdapter(adapter = new SuperStarAdapter());

        etSearch = (EditText) findViewById(R.id.etSearch);
        tvSearch = (TextView) findViewById(R.id.tvSearch);

        etSearch.addTextChangedListener(this);

        sideBar = (SideBar) findViewById(R.id.sideBar);
        sideBar.setTextDialog((TextView) findViewById(R.id.tvLetter));
        sideBar.setTextSize(getResources().getDimension(R.dimen.text_size_16));
    }

    @Override
    protected void initListener() {
        tvSearch.setOnClickListener(this);
        tvSortPopular.setOnClickListener(this);
        tvSortLetter.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        sideBar.setOnSelectListener(new SideBar.OnSelectListener() {
            @Override
            public void onTouchingLetterChanged(String string) {
                if (recyclerView == null || adapter == null) {
                    return;
                }
                // adapter.getTitlePosition maps the chosen letter to the adapter position used for
                // the scroll.
                recyclerView.scrollToPosition(adapter.getTitlePosition(string));
            }
        });
    }

    @Override
    protected void initData() {
        // Posted so it runs once the layout is attached, letting the spinner show during the first
        // load.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                getDataList();
            }
        });
    }

    /**
     * The sort mode comes from which tab is selected: POPULAR for popularity, LETTER for letters. The same
     * value goes to the adapter when the reply comes.
     */
    private void getDataList() {
        if (tvSortPopular.isSelected()) {
            //按照人气
            type = StarListEngine.Type.POPULAR;
        } else {
            //按照字母
            type = StarListEngine.Type.LETTER;
        }
        StarListEngine engine = new StarListEngine(getRequestTag(), type);
        engine.setParams(keyword, UserManager.getInstance().getLanguage());
        engine.sendRequest();
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        if (event.tag.equals(getRequestTag())) {
            // Both success and failure stop the spinner and clear loading.
            swipeRefreshLayout.setRefreshing(false);
            cancelLoading();
            switch (event.type) {
                case GETSTARLIST_SUCCESS:
                    adapter.replaceAll((List<ItemModel>) event.data, type);
                    sideBar.setStrings(adapter.getTitleArray());
                    // The tip shows only when the new list has no items.
                    tvTip.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);

                    break;
                case GETSTARLIST_FAILURE:
                    showToast(event.data.toString());
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSearch:
                String inputString = etSearch.getText().toString();
                // An empty field sends nothing here, but a pull to refresh still loads with the
                // empty keyword.
                if (!StringUtil.isEmpty(inputString)) {
                    getDataList();
                }
                break;

            case R.id.tvSortPopular:
                // The other tab is cleared first; tapping the tab that is already selected sends
                // no new request.
                tvSortLetter.setSelected(false);
                if (!v.isSelected()) {
                    v.setSelected(true);
                    getDataList();
                    // The side bar is shown only in letter mode.
                    sideBar.setVisibility(View.GONE);
                }
                break;

            case R.id.tvSortLetter:
                tvSortPopular.setSelected(false);
                if (!v.isSelected()) {
                    v.setSelected(true);
                    getDataList();
                    sideBar.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        keyword = etSearch.getText().toString();
    }

    @Override
    public void onRefresh() {
        getDataList();
    }
}
