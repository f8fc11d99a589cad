/*
 * Chat-style screen for one class. It loads the existing items for classId and lets the user post
 * a reply for startId. When the user publishes, a WorkReplyModel is built locally before the
 * request is sent. After the server confirms, that same local model is wrapped and added to the
 * list, so the entry shown is the local copy. Loading and replying both report back through
 * DataEvent objects tagged with this screen.
 */
package com.up72.startv.activity;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.up72.library.utils.StringUtil;
import com.up72.startv.R;
import com.up72.startv.adapter.HawkeyeAdapter;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.ItemModel;
import com.up72.startv.model.WorkReplyModel;
import com.up72.startv.net.HawkeyWorkReplyEngine;
import com.up72.startv.net.HawkeyeWorkEngine;

import java.util.ArrayList;

public class HawkeyeTaskReplyActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recylerview;
    private HawkeyeAdapter adapter;
    private EditText etSendContent;
    private InputMethodManager methodManager;
    String classId;
    String startId;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the reply waiting for confirmation. A second publish before the first one succeeds
     * replaces it, so the success handler adds whichever model was built last.
     */
    WorkReplyModel model;

    @Override
    protected int getContentView() {
        return R.layout.activity_hawkeye;
    }

    @Override
    protected void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_swiperefresh);
        recylerview = (RecyclerView) findViewById(R.id.recylerview);
        recylerview.setLayoutManager(new LinearLayoutManager(this));
        recylerview.setHasFixedSize(true);
        etSendContent = (EditText) findViewById(R.id.etSendContent);
        adapter = new HawkeyeAdapter();
        methodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initTitle(R.drawable.ic_back, getResources().getString(R.string.eye));
        recylerview.setAdapter(adapter);
        // getExtras() must not be null here. Note that the start ID is read under the key
        // "starId", not "classId".
        classId = getIntent().getExtras().getString("classId");
        startId = getIntent().getExtras().getString("starId");
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tvPublish).setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                getData();
            }
        });
    }

    private void getData() {
        // A loading dialog is shown on top of the swipe spinner; onEventMainThread clears both.
        showLoading(getResources().getString(R.string.load_moring));
        HawkeyeWorkEngine engine = new HawkeyeWorkEngine(getRequestTag());
        engine.setParams(classId, "1", "10000");
        engine.sendRequest();
    }

    @Override
    public void onEventMainThread(DataEvent event) {
        if (event.tag.equals(getRequestTag())) {
            swipeRefreshLayout.setRefreshing(false);
            cancelLoading();
            switch (event.type) {
                case GET_HAWKEYEWORK_SUCCESS:
                    ArrayList<ItemModel> list = (ArrayList<ItemModel>) event.data;
                    // A null or empty result leaves the items already shown unchanged.
                    if (list != null && list.size() > 0) {
                        adapter.replaceData(list);

                    }

                    break;
                case GET_HAWKEYEWORK_FAILYRE:
                    showToast(event.data.toString());
                    break;
                case GET_HAWKEYEWORKREPLY_SUCCESS:
                    ItemModel itemModel = new ItemModel(ItemModel.USER_HAWKEYE, model);
                    adapter.addNewInfo(itemModel);
                    // Scrolls to the newly added last item so the user's own reply is visible.
                    recylerview.smoothScrollToPosition(adapter.getItemCount() - 1);
                    break;
                case GET_HAWKEYEWORKREPLY_FAILYRE:
                    showToast(event.data.toString());
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tvPublish:
                String content = etSendContent.getText().toString();
                if (!StringUtil.isEmpty(content)) {

                    // The keyboard is hidden and the field cleared before the request is sent. If
                    // the request fails, the typed text is already gone and the user only sees a
                    // toast.
                    methodManager.hideSoftInputFromWindow(etSendContent.getWindowToken(), 0);
                    etSendContent.setText("");
                    model = new WorkReplyModel();
                    model.setSendUserImg(UserManager.getInstance().getUserModel().getImage());
                    model.setContent(content);
                    model.setMessageTime(String.valueOf(System.currentTimeMillis()));
                    model.setSendUserType("1");
                    showLoading(getResources().getString(R.string.load_moring));
                    HawkeyWorkReplyEngine engine = new HawkeyWorkReplyEngine(getRequestTag());
                    engine.setParams(startId, classId, content);
                    engine.sendRequest();
                } else {
                    showToast(getString(R.string.unInput));
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        getData();
    }
}
