/*
 * Lets the user search life posts by keyword, keeps past keywords as tappable tags, and shows the
 * results in a list. A search can start from the keyboard search key, the confirm button or a
 * history tag, and each sends a LifeEngine request under this activity's request tag. The reply
 * arrives as a DataEvent that swaps the history panel for the result list, or back again when
 * nothing is found. Like and comment clicks in the list arrive as ClickEvents, store the row in
 * mPosition and send ZanEngine requests whose replies update that row. History is read from the
 * file cache at start and written back in onDestroy.
 */
package com.up72.startv.activity;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.up72.library.utils.FileUtil;
import com.up72.library.utils.StringUtil;
import com.up72.startv.R;
import com.up72.startv.adapter.SearchLifeAdapter;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.RouteManager;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.ItemModel;
import com.up72.startv.model.StarModel;
import com.up72.startv.net.LifeEngine;
import com.up72.startv.net.ZanEngine;
import com.up72.startv.utils.Constants;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 *
 * @描述: 星生活搜索页面
 */
public class SearchLifeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvCancel;
    private EditText etSearch;
    private TagFlowLayout mFlowLayout;
    private LinearLayout layHistory;
    private LinearLayout layout;
    private LayoutInflater mInflater;
    private TextView tvClear;
    /**
     * Search history in the order it was added, shown as tags by setFlowData and saved to the file
     * cache in onDestroy; the confirm path never adds a keyword that is already present.
     */
    private List<String> mVals;
    private PopupWindow popupWindow;
    private SearchLifeAdapter adapter;
    private RecyclerView rvContent;
    /**
     * Page number sent with every life search; it starts at 1 and nothing in this class reassigns
     * it.
     */
    private int pageIndex = 1;

    @Override
    protected int getContentView() {
        return R.layout.activity_search_life;
    }

    @Override
    protected void initData() {

        // Reads back the list that onDestroy wrote. With no cache the list starts empty and no tag
        // adapter is set. setFlowData uses mFlowLayout and mInflater, so initView must already
        // have run.
        mVals = (List<String>) FileUtil.getInstance().readCache(Constants.SEARCH_LIFE_HISTORY);
        if (mVals == null) {
            mVals = new ArrayList<>();
        } else {
            setFlowData();
        }


    }

    @Override
    protected void initListener() {

        ivBack.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvClear.setOnClickListener(this);
    }

    @Override
    protected void initView() {

        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvClear = (TextView) findViewById(R.id.tvClear);
        etSearch = (EditText) findViewById(R.id.etSearch);
        mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        layout = (LinearLayout) findViewById(R.id.layout);
        layHistory = (LinearLayout) findViewById(R.id.layHistory);

        mInflater = LayoutInflater.from(this);
        rvContent = (RecyclerView) findViewById(R.id.recyclerView);
        rvContent.setHasFixedSize(true);
        rvContent.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvContent.setItemAnimator(null);
        rvContent.setAdapter(adapter = new SearchLifeAdapter());
        // One button serves as cancel while the field is empty and as confirm otherwise. onClick
        // tells the two roles apart only by this label text.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etSearch.getText().toString().equals("")){
                    tvCancel.setText(getResources().getString(R.string.tv_cancle));
                }else {
                    tvCancel.setText(getResources().getString(R.string.tv_ensure));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean mIsCommit = false;
                // Only the keyboard search key is handled here; any other action returns false, so
                // the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) etSearch.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // An empty query only shows a hint toast and leaves both panels as they were.
                    if (etSearch.getText().toString().equals("") ) {
                        Toast.makeText(SearchLifeActivity.this, "请填写搜索内容", Toast.LENGTH_SHORT).show();
                    } else {
                        // Switches to the results panel before the reply arrives; an empty reply
                        // switches it back.
                        layHistory.setVisibility(View.GONE);
                        layout.setVisibility(View.VISIBLE);
                        Toast.makeText(SearchLifeActivity.this, "你搜索的是" + etSearch.getText().toString(), Toast.LENGTH_SHORT).show();
                        // searches as the button does: history, request, field cleared
                        onClick(tvCancel);
                        // Returning true marks the search action as consumed, so the editor does
                        // not also apply its default action.
                        mIsCommit = true;

                    }
                }
                return mIsCommit;
            }
        });

    }

    /**
     * 设置历史搜索
     */
    private void setFlowData() {
        // Builds a new adapter over mVals on each call, so the tags reflect an add or a clear made
        // just before.
        mFlowLayout.setAdapter(new TagAdapter<String>(mVals) {
            @Override
            public View getView(FlowLayout parent, int position, final String s) {
                TextView tv = (TextView) mInflater.inflate(R.layout.tv,
                        mFlowLayout, false);
                tv.setText(s);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tapped tag searches its stored text directly and leaves the field and
                        // the history unchanged.
                        String mVal = mVals.get(position);
                        LifeEngine lifeEngine = new LifeEngine(getRequestTag());
                        lifeEngine.setParams("", mVal, pageIndex);
                        lifeEngine.sendRequest();
                        showLoading(getResources().getString(R.string.searching));
                    }
                });
                return tv;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvCancel:
                // The label equals the cancel string only while the field is empty (see the text
                // watcher), so an empty field closes the screen instead of searching.
                if (tvCancel.getText().equals(getResources().getString(R.string.tv_cancle))) {
                    finish();
                } else {
                    String s = etSearch.getText().toString();
                    if (mVals == null || mVals.size() == 0) {
                        mVals.add(s);
                    } else {
                        // Walks the history until it finds s, or reaches the last entry without a
                        // match, and only then appends. Example: ["a","b"] with s "c" misses at
                        // i=0 and at i=1 (the last), giving ["a","b","c"]; with s "a" it stops at
                        // i=0 and adds nothing.
                        for (int i = 0; i < mVals.size(); i++) {
                            if (!mVals.get(i).toString().equals(s)) {
                                if (i == mVals.size() - 1) {
                                    mVals.add(s);
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    // Refreshes the tags before sending, so the new keyword shows at once.
                    setFlowData();
                    showLoading(getResources().getString(R.string.searching));
                    LifeEngine lifeEngine = new LifeEngine(getRequestTag());
                    lifeEngine.setParams("", s, pageIndex);
                    lifeEngine.sendRequest();
                    // Clearing the field fires the text watcher, which turns the button back into
                    // cancel.
                    etSearch.getText().clear();
                }
                break;
            case R.id.tvClear:
                showToast("清除历史记录");
                // Deletes the cache file and empties the list in place; onDestroy still writes the
                // now empty list back.
                FileUtil.getInstance().deleteCache(Constants.SEARCH_LIFE_HISTORY);
                mVals.clear();
                setFlowData();
                break;
        }

    }

    @Override
    public void onEventMainThread(DataEvent event) {
        // Handles only replies to requests made under this activity's tag and ignores events for
        // other screens.
        if (event.tag.equals(getRequestTag())) {
            // The loading dialog is dismissed for every reply type, before the type is checked.
            cancelLoading();
            switch (event.type) {
                case GET_LIFE_SUCCESS:
                    if (event.data instanceof List) {
                        List<ItemModel> ls = (List<ItemModel>) event.data;
                        int size = ls.size();
                        // An empty list, or data that is not a List, shows the not-found toast and
                        // brings back the history panel.
                        if (size > 0) {
                            layHistory.setVisibility(View.GONE);
                            layout.setVisibility(View.VISIBLE);
                            adapter.replaceAll(ls);
                        } else {
                            showToast(getResources().getString(R.string.note_unfound));
                            layHistory.setVisibility(View.VISIBLE);
                            layout.setVisibility(View.GONE);
                        }
                    } else {
                        showToast(getResources().getString(R.string.note_unfound));
                        layHistory.setVisibility(View.VISIBLE);
                        layout.setVisibility(View.GONE);
                    }
                    break;
                case GET_LIFE_FAILURE:
                    showToast(event.data.toString());
                    break;
                case GET_ZAN_SUCCESS:
                    // mPosition is the row of the last ClickEvent, so the reply updates whichever
                    // row was clicked most recently.
                    ItemModel itemModel2 = adapter.getItem(mPosition);
                    if (itemModel2 != null && itemModel2.data instanceof StarModel) {
                        StarModel starModel = (StarModel) itemModel2.data;
                        // Flips the like flag and moves the count with it. Example: agreeCount
                        // "12" with isZan "0" becomes isZan "1" and "13"; with isZan "1" it
                        // becomes "0" and "11". Any other flag value leaves the count as it was.
                        int zanCount = Integer.parseInt(starModel.getAgreeCount());
                        if (starModel.getIsZan().equals("0")) {
                            starModel.setIsZan("1");
                            zanCount++;
                            starModel.setAgreeCount(String.valueOf(zanCount));
                        } else if (starModel.getIsZan().equals("1")) {
                            starModel.setIsZan("0");
                            zanCount--;
                            starModel.setAgreeCount(String.valueOf(zanCount));
                        }
                        adapter.notifyItemChanged(mPosition);
                    }
                    break;
                case GET_ZAN_FAILURE:
                    showToast(event.data.toString());
                    break;
            }


        }
    }

    /**
     * Row index of the latest ClickEvent; read later when a like reply arrives.
     */
    private int mPosition;

    @Override
    public void onEventMainThread(ClickEvent event) {
        // Set for every click type before dispatch, including types that do not use it.
        mPosition=event.position;
        switch (event.type) {
            case SEARCH_ZAN_CLICK:
                if (UserManager.getInstance().isLogin()) {
                    ZanEngine engine = new ZanEngine(getRequestTag());
                    StarModel model= (StarModel) event.data;
                    // Like sends "1" and the SEARCH_INZAN_CLICK branch below sends "0" for the
                    // same item id; both replies come back as GET_ZAN events under this activity's
                    // tag.
                    engine.setParams(model.getId(), "1");
                    engine.sendRequest();
                } else {
                    // Without a login, a like click posts a MOVE_LOGIN event on the bus instead of
                    // opening a screen here.
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.MOVE_LOGIN, null, 2));
                }
                break;
            case SEARCH_INZAN_CLICK:
                if (UserManager.getInstance().isLogin()) {
                    ZanEngine engine = new ZanEngine(getRequestTag());
                    StarModel model= (StarModel) event.data;
                    engine.setParams(model.getId(), "0");
                    engine.sendRequest();
                } else {
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.MOVE_LOGIN, null, 2));
                }
                break;
            case SEARCH_COMMENT_CLICK:
                if (UserManager.getInstance().isLogin()) {
                    StarModel model= (StarModel) event.data;
                    RouteManager.getInstance().toLifeComment(this, event.position, model.getId());
                } else {
                    // A comment click without login opens the login screen directly, unlike the
                    // like branches, which post an event.
                    RouteManager.getInstance().toLoginActivity(this);
                }
                break;
            case UPDATA_COMMENT_COUNT:
                // Adds one to the comment count of the row given in the event. Example: "4"
                // becomes "5". A row that is not a StarModel is left alone.
                int position = event.position;
                ItemModel model = adapter.getItem(position);
                if (model != null && model.data instanceof StarModel) {
                    StarModel starModel1 = (StarModel) model.data;
                    String commentCount = starModel1.getCommentCount();
                    int i = Integer.parseInt(commentCount);
                    starModel1.setCommentCount(String.valueOf(i + 1));
                    adapter.notifyItemChanged(position);
                }
                break;
            case SEARCH_TRANSLATE_LIFE:
                showPopulWindow(event);
                break;
        }
    }

    /**
     * Shows the post's English content in a popup dropped below the clicked view, with a fallback
     * text when it is empty.
     */
    private void showPopulWindow(ClickEvent event) {
        StarModel starModel= (StarModel) event.data;
        String sContent = starModel.getEnglishContent();
        View layout = getLayoutInflater().inflate(R.layout.translate_popup, null, false);
        popupWindow = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The popup gets a background drawable so that touches outside it close it, together with
        // the outside-touchable flag.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        TextView tvContent = (TextView) layout.findViewById(R.id.tv_content);
        if (StringUtil.isEmpty(sContent))
            sContent = getString(R.string.no_translate);
        tvContent.setText(sContent);
        int[] viewLocationOnScreen = new int[2];
        event.view.getLocationOnScreen(viewLocationOnScreen);
        popupWindow.showAsDropDown(event.view);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the history, cleared or not, so the next initData reads it back.
        FileUtil.getInstance().writeCache(Constants.SEARCH_LIFE_HISTORY, mVals);
    }

}
