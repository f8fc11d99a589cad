/*
 * Shows the paged comments of one live post, identified by the messageId extra, and lets the user
 * post a comment or reply to one. Requests go out through engines tagged with getRequestTag, and
 * their results come back as DataEvents that onEventMainThread filters by that tag. inputType
 * switches the send button between commenting and replying: a REPLY_CLICK event arms reply mode,
 * and onClick drops back to comment mode after sending a reply. A posted comment reloads the list
 * from page one, while a posted reply is inserted locally under its parent comment.
 */
package com.up72.startv.activity;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.up72.library.utils.StringUtil;
import com.up72.startv.R;
import com.up72.startv.adapter.LifeCommentAdapter;
import com.up72.startv.event.ClickEvent;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.ItemModel;
import com.up72.startv.model.LifeCommentModel;
import com.up72.startv.model.ReplyModel;
import com.up72.startv.net.CommentEngine;
import com.up72.startv.net.CommentListEngine;
import com.up72.startv.net.ReplyEngine;
import com.up72.startv.widget.LoadMoreRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播动态页-》-查看评论
 */
public class LifeCommentActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Sent as-is as the page-size parameter, so each page asks for 10 items.
     */
    private static final String pageSize = "10";
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreRecyclerView recyclerView;
    private LifeCommentAdapter adapter;
    private EditText etSendContent;
    private InputMethodManager methodManager;

    private String commentId = "";
    private String dynamicId = "";

    /**
     * Next page to request; mySendRequest post-increments it, so after a request it already points
     * one page ahead.
     */
    private int pageIndex = 1;
    /**
     * Adapter position of the comment being replied to, set on REPLY_CLICK and read when the reply
     * succeeds.
     */
    private int commentPosition;
    /**
     * Position of the post in the screen that opened this one, echoed back in the comment-count
     * event.
     */
    private int dynamicPosition;
    /**
     * Kept after sending so a successful reply can be shown locally with the same text.
     */
    private String content = "";
    private String inputType = "0";//输入类型：0、评论  1、回复

    @Override
    protected void onDestroy() {
        // Lets the adapter release the player it holds before the activity is torn down.
        adapter.releasePlayer();
        super.onDestroy();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_comment;
    }

    @Override
    protected void initView() {
        initTitle(R.drawable.ic_back, getResources().getString(R.string.comment));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(null);
        etSendContent = (EditText) findViewById(R.id.et_sendContent);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tvPublish).setOnClickListener(this);

        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mySendRequest();
            }
        });
        refreshLayout.setOnRefreshListener(this);

        methodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        recyclerView.setAdapter(adapter = new LifeCommentAdapter());

        // The launching intent must carry extras, since a null getExtras() result throws here;
        // dynamicPosition reads as 0 when absent.
        dynamicId = getIntent().getExtras().getString("messageId");//动态所属的messageId

        dynamicPosition = getIntent().getExtras().getInt("dynamicPosition");//动态所在的位置

    }

    @Override
    protected void initData() {

        // Posting defers the first load until the views are attached; the list is reset and paging
        // restarts at page 1.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.reset();
                pageIndex = 1;
                mySendRequest();
            }
        });
    }
    /**
     * Builds one list request for dynamicId at the current page and advances pageIndex; for
     * example, after a refresh sets 1, the request asks for page "1" and pageIndex becomes 2.
     */
    private void mySendRequest() {
        CommentListEngine engine = new CommentListEngine(getRequestTag());
        engine.setParams(dynamicId, String.valueOf(pageIndex++), pageSize);
        engine.sendRequest();
    }

    /**
     * 发布评论
     */
    @Override
    public void onClick(View v) {
        content = etSendContent.getText().toString();
        if (!StringUtil.isEmpty(content)) {
            etSendContent.setText("");

            // Current time in milliseconds, sent as a string with both a comment and a reply.
            String dataTime = String.valueOf(System.currentTimeMillis());
            if (inputType.equals("0")) {
                CommentEngine engine = new CommentEngine(getRequestTag());
                engine.setParams(dynamicId, dataTime, content, "1");
                engine.sendRequest();
            } else if (inputType.equals("1")) {
                // Reply mode lasts for one send only: the mode and the @-hint are reset before the
                // request, so the next send is a plain comment.
                inputType = "0";
                etSendContent.setHint("");
                ReplyEngine engine = new ReplyEngine(getRequestTag());
                engine.setParams(dynamicId, commentId, content, "1", dataTime, "1");
                engine.sendRequest();
            }
        } else {
            // Empty input only shows a toast; the text field and the current mode stay as they
            // are.
            showToast(getString(R.string.unInput));
        }
    }

    @Override
    public void onEventMainThread(ClickEvent event) {
        switch (event.type) {
            //点击回复
            case REPLY_CLICK:
                LifeCommentModel commentModel = (LifeCommentModel) event.data;
                commentId = commentModel.getCommentId();//被回复人的commentID
                commentPosition = event.position;
                inputType = "1";
                // The hint shows whom the reply targets, in the form "@name：".
                etSendContent.setHint(String.format("@%s：", commentModel.getStarName()));
                requestFocusable();
                break;
            default:
                break;
        }

    }

    @Override
    public void onEventMainThread(DataEvent event) {
        // Results of requests made under other tags are ignored; any matching event also stops the
        // refresh spinner.
        if (event.tag.equals(getRequestTag())) {
            refreshLayout.setRefreshing(false);

            switch (event.type) {
                //获取评论列表成功
                case GET_COMMENTLIST_SUCCESS:
                    // A non-list or empty payload only ends the load with false and leaves the
                    // adapter's data untouched.
                    if (!(event.data instanceof List)) {
                        recyclerView.onComplete(false);
                        return;
                    }

                    List<ItemModel> getLifeComment = (ArrayList<ItemModel>) event.data;
                    if (getLifeComment.size() == 0) {
                        recyclerView.onComplete(false);
                        return;
                    }
                    // Because pageIndex was advanced when the request went out, a first-page
                    // response arrives with pageIndex 2 and replaces the list, while page 2's
                    // response arrives with 3 and is appended.
                    if(pageIndex<=2){
                        adapter.replaceAll(getLifeComment,pageIndex);

                    }else{
                        adapter.addAll(getLifeComment,pageIndex);

                    }
                    recyclerView.onComplete(true);
                    break;
                //获取评论列表失败
                case GET_COMMENTLIST_FAILURE:
                    // Failure events carry a message as data, shown directly as a toast.
                    showToast(event.data.toString());
                    break;
                //发布评论成功
                case GET_PUBLISHCOMMENT_SUCCESS:
                    // A new comment restarts paging from page one rather than being inserted
                    // locally; the scroll targets the last position of the list as it stands
                    // before the reload returns.
                    pageIndex = 1;
                    mySendRequest();
                    recyclerView.smoothScrollToPosition(adapter.getItemCount() -1);
                    // Reports to other subscribers that the comment count of the post at
                    // dynamicPosition changed.
                    EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.UPDATA_COMMENT_COUNT, null, null, dynamicPosition));
                    requestFocusable();
                    break;
                //发布评论失败
                case GET_PUBLISHCOMMENT_FAILURE:
                    showToast(event.data.toString());
                    break;
                //二级回复成功（1038：回复条目，1037：回复区结束条目）
                case GET_REPLY_SUCCESS:
                    // A successful reply is inserted locally instead of reloading; if the parent
                    // is the last item, the reply goes right after it.
                    if (commentPosition == adapter.getItemSize() - 1) {//回复的是最后一条
                        ReplyModel replyModel = new ReplyModel();
                        replyModel.setContent(content);
                        replyModel.setFromUserName(UserManager.getInstance().getUserModel().getName());
                        ItemModel replyitemModel = new ItemModel(ItemModel.PAGE_REPLY, replyModel);
                        adapter.addNewReply(commentPosition + 1, replyitemModel);
                        recyclerView.smoothScrollToPosition(commentPosition + 1);
                    } else {
                        // Otherwise scan forward for the next comment and insert before it,
                        // placing the reply at the end of the parent's reply block: [C0, R, C1]
                        // with commentPosition 0 inserts at 2. If the scan reaches a last item
                        // that is a reply, it appends at size: [C0, C1, R, R] with commentPosition
                        // 1 appends at 4.
                        int size = adapter.getItemSize();
                        for (int i = commentPosition + 1; i < size; i++) {
                            if (adapter.getData().get(i).type == ItemModel.PAGE_COMMENT) {
                                ReplyModel replyModel = new ReplyModel();
                                replyModel.setContent(content);
                                replyModel.setFromUserName(UserManager.getInstance().getUserModel().getName());
                                ItemModel replyitemModel = new ItemModel(ItemModel.PAGE_REPLY, replyModel);
                                adapter.addNewReply(i, replyitemModel);
                                recyclerView.scrollToPosition(i);
                                requestFocusable();
                                break;
                            } else if (i == size - 1 && adapter.getData().get(size - 1).type == ItemModel.PAGE_REPLY) {
                                ReplyModel replyModel = new ReplyModel();
                                replyModel.setContent(content);
                                replyModel.setFromUserName(UserManager.getInstance().getUserModel().getName());
                                ItemModel replyitemModel = new ItemModel(ItemModel.PAGE_REPLY, replyModel);
                                adapter.addNewReply(size, replyitemModel);
                                recyclerView.scrollToPosition(adapter.getItemSize() - 1);
                                requestFocusable();
                                break;
                            }
                        }

                    }
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        mySendRequest();
    }

    /**
     * Makes the input focusable again, focuses it and asks for the soft keyboard; used after a
     * reply tap, a posted comment, and a reply inserted before a later comment.
     */
    private void requestFocusable() {
        etSendContent.setFocusable(true);
        etSendContent.setFocusableInTouchMode(true);
        etSendContent.requestFocus();
        methodManager.showSoftInput(etSendContent, 0);
    }


}
